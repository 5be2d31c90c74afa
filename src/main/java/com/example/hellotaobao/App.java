/*
 * Initializes the update helper with the application object when the process starts, before any
 * screen is created.
 */
package com.example.hellotaobao;

import android.app.Application;

import update.UpdateAppUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 更新提示需要知道当前显示的页面
        UpdateAppUtils.init(this);
    }
}
