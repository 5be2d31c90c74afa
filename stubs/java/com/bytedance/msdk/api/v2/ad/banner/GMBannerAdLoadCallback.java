// Stand-in for the GroMore ad SDK (not served by any registry here): banner ad load result.
package com.bytedance.msdk.api.v2.ad.banner;

public interface GMBannerAdLoadCallback {
    void onAdFailedToLoad(String message);

    void onAdLoaded();
}
