/*
 * Robolectric tests of three entry points outside the main screen flow. A push landing activity
 * finishes at once and starts both the main screen and the in-app browser on a coupon URL. The
 * TaobaoActions helpers start trade intents for an item and for the cart. HtmlImageGetter scales
 * HTML images to the screen width and keeps their aspect ratio.
 */
package com.example.hellotaobao;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.example.hellotaobao.other.HtmlImageGetter;
import com.example.hellotaobao.other.TaobaoActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushAndPublicCallsTest extends AppTest {

    @Test
    public void pushOpensTheCouponLinkThenTheMainScreen() {
        // The id extra is the item id used in the coupon URL, and the landing page is finishing
        // immediately.
        pushtaoActivity landing = start(pushtaoActivity.class,
                new Intent(app(), pushtaoActivity.class).putExtra("id", "620100000003"));
        assertTrue(landing.isFinishing());
        Map<String, Intent> started = new HashMap<>();
        // The two starts are collected into a map keyed by class name until there are two entries,
        // so their order and timing don't matter; a repeat of one class would overwrite its entry
        // instead of counting twice.
        await(() -> {
            for (Intent next = nextStarted(landing); next != null; next = nextStarted(landing)) {
                started.put(next.getComponent().getClassName(), next);
            }
            return started.size() == 2;
        });
        assertTrue(started.containsKey(fanli.class.getName()));
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=620100000003&pid=YOUR_TAOKE_PID",
                started.get(taobaoweb.class.getName()).getStringExtra("url"));
    }

    @Test
    public void couponDetailAndCartOpenThroughTheTradeSdk() {
        fanli activity = launch();
        // Only the id shows up in the resulting item-page data; the other arguments are not
        // visible in it.
        TaobaoActions.openCouponDetail(activity, "620100000005", "13800138000", "13800138000", "券包");
        assertEquals("https://item.taobao.com/item.htm?id=620100000005", nextStarted(activity).getDataString());
        TaobaoActions.openCart(activity);
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html", nextStarted(activity).getDataString());
    }

    @Test
    public void htmlImagesAreScaledToTheScreenWidth() {
        fanli activity = launch();
        TextView text = new TextView(activity);
        // The assert expects a 2:1 image, so on a 1080-pixel-wide screen the bounds should end up
        // 1080 by 540.
        Spanned html = Html.fromHtml("<p>好物<img src=\"https://img.goods-server.example/img/200x100/x.png\"></p>",
                new HtmlImageGetter(activity, text), null);
        text.setText(html);
        Drawable image = html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The bounds change only after the image loads, so the test waits for the full width
        // before it checks the height.
        await(() -> image.getBounds().width() == width);
        assertEquals(width / 2, image.getBounds().height());
    }
}
