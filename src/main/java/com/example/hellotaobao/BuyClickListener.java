/*
 * Click handler for the product card that passes the updater's itemId to indexFragment.gouwuche
 * through the updater's callback.
 */
package com.example.hellotaobao;

import android.view.View;

class BuyClickListener implements View.OnClickListener {

    final
    ProductInfoUpdater updater;

    BuyClickListener(ProductInfoUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        updater.callback.indexFragment.gouwuche(updater.itemId);
    }
}
