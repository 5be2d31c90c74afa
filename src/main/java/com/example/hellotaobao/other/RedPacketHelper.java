/*
 * Starts a withdrawal from saved login state and carries it through a chain of dialogs and network
 * callbacks. Each public entry reads the private preferences file loginfanliwangmeng and stops
 * when isLogin is false, with a toast or silently. Otherwise it passes an amount or order id, a
 * credentials string and a target URL to showWithdrawChannels. The WeChat choice only opens a
 * customer-service chat. The Alipay choice fetches an auth string, runs Alipay authorization,
 * posts the resulting user id to the target URL and shows the server's answer. Each nested object
 * keeps a reference to the one that created it, so later steps reach the original Activity and
 * request data through that chain.
 */
package com.example.hellotaobao.other;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.refactor.lib.colordialog.ColorDialog;
import cn.refactor.lib.colordialog.PromptDialog;

import com.alipay.sdk.app.AuthTask;
import com.example.hellotaobao.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RedPacketHelper {

    /**
     * Requires a logged-in user and a balance other than the exact string "0", so a value like
     * "0.00" still opens the channel dialog. Credentials are the stored loginShouji and md5Shouji
     * values joined by "&", each defaulting to an empty string.
     */
    public static void withdrawBalance(FragmentActivity activity, String withdrawAmount) {
        String zhuangtai = "isLogin";
        String denglufanli = "loginfanliwangmeng";
        SharedPreferences sharedPreferences = activity.getSharedPreferences(denglufanli, Context.MODE_PRIVATE);
        Boolean isLogin = sharedPreferences.getBoolean(zhuangtai, false);
        if (isLogin) {
            if (!withdrawAmount.equals("0")){
                showWithdrawChannels(activity,withdrawAmount,
                        sharedPreferences.getString("loginShouji","")+"&"+sharedPreferences.getString("md5Shouji",""),
                        "https://a.rebate-shop.example/index.php/Home/Order/hongbaoti");
            }else{
                // runOnUiThread lets a caller on any thread show the toast, and on the UI thread
                // it runs at once.
                Objects.requireNonNull(activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"无可用余额！",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            Objects.requireNonNull(activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"请先登录！",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Uses a fixed amount of "0.5" and appends trialMultiplier as a third "&" field, so
     * credentials "a&b" and multiplier "2" give "a&b&2". When isLogin is false it does nothing and
     * shows no message.
     */
    public static void requestTrialOrder(Activity activity, String trialMultiplier) {
        final String denglufanli = "loginfanliwangmeng";
        String zhuangtai = "isLogin";
        SharedPreferences sharedPreferences = activity.getSharedPreferences(denglufanli, Context.MODE_PRIVATE);
        Boolean isLogin = sharedPreferences.getBoolean(zhuangtai, false);
        if (isLogin) {
            showWithdrawChannels(activity,"0.5",
                    sharedPreferences.getString("loginShouji","")+"&"+sharedPreferences.getString("md5Shouji","")
                    +"&"+trialMultiplier,"https://a.rebate-shop.example/index.php/Home/Order/tiyou");
        }
    }

    /**
     * Branches on the isOne flag, which WithdrawResultTask sets after a "one" reply. Once the flag
     * is set, the invite page opens instead of another fixed "0.5" withdrawal through the tione
     * URL.
     */
    public static void chooseWithdrawOrInvite(Activity activity) {
        final String denglufanli = "loginfanliwangmeng";
        String zhuangtai = "isLogin";
        SharedPreferences sharedPreferences = activity.getSharedPreferences(denglufanli, Context.MODE_PRIVATE);
        Boolean isLogin = sharedPreferences.getBoolean(zhuangtai, false);
        if (isLogin) {
            if (sharedPreferences.getBoolean("isOne",false)){
                TaobaoActions.openWebIfLoggedIn(activity, "邀请朋友文案生成",
                        "https://www.rebate-shop.example/index.php/Home/order/fenxiang/user/");
            }else{
                showWithdrawChannels(activity,"0.5",
                        sharedPreferences.getString("loginShouji","")+"&"+sharedPreferences.getString("md5Shouji",""),
                        "https://a.rebate-shop.example/index.php/Home/Order/tione");
            }
        }else{
            Objects.requireNonNull(activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"请先登录！",Toast.LENGTH_SHORT).show();
                    TaobaoActions.openWebIfLoggedIn(activity, "tixian", "tiOne");
                }
            });
        }
    }

    /**
     * Sends orderId in the slot other callers use for an amount. As with requestTrialOrder, a
     * logged-out user gets no feedback.
     */
    public static void requestRefundOrder(Activity activity, String orderId) {
        final String denglufanli = "loginfanliwangmeng";
        String zhuangtai = "isLogin";
        SharedPreferences sharedPreferences = activity.getSharedPreferences(denglufanli, Context.MODE_PRIVATE);
        Boolean isLogin = sharedPreferences.getBoolean(zhuangtai, false);
        if (isLogin) {
            showWithdrawChannels(activity,orderId,
                    sharedPreferences.getString("loginShouji","")+"&"+sharedPreferences.getString("md5Shouji",""),
                    "https://a.rebate-shop.example/index.php/Home/Order/tifan");
        }
    }

    /**
     * The second argument travels unchanged to AlipayWithdrawListener and becomes the order id in
     * the final POST, whether the caller passed an amount or an id; postString becomes the
     * credentials. Only the Alipay listener carries this request data forward.
     */
    public static void showWithdrawChannels(Activity activity,String orderId,String postString,String fetchUrl){
        final ColorDialog dialog = new ColorDialog(activity);
        dialog.setTitle("选择提现方式");
        dialog.a("提示：选择微信会客服引导关注关联公众号，在公众号内以红包方式提现");
        dialog.a(activity.getResources().getColor(R.color.darkorchid));
        dialog.a("微信", new ColorDialog.OnPositiveListener() {
            @Override
            public void a(ColorDialog colorDialog) {
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity,"YOUR_WECHAT_APP_ID");
                int wxSdkVersion = iwxapi.getWXAppSupportAPI();
                // 客服会话只在支持该功能的微信版本上打开
                if (wxSdkVersion >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID";
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                    iwxapi.sendReq(req);
                }
                // Dismissal runs whether or not the installed WeChat passed the version check.
                colorDialog.dismiss();
            }
        }).a("支付宝",new AlipayWithdrawListener(activity, postString, orderId, fetchUrl)).show();
    }

    /**
     * Holds the request data for the Alipay path so every callback created after it can read that
     * data through its listener field.
     */
    static final class AlipayWithdrawListener implements ColorDialog.OnNegativeListener {
        final Activity activity;
        final String credentials;
        final String orderId;
        final String fetchUrl;

        AlipayWithdrawListener(Activity activity, String credentials, String orderId, String fetchUrl) {
            this.activity = activity;
            this.credentials = credentials;
            this.orderId = orderId;
            this.fetchUrl = fetchUrl;
        }

        @Override
        public void a(ColorDialog dialog) {
            // The catch only covers exceptions thrown while starting the request; a failed network
            // call arrives in AlipayAuthCallback.onFailure instead. The dialog is dismissed after
            // either outcome.
            try {
                RebateApi.fetchUrl("https://www.rebate-shop.example/index.php/Home/admin/zhifubaofan",
                        new AlipayAuthCallback(this));
            } catch (Exception e) {
                Objects.requireNonNull(activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            dialog.dismiss();
        }
    }

    /**
     * Receives the auth string from the server and runs Alipay authorization with it. On success
     * it hands the extracted user id to AuthWithdrawTask on the UI thread.
     */
    static class AlipayAuthCallback implements Callback {
        final AlipayWithdrawListener listener;

        AlipayAuthCallback(AlipayWithdrawListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Objects.requireNonNull(listener.activity).runOnUiThread(new AuthErrorTask(this));
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            String body = response.body() != null ? response.body().string() : null;
            // authV2 returns a map whose resultStatus and result entries are read below.
            Map<String, String> result = new AuthTask(listener.activity).authV2(body, true);
            // 用户取消或授权失败（不是 9000）时不提现
            if (!"9000".equals(result.get("resultStatus"))) {
                return;
            }
            // 把授权结果当作查询串解析，取出 user_id
            Uri uri = Uri.parse("http://rebate-shop.example?" + result.get("result"));
            // For a result of "success=true&user_id=208", the placeholder host turns it into a
            // query string and userId becomes "208". A result without user_id gives null, which
            // AuthWithdrawTask passes on unchanged.
            String userId = uri.getQueryParameter("user_id");
            Objects.requireNonNull(listener.activity).runOnUiThread(new AuthWithdrawTask(this, userId));
        }
    }

    /**
     * Runs on the UI thread to show a progress toast, then sends the credentials, user id and
     * order id to fetchUrl, with the reply going to WithdrawCallback.
     */
    static class AuthWithdrawTask implements Runnable {
        final AlipayAuthCallback authCallback;
        final String userId;

        AuthWithdrawTask(AlipayAuthCallback authCallback, String userId) {
            this.authCallback = authCallback;
            this.userId = userId;
        }

        @Override
        public void run() {
            Toast.makeText(authCallback.listener.activity, "正在提现", Toast.LENGTH_SHORT).show();
            AlipayWithdrawListener listener = authCallback.listener;
            RebateApi.postToUrl(listener.credentials, userId, listener.orderId, listener.fetchUrl,
                    new WithdrawCallback(this));
        }
    }

    /**
     * Reads the reply body on the callback thread, because Response.body().string() does blocking
     * I/O, and passes only the resulting text to the UI thread.
     */
    static class WithdrawCallback implements Callback {
        final AuthWithdrawTask authTask;

        WithdrawCallback(AuthWithdrawTask authTask) {
            this.authTask = authTask;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Objects.requireNonNull(authTask.authCallback.listener.activity)
                    .runOnUiThread(new WithdrawErrorTask(this));
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            String resultText = response.body().string();
            Objects.requireNonNull(authTask.authCallback.listener.activity)
                    .runOnUiThread(new WithdrawResultTask(this, resultText));
        }
    }

    /**
     * Maps the server text to a dialog. "ok" and "one" count as success, and "one" also stores
     * isOne true in the preferences file that chooseWithdrawOrInvite reads. Any other text is
     * shown as a failure with the text appended. apply writes the flag asynchronously.
     */
    static class WithdrawResultTask implements Runnable {
        final WithdrawCallback callback;
        final String result;

        WithdrawResultTask(WithdrawCallback callback, String result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            PromptDialog promptDialog = new PromptDialog(callback.authTask.authCallback.listener.activity);
            promptDialog.b(0).a(false);
            if (result.equals("ok")) {
                promptDialog.b("提现成功" + result);
            } else if (result.equals("one")) {
                promptDialog.b("提现成功" + result);
                SharedPreferences prefs = callback.authTask.authCallback.listener.activity
                        .getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isOne", true);
                editor.apply();
            } else {
                promptDialog.b("提现失败" + result);
            }
            promptDialog.a("关闭", new RecreateOnOkListener(this)).show();
        }
    }

    /**
     * Calls recreate, which rebuilds the Activity, only for an "ok" reply; a "one" reply closes
     * the dialog without rebuilding.
     */
    static class RecreateOnOkListener implements PromptDialog.OnPositiveListener {
        final WithdrawResultTask resultTask;

        RecreateOnOkListener(WithdrawResultTask resultTask) {
            this.resultTask = resultTask;
        }

        @Override
        public void a(PromptDialog dialog) {
            if (resultTask.result.equals("ok")) {
                resultTask.callback.authTask.authCallback.listener.activity.recreate();
            }
            dialog.dismiss();
        }
    }

    /**
     * Shown when the final withdrawal request fails at the network level.
     */
    static class WithdrawErrorTask implements Runnable {
        final WithdrawCallback callback;

        WithdrawErrorTask(WithdrawCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            Toast.makeText(callback.authTask.authCallback.listener.activity, "cuowu",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shown when fetching the Alipay auth string fails at the network level, in which case no
     * withdrawal request is sent.
     */
    static class AuthErrorTask implements Runnable {
        final AlipayAuthCallback authCallback;

        AuthErrorTask(AlipayAuthCallback authCallback) {
            this.authCallback = authCallback;
        }

        @Override
        public void run() {
            Toast.makeText(authCallback.listener.activity, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }
}
