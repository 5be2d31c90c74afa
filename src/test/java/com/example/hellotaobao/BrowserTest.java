/*
 * Robolectric tests for the in-app browser screen taobaoweb. They call its WebViewClient and
 * WebChromeClient directly instead of loading real pages. Each test opens the screen with a title
 * and a fixed page URL. The tests then check titles, JS alerts that start withdraw dialogs,
 * app-scheme links, video playback, cart and coupon links, cookie save and restore, and the
 * location prompt. Steps that need the network use the test backend started by AppTest and wait
 * with await or settle.
 */
package com.example.hellotaobao;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends AppTest {
    /**
     * Every screen opened here loads this URL. The permission test expects a reload of exactly
     * this address.
     */
    private static final String PAGE = "https://www.rebate-server.example/index.php/Home/order/youhui2";

    /**
     * Starts the screen through its full lifecycle with the title and url extras the activity
     * reads.
     */
    private static taobaoweb open(String title) {
        return start(taobaoweb.class, new Intent(app(), taobaoweb.class).putExtra("title", title).putExtra("url", PAGE));
    }

    private static WebView web(taobaoweb browser) {
        return browser.findViewById(R.id.webview);
    }

    private static WebViewClient client(taobaoweb browser) {
        return shadowOf(web(browser)).getWebViewClient();
    }

    private static String title(taobaoweb browser) {
        return ((Toolbar) browser.findViewById(R.id.toolbarr)).getTitle().toString();
    }

    /**
     * The toolbar keeps the intent title until the page reports one. A reported title that is a
     * URL is ignored, and a screen titled 用户协议 keeps its title whatever the page reports.
     */
    @Test
    public void loadsThePageAndTakesItsTitleUnlessExempt() {
        taobaoweb browser = open("加载中......");
        assertEquals(PAGE, shadowOf(web(browser)).getLastLoadedUrl());
        assertEquals("加载中......", title(browser));
        // Also checks that the WebView uses compatibility mixed-content mode, which lets HTTPS
        // pages load some HTTP resources.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web(browser).getSettings().getMixedContentMode());
        WebChromeClient chrome = shadowOf(web(browser)).getWebChromeClient();
        chrome.onReceivedTitle(web(browser), "好券直播");
        assertEquals("好券直播", title(browser));
        chrome.onReceivedTitle(web(browser), "https://www.rebate-server.example/x");
        assertEquals("好券直播", title(browser));
        taobaoweb agreement = open("用户协议");
        shadowOf(web(agreement)).getWebChromeClient().onReceivedTitle(web(agreement), "别的标题");
        assertEquals("用户协议", title(agreement));
    }

    /**
     * Feeds a JS alert to the chrome client. The JsResult handler does nothing, so only the
     * screen's reaction to the message is observed.
     */
    private static void alert(taobaoweb browser, String message) {
        shadowOf(web(browser)).getWebChromeClient().onJsAlert(web(browser), PAGE, message, new JsResult(r -> { }));
    }

    /**
     * Chooses Alipay in the withdraw dialog and waits until a dialog shows the expected result
     * text. It then dismisses every dialog, so the next alert starts with none showing.
     */
    private static void withdrawThroughAlipay(String result) {
        inDialog("支付宝").performClick();
        await(() -> findInDialogs(result) != null);
        dismissDialogs();
    }

    /**
     * Alerts of the form youhui&n and dingdan&order each start a withdraw. Withdrawing the same
     * order twice gets the success text first and the backend's failure text the second time.
     */
    @Test
    public void jsAlertsStartTheTrialAndTheRefundWithdraw() {
        login("13800138000");
        taobaoweb browser = open("试用");
        alert(browser, "youhui&3");
        withdrawThroughAlipay("提现成功ok");
        alert(browser, "dingdan&TB202405010002");
        withdrawThroughAlipay("提现成功ok");
        alert(browser, "dingdan&TB202405010002");
        withdrawThroughAlipay("提现失败订单不存在或已提现");
    }

    @Test
    public void appLinksOpenTheAppOrTheirWebFallback() {
        taobaoweb browser = open("加载中");
        WebViewClient client = client(browser);
        assertTrue(client.shouldOverrideUrlLoading(web(browser), "weixin://dl/business"));
        assertNull(nextStarted(browser));
        for (String link : new String[] {"weixin://dl/chat", "mqq://im", "alipays://platformapi"}) {
            assertTrue(client.shouldOverrideUrlLoading(web(browser), link));
            assertEquals(link, nextStarted(browser).getDataString());
        }
        client.shouldOverrideUrlLoading(web(browser), "taobao://item.taobao.com/item.htm?id=1");
        assertEquals("https://item.taobao.com/item.htm?id=1", shadowOf(web(browser)).getLastLoadedUrl());
        // The pdd web address is the decoded h5Url parameter. The jd one is the url field inside
        // the decoded params JSON.
        client.shouldOverrideUrlLoading(web(browser), "pddopen://?h5Url=https%3A%2F%2Fmobile.yangkeduo.com%2Fgoods.html");
        assertEquals("https://mobile.yangkeduo.com/goods.html", shadowOf(web(browser)).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web(browser),
                "openapp.jdmobile://virtual?params=%7B%22url%22%3A%22https%3A%2F%2Fitem.m.jd.com%2F1.html%22%7D");
        assertEquals("https://item.m.jd.com/1.html", shadowOf(web(browser)).getLastLoadedUrl());
        // A scheme with no web address and no installed app only shows a toast asking the user to
        // install the app.
        client.shouldOverrideUrlLoading(web(browser), "imeituan://www.meituan.com/food");
        assertEquals("请先去应用商店下载对应app", ShadowToast.getTextOfLatestToast());
        shadowOf(app().getPackageManager()).installPackage(packageInfo("com.xunmeng.pinduoduo"));
        client.shouldOverrideUrlLoading(web(browser), "pddopen://?h5Url=x");
        assertEquals("pddopen://?h5Url=x", nextStarted(browser).getDataString());
        // A download-page link shows a toast pointing to the app store.
        client.shouldOverrideUrlLoading(web(browser), "https://www.rebate-server.example/download/app");
        assertEquals("请到应用商店下载后打开", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A minimal package record. Installing it through the shadow package manager makes the app
     * count as installed.
     */
    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    /**
     * A video link shows the video view and hides the page. Back hides the video and shows the
     * page again.
     */
    @Test
    public void videoPlaysAndBackReturnsToThePage() {
        taobaoweb browser = open("加载中");
        client(browser).shouldOverrideUrlLoading(web(browser), "https://video.example/a.mp4?x=1");
        assertEquals(View.VISIBLE, browser.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.GONE, web(browser).getVisibility());
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, browser.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.VISIBLE, web(browser).getVisibility());
    }

    /**
     * The cart link starts an intent for the mobile cart URL. Goods links go through the
     * converter: an unknown id starts nothing, one known id yields an s.click link, and another
     * yields a uland coupon page, each passed in the url extra.
     */
    @Test
    public void cartAndCouponLinksOpenThroughTheTradeSdkAndTheConverter() {
        taobaoweb browser = open("加载中");
        client(browser).shouldOverrideUrlLoading(web(browser), "https://www.rebate-server.example/shengqian");
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html", nextStarted(browser).getDataString());
        client(browser).shouldOverrideUrlLoading(web(browser), "https://detail.tmall.com/item.htm?spm=a1&id=620199999999");
        // Lets the converter reply arrive and be handled before checking that nothing was started.
        settle();
        assertNull(nextStarted(browser)); // the converter knows no such goods
        client(browser).shouldOverrideUrlLoading(web(browser), "https://detail.tmall.com/item.htm?spm=a1&id=620100000004");
        // peek leaves the intent queued, so the following nextStarted call can still read it.
        await(() -> shadowOf(browser).peekNextStartedActivity() != null);
        assertTrue(nextStarted(browser).getStringExtra("url").startsWith("https://s.click.taobao.com"));
        client(browser).shouldOverrideUrlLoading(web(browser), "https://detail.tmall.com/item.htm?spm=a1&id=620100000001");
        await(() -> shadowOf(browser).peekNextStartedActivity() != null);
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=620100000001",
                nextStarted(browser).getStringExtra("url"));
    }

    /**
     * When a page finishes, its cookies are saved in preferences under that page URL. After every
     * cookie is cleared, the next link handled writes them back under the same URL.
     */
    @Test
    public void cookiesAreSavedAndRestoredUnderThePageUrl() {
        taobaoweb browser = open("加载中");
        String shop = "https://mobile.yangkeduo.com/";
        CookieManager.getInstance().setCookie(shop, "pdd_user_id=42");
        client(browser).onPageFinished(web(browser), shop);
        SharedPreferences saved = app().getSharedPreferences("loginfanliwangmeng_yinsi", Context.MODE_PRIVATE);
        assertEquals(shop, saved.getString("cookieurl", ""));
        assertEquals("pdd_user_id=42", saved.getString("cook", ""));
        CookieManager.getInstance().removeAllCookies(null);
        assertNull(CookieManager.getInstance().getCookie(shop));
        // The restore is checked with a hit-test result of UNKNOWN_TYPE and no extra.
        shadowOf(web(browser)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        client(browser).shouldOverrideUrlLoading(web(browser), "https://www.rebate-server.example/other");
        assertEquals("pdd_user_id=42", CookieManager.getInstance().getCookie(shop));
    }

    /**
     * The geolocation callback is answered only after 允许 is tapped in the dialog, and it allows
     * without remembering. A granted permission result reloads PAGE even after history has moved
     * elsewhere, and a denied one finishes the screen.
     */
    @Test
    public void locationPermissionReloadsOrGoesBack() {
        taobaoweb browser = open("加载中");
        boolean[] answer = new boolean[3]; // answered, allowed, remembered
        shadowOf(web(browser)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://h5.ele.me",
                (origin, allow, retain) -> {
                    answer[0] = true;
                    answer[1] = allow;
                    answer[2] = retain;
                });
        assertFalse(answer[0]);
        inDialog("允许").performClick();
        // The answer is waited for instead of checked at once after the click.
        await(() -> answer[0]);
        assertTrue(answer[1]);
        assertFalse(answer[2]);
        shadowOf(web(browser)).pushEntryToHistory("https://www.rebate-server.example/elsewhere");
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Request code 1 with both location permissions and a single grant result.
        browser.onRequestPermissionsResult(1, location, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(PAGE, shadowOf(web(browser)).getLastLoadedUrl());
        browser.onRequestPermissionsResult(1, location, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(browser.isFinishing());
    }
}
