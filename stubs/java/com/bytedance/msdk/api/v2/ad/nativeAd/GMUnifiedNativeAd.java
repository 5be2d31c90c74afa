// Stand-in for the GroMore ad SDK (not served by any registry here): loads placeholder express native ads.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {

    private final Context context;
    private final String adUnitId;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Answers at once on the calling thread with count new GMNativeAd objects and never reads the
     * ad unit id; the SDK fetches ads over the network and calls back later.
     */
    public void loadAd(int count, GMNativeAdLoadCallback callback) {
        if (callback == null) {
            return;
        }
        if (count <= 0) {
            callback.onAdLoadedFail("count");
            return;
        }
        List<GMNativeAd> ads = new ArrayList<GMNativeAd>();
        for (int i = 0; i < count; i++) {
            ads.add(new GMNativeAd(context));
        }
        callback.onAdLoaded(ads);
    }
}
