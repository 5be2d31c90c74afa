/*
 * Hosts the main screen: a navigation drawer, a three-page view pager switched only by a bottom
 * radio group, a prompt to enable notifications, and a shrunken splash ad window. onCreate wires
 * the drawer and tabs, builds the pager and shows the notification dialog when notifications are
 * off. Last, it asks SplashMinWindowManager for the splash view and attaches a listener that
 * removes the view and resets the manager when playback ends. Back presses are counted against a
 * two-second window before the process exits.
 */
package com.example.hellotaobao;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashMinWindowListener;
import com.example.hellotaobao.login.DisplayUtils;
import com.example.hellotaobao.other.CustomViewPager;
import com.example.hellotaobao.other.MyViewPagerAdapter;
import com.example.hellotaobao.splash.SplashMinWindowManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class fanli extends AppCompatActivity {
    /**
     * Swiping is disabled in initViewPager, so pages change only through the radio group.
     */
    private CustomViewPager viewPager;
    private DrawerLayout drawerLayout;

    /**
     * Does nothing when the manager returns no view; otherwise turns off the transition animation
     * and, if an ad exists, registers a listener holding the view and the ad.
     */
    private void showSplashAd() {
        View splashView = buildSplashView();

        if (splashView != null) {
             overridePendingTransition(0, 0);
            GMSplashAd gmSplashAd = SplashMinWindowManager.getInstance().getSplashAd();
            SplashWindowListener listener = new SplashWindowListener(splashView, gmSplashAd);
            if (gmSplashAd != null) {
                gmSplashAd.setMinWindowListener(listener);
            }
        }

    }
    /**
     * Pages are indexFragment at 0, hongbaoFragment at 1 and gerenFragment at 2; the radio
     * listener in onCreate depends on these positions.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setScanScroll(false);//设置是否可滑动
        List<Fragment> fragments = new ArrayList<>();//创建一个List集合
        indexFragment oneFragment = new indexFragment();//实例化Fragment
        hongbaoFragment twoFragment = new hongbaoFragment();
        gerenFragment threeFragment = new gerenFragment();
        fragments.add(oneFragment);//将Fragment添加到集合中
        fragments.add(twoFragment);
        fragments.add(threeFragment);
        //创建适配器
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);//设置ViewPager的默认页面为第一个Fragment

    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanli);

        drawerLayout = findViewById(R.id.drawer_layout);

        NavigationView nav_view = findViewById(R.id.nav_view);
        nav_view.setItemTextColor(null);//不让文字变色
        nav_view.setItemIconTintList(null);//不让图标变色
        // Marks nav_call as checked at startup; selecting any item only closes the drawer and
        // returns true so the item shows as selected.
        nav_view.setCheckedItem(R.id.nav_call);
        nav_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawerLayout.closeDrawers();
                return true;
            }
        });

        RadioGroup radioGroup= findViewById(R.id.tab_menu);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Buttons map to pages out of order: title2 opens page 2 (gerenFragment) and
                // title3 opens page 1 (hongbaoFragment).
                switch (checkedId) {

                    case R.id.title1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.title2:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.title3:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        initViewPager();




        // 通知未开启时提示用户打开
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // The dialog cannot be dismissed with back or an outside touch, so the user must pick
            // a button; the negative one just closes it.
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).setCancelable(
                        false).setTitle("需要开启通知").setMessage("请在“通知”中打开通知权限").setNegativeButton("", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            }).setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    Intent localIntent = new Intent();
                    // Android 8.0 and later read the package from
                    // android.provider.extra.APP_PACKAGE, while older versions read app_package
                    // and app_uid, so each branch fills the extras its versions expect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        // android 8.0引导
                        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    }
                    else {
                        // android 8.0以下
                        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        localIntent.putExtra("app_package", getPackageName());
                        localIntent.putExtra("app_uid", getApplicationInfo().uid);
                    }
                    startActivity(localIntent);
                }
            }).create();
            dialog.show();
            // The buttons exist only after show(), so their text colors are set afterwards.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.lavender));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);

        }



        // Called last, after setContentView, because the min window is attached to the decor view
        // and the content view.
        showSplashAd();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Time in milliseconds of the last back press that showed the exit hint; zero means there has
     * been none yet.
     */
    private long lastBackPressTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Example: a press at 10000 ms with lastBackPressTime 0 gives 10000 > 2000, so the
            // hint shows and the time is stored; a second press at 11500 ms gives 1500, so the
            // activity finishes and the process exits.
            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000)
            {
                Toast toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                lastBackPressTime = System.currentTimeMillis();
            }
            else {
                this.finish();
                System.exit(0);
            }
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }
    private View buildSplashView() {
        SplashMinWindowManager splashMinWindowManager = SplashMinWindowManager.getInstance();
        final GMSplashAd splashAd = splashMinWindowManager.getSplashAd();
        // The animation callback captures the ad fetched here and, when the shrink animation ends,
        // tells that ad the animation has finished.
        return splashMinWindowManager.showMinWindow((ViewGroup) getWindow().getDecorView(), findViewById(android.R.id.content), new SplashMinWindowManager.AnimationCallBack() {
            @Override
            public void onAnimationStart(int progress) {

            }

            @Override
            public void onAnimationEnd() {
                if (splashAd != null) {
                    splashAd.splashMinWindowAnimationFinish();
                }
            }
        });
    }

    /**
     * Soft references let the view and the ad be collected under memory pressure even while the ad
     * keeps this listener.
     */
    static class SplashWindowListener implements GMSplashMinWindowListener {
        //用SoftReference持有view和广告
        private SoftReference<View> viewRef;
        private SoftReference<GMSplashAd> adRef;

        public SplashWindowListener(View view, GMSplashAd ad) {
            viewRef = new SoftReference<>(view);
            adRef = new SoftReference<>(ad);
        }

        //最小化window播放结束
        @Override
        public void onMinWindowPlayFinish() {
            // Removal runs only if the view is still reachable; the manager reset below runs in
            // every case, so a later splash starts fresh.
            if (null != viewRef && null != viewRef.get()) {
                viewRef.get().setVisibility(View.GONE);
                DisplayUtils.removeFromParent(viewRef.get());
                viewRef = null;
                adRef = null;
            }
            //重置开屏状态
            SplashMinWindowManager.getInstance().reset();
        }

        //最小化window播放开始
        @Override
        public void onMinWindowStart() {
        }
    }


}
