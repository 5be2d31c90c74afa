/*
 * Builds the request URL that turns a goods id into a coupon link. The id is URL-encoded so
 * characters such as & cannot break the query.
 */
package com.example.hellotaobao.dtk;

import android.net.Uri;

/**
 * 商品id转成领券链接的请求地址，返回 msg、data.couponInfo、data.shortUrl、data.couponClickUrl
 */
public class DtkIdConverter {

    public static String convertId(String itemId) {
        return "https://openapi.dataoke.com/api/tb-service/get-privilege-link?appKey=YOUR_DTK_APP_KEY"
                + "&version=v1.3.1&goodsId=" + Uri.encode(itemId);
    }
}
