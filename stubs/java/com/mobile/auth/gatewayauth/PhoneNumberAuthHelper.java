// Stand-in for the one-key sign-in SDK (not served by any registry here): issues the SIM's gateway token in place of the carrier and auth page.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {

    public static String simToken = "tk-13800138000";

    private final Context context;
    private final TokenResultListener listener;
    private final Map<String, View> registViews = new LinkedHashMap<String, View>();
    private String secret;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    public void addAuthRegistViewConfig(String viewId, View view) {
        registViews.put(viewId, view);
    }

    public void getLoginToken(Context context, int timeoutMs) {
        if (listener == null) {
            return;
        }
        // The reply comes at once, on the calling thread, with the static simToken; timeoutMs and
        // the secret are ignored, whereas the SDK shows its auth page and asks the carrier before
        // it reports the token.
        String token = simToken;
        JSONObject json = new JSONObject();
        try {
            if (token == null || token.length() == 0) {
                json.put("code", "600011");
                json.put("msg", "获取token失败");
                listener.onTokenFailed(json.toString());
            } else {
                json.put("code", "600000");
                json.put("msg", "获取token成功");
                json.put("token", token);
                listener.onTokenSuccess(json.toString());
            }
        } catch (JSONException e) {
            listener.onTokenFailed("{\"code\":\"600011\",\"msg\":\"获取token失败\"}");
        }
    }

    public void quitLoginPage() {
        registViews.clear();
    }
}
