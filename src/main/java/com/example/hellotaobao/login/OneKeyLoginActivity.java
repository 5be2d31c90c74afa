/*
 * Runs a one-tap phone login. The auth SDK returns a token, the token is exchanged for the phone
 * number over the network, and the reply is saved before the screen continues. The SDK listener
 * sets a consent flag in preferences and starts the number request. PhoneCallback receives the
 * HTTP reply and switches to the UI thread before touching views. The order in onCreate matters:
 * the listener and secret are set, the page UI is configured, and only then is the token
 * requested.
 */
package com.example.hellotaobao.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.example.hellotaobao.other.RebateApi;
import com.example.hellotaobao.other.TaobaoActions;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机号码一键登录，登录后按url继续：dengluing 只登录，其它交给 TaobaoActions.saveLoginResult
 */
public class OneKeyLoginActivity extends AppCompatActivity {
    private PhoneNumberAuthHelper authHelper;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and later passed to saveLoginResult. Calling equals on the literal means a
        // missing extra (null) cannot throw.
        url = getIntent().getStringExtra("url");
        authHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                String token;
                // A reply that is not JSON counts as a failure. A JSON reply without a token gives
                // an empty string from optString, and that still goes on to the phone-number
                // request.
                try {
                    token = new JSONObject(ret).optString("token");
                } catch (JSONException e) {
                    onTokenFailed(ret);
                    return;
                }
                authHelper.quitLoginPage();
                // 用户在授权页同意了隐私协议才会拿到token
                getSharedPreferences("loginfanliwangmeng_yinsi", Context.MODE_PRIVATE).edit()
                        .putBoolean("isLogin", true).apply();
                RebateApi.fetchPhoneNumber(token, new PhoneCallback());
            }

            @Override
            public void onTokenFailed(String ret) {
                showToast("一键登录失败");
                finish();
            }
        });
        authHelper.setAuthSDKInfo("YOUR_AUTH_SECRET");
        BaseUIConfig.create(this, authHelper).setupUI();
        // Requests the token with a 5000 ms timeout. The result arrives in the listener set above.
        authHelper.getLoginToken(this, 5000);
    }

    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OneKeyLoginActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class PhoneCallback implements Callback {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            // A network failure only shows a toast. The screen stays open, so the user can leave
            // it themselves.
            showToast("网络错误，请稍候重试");
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            // The body is read inside the callback, before switching to the UI thread for the
            // toast and the save.
            final String reply = response.body().string();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only replies starting with 1& count as success. Any other reply shows a
                    // toast and closes the screen without saving.
                    if (!reply.startsWith("1&")) {
                        Toast.makeText(OneKeyLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    TaobaoActions.saveLoginResult(true, reply, url, OneKeyLoginActivity.this);
                    // For dengluing the screen closes right after saving. For any other url it
                    // stays open, and what comes next is left to saveLoginResult.
                    if ("dengluing".equals(url)) {
                        finish();
                    }
                }
            });
        }
    }
}
