/*
 * Shared holder for a splash ad and its minimized window, reached through getInstance. reset
 * clears the stored ad. AnimationCallBack lets a caller follow the window animation's start, with
 * a progress value, and its end.
 */
package com.example.hellotaobao.splash;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;

/**
 * 开屏广告结束后缩成小窗继续播放。应用里没有页面显示开屏广告，所以不持有广告，也不显示小窗
 */
public class SplashMinWindowManager {
    /**
     * Created when the class loads, so every getInstance call returns the same object and the same
     * stored ad.
     */
    private static final SplashMinWindowManager INSTANCE = new SplashMinWindowManager();

    private GMSplashAd splashAd;

    public static SplashMinWindowManager getInstance() {
        return INSTANCE;
    }

    public GMSplashAd getSplashAd() {
        return splashAd;
    }

    /**
     * @return 小窗的view；没有开屏广告时返回null
     */
    public View showMinWindow(ViewGroup decorView, ViewGroup contentView, AnimationCallBack callBack) {
        return null;
    }

    public void reset() {
        splashAd = null;
    }

    public interface AnimationCallBack {
        void onAnimationStart(int progress);

        void onAnimationEnd();
    }
}
