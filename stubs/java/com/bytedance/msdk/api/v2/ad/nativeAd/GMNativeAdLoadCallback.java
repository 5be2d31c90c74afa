// Stand-in for the GroMore ad SDK (not served by any registry here): native ad load result.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import java.util.List;

public interface GMNativeAdLoadCallback {
    void onAdLoaded(List<GMNativeAd> ads);

    void onAdLoadedFail(String message);
}
