// Stand-in for the one-key sign-in SDK (not served by any registry here): token result callbacks (JSON with code, msg, token).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
