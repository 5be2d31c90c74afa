// Stand-in for the Alipay SDK's AuthTask (not served by any registry here): returns a deterministic successful account authorisation result, or the user's cancel once a test sets userCancels.
package com.alipay.sdk.app;

import android.app.Activity;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    /** Whether the user cancels in the Alipay app that the real SDK opens; only a test sets it. */
    public static boolean userCancels;

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the real SDK, which opens Alipay and waits for the user, this stub answers at once
     * and ignores activity and isShowLoading; success gives a 16-digit user_id, 2088 then MD5
     * bytes of target_id (or authInfo) mod 10.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        if (authInfo == null || authInfo.length() == 0) {
            return failed("4000", "参数错误");
        }
        if (userCancels) {
            return failed("6001", "用户取消");
        }
        String targetId = null;
        for (String pair : authInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "target_id".equals(pair.substring(0, eq))) {
                targetId = pair.substring(eq + 1);
            }
        }
        String seed = (targetId == null || targetId.length() == 0) ? authInfo : targetId;
        byte[] userDigest = md5(seed);
        StringBuilder userId = new StringBuilder("2088");
        for (int i = 0; userId.length() < 16; i++) {
            userId.append((userDigest[i % userDigest.length] & 0xff) % 10);
        }
        String authCode = toHex(md5(authInfo));
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + userId);
        return result;
    }

    private static Map<String, String> failed(String resultStatus, String memo) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("memo", memo);
        result.put("result", "");
        return result;
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            int h = text.hashCode();
            return new byte[] {(byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h};
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
