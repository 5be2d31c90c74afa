/*
 * Runs on the UI thread to fill the product card from the values ProductInfoCallback parsed, then
 * makes the card clickable through a BuyClickListener that reads itemId back from this object.
 */
package com.example.hellotaobao;

import android.view.View;

import com.bumptech.glide.Glide;

class ProductInfoUpdater implements Runnable {

    final
    ProductInfoCallback callback;

    final
    String url;

    final
    String title;

    final
    String coupon;

    final
    String itemId;

    ProductInfoUpdater(ProductInfoCallback callback, String url, String title, String coupon, String itemId) {
        this.callback = callback;
        this.url = url;
        this.title = title;
        this.coupon = coupon;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        callback.dianji.setVisibility(View.VISIBLE);
        // The placeholder shows until the image arrives; override requests a 504 by 504 pixel
        // image.
        Glide.with(callback.indexFragment.getActivity())
                .load(url)
                .placeholder(R.drawable.loading504)
                .override(504, 504)
                .into(callback.imageView);
        callback.titleView.setText(title);
        callback.quanView.setText(coupon);


        callback.dianji.setOnClickListener(new BuyClickListener(this));
    }
}
