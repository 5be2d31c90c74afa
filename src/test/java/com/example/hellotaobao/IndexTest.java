/*
 * Robolectric tests of the home page inside fanli. They cover the featured product card and the
 * edge cases of its ProductInfoCallback, and the update prompt with its DownloadManager request.
 * They also cover the platform buttons, which need a login and add the phone number to their URLs,
 * the red-packet button, which depends on the isOne flag, and the routing of WebView links. Login
 * state lives in the SharedPreferences file loginfanliwangmeng, and the expected results depend on
 * which phone number AppTest.login stored.
 */
package com.example.hellotaobao;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hellotaobao.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexTest extends AppTest {
    /**
     * The line shown in text2 once the first red packet counts as taken; both red-packet-line
     * tests compare against it.
     */
    private static final String LINE = "有福同享，送您一个好友红包";

    @Test
    public void featuredCardShowsTheGoodsAndOpensItThroughTheTradeSdk() {
        fanli activity = launch();
        View card = activity.findViewById(R.id.yanse);
        // The card is filled in after the page loads, so its fields are read only once it becomes
        // visible.
        await(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("蓝牙无线耳机降噪运动款", ((TextView) activity.findViewById(R.id.fruit_title2)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.fruit_quanhoujia2)).getText().toString());
        assertTrue(((ImageView) activity.findViewById(R.id.imageView2)).getDrawable() != null);
        // The click starts one intent whose data is the item page for id 620100000002, and
        // nextStarted returns that intent.
        card.performClick();
        assertEquals("https://item.taobao.com/item.htm?id=620100000002", nextStarted(activity).getDataString());
    }

    @Test
    public void featuredCardStaysHiddenOnKongAndHidesOnFailure() throws IOException {
        fanli activity = launch();
        // The callback gets its own views instead of the fragment's, so the test can drive it
        // directly with no network involved.
        LinearLayout card = new LinearLayout(activity);
        card.setVisibility(View.GONE);
        TextView title = new TextView(activity);
        ProductInfoCallback callback = new ProductInfoCallback(fragment(activity), card, new ImageView(activity), title,
                new TextView(activity));
        Request request = new Request.Builder().url("https://www.goods-server.example/").build();
        // The Call argument is null and the body is the plain text "kong" with status 200; the
        // card staying GONE shows that this body counts as no product.
        callback.onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                .message("OK").body(ResponseBody.create(MediaType.get("text/plain"), "kong")).build());
        assertEquals(View.GONE, card.getVisibility());
        // The card is made visible first so that the later GONE can only come from onFailure;
        // await allows the change to happen later rather than at once.
        card.setVisibility(View.VISIBLE);
        callback.onFailure(null, new IOException("offline"));
        await(() -> card.getVisibility() == View.GONE);
        // A new indexFragment that was never attached stands for a screen that has been left; the
        // call only has to return without throwing.
        new ProductInfoCallback(new indexFragment(), card, new ImageView(activity), title, new TextView(activity))
                .onFailure(null, new IOException("offline after the screen was left"));
    }

    private static indexFragment fragment(fanli activity) {
        // Assumes the first fragment in the manager is the home indexFragment; the cast throws
        // otherwise.
        return (indexFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void newerVersionShowsTheUpdatePromptAndDownloads() throws IOException {
        fanli activity = launch();
        // The version check runs on startup, so the test waits for any alert dialog before it
        // reads one.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本1.1.0", shadowOf(prompt).getTitle().toString());
        assertTrue(shadowOf(prompt).getMessage().toString().contains("修复提现偶尔失败的问题"));
        // The positive button must queue exactly one download, and the APK URI carries the version
        // 1.1.0 from the title.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        await(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals("https://www.rebate.example/download/fanli-1.1.0.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void sameOrOlderVersionShowsNothing() throws IOException {
        // Posting versionId "9" before launch makes the app see a version that is not newer; the
        // finally block posts "10" again so that other tests still get the update prompt.
        publishVersion("9");
        try {
            launch();
            // Nothing can be awaited when the test checks that no dialog appears, so settle lets
            // pending work run first.
            settle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            publishVersion("10");
        }
    }

    private static void publishVersion(String versionId) throws IOException {
        // A blocking call on the test thread; only the side effect on the server matters, so the
        // response is closed without reading its body.
        new OkHttpClient().newCall(new Request.Builder()
                .url("https://admin.rebate.example/index.php/Home/Admin/gengxin_fanli")
                .post(new FormBody.Builder().add("versionId", versionId).build()).build()).execute().close();
    }

    @Test
    public void platformButtonsAskForLoginWhenLoggedOut() {
        fanli activity = launch();
        // When logged out, the button asks first, and confirming starts OneKeyLoginActivity with a
        // URL that ends in "/user/" with no phone after it.
        activity.findViewById(R.id.taobao).performClick();
        inDialog("好的").performClick();
        Intent login = nextStarted(activity);
        assertEquals(OneKeyLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://www.rebate-server.example/index.php/Home/Jd/appindex/user/", login.getStringExtra("url"));
    }

    @Test
    public void platformButtonsOpenTheBrowserOnUrlAndPhoneWhenLoggedIn() {
        // Each click starts one intent, and the stored phone 13800138000 is appended to the
        // platform URL.
        login("13800138000");
        fanli activity = launch();
        activity.findViewById(R.id.pin).performClick();
        assertEquals("https://www.rebate-server.example/index.php/Home/Duoduo/appindex/user/13800138000",
                nextStarted(activity).getStringExtra("url"));
        activity.findViewById(R.id.jingdong).performClick();
        assertEquals("https://www.rebate-server.example/index.php/Home/Tao/appindex/user/13800138000",
                nextStarted(activity).getStringExtra("url"));
        // Without the com.sankuai.meituan package the URL has the extra "mei/no" segments; once
        // installPackage adds it, the same button gives the URL without them.
        activity.findViewById(R.id.jifen).performClick();
        assertEquals("https://www.rebate-server.example/index.php/Home/Meituan/appindex/mei/no/user/13800138000",
                nextStarted(activity).getStringExtra("url"));
        PackageInfo meituan = new PackageInfo();
        meituan.packageName = "com.sankuai.meituan";
        shadowOf(activity.getPackageManager()).installPackage(meituan);
        activity.findViewById(R.id.jifen).performClick();
        assertEquals("https://www.rebate-server.example/index.php/Home/Meituan/appindex/user/13800138000",
                nextStarted(activity).getStringExtra("url"));
    }

    @Test
    public void redPacketLoggedOutAsksForLoginThenComesBackToTheRedPacket() {
        fanli activity = launch();
        activity.findViewById(R.id.btn_sou).performClick();
        // The login prompt shows a toast and a dialog; confirming passes "tiOne" as the url extra,
        // which LoginTest shows leads back to the withdraw dialog after login.
        await(() -> "请先登录！".equals(ShadowToast.getTextOfLatestToast()));
        inDialog("好的").performClick();
        assertEquals("tiOne", nextStarted(activity).getStringExtra("url"));
    }

    @Test
    public void redPacketLoggedInOpensTheInvitePageOrTheWithdrawChannels() {
        login("13800138000");
        fanli activity = launch();
        activity.findViewById(R.id.btn_sou).performClick();
        // For this phone isOne is false, so the button offers the withdraw methods; commit writes
        // isOne synchronously before the second click, which then opens the share page.
        inDialog("选择提现方式");
        inDialog("支付宝");
        app().getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE).edit().putBoolean("isOne", true).commit();
        activity.findViewById(R.id.btn_sou).performClick();
        assertEquals("https://www.rebate-shop.example/index.php/Home/order/fenxiang/user/13800138000",
                nextStarted(activity).getStringExtra("url"));
    }

    @Test
    public void friendRedPacketLineShowsWhenTheFirstRedPacketWasTaken() {
        // For 13900139000 the first red packet counts as taken, so the page both shows LINE and
        // stores isOne as true.
        login("13900139000");
        fanli activity = launch();
        TextView line = activity.findViewById(R.id.text2);
        await(() -> LINE.equals(line.getText().toString()));
        assertTrue(app().getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE).getBoolean("isOne", false));
    }

    @Test
    public void friendRedPacketLineStaysOffWhenNotTaken() {
        login("13800138000");
        fanli activity = launch();
        // settle runs before the negative checks, since an absence cannot be awaited.
        settle();
        assertFalse(LINE.equals(((TextView) activity.findViewById(R.id.text2)).getText().toString()));
        assertFalse(app().getSharedPreferences("loginfanliwangmeng", Context.MODE_PRIVATE).getBoolean("isOne", false));
    }

    @Test
    public void homePageRoutesLinks() {
        fanli activity = launch();
        WebView web = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each app-scheme link is taken over by the client and passed on unchanged as an
        // ACTION_VIEW intent.
        for (String link : new String[] {"pddopen://goods?id=1", "openapp.jdmobile://virtual?x=1", "taobao://item",
                "mqq://im", "imeituan://www.meituan.com/x", "alipays://platformapi"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent view = nextStarted(activity);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
        // These two links are also taken over, but they start nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "taobao://business/x"));
        assertNull(nextStarted(activity));
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://gh_123456@pages/index"));
        assertNull(nextStarted(activity));
        // An https link opens inside taobaoweb with the URL as its url extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.rebate-server.example/huodong"));
        Intent browser = nextStarted(activity);
        assertEquals(taobaoweb.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.rebate-server.example/huodong", browser.getStringExtra("url"));
        // Finishing the youhui2 page hides the ceng overlay.
        client.onPageFinished(web, "https://www.rebate-server.example/index.php/Home/order/youhui2");
        assertEquals(View.GONE, activity.findViewById(R.id.ceng).getVisibility());
    }
}
