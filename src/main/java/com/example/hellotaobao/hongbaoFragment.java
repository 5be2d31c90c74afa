/*
 * Fragment showing a six-entry category grid, a product list, a banner and a toolbar link that
 * opens the host activity's drawer. onCreateView wires the views, then sets isPrepared and calls
 * lazyLoad. DtkProductLoader fills the product list only when the view is prepared and the
 * fragment is visible. isPrepared is then cleared, so later lazyLoad calls do nothing until the
 * view is created again.
 */
package com.example.hellotaobao;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.example.hellotaobao.dtk.DtkProductLoader;
import com.example.hellotaobao.fenlei.CategoryAdapter;
import com.example.hellotaobao.fenlei.CategoryItem;
import com.example.hellotaobao.other.BannerAdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class hongbaoFragment extends LazyFragment {

    private boolean isPrepared;
    Toolbar toolbar;
    RecyclerView recyclerView;
    RecyclerView recyclerViewYun;
    DrawerLayout mDrawerLayout;
    MultipleStatusView multipleStatusView;
    /**
     * Looks up the platform's status_bar_height dimension by name in the android package and
     * returns it in pixels; it is used as the toolbar's top padding.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height","dimen", "android")); }
    @Override
    protected void lazyLoad() {
        // Both checks are needed: recyclerView and multipleStatusView exist only after
        // onCreateView, and isVisible must also be true.
        if (!isPrepared || !isVisible) {
            return;
        }else{
            DtkProductLoader.load(recyclerView,multipleStatusView, (FragmentActivity) getContext());
            // Cleared after one load so that repeated visibility changes don't reload the same
            // view.
            isPrepared = false;}}
        @Override
        public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_hongbao, container, false);
            toolbar = view.findViewById(R.id.toolbarr);
            // Top padding equal to the status bar height keeps the toolbar content clear of the
            // status bar area.
            toolbar.setPadding(0, getStatusBarHeight(Objects.requireNonNull(getActivity())), 0, 0);
            //设置支持ActionBar
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

            setHasOptionsMenu(true);
            /*
             * 构造CategoryItem的列表，作为CategoryAdapter 的数据源
             */
            List<CategoryItem> mDatas = new ArrayList<>();
            CategoryItem item1 = new CategoryItem("推荐", R.drawable.zonghe);
            mDatas.add(item1);
            CategoryItem item2 = new CategoryItem("特惠", R.drawable.muying);
            mDatas.add(item2);
            CategoryItem item3 = new CategoryItem("潮流", R.drawable.xiebao);
            mDatas.add(item3);
            CategoryItem item4 = new CategoryItem("热销", R.drawable.neiyi);
            mDatas.add(item4);
            CategoryItem item5 = new CategoryItem("国际", R.drawable.shuma);
            mDatas.add(item5);
            CategoryItem item6 = new CategoryItem("划算", R.drawable.nvzhuang);
            mDatas.add(item6);
            /*
             * 构造CategoryAdapter，并给RecycleView 设置adapter
             */
            CategoryAdapter mAdapter = new CategoryAdapter(mDatas,getActivity());
            recyclerViewYun=view.findViewById(R.id.recyclerYun);
            // Six spans for six items puts every category on a single row.
            GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),6);
            recyclerViewYun.setLayoutManager(gridLayoutManager);
            recyclerViewYun.setAdapter(mAdapter);
            //商品数据RecyclerView
            recyclerView=view.findViewById(R.id.recyclerYun2);
            multipleStatusView=view.findViewById(R.id.simple_multiple_status_view);
            // The drawer is looked up in the activity, not in this fragment's view, so it must be
            // part of the host layout.
            mDrawerLayout =  Objects.requireNonNull(getActivity()).findViewById(R.id.drawer_layout);
            TextView xiangqing = view.findViewById(R.id.xiangqing);
            xiangqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            });
            FrameLayout frameLayout = view.findViewById(R.id.banner_container);
            frameLayout.setPadding(0,6,0,0);
            BannerAdHelper.loadBanner(getActivity(), frameLayout);
            // Set before lazyLoad so the load can run at once if the fragment is already visible.
            isPrepared=true;
            lazyLoad();
            return view;
        }
    }
