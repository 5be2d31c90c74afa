// Stand-in for the one-key sign-in SDK's reflection helper (not served by any registry here): finds the current Application.
package com.mobile.auth.gatewayauth.utils;

import android.app.Application;

import java.lang.reflect.Method;

public class ReflectionUtils {

    public static Application getApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
