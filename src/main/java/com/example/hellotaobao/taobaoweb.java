/*
 * Shows a shopping web page in a WebView, started through start with a title and a URL extra, and
 * steers each navigation: app schemes go to installed apps or web fallbacks, product links open
 * new instances of this activity (some only after a coupon lookup), and mp4 links play in a
 * VideoView. After each page load it injects a short repeating script that hides app-download
 * prompts, and it saves login cookies to SharedPreferences, writing them back before default
 * loads. The isVideoPlaying flag is shared by the toolbar, the back key and the URL handler. The
 * url field is shared by the location-permission request and its result.
 */
package com.example.hellotaobao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.hellotaobao.dtk.DtkIdConverter;
import com.example.hellotaobao.other.BannerAdHelper;
import com.example.hellotaobao.other.RebateApi;
import com.example.hellotaobao.other.RedPacketHelper;
import com.example.hellotaobao.other.TaobaoActions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each product link this page opens starts another instance of this activity through start, so the
 * back stack mirrors the browsing path.
 */
public class taobaoweb extends AppCompatActivity {

    WebView webView;
    Toolbar toolbar;
    /**
     * Rebuilt on every page finish and read only when the delayed runnable runs, so the script
     * that runs is whichever was built last.
     */
    private String jsCode;
    SharedPreferences prefs;
    /**
     * Time of the last back press that navigated or finished; the 2000 ms double-press window in
     * onKeyDown is measured from it.
     */
    private long lastBackTime = 0;
    private VideoView videoView;
    /**
     * Holds the launch URL at first and is then overwritten with any URL waiting on location
     * permission, so onRequestPermissionsResult can reload it.
     */
    String url;
    /**
     * Set when an mp4 link takes over the screen; the toolbar listener and onKeyDown check it so
     * that back closes the video before leaving the page.
     */
    protected boolean isVideoPlaying = false;

    /**
     * Same order as the back key, but with no double-press timing: stop the video first, otherwise
     * step back in WebView history, and finish only when there is none.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isVideoPlaying) {
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                isVideoPlaying = false;
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobaoweb);
        // The light status bar flag needs API 23, which is why onCreate carries @RequiresApi(M).
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        toolbar = findViewById(R.id.toolbarr);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(backClickListener);

        FrameLayout bannerContainer = findViewById(R.id.banner_container);

        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));

        // On completion it restarts the player and turns looping on, so a clip repeats until the
        // user backs out.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        // This store holds one saved cookie string under "cook" and its page URL under
        // "cookieurl".
        prefs=this.getSharedPreferences("loginfanliwangmeng_yinsi",Context.MODE_PRIVATE);

        webView = findViewById(R.id.webview);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends an app marker to the stock user agent so that pages can tell requests come from
        // this app.
        webView.getSettings().setUserAgentString(userAgent + ";User-Agent:Androidyuexuanfanli");
        webView.getSettings().setGeolocationEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are set per WebView, so the call needs the webView instance.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        //https页面里只允许http图片等被动内容，不加载http脚本
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // 每次先问用户，只对这一次有效，不记住
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                // The dialog cannot be dismissed without a button, so the callback always gets an
                // answer; the third invoke argument false keeps the decision from being
                // remembered.
                new AlertDialog.Builder(taobaoweb.this).setCancelable(false)
                        .setMessage(origin + " 想使用您的位置")
                        .setPositiveButton("允许", answer)
                        .setNegativeButton("拒绝", answer).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Each page alert becomes a Toast. A message containing "you" or "dingdan" also
                // carries a payload after its first "&": "you&123" sends "123" to
                // requestTrialOrder. With no "&", indexOf gives -1 and substring(0) passes the
                // whole message. "you" is tested first, so a message containing both words goes to
                // the trial request.
                if (message != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(taobaoweb.this, message, Toast.LENGTH_LONG).show();
                            if (message.contains("you")) {
                                int start = message.indexOf("&");
                                String to = message.substring(start + 1);
                                RedPacketHelper.requestTrialOrder(taobaoweb.this, to);
                            } else {
                                if (message.contains("dingdan")) {
                                    int start = message.indexOf("&");
                                    String to = message.substring(start + 1);
                                    RedPacketHelper.requestRefundOrder(taobaoweb.this, to);
                                }
                            }
                        }
                    });

                }
                // Cancelling the result and returning true marks the alert as handled, so no
                // native dialog appears and the page script continues.
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String webtitle) {
                super.onReceivedTitle(view, webtitle);
                try {
                    // The page title replaces the toolbar title unless the launch title starts
                    // with one of these prefixes, or the page title contains "http". A missing
                    // "title" extra leaves title null; the NullPointerException is caught here and
                    // the toolbar keeps its title.
                    if (!(title.startsWith("用户") || title.startsWith("隐私声明") || title.startsWith("提现")) && !webtitle.contains("http")) {
                        toolbar.setTitle(webtitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                String cookieStr = cookieManager.getCookie(url);
                if (cookieStr != null) {
                    // Only cookie strings containing one of these names are stored, and each save
                    // overwrites the last, so the most recent matching page wins.
                    if (cookieStr.contains("nick") || cookieStr.contains("PPRD_P") || cookieStr.contains("pdd_user_id"))
                        saveCookie(url, cookieStr);
                }

                // The script runs its body every 600 ms and clears the interval on the fifth tick.
                // Hiding is retried for about 3 s (5 × 600 ms), which catches elements a page
                // inserts late.
                jsCode = "var timesRun = 0;\n" +
                        "var interval = setInterval(function() {\n" +
                        "timesRun += 1;";
                // The branches are tested in order on URL substrings, so a URL containing "jd"
                // never reaches the later checks even if it also matches them.
                if (url.contains("jd")) {
                    if (url.contains("item.m")) {
                        jsCode += "document.getElementById('m_header').style.display='none';\n" +
                                "document.getElementById('imk2FixedSide').style='';\n";
                    } else {
                        if (url.contains("babelDiy")) {
                            jsCode += "document.getElementsByClassName(\"m_common_tip\")[0].style.display='none';\n";
                        } else {
                            jsCode += "document.getElementById('imk2FixedBottom').style.display='none';\n" +
                                    "document.getElementById('m_common_tip').style.display='none';\n";
                        }
                    }
                } else if (url.contains("jhsbybt")) {
                    jsCode += "document.getElementsByClassName(\"login-fixed-bottom-bar\")[0].style.display='none';\n";
                } else if (url.contains("yangkeduo")) {
                    jsCode += "document.getElementsByClassName(\"pdd-go-to-app\")[0].style.display='none';\n";
                } else if (url.contains("jingxi")) {
                    if (url.contains("active")) {
                        jsCode += "document.getElementById('jx_app_download_layer_contianer').style.display='none';\n";
                    } else {
                        jsCode += "document.getElementById('yinliu').style.display='none';\n";
                    }
                } else {
                    // The fallback hides every button whose text contains this phrase, matched by
                    // search rather than by element id.
                    jsCode += "let arrl = document.getElementsByTagName('button');\n" +
                            "\tfor(let i=0;i<arrl.length;i++){\n" +
                            "\t\tif(arrl[i].innerText.search(\"打开淘宝\") != -1){\n" +
                            "\t\t\tarrl[i].style.display='none';\n" +
                            "\t\t}\n" +
                            "\t}\n";

                }

                jsCode += "if(timesRun === 5){\n" +
                        "clearInterval(interval);\n" +
                        "}\n" +
                        "},600)";
                // The runnable reads the jsCode field when it fires 100 ms later. If a second page
                // finishes within that window, both runnables run the second page's script.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(jsCode, null);
                    }
                }, 100);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {

                    // These schemes go to the system unless the URL contains "business". Such URLs
                    // are still consumed and never load in the WebView.
                    if (url.startsWith("weixin://") || url.startsWith("mqq://") || url.startsWith("alipays://")) {
                        if (!url.contains("business")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            startActivity(intent);
                        }

                        return true;
                    } else if (url.startsWith("taobao://")) {
                        openDeepLink("com.taobao.taobao", url);
                        return true;
                    } else if (url.startsWith("pddopen://")) {
                        openDeepLink("com.xunmeng.pinduoduo", url);
                        return true;
                    } else if (url.startsWith("openapp.jdmobile://")) {
                        openDeepLink("com.jingdong.app.mall", url);
                        return true;
                    } else if(url.startsWith("imeituan://")){
                        openDeepLink("com.sankuai.meituan", url);
                        return true;
                    }
                    {
                        if (url.contains("sales-list")&&url.contains("tbopen://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                        else if (url.contains("video.html")&&url.contains("tbopen://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                        else if (url.contains("access_token")) {
                            String newUrl = url.replace("view=wap#", "");
                            Uri uri = Uri.parse(newUrl);
                            String access_token = uri.getQueryParameter("access_token");
                            String taobao_user_nick = uri.getQueryParameter("taobao_user_nick");
                            String state = uri.getQueryParameter("state");
                            String taobao_user_id = uri.getQueryParameter("taobao_user_id");
                            finish();
                            return true;
                        }

                        else if (url.contains("download") || url.contains("dianping") || url.contains("sales-list") || url.contains("tbopen://") || url.contains("pinduoduo://")) {
                            if (url.contains("download")) {
                                Toast.makeText(taobaoweb.this, "请到应用商店下载后打开", Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        } else if (url.contains("mp4?") && !url.contains("taolive")) {
                            isVideoPlaying = true;
                            webView.setVisibility(View.GONE);
                            videoView.setVisibility(View.VISIBLE);
                            Uri ur=Uri.parse(url);
                            videoView.setVideoURI(ur);
                            videoView.start();
                            return true;
                        }

                        else if (url.contains("shengqian")){
                            TaobaoActions.openCart(taobaoweb.this);
                            return true;
                        }

                        else if(url.contains("spm=")&&url.contains("&id")&&!url.contains("video.html")&&!url.contains("eleme")){
                            if(url.contains("umpChannel")){
                                taobaoweb.start(taobaoweb.this,"加载中......",url);
                            }

                            else {
                                String itemId = Uri.parse(url).getQueryParameter("id");
                                //先把商品id换成领券链接的请求地址
                                String requestUrl = DtkIdConverter.convertId(itemId);
                                RebateApi.fetchUrl(requestUrl, new Callback() {
                                    @Override
                                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                        // OkHttp calls onResponse on a background thread, so the
                                        // new activity is started through runOnUiThread.
                                        // parseCouponUrl returns "1" on failure, and in that case
                                        // nothing opens.
                                        final String loadUrl = parseCouponUrl(response.body().string());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            if (!loadUrl.equals("1")) {
                                                taobaoweb.start(taobaoweb.this, "加载中......",loadUrl);
                                                }
                                        }});
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(taobaoweb.this, "网络错误", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                            }
                            // The current load is cancelled at once; the target page, if any,
                            // opens later in a new activity.
                            return true;
                        }
                        else if(url.contains("item")&&url.contains("&id")) {
                            taobaoweb.start(taobaoweb.this,"加载中......",url);
                            return true;
                        }

                        else if(url.contains("spm=")&&(url.contains("click.taobao"))){
                            taobaoweb.start(taobaoweb.this,"加载中......",url);
                            return true;
                        }
                        else {
                            // When the WebView reports no hit-test result, the URL is loaded
                            // directly into this view and the default handling below is skipped.
                            WebView.HitTestResult hitTestResult = view.getHitTestResult();
                            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                                view.loadUrl(url);
                                return true;
                            }

                            //判断是否需要地理位置权限
                            if (url.contains("ele.me") || url.contains("meituan.com") || url.contains("jutuike")) {
                                // Coarse location is the only permission checked. If it is
                                // missing, the URL is kept in the field, both permissions are
                                // requested with code 1, and this load is cancelled until the user
                                // answers.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                        (ContextCompat.checkSelfPermission(taobaoweb.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                ) ) {
                                    //请求权限
                                    String[] permissions = {
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                    };
                                    taobaoweb.this.url = url;
                                    ActivityCompat.requestPermissions(taobaoweb.this,permissions, 1);
                                    return true;
                                }
                            }
                        }
                        // Saved cookies are written back before any default load, so pages opened
                        // this way see the stored login.
                        restoreCookies(taobaoweb.this);

                        // The default implementation returns false, which lets the WebView load
                        // the URL itself.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Exception e) {

                    // Any exception here, such as a JSONException from openDeepLink, returns
                    // false, so the WebView tries to load the raw URL.
                    return false;

                }
            }
        });


        webView.loadUrl(url);

        // The banner loads only when the launch title starts with none of these prefixes and the
        // URL contains "yuexuan"; the 6 px top padding separates it from the toolbar.
        if(!(title.startsWith("用户")||title.startsWith("隐私声明")||title.startsWith("返利")||title.startsWith("应用"))){
            if(url.contains("yuexuan")){
                bannerContainer.setPadding(0,6,0,0);
                BannerAdHelper.loadBanner(this, bannerContainer);
            }
        }
    }
    //重写 onKeyDown 方法,区分返回键和播放界面返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Within 2000 ms of the last navigating press, back finishes the activity. Pressing at t=0
        // goes back, and pressing again at t=1.5 s finishes. Closing a video does not update
        // lastBackTime, so it never starts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - lastBackTime) > 2000) {
                if (isVideoPlaying) {
                    // 当视频正在播放时，点击返回键后停止播放视频
                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    isVideoPlaying = false;
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    lastBackTime = System.currentTimeMillis();
                }
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the request in shouldOverrideUrlLoading. Index 0 is coarse location, the
        // first permission requested. An empty result array falls through to super.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The url field still holds the link that triggered the request, so granting
                // permission resumes that navigation.
                webView.loadUrl(url);
            }

           else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
               if (webView.canGoBack()) {
                   webView.goBack();
               } else {
                   finish();
               }
            }
            else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    //解析优惠券页面的地址
    private static String parseCouponUrl(String json) {
        try {
            // 创建 JSONObject 对象
            JSONObject jsonObject = new JSONObject(json);

            // 获取 msg 值，检查是否为 "成功"
            String msg = jsonObject.getString("msg");
            if (msg.equals("成功")) {

                // 获取 data 对象
                String data = jsonObject.getString("data");
                JSONObject jsonObjectData = new JSONObject(data);
                // 获取 couponInfo 字段
                String couponInfo = jsonObjectData.getString("couponInfo");
                String couponUrl;
                if (couponInfo.equals("")) {
                    couponUrl = jsonObjectData.getString("shortUrl");
                } else {
                    couponUrl = jsonObjectData.getString("couponClickUrl");
                }
                return couponUrl;
            }
        } catch (Exception e) {
            return "1";
        }
        return "1";
    }

    /**
     * The only way this file starts the activity. onCreate reads the title and url extras, and
     * both are expected to be non-null.
     */
    public static void start(Context context,String title,String url) {
        Intent intent = new Intent(context, taobaoweb.class);
        intent.putExtra("title",title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    //保存cookie信息
    private void saveCookie(String cookieUrl,String cookie){
        // There is a single slot, so only the latest cookie string and its URL are kept.
        prefs.edit().putString("cook", cookie).putString("cookieurl", cookieUrl).apply();
    }


    //打开对应的app
    private void openDeepLink(String packageName,String url) throws JSONException {
        if (isAppInstalled(this,packageName)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        if(url.contains("taobao://")){
                            String quest=url.replace("taobao://","https://");
                            webView.loadUrl(quest);
                        }else if(url.contains("pddopen")){
                            String decodedUrl = Uri.decode(url);
                            int start=decodedUrl.indexOf("=");
                            String to=decodedUrl.substring(start+1);
                            webView.loadUrl(to);
                        }
                        else if(url.contains("openapp.jdmobile://")){
                            String decodedUrl = Uri.decode(url);
                            int start=decodedUrl.indexOf("=");
                            String to=decodedUrl.substring(start+1);
                            //取出json的url部分
                            String pageUrl=extractUrl(to);
                            webView.loadUrl(pageUrl);
                        }
                        else{
                            Toast.makeText(this, "请先去应用商店下载对应app", Toast.LENGTH_SHORT).show();
                        }
                    }
    }

    /**
     * Throws JSONException when the input is not a JSON object or has no "url" key; the caller
     * declares it, and shouldOverrideUrlLoading catches it.
     */
    private static String extractUrl(String input) throws JSONException {
        JSONObject jsonObject = new JSONObject(input);
        return jsonObject.getString("url");
    }

    //把保存的cookie写回CookieManager
    private void restoreCookies(Context context) {
        // The stored string is split on ";" and each trimmed pair is set under the saved URL.
        // "a=1; b=2" sets "a=1" and "b=2". An empty string skips the loop, since splitting ""
        // would give one empty pair.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String cookie = prefs.getString("cook", "");
            String cookieUrl = prefs.getString("cookieurl", "");
            String[] cookies = cookie.split(";");
            if (!TextUtils.isEmpty(cookie)) {
                for (int i = 0; i < cookies.length; i++) {
                    cookieManager.setCookie(cookieUrl,cookies[i].trim());
                }
            }
            // CookieSyncManager.createInstance must run before getInstance, and sync asks for the
            // cookies to be persisted.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Log.i("zxy", "getCookie failed" + e.toString());
        }
    }


    /**
     * Scans every installed package and lowercases each name before comparing, so a mixed-case
     * argument never matches; the caller passes lowercase names.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (PackageInfo info : pinfo) {
            if (packageName.equals(info.packageName.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

}
