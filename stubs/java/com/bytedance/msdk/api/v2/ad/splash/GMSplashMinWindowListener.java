// Stand-in for the GroMore ad SDK (not served by any registry here): splash ad small-window animation events.
package com.bytedance.msdk.api.v2.ad.splash;

public interface GMSplashMinWindowListener {
    void onMinWindowStart();

    void onMinWindowPlayFinish();
}
