// Stand-in for the alibcextend Taobao Open Platform auth helper (not served by any registry here): authorisation result.
package com.randy.alibcextend.auth;

public interface AuthCallback {
    void onSuccess(String authCode, String accessToken);

    void onError(String errorCode, String errorMsg);
}
