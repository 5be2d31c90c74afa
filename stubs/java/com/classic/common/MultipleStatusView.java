// Stand-in for the MultipleStatusView library (not served by any registry here): a layout that switches between content, loading, empty and error views.
package com.classic.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0x00;
    public static final int STATUS_LOADING = 0x01;
    public static final int STATUS_EMPTY = 0x02;
    public static final int STATUS_ERROR = 0x03;

    private final List<View> contentViews = new ArrayList<View>();
    private View loadingView;
    private View emptyView;
    private View errorView;
    private int viewStatus = STATUS_CONTENT;
    private View.OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    /**
     * The attributes are passed on to RelativeLayout but never read here; the library reads its
     * loading, empty, error and content layouts from its own custom attributes.
     */
    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        this.onRetryClickListener = listener;
    }

    public void showLoading() {
        if (loadingView == null) {
            // A bare ProgressBar is built in code, and the empty and error states get a grey
            // TextView with fixed text; the library inflates layout resources for these states.
            ProgressBar progressBar = new ProgressBar(getContext());
            loadingView = progressBar;
            addView(progressBar, centered());
        }
        switchTo(STATUS_LOADING);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = createMessageView("暂无数据");
        }
        switchTo(STATUS_EMPTY);
    }

    public void showError() {
        if (errorView == null) {
            errorView = createMessageView("加载失败，点击重试");
        }
        switchTo(STATUS_ERROR);
    }

    public void showContent() {
        switchTo(STATUS_CONTENT);
    }

    private LayoutParams centered() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    private View createMessageView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onClick(v);
                }
            }
        });
        addView(textView, centered());
        return textView;
    }

    private void switchTo(int status) {
        viewStatus = status;
        for (View view : contentViews) {
            view.setVisibility(status == STATUS_CONTENT ? View.VISIBLE : View.GONE);
        }
        setVisible(loadingView, status == STATUS_LOADING);
        setVisible(emptyView, status == STATUS_EMPTY);
        setVisible(errorView, status == STATUS_ERROR);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
