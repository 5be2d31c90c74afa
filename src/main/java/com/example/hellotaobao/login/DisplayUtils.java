/*
 * Converts between dp and px using the display density, and reads the default display's size in
 * px. BaseUIConfig uses these to size its views and to compute the screen size in dp. The class
 * can also detach a view from its parent so it can be added elsewhere.
 */
package com.example.hellotaobao.login;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 相关dp、px、dip、分辨率尺寸换算工具类
 *
 */
public class DisplayUtils {


    /**
     * dp转化成px
     */
    public static int dpToPx(Context context, final float dpValue) {

        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If the density cannot be read, the value is returned unscaled, as if the density
            // were 1.
            return (int) dpValue;
        }
        // Adding 0.5 before the int cast rounds positive values to the nearest integer; for
        // example, 50 dp at density 2.75 gives 137.5 + 0.5, cast to 138.
        return (int) (dpValue * scale + 0.5f);

    }


    /**
     * px转化成dp
     */
    public static int pxToDp(Context context ,final float pxValue) {


        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // Uses the same rounding; for example, 1080 px at density 2.75 gives 392.7 + 0.5, cast to
        // 393.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Without a WindowManager the metrics are never filled, so 0 is returned.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 把view从它的父布局中移除，才能再加到别的布局里
     */
    public static void removeFromParent(View view) {
        // The instanceof test also rules out a null parent, so a detached view is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
