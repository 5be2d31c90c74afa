// Stand-in for the UpdateAppUtils library (not served by any registry here): shows an update prompt and downloads the APK via DownloadManager.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class UpdateAppUtils {

    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();
    private static Context appContext;
    private static Activity resumedActivity;

    private String apkUrl;
    private String updateTitle;
    private CharSequence updateContent;
    /**
     * uiConfig is stored but never read, so every prompt is a plain AlertDialog; the library
     * chooses its dialog style from uiType.
     */
    private h.a_2 uiConfig = new h.a_2();
    private h.b_2 updateConfig = new h.b_2();

    private UpdateAppUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    resumedActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (resumedActivity == activity) {
                        resumedActivity = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static UpdateAppUtils g() {
        return INSTANCE;
    }

    public UpdateAppUtils a(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils b(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils a(CharSequence updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateAppUtils a(h.a_2 uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils a(h.b_2 updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public void update() {
        final Activity activity = resumedActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only force and notifyImgRes are read from updateConfig; checkWifi is ignored here,
        // whereas the library uses it to check for Wi-Fi before downloading.
        final boolean force = updateConfig != null && updateConfig.force;
        final String url = apkUrl;
        final String title = updateTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(updateContent)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, url, title);
                    }
                });
        if (updateConfig != null && updateConfig.notifyImgRes != 0) {
            builder.setIcon(updateConfig.notifyImgRes);
        }
        if (!force) {
            builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!force);
        dialog.show();
    }

    private static void download(Activity activity, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = appContext != null ? appContext : activity;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // The APK is only queued with DownloadManager and nothing installs it; the library
            // downloads the APK itself and then starts the install.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            manager.enqueue(request);
        } catch (IllegalArgumentException e) {
            // Not an http(s) URL: nothing to download.
        }
    }
}
