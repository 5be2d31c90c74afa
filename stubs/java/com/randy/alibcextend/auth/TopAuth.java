// Stand-in for the alibcextend Taobao Open Platform auth helper (not served by any registry here): grants authorisation at once with a fresh code.
package com.randy.alibcextend.auth;

import android.app.Activity;

import java.util.UUID;

public class TopAuth {

    /**
     * Always succeeds at once, ignoring all but the callback; the real helper shows an
     * authorisation dialog first.
     */
    public static void showAuthDialog(Activity activity, int iconRes, String appName, String appKey,
                                      AuthCallback callback) {
        if (callback == null) {
            return;
        }
        String authCode = "auth" + UUID.randomUUID().toString().replace("-", "");
        String accessToken = "token" + Integer.toHexString(authCode.hashCode()) + authCode.substring(4, 20);
        callback.onSuccess(authCode, accessToken);
    }
}
