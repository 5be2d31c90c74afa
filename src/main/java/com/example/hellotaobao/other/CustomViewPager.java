/*
 * A ViewPager whose paging can be switched off. While the flag set by setScanScroll is false, both
 * touch interception and touch handling return false, so swipes go to other views and the pager
 * stays on its page; otherwise the stock ViewPager behaviour applies.
 */
package com.example.hellotaobao.other;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{
    /**
     * Starts true, so the pager swipes normally until setScanScroll(false) is called.
     */
    private boolean scanScrollEnabled=true;

    public CustomViewPager(Context context, AttributeSet attrs){
        super(context,attrs);

    }
    public CustomViewPager(Context context){
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setScanScroll(boolean scanScrollEnabled) {
        this.scanScrollEnabled = scanScrollEnabled;
    }

}
