/*
 * Shows the profile tab, whose contents depend on the login state saved in the loginfanliwangmeng
 * preferences. lazyLoad runs only when the view is prepared and visible. For a logged-in user it
 * shows the logout entry, requests the user's points through RebateApi, puts them in the toolbar
 * title and shows the account binding state; otherwise it shows the login entry. isPrepared is
 * raised by onCreateView, onResume and logout and lowered at the end of each full run, so each
 * trigger renders once. Other entries open web pages, start a withdrawal, open a WeChat customer
 * service chat or start OneKeyLoginActivity.
 */
package com.example.hellotaobao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.hellotaobao.login.OneKeyLoginActivity;
import com.example.hellotaobao.other.BannerAdHelper;
import com.example.hellotaobao.other.RebateApi;
import com.example.hellotaobao.other.RedPacketHelper;
import com.example.hellotaobao.other.TaobaoActions;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class gerenFragment extends LazyFragment {
    TextView loginout,shouquan,bang;
    private FrameLayout mBannerContainer;
    /**
     * tixianjifen starts at "0" and is replaced by the points part of the server reply; the
     * withdraw button passes whichever value is current.
     */
    Toolbar toolbar;String tixianjifen="0",tixianbili="";

    /**
     * Looks up the platform dimension status_bar_height and returns it in pixels; onCreateView
     * uses it as the toolbar's top padding.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    @Override
    protected void lazyLoad() {
        // Returns early unless the view is built and the fragment is visible, so a call while
        // hidden changes nothing and leaves isPrepared set for a later call.
        if (!isPrepared || !isVisible) {
            return;
        }
        SharedPreferences sp= Objects.requireNonNull(getActivity()).getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
        boolean isLogin = sp.getBoolean("isLogin", false);
        if (isLogin){
            // 已登录
            shouquan.setVisibility(View.GONE);
            loginout.setVisibility(View.VISIBLE);
            try {
                // The request uses the stored phone number; failures are ignored, leaving the
                // title as it was.
                RebateApi.postShoujiPoints(sp.getString("loginShouji",""), new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) { }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response)throws IOException {
                        String respo = null;
                        if (response.body() != null) {respo = Objects.requireNonNull(response.body()).string();
                        }
                        // Expects a reply of the form points&ratio; a missing body or a reply
                        // without & is ignored.
                        if (respo == null || !respo.contains("&")) {
                            return;
                        }
                        // Splits at the first &: a reply of 120&0.5 gives tixianjifen 120 and
                        // tixianbili 0.5, and a&b&c gives a and b&c.
                        tixianjifen = respo.substring(0,respo.indexOf("&"));
                        tixianbili = respo.substring(respo.indexOf("&")+1);
                        try {
                            // getActivity returns null if the fragment was detached before the
                            // reply came; requireNonNull then throws and the catch prints it.
                            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {toolbar.setTitle(""+tixianjifen);
                                }
                            });
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
            }catch (Exception ignored){}

            // A stored boolean flag chooses between the bound message, which appends the stored
            // loginTao value, and the unbound message, whose click handler starts account binding.
            if (sp.getBoolean("",false)){
                bang.setText("2、淘宝返利会员已绑定，可正常获取淘宝返利"+sp.getString("loginTao",""));
            }else {
                bang.setText("淘宝返利会员未绑定，无法获得淘宝返利，马上绑定");  bang.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       TaobaoActions.bindTaobaoAccount(getActivity());
                    }
                });
            }
        }else {
            // 未登录
            loginout.setVisibility(View.GONE);
            shouquan.setVisibility(View.VISIBLE);
        }
        // Lowered after each full run, so repeated triggers do nothing until onCreateView,
        // onResume or logout raise it again.
        isPrepared = false;
    }

    /**
     * Gate for lazyLoad; true means the views are ready and the state should be redrawn.
     */
    private boolean isPrepared;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        View view=inflater.inflate(R.layout.fragment_geren,container,false);
        // 加载banner广告
        mBannerContainer = view.findViewById(R.id.banner_container);
        BannerAdHelper.loadBanner(getActivity(), mBannerContainer);

        toolbar=view.findViewById(R.id.toolbarr);
        // A top padding equal to the status bar height keeps the toolbar below the status bar; the
        // host must be an AppCompatActivity for the cast below.
        toolbar.setPadding(0,getStatusBarHeight(Objects.requireNonNull(this.getActivity())),0,0);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // 通知 fragment 有菜单选项需要填充
        setHasOptionsMenu(true);


        loginout=view.findViewById(R.id.title3);

        TextView fanli=view.findViewById(R.id.fanli);
        TextView yinsi=view.findViewById(R.id.yinsi);
        bang=view.findViewById(R.id.bang);
        TextView xie=view.findViewById(R.id.xie);
        RadioButton jifen=view.findViewById(R.id.quan0);
        RadioButton invite=view.findViewById(R.id.quan1);
        RadioButton jilu=view.findViewById(R.id.quan2);
        RadioButton yu=view.findViewById(R.id.quan3);
        TextView ke=view.findViewById(R.id.ke);

        // These entries open pages through TaobaoActions.openWebIfLoggedIn, while yinsi and xie
        // below go straight to taobaoweb.start.
        jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { TaobaoActions.openWebIfLoggedIn(Objects.requireNonNull(getActivity()), "", "https://www.app.example/index.php/Home/order/jifencha/user/");
            }
        });
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { TaobaoActions.openWebIfLoggedIn(Objects.requireNonNull(getActivity()), "邀请朋友文案生成", "https://www.app.example/index.php/Home/order/fenxiang/user/");
            }
        });
        jilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { TaobaoActions.openWebIfLoggedIn(Objects.requireNonNull(getActivity()), "", "https://www.app.example/index.php/Home/order/jilucha/user/");
            }
        });
        yu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the points string as last set, which is "0" before the reply arrives.
                RedPacketHelper.withdrawBalance(Objects.requireNonNull(getActivity()), tixianjifen);
            }
        });
        yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { taobaoweb.start(getActivity(), "", "http://app.example/yinsi3.html");
            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.ke);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so a 100 by 50 box is
        // set first; the icon sits above the text.
        drawable.setBounds(0, 0, 100, 50);
        ke.setCompoundDrawables(null,drawable, null, null);
        ke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive action dismisses the dialog and sends a customer service chat
                // request only when the installed WeChat reports an API level of at least
                // SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT.
                new PromptDialog(getActivity())
                    .b(4)
                    .a(true)
                    .b("")
                    .a("打开微信联系示例公司客服")
                    .a("", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void a(PromptDialog dialog) { dialog.dismiss();
                            String appId = "";
                            final IWXAPI api = WXAPIFactory.createWXAPI(Objects.requireNonNull(getActivity()), appId);
                            if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                                req.corpId = "";//企业ID
                                req.url = "";//客服URL
                                api.sendReq(req);
                            }
                        }
                    }).show();
            }
        });
        xie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { taobaoweb.start(getActivity(), "", "");
            }
        });

        fanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { TaobaoActions.openWebIfLoggedIn(Objects.requireNonNull(getActivity()), "", "https://www.app.example/index.php/Home/my/index/user/");
            }
        });

        shouquan=view.findViewById(R.id.shouquan);
        loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.DialogStyle).setCancelable(
                        false).setTitle("");
                builder.setMessage("退出登录授权");
                builder.setNegativeButton("", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // Clears every key in the login preferences, not only the login flag;
                        // apply updates the in-memory copy at once, so the lazyLoad right after
                        // reads the logged-out state.
                        SharedPreferences loginfanliwangmeng = Objects.requireNonNull(getActivity()).getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = loginfanliwangmeng.edit();
                        editor.clear();
                        editor.apply();
                        isPrepared = true; lazyLoad();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // The buttons exist only after show(), so their colors are set afterwards.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });

        shouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OneKeyLoginActivity.class);
                // Launches the login screen with the url extra set to dengluing; onResume redraws
                // the state when the user returns.
                intent.putExtra("url", "dengluing");
                startActivity(intent);
            }
        });

        // Runs after every view used by lazyLoad has been found, so the first render can touch
        // them.
        isPrepared=true;
        lazyLoad();
        return view;
    }
    @Override
    public void onResume() { isPrepared=true; lazyLoad(); super.onResume(); }

}
