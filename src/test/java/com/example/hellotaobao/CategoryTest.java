/*
 * Robolectric tests for the categories tab of the main screen and for the per-category goods
 * screen chaogaofan, with goods and ads from the test backend. They cover the six-entry category
 * grid, the tab's goods list with its ad row, goods and ad rows bound by hand, retry and back
 * navigation, and the empty view. They also check what a goods tap does when logged out, and when
 * logged in with or without the Taobao app.
 */
package com.example.hellotaobao;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.example.hellotaobao.login.OneKeyLoginActivity;
import com.example.hellotaobao.taogaofan.ProductListLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTest {

    /**
     * Launches the main screen as the launcher would and switches to the categories tab by
     * clicking its radio button.
     */
    private static fanli categoriesTab() {
        fanli activity = launch();
        ((RadioButton) activity.findViewById(R.id.title3)).performClick();
        return activity;
    }

    /**
     * The grid has six entries, and the first is 推荐 with its icon. Tapping the fourth toasts its
     * name and opens chaogaofan with the name under an empty-string extra key.
     */
    @Test
    public void gridShowsSixCategoriesAndOpensOne() {
        fanli activity = categoriesTab();
        RecyclerView grid = activity.findViewById(R.id.recyclerYun);
        assertEquals(6, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0);
        assertEquals("推荐", ((TextView) first.findViewById(R.id.fenlei_name)).getText().toString());
        assertEquals(R.drawable.zonghe, shadowOf(((ImageView) first.findViewById(R.id.fenlei_tu)).getDrawable())
                .getCreatedFromResId());
        grid.getChildAt(3).performClick();
        assertEquals("热销", ShadowToast.getTextOfLatestToast());
        Intent screen = nextStarted(activity);
        assertEquals(chaogaofan.class.getName(), screen.getComponent().getClassName());
        assertEquals("热销", screen.getStringExtra(""));
        grid.getAdapter().createViewHolder(grid, 0).itemView.performClick(); // a row not laid out has no position
        assertNull(nextStarted(activity));
    }

    /**
     * The tab list starts loading at once and shows content when the goods arrive. The more button
     * then opens the start drawer, which is stepped until it reports open.
     */
    @Test
    public void tabListLoadsTheGoodsAndTheMoreButtonOpensTheDrawer() {
        fanli activity = categoriesTab();
        MultipleStatusView status = activity.findViewById(R.id.simple_multiple_status_view);
        assertEquals(MultipleStatusView.STATUS_LOADING, status.getViewStatus());
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
        RecyclerView list = activity.findViewById(R.id.recyclerYun2);
        assertEquals(8, list.getAdapter().getItemCount()); // 7 goods and an ad after the fifth
        activity.findViewById(R.id.xiangqing).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        await(() -> {
            drawer.computeScroll(); // no frames are drawn here, so the slide is stepped by hand
            return drawer.isDrawerOpen(Gravity.START);
        });
    }

    /**
     * Opens a category screen with the name under both the empty-string key and tab. It waits
     * until the list shows content, so callers can bind rows right away.
     */
    private static chaogaofan category(String name) {
        Intent intent = new Intent(app(), chaogaofan.class).putExtra("", name).putExtra("tab", name);
        chaogaofan screen = start(chaogaofan.class, intent);
        MultipleStatusView status = screen.findViewById(R.id.simple_multiple_status_view);
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
        return screen;
    }

    /**
     * Creates and binds a fresh holder for the position instead of reading laid-out children, so
     * any position can be checked.
     */
    private static View row(chaogaofan screen, int position) {
        RecyclerView list = screen.findViewById(R.id.list_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Row 0 has a coupon, so its after-coupon price is filled and labelled 券后价. Row 3 has none, so
     * that field is empty, the label is 现价, and its image comes from a local drawable.
     */
    @Test
    public void categoryScreenShowsGoodsRowsAndAdRows() {
        chaogaofan screen = category("推荐");
        assertEquals("推荐", ((Toolbar) screen.findViewById(R.id.toolbarr)).getTitle().toString());
        View coupon = row(screen, 0);
        assertEquals("1", text(coupon, R.id.bangdan));
        assertEquals("纯棉短袖T恤男夏季宽松圆领", text(coupon, R.id.fruit_title2));
        assertEquals("1.50", text(coupon, R.id.fruit_fan));
        assertEquals("29.90", text(coupon, R.id.fruit_xianjia));
        assertEquals("10", text(coupon, R.id.fruit_quanhoujia2));
        assertEquals("券后价", text(coupon, R.id.fruit_xianjia2));
        View noCoupon = row(screen, 3);
        assertEquals("26.90", text(noCoupon, R.id.fruit_xianjia));
        assertEquals("", text(noCoupon, R.id.fruit_quanhoujia2));
        assertEquals("现价", text(noCoupon, R.id.fruit_xianjia2));
        assertEquals(R.drawable.new3, shadowOf(((ImageView) noCoupon.findViewById(R.id.fruit_ima)).getDrawable())
                .getCreatedFromResId());
        // Position 5 is the ad row, right after the fifth goods row at position 4.
        FrameLayout ad = row(screen, 5).findViewById(R.id.iv_listitem_express);
        assertEquals("广告", ((TextView) ad.getChildAt(0)).getText().toString());
        ad.getChildAt(0).performLongClick(); // not interested
        // After the ad is removed, 7 rows remain and the next goods row moves up to position 5.
        assertEquals(7, ((RecyclerView) screen.findViewById(R.id.list_view)).getAdapter().getItemCount());
        assertEquals("手机快充数据线两米装", text(row(screen, 5), R.id.fruit_title2));
        assertEquals(View.GONE, screen.findViewById(R.id.ceng).getVisibility());
    }

    /**
     * Calling the screen's retry listener puts the status back to loading and reloads until
     * content shows. The toolbar's navigation button then finishes the screen.
     */
    @Test
    public void retryLoadsAgainAndTheNavigationIconGoesBack() {
        chaogaofan screen = category("特惠");
        MultipleStatusView status = screen.findViewById(R.id.simple_multiple_status_view);
        screen.retryListener.onClick(status);
        assertEquals(MultipleStatusView.STATUS_LOADING, status.getViewStatus());
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
        Toolbar toolbar = screen.findViewById(R.id.toolbarr);
        // The navigation button is found as the toolbar's ImageButton child, and each such child
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    /**
     * Loads category 999 straight into the screen's list. The backend returns no goods for it, so
     * the reply parses and the status view turns empty.
     */
    @Test
    public void categoryWithoutGoodsShowsTheEmptyView() {
        chaogaofan screen = category("划算");
        MultipleStatusView status = screen.findViewById(R.id.simple_multiple_status_view);
        ProductListLoader.loadProducts("999", "", screen.findViewById(R.id.list_view), status, null, null, screen);
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY);
    }

    /**
     * When logged out, tapping a goods row shows a dialog. Accepting with 好的 opens
     * OneKeyLoginActivity with a taobao:id url to continue with after login.
     */
    @Test
    public void goodsTapAsksForLoginWhenLoggedOut() {
        chaogaofan screen = category("潮流");
        row(screen, 0).performClick();
        inDialog("好的").performClick();
        Intent login = nextStarted(screen);
        assertEquals(OneKeyLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("taobao:620100000001", login.getStringExtra("url"));
    }

    /**
     * When logged in without the Taobao app, a tap toasts a reward notice and opens taobaoweb with
     * an https:id url. Once com.taobao.taobao is installed, the same tap sends a VIEW intent with
     * a taobao:id link.
     */
    @Test
    public void goodsTapOpensTaobaoOrTheBrowserWhenLoggedIn() {
        // Writes the login preferences directly, so no login screen is involved.
        login("13200132000");
        chaogaofan screen = category("国际");
        row(screen, 1).performClick();
        assertEquals("本次领券将有机会获得现金红包奖励", ShadowToast.getTextOfLatestToast());
        Intent browser = nextStarted(screen);
        assertEquals(taobaoweb.class.getName(), browser.getComponent().getClassName());
        assertEquals("https:620100000002", browser.getStringExtra("url"));
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(app().getPackageManager()).installPackage(taobao);
        row(screen, 1).performClick();
        Intent view = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("taobao:620100000002", view.getDataString());
    }
}
