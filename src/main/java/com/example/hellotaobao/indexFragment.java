/*
 * Home-page fragment that builds the main screen from network data and shortcuts. onCreateView
 * starts a version check (gengxin) and requests the product card through ProductInfoCallback. It
 * wires four shortcut links and a red-packet button, updates the invite text through tiNew, loads
 * a banner and loads an embedded web page whose navigations are all intercepted. The card's click
 * comes back into gouwuche through BuyClickListener. tiNew reads login state from
 * SharedPreferences and caches one flag there.
 */
package com.example.hellotaobao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.baichuan.nb_trade.AlibcTrade;
import com.example.hellotaobao.other.BannerAdHelper;
import com.example.hellotaobao.other.RebateApi;
import com.example.hellotaobao.other.RedPacketHelper;
import com.example.hellotaobao.other.TaobaoActions;
import com.mobile.auth.gatewayauth.utils.ReflectionUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import update.UpdateAppUtils;
import update.h;

public class indexFragment extends Fragment{
   WebView webView;
    App app;
    LinearLayout ceng;
   TextView xinNew;

    /*
   检查新版本
    */
    private void gengxin()
    {
        // Fetches the latest version record; when its versionId is newer than
        // AppConfig.VERSION_CODE, an update prompt is shown on the UI thread, and any parse error
        // is printed with nothing shown.
        try {
            RebateApi.checkRebateUpdate(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    final String responseData = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        String versionId = jsonObject.optString("versionId",null);
                        final String versionNum = jsonObject.optString("versionNum",null);
                        String status = jsonObject.optString("status",null);
                        final String downloadUrl = jsonObject.optString("downloadUrl",null);
                        final String content = jsonObject.optString("content",null);
                        // versionId may arrive as a decimal string, so it is parsed as a double
                        // and truncated: "13.0" gives 13 and "12.9" gives 12.
                        int newId = (int)Double.parseDouble(versionId);
                        int old = AppConfig.VERSION_CODE;
                        // Only a strictly higher server id prompts: with VERSION_CODE 12, an id of
                        // 13 shows the update, while 12 or 11 does nothing.
                        if(newId != old){
                            if(newId > old){
                                // OkHttp calls onResponse off the main thread, so the update UI is
                                // built inside runOnUiThread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        h.b_2 mUpdateConfig = new h.b_2();
                                        mUpdateConfig.c(false);
                                        mUpdateConfig.f(false);
                                        mUpdateConfig.b(R.drawable.new1);
                                        h.a_2 a =new h.a_2();
                                        a.a("SIMPLE");
                                        // The chain receives downloadUrl, the title text followed
                                        // by versionNum, and content, and update() is then called.
                                        UpdateAppUtils.g()
                                                .a(downloadUrl)
                                                .b("发现新版本"+versionNum)
                                                .a((CharSequence) content)
                                                .a(a)
                                                .a(mUpdateConfig)
                                                .update();
                                    }
                                });}}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception ignored){
        }
    }
    @SuppressWarnings("all")
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height","dimen", "android")); }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        gengxin();
        FrameLayout frameLayout = view.findViewById(R.id.banner_container);
        app =  (App) ReflectionUtils.getApplication();
        xinNew=view.findViewById(R.id.text2);
        ceng=view.findViewById(R.id.ceng);
        Button redPacket=view.findViewById(R.id.btn_sou);
        LinearLayout productCard=view.findViewById(R.id.yanse);
        //沉浸式
        LinearLayout toolbar = view.findViewById(R.id.sou);
        // Top padding equal to the status bar height keeps the search bar content clear of the
        // status bar.
        toolbar.setPadding(0, getStatusBarHeight(Objects.requireNonNull(getActivity())), 0, 0);
        TextView title =view.findViewById(R.id.fruit_title2);
        TextView quhou= view.findViewById(R.id.fruit_quanhoujia2);
        ImageView image=view.findViewById(R.id.imageView2);
        // The variable names don't match the view ids: jd is R.id.taobao, taobao is R.id.jingdong
        // and meituan is R.id.jifen. The URL each listener opens decides its target.
        LinearLayout jd=view.findViewById(R.id.taobao);
        LinearLayout pin=view.findViewById(R.id.pin);
        LinearLayout taobao=view.findViewById(R.id.jingdong);
        LinearLayout meituan=view.findViewById(R.id.jifen);
        String productUrl = "https://www.goods-server.example/index.php/home/admin/ipce2";
        try {
            // ProductInfoCallback fills productCard, image, title and quhou when the response
            // comes back. A request that throws here is ignored and the card stays as laid out.
            RebateApi.fetchUrl(productUrl, new ProductInfoCallback(this, productCard, image, title, quhou));
        } catch (Exception e) {
        }
        // The target page depends on whether ismeituan finds the fixed package installed; both
        // variants go through TaobaoActions.openWebIfLoggedIn with the same title.
        meituan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ismeituan(getActivity())){
                    TaobaoActions.openWebIfLoggedIn(Objects.requireNonNull(getActivity()),"美团返利","https://www.rebate-server.example/index.php/Home/Meituan/appindex/user/");
                }else {
                    TaobaoActions.openWebIfLoggedIn(Objects.requireNonNull(getActivity()),"美团返利","https://www.rebate-server.example/index.php/Home/Meituan/appindex/mei/no/user/");
                }
            }
        });
        jd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaobaoActions.openWebIfLoggedIn(Objects.requireNonNull(getActivity()),"京东返利","https://www.rebate-server.example/index.php/Home/Jd/appindex/user/");
            }
        });
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaobaoActions.openWebIfLoggedIn(Objects.requireNonNull(getActivity()),"多多返利","https://www.rebate-server.example/index.php/Home/Duoduo/appindex/user/");
            }
        });
        taobao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaobaoActions.openWebIfLoggedIn(Objects.requireNonNull(getActivity()),"淘宝返利","https://www.rebate-server.example/index.php/Home/Tao/appindex/user/");
            }
        });
        redPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketHelper.chooseWithdrawOrInvite(Objects.requireNonNull(getActivity()));
            }
        });
        // tiNew needs xinNew, bound above, and may set its text now or later from a network
        // callback.
        tiNew();
        BannerAdHelper.loadBanner(getActivity(), frameLayout);
        //webview
        webView = view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the embedded page; a wide viewport with
        // overview mode scales the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // ceng covers the page until a load finishes, then is removed from layout and
                // stays gone.
                ceng.setVisibility(View.GONE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView itself never follows a link. URLs with
                // one of these app schemes open through an ACTION_VIEW intent unless they contain
                // "business", in which case nothing happens. The scheme check runs first, so such
                // a URL is never handled as a mini-program link.
                if(url.startsWith("pddopen://")||url.startsWith("openapp.jdmobile://")||url.startsWith("taobao://")||url.startsWith("mqq://")||url.startsWith("imeituan://")||url.startsWith("alipays://")) {
                    if (!url.contains("business")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }else if(url.contains("gh_")){
                    IWXAPI api = WXAPIFactory.createWXAPI(Objects.requireNonNull(getContext()), "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    // The name runs from index 8 up to the first '@' and the path is everything
                    // after it: "scheme:/gh_abc@pages/a?x=1" gives "gh_abc" and "pages/a?x=1".
                    req.userName =url.substring(8,url.indexOf("@"));// 填小程序原始id
                    req.path =url.substring(url.indexOf("@")+1);//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }else{
                    // Everything else opens in taobaoweb with a loading title instead of in this
                    // WebView.
                    taobaoweb.start(getContext(),"加载中......",url);
                }
                return true;
            }
        });
        webView.loadUrl("https://www.rebate-server.example/index.php/Home/order/youhui2");
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens item mId through AlibcTrade.openByCode with the detail template code, native open
     * type, a back URL and the taoke PID; exParams and the biz ext params are empty. Failures show
     * a short toast with the SDK's code and message, and success does nothing here.
     */
    final void gouwuche(String mId){
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setBackUrl("alisdk://");
        showParams.setOpenType(OpenType.Native);
        showParams.setDegradeType(AlibcDegradeType.Download);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID");
        // 16 is only the initial capacity; the map stays empty.
        Map<String, String> exParams = new HashMap<>(16);
        AlibcBizParams bizParams = new AlibcBizParams();
        bizParams.setId(mId);
        bizParams.setExtParams(new HashMap<>());
        String code = "suite://bc.suite.basic/bc.template.detail";

        AlibcTrade.openByCode(getContext(), code, bizParams, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onSuccess(int i, Object o) {

            }
            @Override
            public void onFailure(int i, String s) {
                Toast.makeText(getContext(), "open fail: code = "  + i + ", msg = " + s, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Scans every installed package and returns true at the first whose lowercased name equals the
     * fixed package name. It returns false when none match or no PackageManager is available.
     */
    public static boolean ismeituan(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null)
            return false;
        List<PackageInfo> apps = pm.getInstalledPackages(0);
        for (PackageInfo info : apps) {
            // Locale.ENGLISH keeps the lowercasing independent of the device locale, so a
            // Turkish-locale device still maps 'I' to 'i'.
            if ("com.sankuai.meituan".equals(info.packageName.toLowerCase(Locale.ENGLISH)))
                return true;
        }
        return false;
    }
    private void tiNew(){
        // Reads the "loginfanliwangmeng" preferences; nothing happens unless isLogin is true.
        SharedPreferences pf = Objects.requireNonNull(getContext()).getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
        if(pf.getBoolean("isLogin",false)){
            // isOne caches an earlier "ok" answer, so once it is set the invite text is shown
            // without any request.
            if(pf.getBoolean("isOne",false)){
                xinNew.setText("有福同享，送您一个好友红包");
            }else{
                // The stored loginShouji is appended to the path; a missing value appends an empty
                // string.
                String mUrl = "https://www.rebate-server.example/index.php/Home/order/getone/shouji/" + pf.getString("loginShouji","");
                try {
                    RebateApi.fetchUrl(mUrl, new Callback(){
                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            String responseData = response.body() != null ? response.body().string() : null;
                            // Only a body exactly equal to "ok" updates the text and the flag; any
                            // other answer leaves both unchanged.
                            if(responseData.equals("ok")){
                                // 回调不在主线程，切回主线程更新文字
                                xinNew.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        xinNew.setText("有福同享，送您一个好友红包");
                                    }
                                });
                                // The flag is written with apply, which saves in the background,
                                // so the next tiNew call skips the request.
                                SharedPreferences.Editor editor = pf.edit();
                                editor.putBoolean("isOne",true);
                                editor.apply();
                            }
                        }
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        }
                    });
                }catch (Exception e){
                }
            }
        }
    }
}
