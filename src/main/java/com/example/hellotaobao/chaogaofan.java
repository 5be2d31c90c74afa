/*
 * Shows a product list screen for one category label passed in an intent extra. start builds that
 * intent. onCreate puts the label in the title, maps it to the category field and hands the list,
 * status view, progress bar and image to ProductListLoader; the retry listener makes the same call
 * again with that category. An app bar listener recolors and pads the toolbar as the header
 * collapses, and a banner ad is loaded into its container.
 */
package com.example.hellotaobao;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.classic.common.MultipleStatusView;
import com.example.hellotaobao.other.AppBarState;
import com.example.hellotaobao.other.BannerAdHelper;
import com.example.hellotaobao.taogaofan.ProductListLoader;

import java.util.List;
import java.util.Objects;

/**
 * Callers should open it through start so the label extra that onCreate requires is present.
 */
public class chaogaofan extends AppCompatActivity {
    Toolbar toolbar;

    String category;

    public Context context;
    RecyclerView recyclerView;
    MultipleStatusView statusView;
    ProgressBar progressBar;
    List<GMNativeAd> adList;

    ImageView imageView;

    /**
     * The category label goes under the same key that onCreate reads back with getStringExtra.
     */
    public static void start(Context context,String category,String tab) {
        Intent starter = new Intent(context,chaogaofan.class);
        starter.putExtra("",category);
        starter.putExtra("tab",tab);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaogaofan);
        imageView = findViewById(R.id.imag);
        progressBar = findViewById(R.id.ceng);


        toolbar=findViewById(R.id.toolbarr);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(backListener);

        recyclerView = findViewById(R.id.list_view);
        //创建空视图
        statusView = findViewById(R.id.simple_multiple_status_view);
        statusView.setOnRetryClickListener(retryListener);

        final Intent intent=getIntent();
        final String data=intent.getStringExtra("");
        setTitle(""+data);
        // requireNonNull throws NullPointerException when the extra is missing, so the screen must
        // be started with a label; each listed label sets the category used for loading.
        switch (Objects.requireNonNull(data)) {
            case "推荐":
                category = "";
                break;
            case "特惠":
                category = "";
                break;
            case "潮流":
                category = "";
                break;
            case "热销":
                category = "";
                break;
            case "国际":
                category = "";
                break;
            case "划算":
                category = "";
                break;

        }

        // Loading runs once here with the trimmed category; retryListener repeats the same call,
        // so both must pass the same arguments.
        ProductListLoader.loadProducts(category.trim(),"",recyclerView,statusView,progressBar,imageView,this);


        //标题栏渐变

        AppBarLayout appBarLayout=findViewById(R.id.appBar);
        // Every branch sets a background color and a top padding equal to the status bar height,
        // which keeps the toolbar below the status bar in the expanded, collapsed and in-between
        // states.
        appBarLayout.addOnOffsetChangedListener(new AppBarState() {
            @Override
            public void onStateChanged(AppBarLayout iAppBarLayout, State state) {
                if(state== State.EXPANDED){
                    toolbar.setBackgroundColor(Color.parseColor(""));
                    toolbar.setPadding(0,getStatusBarHeight(chaogaofan.this),0,0);
                }else if(state== State.COLLAPSED){
                    toolbar.setPadding(0,getStatusBarHeight(chaogaofan.this),0,0);
                    toolbar.setBackgroundColor(Color.parseColor(""));
                }else{
                    toolbar.setBackgroundColor(Color.parseColor(""));
                    toolbar.setPadding(0,getStatusBarHeight(chaogaofan.this),0,0);
                }
            }
        });

        // 加载banner广告
        BannerAdHelper.loadBanner(this, findViewById(R.id.banner_container));

    }

    /**
     * 返回触发监听器
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) { try {
            // Exceptions from onBackPressed are printed and swallowed, so a failing back press
            // leaves the activity open.
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        } }
    };
    /**
     * 重试触发监听器
     */
    final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) { String  category=chaogaofan.this.category.trim();
            ProductListLoader.loadProducts(category,"",recyclerView,statusView,progressBar,imageView,chaogaofan.this);
        }
    };

    /**
     * 通过 resource 方式获取状态栏高度
     * @param context 上下文
     * @return 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Resolves a dimension resource by name through getIdentifier and returns its size
        // converted to whole pixels.
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(
                resources.getIdentifier("", "", ""));
    }


}
