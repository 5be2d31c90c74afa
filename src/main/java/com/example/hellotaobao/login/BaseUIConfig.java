/*
 * Base for configuring a phone-number login authorization page. It holds the activity, its
 * application context and the PhoneNumberAuthHelper, and offers helpers that subclasses can use in
 * setupUI. updateScreenSize fills screenWidth and screenHeight in dp for the given orientation.
 * initSwitchView builds a horizontally centred text view offering a switch to SMS login. create is
 * the factory.
 */
package com.example.hellotaobao.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public  abstract class BaseUIConfig {

    /** 物理宽度 */
    public int screenWidth;
    /** 物理高度 */
    public int screenHeight;

    public Activity activity;
    public Context context;

    public PhoneNumberAuthHelper authHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        // The dp conversions in initSwitchView and updateScreenSize read density through this
        // application context.
        this.context = activity.getApplicationContext();
        this.authHelper = authHelper;
    }

    /**
     * 显示切换登录方式view
     */
    protected View initSwitchView(int bottomMargin) {

        TextView switchAccTv = new TextView(activity);
        // The height is fixed at 50 dp and the width wraps the text.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        DisplayUtils.dpToPx(activity, 50));
        // bottomMargin is applied as the top margin, in dp, so it sets the distance from the top
        // of the parent RelativeLayout.
        layoutParams.setMargins(0, DisplayUtils.dpToPx(context, bottomMargin), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchAccTv.setText("切换到短信登陆页面");
        switchAccTv.setTextColor(Color.BLACK);
        switchAccTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchAccTv.setLayoutParams(layoutParams);

        return switchAccTv;
    }

    /**
     * 屏幕物理高宽
     */
    protected void updateScreenSize(int orientation) {
        // Both sizes are converted from px to dp, so the results are dp values; for example, 1080
        // px at density 3 gives 360.
        int height = DisplayUtils.pxToDp(context, DisplayUtils.getScreenHeight(context));
        int width = DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context));

        // Starts from the display's current rotation; an explicit landscape or portrait
        // orientation overrides it below.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // SCREEN_ORIENTATION_BEHIND is resolved to the activity's requested orientation before the
        // checks.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            orientation = activity.getRequestedOrientation();
        }
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            rotation = Surface.ROTATION_90;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            // Portrait is mapped to ROTATION_180, which is handled like ROTATION_0, so the
            // measured width stays the width.
            rotation = Surface.ROTATION_180;
        }
        // For ROTATION_90 and ROTATION_270 the measured values are swapped; for example, a
        // measured 360 by 640 becomes screenWidth 640 and screenHeight 360.
        switch (rotation) {
            case Surface.ROTATION_90:
                screenWidth = height;
                screenHeight = width;
                break;
            case Surface.ROTATION_180:
                screenWidth = width;
                screenHeight = height;
                break;
            case Surface.ROTATION_270:
                screenWidth = height;
                screenHeight = width;
                break;
            default:
                screenWidth = width;
                screenHeight = height;
                break;
        }
    }

    public static BaseUIConfig create(Activity activity, PhoneNumberAuthHelper authHelper) {

            // Every call builds a new AuthUIConfig from the same two arguments.
            return new AuthUIConfig(activity, authHelper);

    }

    /**
     * 配置授权页
     *
     */
    public abstract void setupUI();

    /**
     * 用户回调
     */
    public void onReady(){

    }

}
