/*
 * Loads a banner ad and, when it arrives, puts its view into the given container. On failure the
 * container is emptied.
 */
package com.example.hellotaobao.other;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.example.hellotaobao.login.DisplayUtils;

/**
 * 加载banner广告到容器里
 */
public class BannerAdHelper {

    public static void loadBanner(Activity activity, final FrameLayout container) {
        final GMBannerAd bannerAd = new GMBannerAd(activity, "YOUR_BANNER_AD_UNIT_ID");
        bannerAd.loadAd(new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                View bannerView = bannerAd.getBannerView();
                // The container is cleared even when the loaded ad has no view, so an earlier
                // banner is not left showing.
                container.removeAllViews();
                if (bannerView != null) {
                    // The view is detached from any earlier parent first, because addView throws
                    // if the view already has a parent.
                    DisplayUtils.removeFromParent(bannerView);
                    container.addView(bannerView);
                }
            }

            @Override
            public void onAdFailedToLoad(String message) {
                container.removeAllViews();
            }
        });
    }
}
