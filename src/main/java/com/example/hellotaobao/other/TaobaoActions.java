/*
 * Static entry points that tie the app's login state to Taobao trade pages and the rebate backend.
 * Login state lives in the SharedPreferences file loginfanliwangmeng under the keys isLogin,
 * loginShouji, md5Shouji, loginTao, isTao and isOne. saveLoginResult writes that state, while
 * openLinkIfLoggedIn and openWebIfLoggedIn read it. When logged out, those two send the user to
 * OneKeyLoginActivity with the target URL, so login can resume the same link. bindTaobaoAccount
 * chains Taobao login, authorization and a backend call to store a special_id. Network replies
 * arrive on OkHttp threads, so their UI changes are posted back with runOnUiThread.
 */
package com.example.hellotaobao.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcDegradeType;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;
import com.baichuan.nb_trade.AlibcTrade;
import com.example.hellotaobao.R;
import com.example.hellotaobao.login.OneKeyLoginActivity;
import com.example.hellotaobao.taobaoweb;
import com.randy.alibcextend.auth.AuthCallback;
import com.randy.alibcextend.auth.TopAuth;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 淘宝相关操作
 * 包含：优惠券打开 / 登录结果保存 / 绑定授权 / WebView打开 / 购物车 / 判断淘宝是否安装
 */
public class TaobaoActions {

    // 淘宝优惠券详情页打开
    public static void openCouponDetail(final FragmentActivity activity,
                                        String itemId,
                                        final String user,
                                        final String name,
                                        final String description) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setBackUrl("alisdk://");
        showParams.setOpenType(OpenType.Native);
        showParams.setDegradeType(AlibcDegradeType.H5);

        AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID");
        Map<String, String> trackParams = new HashMap<>(16);

        AlibcBizParams params = new AlibcBizParams();
        params.setId(itemId);
        // The item id goes in through params; the ext map is left empty.
        params.setExtParams(new HashMap<>());

        // This is the detail template; openCart passes the cart template to the same SDK call.
        String linkUrl = "suite://bc.suite.basic/bc.template.detail";

        AlibcTrade.openByCode(activity, linkUrl, params, showParams, taokeParams, trackParams,
                new AlibcTradeCallback() {
                    @Override
                    public void onSuccess(int i, Object o) {
                        try {
                            // nextInt(2) yields 0 or 1, so roughly half of successful opens post a
                            // 10-point record. The reply is closed unread, and network errors and
                            // exceptions are ignored.
                            int valid = new Random().nextInt(2);
                            if (valid == 1) {
                                RebateApi.postPointsRecord(user, "券包", "10", name, description,
                                        new Callback() {
                                            @Override
                                            public void onFailure(@NonNull Call call, @NonNull IOException e) { }

                                            @Override
                                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                                response.close();
                                            }
                                        });
                            }
                        } catch (Exception ignored) { }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // Any failure to open the page only shows a retry toast; no fallback is
                        // attempted here.
                        Toast.makeText(activity, "请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 淘宝联盟链接打开（带登录验证）
    public static void openLinkIfLoggedIn(final Activity activity,
                                          final String url,
                                          final String typeName) {
        // Same file and key that saveLoginResult writes, so a just-saved login is seen here.
        SharedPreferences sp = activity.getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
        boolean isLogin = sp.getBoolean("isLogin", false);

        // Logged out: the dialog's OK button opens OneKeyLoginActivity with url as the extra. The
        // method returns without opening anything and without posting points.
        if (!isLogin) {
            // 未登录，弹出登录提示
            new PromptDialog(activity)
                    .b(4)
                    .a(true)
                    .b("请先手机登录")
                    .a("登录后即可获得返利和红包")
                    .a("好的", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void a(PromptDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(activity, OneKeyLoginActivity.class);
                            intent.putExtra("url", url);
                            activity.startActivity(intent);
                        }
                    }).show();
            return;
        }

        // 已登录，提示本次红包机会
        final String userPhone = sp.getString("loginShouji", "");
        // runOnUiThread runs the toast at once when already on the main thread. That happens when
        // saveLoginResult calls this method from its main-thread runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast hb = Toast.makeText(activity, "本次领券将有机会获得现金红包奖励", Toast.LENGTH_LONG);
                hb.setGravity(Gravity.CENTER, 0, 0);
                hb.show();
            }
        });

        try {
            // Same coin flip as openCouponDetail, but the phone number fills both user and
            // gongxian, and typeName becomes the description.
            if (new Random().nextInt(2) == 1) {
                RebateApi.postPointsRecord(userPhone, "券包", "10", userPhone, typeName,
                        new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) { }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) {
                                response.close();
                            }
                        });
            }
        } catch (Exception ignored) { }

        // 打开淘宝
        if (isTaobaoInstalled(activity)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            activity.startActivity(intent);
        } else {
            taobaoweb.start(activity, "加载中......", url.replace("taobao", "https"));
        }
    }

    // 登录结果保存并处理（通用）
    public static void saveLoginResult(final boolean login,
                                       final String data,
                                       final String url,
                                       final Activity activity) {
        // data must hold at least three &-separated parts, or the indexing throws
        // ArrayIndexOutOfBoundsException. Part 1 is the phone number and part 2 its md5 form; part
        // 0 is ignored. Example: "a&b&c" stores loginShouji=b and md5Shouji=c.
        String[] account = data.split("&");
        final String phone = account[1];

        final SharedPreferences sp = activity.getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLogin", login);
        editor.putString("loginShouji", account[1]);
        editor.putString("md5Shouji", account[2]);
        // apply writes to disk asynchronously, but the new values are visible at once to later
        // reads of this file in the process.
        editor.apply();

        // A separate file whose isLogin flag decides whether the phone is sent to the backend; its
        // fuid is forwarded as duizhang.
        final SharedPreferences sp2 = activity.getSharedPreferences("loginfanliwangmeng_yinsi", Context.MODE_PRIVATE);
        boolean isAgree = sp2.getBoolean("isLogin", false);
        // If this flag is false, the method ends after saving, with no backend call and no
        // navigation to url.
        if (isAgree) {
            String fuid = sp2.getString("fuid", "");
            try {
                RebateApi.postUserPhone(phone, "", fuid, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // string() reads the whole body and closes the response. This is done on
                        // the OkHttp thread before switching to the main thread.
                        final String message = response.body().string();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences.Editor accountEditor = sp.edit();
                                // Reply markers are tested in the order &, $, @. With &, the text
                                // after the first & is stored as loginTao and isTao is set. With
                                // $, only isOne is set. With @, the text after the first @ is
                                // stored and both flags are set. A reply with none of these
                                // changes nothing. Example: "ok&123" gives loginTao=123.
                                if (message.contains("&")) {
                                    accountEditor.putString("loginTao", message.substring(message.indexOf("&") + 1));
                                    accountEditor.putBoolean("isTao", true);
                                } else if (message.contains("$")) {
                                    accountEditor.putBoolean("isOne", true);
                                } else if (message.contains("@")) {
                                    accountEditor.putString("loginTao", message.substring(message.indexOf("@") + 1));
                                    accountEditor.putBoolean("isTao", true);
                                    accountEditor.putBoolean("isOne", true);
                                }
                                accountEditor.apply();

                                // The raw reply text is shown whatever it contains, including when
                                // no marker matched.
                                Toast.makeText(activity, message + "：成功", Toast.LENGTH_LONG).show();
                                // url decides where to go next; a url containing dengluing stays
                                // on the current screen.
                                if (!url.contains("dengluing")) {
                                    if (url.contains("taobao://")) {
                                        // openLinkIfLoggedIn reads the isLogin value just saved.
                                        // If login was false, it shows the login prompt again.
                                        TaobaoActions.openLinkIfLoggedIn(activity, url, "新登陆");
                                    } else if (url.contains("tiOne")) {
                                        RedPacketHelper.chooseWithdrawOrInvite(activity);
                                    } else {
                                        // Other URLs get the phone number appended and open in
                                        // taobaoweb with request code 1002, the same as
                                        // openWebIfLoggedIn.
                                        Intent intent = new Intent(activity, taobaoweb.class);
                                        intent.putExtra("title", "登陆成功");
                                        intent.putExtra("url", url + phone);
                                        activity.startActivityForResult(intent, 1002);
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 淘宝授权绑定
    public static void bindTaobaoAccount(final FragmentActivity activity) {
        // Three asynchronous steps run one after another: Taobao login, then the authorization
        // dialog, then a GET of the URL built from the auth code. Failures in the first two steps
        // are ignored without any message.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(String s, String s1) {
                TopAuth.showAuthDialog(activity, R.mipmap.ic_biao,
                        "示例应用", "YOUR_APP_KEY",
                        new AuthCallback() {
                            @Override
                            public void onSuccess(String authCode, String accessToken) {
                                try {
                                    // AuthUrlBuilder turns the auth code into the URL that
                                    // fetchUrl requests; exceptions from this step are swallowed
                                    // by the outer catch.
                                    String relationUrl = AuthUrlBuilder.build(authCode);
                                    RebateApi.fetchUrl(relationUrl, new Callback() {
                                        @Override
                                        public void onFailure(@NonNull Call call, @NonNull IOException e) { }

                                        @Override
                                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                            String str = null;
                                            if (response.body() != null) {
                                                str = response.body().string();
                                            }
                                            // Any reply containing the text error is shown as a
                                            // toast unchanged; any other reply is parsed as JSON
                                            // on the main thread.
                                            if (!str.contains("error")) {
                                                final String body = str;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // The reply is read in layers:
                                                            // tbk_sc_publisher_info_save_response is taken as a
                                                            // string and parsed again, its data member likewise,
                                                            // and special_id comes from that. desc must also be
                                                            // present, or getString throws and the failure toast
                                                            // appears.
                                                            JSONObject jsonObject = new JSONObject(body);
                                                            String saveResponse = jsonObject.getString("tbk_sc_publisher_info_save_response");
                                                            String data = new JSONObject(saveResponse).getString("data");
                                                            JSONObject dataObject = new JSONObject(data);
                                                            String special_id = dataObject.getString("special_id");
                                                            dataObject.getString("desc");
                                                            // special_id is saved as loginTao with isTao set. It
                                                            // is then sent, with the saved phone, to the userapp
                                                            // page in a web view; name and userid are the
                                                            // literal kong.
                                                            SharedPreferences sp = activity.getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
                                                            String phone = sp.getString("loginShouji", "");
                                                            SharedPreferences.Editor editor = sp.edit();
                                                            editor.putString("loginTao", special_id);
                                                            editor.putBoolean("isTao", true);
                                                            editor.apply();
                                                            String binding = "huiyuanid=" + special_id + "&shouji=" + phone + "&name=kong" + "&userid=kong";
                                                            taobaoweb.start(activity, "添加绑定", "https://www.rebate.example/index.php/Home/index/userapp?" + binding);
                                                        } catch (Exception e) {
                                                            // Already on the main thread here, so this post just
                                                            // queues the failure toast.
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(activity, "失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            } else {
                                                final String body = str;
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(activity, body, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } catch (Exception ignored) { }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg) { }
                        });
            }

            @Override
            public void onFailure(int i, String s) { }
        });
    }

    // 打开内部WebView（带登录验证）
    public static void openWebIfLoggedIn(final Activity activity,
                                         String title,
                                         final String linkUrl) {
        // Reads the same login flag that saveLoginResult writes.
        SharedPreferences sp = activity.getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
        boolean isLogin = sp.getBoolean("isLogin", false);

        if (isLogin) {
            // The phone is appended directly to linkUrl, so a linkUrl ending in ?shouji= gets the
            // number as that parameter's value. The result comes back under request code 1002.
            final String phone = sp.getString("loginShouji", "");
            Intent intent = new Intent(activity, taobaoweb.class);
            intent.putExtra("title", title);
            intent.putExtra("url", linkUrl + phone);
            activity.startActivityForResult(intent, 1002);
        } else {
            // Logged out: same prompt as openLinkIfLoggedIn, and the unchanged linkUrl is passed
            // to the login screen so it can be reopened after login.
            new PromptDialog(activity)
                    .b(4)
                    .a(true)
                    .b("请先手机登录")
                    .a("登录后即可获得返利和红包")
                    .a("好的", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void a(PromptDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(activity, OneKeyLoginActivity.class);
                            intent.putExtra("url", linkUrl);
                            activity.startActivity(intent);
                        }
                    }).show();
        }
    }

    // 打开购物车
    public static void openCart(final FragmentActivity activity) {
        // Opens the Taobao cart through the same SDK call as openCouponDetail, but with no item id
        // and no open type set.
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setBackUrl("alisdk://");
        alibcShowParams.setDegradeType(AlibcDegradeType.H5);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID");
        Map<String, String> customParams = new HashMap<>(16);
        AlibcBizParams alibcBizParams = new AlibcBizParams();
        HashMap<String, String> map = new HashMap<>();
        alibcBizParams.setExtParams(map);
        AlibcTrade.openByCode(activity, "suite://bc.suite.basic/bc.template.cart", alibcBizParams, alibcShowParams, alibcTaokeParams, customParams, new AlibcTradeCallback() {
            @Override
            public void onFailure(int i, String s) {
                // Every failure reason produces the same install hint.
                Toast.makeText(activity, "请检查是否安装淘宝app", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Object o) { }
        });
    }

    // 判断淘宝是否安装
    public static boolean isTaobaoInstalled(Context context) {
        // Returns false if no PackageManager is available. Otherwise it scans every installed
        // package for com.taobao.taobao, lower-casing each name with a fixed locale so the
        // comparison does not depend on the device language.
        final PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager == null) return false;
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            if ("com.taobao.taobao".equals(info.packageName.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }
}
