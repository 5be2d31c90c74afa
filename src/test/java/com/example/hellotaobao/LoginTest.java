package com.example.hellotaobao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.hellotaobao.login.OneKeyLoginActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    /**
     * The original static token is saved because a static field keeps its value across tests in
     * the same JVM; restoreSim puts it back after each test.
     */
    private static final String SIM = PhoneNumberAuthHelper.simToken;

    @After
    public void restoreSim() {
        PhoneNumberAuthHelper.simToken = SIM;
    }

    /**
     * The token is set before the activity starts so that it is already in place when the activity
     * first runs.
     */
    private static OneKeyLoginActivity login(String token, String url) {
        PhoneNumberAuthHelper.simToken = token;
        return start(OneKeyLoginActivity.class, new Intent(app(), OneKeyLoginActivity.class).putExtra("url", url));
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE);
    }

    @Test
    public void oneKeyLoginSavesThePhoneAndRecordsTheConsent() {
        // A "tk-" token with a phone number logs in as that phone: the phone and its
        // BackendServer.md5 hash are stored, and the separate loginfanliwangmeng_yinsi file
        // records the consent under isLogin.
        OneKeyLoginActivity page = login("tk-13800138000", "dengluing");
        await(() -> ShadowToast.showedToast("登录：成功"));
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals("13800138000", prefs().getString("loginShouji", ""));
        assertEquals(BackendServer.md5("13800138000"), prefs().getString("md5Shouji", ""));
        assertTrue(app().getSharedPreferences("loginfanliwangmeng_yinsi", Context.MODE_PRIVATE).getBoolean("isLogin", false));
        assertTrue(page.isFinishing());
        // With url "dengluing" the page only finishes and starts no other screen.
        assertNull(nextStarted(page));
    }

    @Test
    public void boundUserWithTheRedPacketTakenGetsBothFlagsAndThePage() {
        // 13900139000 is a bound user: its relation id goes into loginTao, both isTao and isOne
        // are set, and the phone is appended to the given URL.
        OneKeyLoginActivity page = login("tk-13900139000", "https://www.app.example/index.php/Home/order/jilucha/user/");
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("2712345678", prefs().getString("loginTao", ""));
        assertTrue(prefs().getBoolean("isTao", false));
        assertTrue(prefs().getBoolean("isOne", false));
        Intent browser = nextStarted(page);
        assertEquals(taobaoweb.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.app.example/index.php/Home/order/jilucha/user/13900139000", browser.getStringExtra("url"));
    }

    @Test
    public void redPacketAndTaobaoFollowUps() {
        login("tk-13600136000", "tiOne");
        // The "tiOne" follow-up opens the withdraw dialog, and for this phone isOne stays false.
        await(() -> findInDialogs("选择提现方式") != null);
        assertFalse(prefs().getBoolean("isOne", false));
        OneKeyLoginActivity taobao = login("tk-13600136000", "taobao://620100000006");
        await(() -> shadowOf(taobao).peekNextStartedActivity() != null);
        assertEquals("https://620100000006", nextStarted(taobao).getStringExtra("url"));
    }

    @Test
    public void unknownTokenFailsTheLogin() {
        // The backend does not know this token, so the page shows the failure toast, finishes, and
        // leaves isLogin false.
        OneKeyLoginActivity page = login("tk-00000000000", "dengluing");
        await(page::isFinishing);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isLogin", false));
    }
}
