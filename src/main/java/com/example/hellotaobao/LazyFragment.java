/*
 * Base for pager fragments. It records the visibility hint and calls the subclass's lazyLoad each
 * time the page becomes visible, not just the first time.
 */
package com.example.hellotaobao;

import android.support.v4.app.Fragment;

/**
 * 懒加载：页面在ViewPager中对用户可见时才加载数据
 */
public abstract class LazyFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
