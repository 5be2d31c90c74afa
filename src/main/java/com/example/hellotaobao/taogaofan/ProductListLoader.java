/*
 * Fetches a goods list for a category and sort order and shows it with native feed ads mixed in.
 * The network callback parses the reply into GoodsItem objects and hands the result to the UI
 * thread. There, a single runnable chooses the error, empty or content state. showGoods requests
 * one ad per five goods and, whether the ads load or fail, builds two row-aligned lists for
 * GuangAdapter.
 */
package com.example.hellotaobao.taogaofan;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.classic.common.MultipleStatusView;
import com.example.hellotaobao.other.RebateApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表：请求商品，每5个商品后插一条信息流广告，交给GuangAdapter显示
 */
public class ProductListLoader {
    /**
     * Goods per ad slot. The number of ads requested is goods.size() / 5, and an ad row can follow
     * every fifth goods row.
     */
    private static final int AD_INTERVAL = 5;

    /**
     * progressBar and imageView may be null. When goods arrive, activity must be a
     * FragmentActivity, because it is cast for showGoods.
     */
    public static void loadProducts(String category, String sort, final RecyclerView recyclerView,
                                    final MultipleStatusView statusView, final ProgressBar progressBar,
                                    final ImageView imageView, final Activity activity) {
        statusView.showLoading();
        // Both query values are URL-encoded. Empty strings are sent as empty parameters.
        RebateApi.fetchUrl("https://openapi.dataoke.com/api/goods/get-goods-list?cids=" + Uri.encode(category)
                + "&sort=" + Uri.encode(sort), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress(progressBar);
                        statusView.showError();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Filled inside the network callback and only read after the handoff to the UI
                // thread.
                final List<GoodsItem> goods = new ArrayList<>();
                boolean parsed;
                try {
                    // Any failure while reading or parsing marks the whole reply as failed, even
                    // if some goods were already added. That includes a body read error, missing
                    // data or list, or an entry that is not an object.
                    JSONArray list = new JSONObject(response.body().string())
                            .getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        goods.add(new GoodsItem(list.getJSONObject(i)));
                    }
                    parsed = true;
                } catch (Exception e) {
                    parsed = false;
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final boolean ok = parsed;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress(progressBar);
                        // Malformed JSON shows the error view, an empty list shows the empty view,
                        // and 7 goods show content.
                        if (!ok) {
                            statusView.showError();
                        } else if (goods.isEmpty()) {
                            statusView.showEmpty();
                        } else {
                            showGoods(goods, recyclerView, statusView, imageView, (FragmentActivity) activity);
                        }
                    }
                });
            }
        });
    }

    /**
     * The progress bar is optional. Callers that pass null skip hiding.
     */
    private static void hideProgress(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private static void showGoods(final List<GoodsItem> goods, final RecyclerView recyclerView,
                                  final MultipleStatusView statusView, ImageView imageView,
                                  final FragmentActivity activity) {
        // Loads the first goods image into the header. goods is never empty here, because the
        // empty case is handled before showGoods is called.
        if (imageView != null) {
            Glide.with(activity).load(goods.get(0).getImageUrl()).centerCrop().into(imageView);
        }
        // Integer division: 7 goods request 1 ad, and 4 goods request 0.
        new GMUnifiedNativeAd(activity, "YOUR_FEED_AD_UNIT_ID").loadAd(goods.size() / AD_INTERVAL,
                new GMNativeAdLoadCallback() {
                    @Override
                    public void onAdLoaded(List<GMNativeAd> ads) {
                        show(ads);
                    }

                    @Override
                    public void onAdLoadedFail(String message) {
                        // A failed ad load still shows the goods, using an empty ad list so that
                        // no ad rows are added.
                        show(new ArrayList<GMNativeAd>());
                    }

                    // 两个列表按行对齐：商品行的广告为null，广告行的商品为null
                    private void show(List<GMNativeAd> ads) {
                        List<GMNativeAd> rowAds = new ArrayList<>();
                        List<GoodsItem> rowGoods = new ArrayList<>();
                        for (int i = 0; i < goods.size(); i++) {
                            rowAds.add(null);
                            rowGoods.add(goods.get(i));
                            // For i = 4 (the fifth goods), (4 + 1) / 5 - 1 = 0, so ad 0 follows
                            // it. i = 9 gives ad 1. The index is only used when i + 1 is a
                            // multiple of 5.
                            int adIndex = (i + 1) / AD_INTERVAL - 1;
                            // The size check skips ad rows when fewer ads came back than were
                            // requested. For example, 10 goods with 1 ad give one ad row after the
                            // fifth goods, and 7 goods with 1 ad give 8 rows.
                            if ((i + 1) % AD_INTERVAL == 0 && adIndex < ads.size()) {
                                rowAds.add(ads.get(adIndex));
                                rowGoods.add(null);
                            }
                        }
                        // An existing layout manager is kept, so a reload does not replace one the
                        // screen already set.
                        if (recyclerView.getLayoutManager() == null) {
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        }
                        // A new adapter is set on every call. The status view switches to content
                        // only after the rows are built.
                        recyclerView.setAdapter(new GuangAdapter(activity, rowAds, rowGoods));
                        statusView.showContent();
                    }
                });
    }
}
