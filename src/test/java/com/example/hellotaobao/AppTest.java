package com.example.hellotaobao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend replacement, starting screens as Android does, and waiting for replies. */
public abstract class AppTest {

    /**
     * Started once per test class, before any test in it.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /** Lets replies still on their way arrive while this test's screens exist, not during the next test's set-up. */
    @After
    public void letRepliesArrive() {
        // Six steps give about 300 ms for late replies to arrive.
        for (int i = 0; i < 6; i++) {
            step();
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static fanli launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() takes the activity through create, start and resume, as a real launch does.
        return Robolectric.buildActivity(fanli.class, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void await(BooleanSupplier condition) {
        // At most 100 steps, about 5 seconds of real sleep plus as much looper time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            step();
        }
        // Runs tasks posted by the last reply before the condition is checked for the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Lets replies that should change nothing arrive and be handled. */
    static void settle() {
        // Forty steps, about 2 seconds, long enough for a reply that should change nothing.
        for (int i = 0; i < 40; i++) {
            step();
        }
    }

    private static void step() {
        // Both are needed: idleFor advances the paused main looper and runs due tasks, and the
        // sleep gives network threads real time to post their replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view of a showing dialog, newest first, that shows exactly this text (dialog buttons have no ids). */
    static View inDialog(String text) {
        View view = findInDialogs(text);
        assertTrue("no dialog shows \"" + text + "\"", view != null);
        return view;
    }

    static View findInDialogs(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the end so the newest dialog wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Dismissed dialogs stay in the shown list, so only ones still showing are searched.
            View view = dialogs.get(i).isShowing() ? withText(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    private static View withText(View view, String text) {
        // The whole text must match exactly, not just contain it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void login(String phone) {
        // commit, not apply, so the values are written before the test goes on. This file is not
        // the _yinsi file the one-key login writes.
        app().getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("loginShouji", phone)
                .putString("md5Shouji", BackendServer.md5(phone)).commit();
    }
}
