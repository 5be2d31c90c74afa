/*
 * Sets up the one-key login authorization page in portrait and registers the switch view under the
 * key switch_msg.
 */
package com.example.hellotaobao.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 全屏竖屏的一键登录授权页
 */
public class AuthUIConfig extends BaseUIConfig {

    public AuthUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void setupUI() {
        updateScreenSize(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // updateScreenSize must run first, so that screenHeight is current when the switch view is
        // placed at half of it.
        authHelper.addAuthRegistViewConfig("switch_msg", initSwitchView(screenHeight / 2));
    }
}
