/*
 * Robolectric tests of the main fanli screen, each starting from a fresh launch() inherited from
 * AppTest. They check that the tab radio buttons move a CustomViewPager which ignores touch
 * gestures, and that a navigation-menu item closes the drawer. They also check that a second BACK
 * press exits the app and that turning notifications off makes the screen show a prompt dialog.
 */
package com.example.hellotaobao;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.example.hellotaobao.other.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FanliTest extends AppTest {

    @Test
    public void tabsSwitchThePagerWhichDoesNotSwipe() {
        fanli activity = launch();
        CustomViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager starts on page 0, and the buttons do not map to pages in id order: title3
        // selects page 1, title2 selects page 2 and title1 selects page 0, so these asserts pin
        // that mapping.
        assertEquals(0, pager.getCurrentItem());
        ((RadioButton) activity.findViewById(R.id.title3)).performClick();
        assertEquals(1, pager.getCurrentItem());
        ((RadioButton) activity.findViewById(R.id.title2)).performClick();
        assertEquals(2, pager.getCurrentItem());
        ((RadioButton) activity.findViewById(R.id.title1)).performClick();
        assertEquals(0, pager.getCurrentItem());

        // A synthetic ACTION_DOWN at (500, 300) on the uptime clock; both methods returning false
        // shows the pager takes no gestures, so only the buttons can change the page.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 300, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }

    @Test
    public void drawerItemClosesTheDrawer() {
        fanli activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so isDrawerOpen is already true on the
        // next line.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Running the item with flags 0 goes through the menu's listener as if nav_call had been
        // tapped.
        nav.getMenu().performIdentifierAction(R.id.nav_call, 0);
        await(() -> {
            drawer.computeScroll(); // no frames are drawn here, so the closing slide is stepped by hand
            return !drawer.isDrawerOpen(Gravity.START);
        });
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        fanli activity = launch();
        // One ACTION_DOWN event is reused for both presses; the first press only shows the "press
        // again" toast and must not finish the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The previous manager is kept so the finally block can put it back and later tests run
        // without the exit trap.
        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing so that setting and restoring the manager still works,
        // while checkExit throws and turns System.exit into an exception the test can catch
        // without the JVM stopping.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // No clock time passes between the presses, so this one falls inside the two-second
        // window; reaching fail means exit was never called, and isFinishing in the catch shows
        // finish ran before exit.
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second BACK should exit");
        } catch (SecurityException exit) {
            assertTrue(activity.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void notificationsOffShowsThePrompt() {
        // Notifications are switched off on the shadow manager before launch, because the screen
        // checks them while starting.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        launch();
        // The dialog has to carry both the title text and the instruction text.
        inDialog("需要开启通知");
        inDialog("请在“通知”中打开通知权限");
    }
}
