/*
 * An immutable goods record built from one JSON object of the goods list. Every field is kept as
 * the string the JSON gives.
 */
package com.example.hellotaobao.taogaofan;

import org.json.JSONObject;

/**
 * 一个商品：id、标题、图片、原价、券面额、券后价、返利
 */
public class GoodsItem {
    private final String itemId;
    private final String title;
    private final String imageUrl;
    private final String price;
    private final String couponValue;
    private final String couponPrice;
    private final String rebate;

    /**
     * optString never throws, so a missing key gives an empty string. The constructor is
     * package-private, so only code in this package builds items.
     */
    GoodsItem(JSONObject json) {
        itemId = json.optString("goodsId");
        title = json.optString("title");
        imageUrl = json.optString("mainPic");
        price = json.optString("originalPrice");
        // Only the coupon amount has a default: a missing couponPrice key becomes "0" instead of
        // an empty string.
        couponValue = json.optString("couponPrice", "0");
        // Note the mapping: the JSON couponPrice goes into couponValue, while the couponPrice
        // field comes from the JSON actualPrice.
        couponPrice = json.optString("actualPrice");
        rebate = json.optString("rebate");
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getRebate() {
        return rebate;
    }
}
