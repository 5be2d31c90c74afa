/*
 * Turns the app bar's vertical offset into one of three states and calls onStateChanged only when
 * the state differs from the previous one.
 */
package com.example.hellotaobao.other;

import android.support.design.widget.AppBarLayout;

/**
 * 标题栏状态：展开、折叠、中间；开始时是展开的，只在状态改变时回调
 */
public abstract class AppBarState implements AppBarLayout.OnOffsetChangedListener {

    public enum State { EXPANDED, COLLAPSED, IDLE }

    private State currentState = State.EXPANDED;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        // With a scroll range of 200: an offset of 0 is EXPANDED, -200 or beyond is COLLAPSED, and
        // -80 is IDLE. The offset is zero or negative, hence the abs.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
