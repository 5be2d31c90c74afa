/*
 * A Runnable that only hides the dianji view of the callback it was given, for use when loading
 * product info fails.
 */
package com.example.hellotaobao;

import android.view.View;

class ProductInfoFailure implements Runnable {

    final
    ProductInfoCallback callback;

    ProductInfoFailure(ProductInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.dianji.setVisibility(View.GONE);
    }
}
