// Stand-in for the GroMore ad SDK (not served by any registry here): a splash ad that reports its small-window animation.
package com.bytedance.msdk.api.v2.ad.splash;

public class GMSplashAd {

    private GMSplashMinWindowListener minWindowListener;

    public GMSplashAd() {
    }

    public void setMinWindowListener(GMSplashMinWindowListener l) {
        this.minWindowListener = l;
    }

    public void splashMinWindowAnimationFinish() {
        GMSplashMinWindowListener l = minWindowListener;
        if (l != null) {
            l.onMinWindowStart();
            l.onMinWindowPlayFinish();
        }
    }
}
