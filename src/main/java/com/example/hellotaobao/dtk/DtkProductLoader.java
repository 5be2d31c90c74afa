/*
 * Loads the full goods list into the given RecyclerView by calling ProductListLoader with an empty
 * category and sort. It passes null for the progress bar and header image, and that loader skips
 * null views.
 */
package com.example.hellotaobao.dtk;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.classic.common.MultipleStatusView;
import com.example.hellotaobao.taogaofan.ProductListLoader;

/**
 * 分类页的商品列表：全部商品
 */
public class DtkProductLoader {

    public static void load(RecyclerView recyclerView, MultipleStatusView statusView, FragmentActivity activity) {
        ProductListLoader.loadProducts("", "", recyclerView, statusView, null, null, activity);
    }
}
