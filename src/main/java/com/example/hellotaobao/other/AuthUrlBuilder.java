/*
 * Builds the request URL that saves the publisher relation after Taobao authorization. The auth
 * code is URL-encoded into the session parameter.
 */
package com.example.hellotaobao.other;

import android.net.Uri;

/**
 * 淘宝授权后备案渠道关系的请求地址，返回 tbk_sc_publisher_info_save_response
 */
public class AuthUrlBuilder {

    public static String build(String authCode) {
        return "https://eco.taobao.com/router/rest?method=taobao.tbk.sc.publisher.info.save"
                + "&app_key=YOUR_APP_KEY&format=json&v=2.0&info_type=1&relation_from=1"
                + "&inviter_code=YOUR_INVITER_CODE&session=" + Uri.encode(authCode);
    }
}
