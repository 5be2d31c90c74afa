/*
 * Robolectric tests of the gerenFragment tab, which is reached through the title2 radio button on
 * a new fanli screen. They cover the login and logout controls, the points shown in the toolbar
 * title, the page links, and withdrawals through AuthTask. They also cover the first red-packet
 * withdrawal and relation binding. The logged-in phone number selects the account the backend
 * reports; the tests expect 300 points for 13900139000, 0 for 13100131000 and 50 for 13500135000.
 */
package com.example.hellotaobao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.example.hellotaobao.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTest {

    /**
     * Each call launches a new activity and scans all attached fragments for the gerenFragment,
     * because the pager can hold several; it fails with an AssertionError if there is none.
     */
    private static View meTab() {
        fanli activity = launch();
        ((RadioButton) activity.findViewById(R.id.title2)).performClick();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof gerenFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    /**
     * The toolbar title shows the points; a null title becomes "" so that awaits can compare it
     * before the value arrives.
     */
    private static String title(View tab) {
        CharSequence title = ((Toolbar) tab.findViewById(R.id.toolbarr)).getTitle();
        return title == null ? "" : title.toString();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
    }

    @Test
    public void loggedOutShowsTheLoginButtonWhichStartsTheLogin() {
        View tab = meTab();
        // When logged out, the login button shouquan is shown and the logout control title3 is
        // hidden.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.shouquan).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.title3).getVisibility());
        tab.findViewById(R.id.shouquan).performClick();
        Intent login = nextStarted((fanli) tab.getContext());
        assertEquals(OneKeyLoginActivity.class.getName(), login.getComponent().getClassName());
        // "dengluing" is the url value that LoginTest shows only finishes the login page.
        assertEquals("dengluing", login.getStringExtra("url"));
        // The quan0 page needs a phone login, so it shows a dialog instead of opening.
        tab.findViewById(R.id.quan0).performClick();
        inDialog("请先手机登录");
    }

    @Test
    public void loggedInShowsThePointsTheUnboundLineAndLogsOut() {
        login("13900139000");
        View tab = meTab();
        assertEquals(View.GONE, tab.findViewById(R.id.shouquan).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.title3).getVisibility());
        // The points load after the tab appears, so the test waits for "300" before it checks the
        // unbound-binding line.
        await(() -> title(tab).equals("300"));
        assertEquals("淘宝返利会员未绑定，无法获得淘宝返利，马上绑定", ((TextView) tab.findViewById(R.id.bang)).getText());
        tab.findViewById(R.id.title3).performClick();
        inDialog("退出登录授权");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !prefs().getBoolean("isLogin", false));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.shouquan).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.title3).getVisibility());
    }

    @Test
    public void pagesOpenInTheBrowserAndServiceAsksWeChat() {
        login("13800138000");
        View tab = meTab();
        fanli activity = (fanli) tab.getContext();
        // The pages and urls arrays run in parallel: the click on pages[i] must start one intent
        // with urls[i], with the phone appended.
        int[] pages = {R.id.quan0, R.id.quan1, R.id.quan2, R.id.fanli};
        String[] urls = {"https://www.app.example/index.php/Home/order/jifencha/user/13800138000",
                "https://www.app.example/index.php/Home/order/fenxiang/user/13800138000",
                "https://www.app.example/index.php/Home/order/jilucha/user/13800138000",
                "https://www.app.example/index.php/Home/my/index/user/13800138000"};
        for (int i = 0; i < pages.length; i++) {
            tab.findViewById(pages[i]).performClick();
            assertEquals(urls[i], nextStarted(activity).getStringExtra("url"));
        }
        tab.findViewById(R.id.yinsi).performClick();
        assertEquals("http://app.example/yinsi3.html", nextStarted(activity).getStringExtra("url"));
        tab.findViewById(R.id.xie).performClick();
        assertEquals(taobaoweb.class.getName(), nextStarted(activity).getComponent().getClassName());
        // ke opens a confirmation dialog; pressing its button only closes it and starts nothing.
        tab.findViewById(R.id.ke).performClick();
        inDialog("打开微信联系示例公司客服");
        inDialog("确定").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void withdrawNeedsLoginAndABalance() {
        View tab = meTab();
        // When logged out, withdraw only shows the login toast.
        tab.findViewById(R.id.quan3).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        login("13100131000");
        // A second meTab launches a new activity, so the tab reads the login that was just stored;
        // 13100131000 has a zero balance.
        View unknownUser = meTab();
        await(() -> title(unknownUser).equals("0"));
        unknownUser.findViewById(R.id.quan3).performClick();
        assertEquals("无可用余额！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawThroughAlipayPaysOnceAndThenFails() {
        login("13500135000");
        View tab = meTab();
        await(() -> title(tab).equals("50"));
        // AuthTask.userCancels is raised so the Alipay step does not go through, and the withdraw
        // must not reach the 正在提现 toast; the finally block lowers the flag again.
        AuthTask.userCancels = true;
        try {
            tab.findViewById(R.id.quan3).performClick();
            inDialog("支付宝").performClick();
            settle();
            assertNotEquals("正在提现", ShadowToast.getTextOfLatestToast());
        } finally {
            AuthTask.userCancels = false;
        }
        // With the 50 balance, the first Alipay withdrawal succeeds, and a second one fails for
        // lack of balance, so only one payout is possible.
        tab.findViewById(R.id.quan3).performClick();
        inDialog("微信").performClick();
        tab.findViewById(R.id.quan3).performClick();
        inDialog("支付宝").performClick();
        await(() -> findInDialogs("提现成功ok") != null);
        // Closing the success dialog means the next lookup can only match a newly shown dialog.
        dismissDialogs();
        tab.findViewById(R.id.quan3).performClick();
        inDialog("支付宝").performClick();
        await(() -> findInDialogs("提现失败余额不足") != null);
    }

    @Test
    public void firstRedPacketWithdrawSavesIsOne() {
        // For 13700137000, withdrawing the first red packet through Alipay succeeds and saves
        // isOne as true.
        login("13700137000");
        fanli activity = launch();
        activity.findViewById(R.id.btn_sou).performClick();
        inDialog("支付宝").performClick();
        await(() -> findInDialogs("提现成功one") != null);
        assertTrue(prefs().getBoolean("isOne", false));
    }

    @Test
    public void bindingSavesTheRelationIdAndOpensTheBindingPage() {
        login("13800138000");
        View tab = meTab();
        // The click fetches a relation id, which must be all digits, and saves it as loginTao with
        // isTao set; the binding URL then carries that id, the phone, and "kong" for name and
        // userid.
        tab.findViewById(R.id.bang).performClick();
        await(() -> prefs().getBoolean("isTao", false));
        String relationId = prefs().getString("loginTao", "");
        assertTrue(relationId.matches("\\d+"));
        fanli activity = (fanli) tab.getContext();
        assertEquals("https://www.rebate.example/index.php/Home/index/userapp?huiyuanid=" + relationId
                + "&shouji=13800138000&name=kong&userid=kong", nextStarted(activity).getStringExtra("url"));
    }
}
