// Stand-in for the GroMore ad SDK (not served by any registry here): an express native ad rendering a placeholder "广告" view; a long press on it picks "not interested".
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

public class GMNativeAd {

    private final Context context;
    private boolean destroyed;
    private GMDislikeCallback dislikeCallback;
    private GMNativeExpressAdListener listener;
    private View expressView;

    public GMNativeAd(Context context) {
        this.context = context;
    }

    public boolean isExpressAd() {
        return true;
    }

    public boolean isReady() {
        return !destroyed;
    }

    public boolean hasDislike() {
        return true;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback cb) {
        this.dislikeCallback = cb;
    }

    public void setNativeAdListener(GMNativeExpressAdListener l) {
        this.listener = l;
    }

    /**
     * This stub builds a local placeholder and at once reports render success with fixed sizes -1
     * and -2 and then onAdShow, instead of rendering a fetched ad.
     */
    public void render() {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#FF7043"));
        int height = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
        view.setMinimumHeight(height);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        // A long press picks the first dislike option directly, without the SDK's dislike dialog,
        // so the callback's onShow is never called.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "不感兴趣");
                }
                return true;
            }
        });
        expressView = view;
        if (listener != null) {
            listener.onRenderSuccess(-1f, -2f);
            listener.onAdShow();
        }
    }

    public View getExpressView() {
        return expressView;
    }

    public void destroy() {
        destroyed = true;
        expressView = null;
        listener = null;
        dislikeCallback = null;
    }
}
