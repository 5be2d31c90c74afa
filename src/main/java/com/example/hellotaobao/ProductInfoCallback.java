/*
 * Receives the product-card HTTP result off the main thread and turns it into UI work. On success
 * the body is parsed as JSON, and a ProductInfoUpdater carrying title, image URL, coupon text and
 * item id is posted to the UI thread. On failure a ProductInfoFailure is posted instead. The
 * fragment and the four views are held so those runnables can reach them.
 */
package com.example.hellotaobao;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class ProductInfoCallback implements Callback {

    final
    indexFragment indexFragment;

    final LinearLayout dianji;
    final
    ImageView imageView;
    final
    TextView titleView;
    final
    TextView quanView;

    ProductInfoCallback(indexFragment indexFragment, LinearLayout dianji, ImageView imageView, TextView titleView, TextView quanView) {
        this.indexFragment = indexFragment;
        this.dianji = dianji;
        this.imageView = imageView;
        this.titleView = titleView;
        this.quanView = quanView;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // getActivity() is null once the fragment is detached, so the failure runnable is only
        // posted while an activity exists.
        FragmentActivity activity = indexFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ProductInfoFailure(this));
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String responseData = response.body() != null ? response.body().string() : null;
        // A body equal to "kong" means no product: nothing is parsed and the card stays as laid
        // out.
        if (!responseData.equals("kong")) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // optString with a null default gives null for any missing key, so the updater can
                // receive nulls.
                String title = jsonObject.optString("title", null);
                String thumbnailUrl = jsonObject.optString("url", null);
                String quan = jsonObject.optString("quan", null);
                String itemId = jsonObject.optString("dizhi", null);
                Objects.requireNonNull(indexFragment.getActivity()).runOnUiThread(new ProductInfoUpdater(this, thumbnailUrl, title, quan, itemId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
