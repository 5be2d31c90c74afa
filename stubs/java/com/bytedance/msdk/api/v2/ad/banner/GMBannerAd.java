// Stand-in for the GroMore ad SDK (not served by any registry here): a banner ad showing a placeholder "广告" view.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GMBannerAd {

    private final Activity activity;
    private final String adUnitId;
    private View bannerView;

    public GMBannerAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * The callback comes at once, with a local 50dp placeholder view and adUnitId ignored, where
     * the real SDK loads an ad over the network and calls back later.
     */
    public void loadAd(GMBannerAdLoadCallback cb) {
        if (activity == null) {
            if (cb != null) {
                cb.onAdFailedToLoad("activity");
            }
            return;
        }
        TextView view = new TextView(activity);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#42A5F5"));
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        bannerView = view;
        if (cb != null) {
            cb.onAdLoaded();
        }
    }

    public View getBannerView() {
        return bannerView;
    }

    public void destroy() {
        bannerView = null;
    }
}
