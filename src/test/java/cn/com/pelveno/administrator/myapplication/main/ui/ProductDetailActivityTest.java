/*
 * Robolectric tests of ProductDetailActivity. info opens it for a product id passed under "Long"
 * and returns the view of the info fragment in fm_container. drag replays a vertical finger drag,
 * and shownChild finds a fragment's visible child in fl_content. The tests cover the product
 * fields and photo pager, pulling up into the web-detail and config tabs and back down, and the
 * top tab that swaps in ProductDetailFragment. They also cover the spec dialog's quantity, total
 * and price sums, including tier prices and row recycling. detail holds the activity from the
 * latest info call.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.view.SlideDetailsLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail: the info page, the pull-up detail/config tabs and the spec dialog. */
public class ProductDetailActivityTest extends AppTest {

    private ProductDetailActivity detail;

    private View info(long pid) {
        detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("Long", pid)).setup().get();
        // Waits until the fragment exists and has a view; the advance then lets its layout run.
        waitFor("the product", () -> detail.getSupportFragmentManager().findFragmentById(R.id.fm_container) != null
                && detail.getSupportFragmentManager().findFragmentById(R.id.fm_container).getView() != null);
        advance(100);
        return detail.getSupportFragmentManager().findFragmentById(R.id.fm_container).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A vertical finger drag over the view, from y to y + dy, then the settle animation. */
    private static void drag(View view, float y, float dy) {
        // Example: y = 250 and dy = -100 send DOWN at 250, then moves to 230, 210, 190, 170 and
        // 150 at 16 ms steps, then UP at 150 at 100 ms; the 1000 ms advance lets the layout finish
        // settling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
        advance(1000);
    }

    /**
     * Returns the first visible child placed in fl_content, or null when none is visible.
     */
    private static Fragment shownChild(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.fl_content) return f;
        }
        return null;
    }

    @Test
    public void infoPageShowsTheProductAndPullingUpShowsItsDetailAndConfigTabs() {
        View page = info(102);
        assertEquals("大颗粒积木 桶装120块", text(page, R.id.tv_title));
        assertEquals("¥58.00～¥98.00", text(page, R.id.tv_priceMax));
        assertEquals("≥20", text(page, R.id.tv_piNum));
        assertEquals("240块", text(page, R.id.tv_selectType));
        assertEquals("汕头星辰玩具有限公司", text(page, R.id.tv_shopName));
        assertEquals("9", text(page, R.id.tv_coll_num));
        assertEquals("7", text(page, R.id.tv_pro_num));

        ViewPager photos = page.findViewById(R.id.view_pager);
        // Two photos plus two pager pages; the browser below gets only the two photo URLs.
        assertEquals(2 + 2, photos.getAdapter().getCount());
        ((Fragment) photos.getAdapter().instantiateItem(photos, photos.getCurrentItem())).getView().performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals(2, browser.getStringArrayListExtra("urls").size());

        SlideDetailsLayout slide = page.findViewById(R.id.slideLayout);
        ScrollView front = (ScrollView) slide.getChildAt(0);
        // The front page is scrolled to its end first, so the upward drag pulls in the detail
        // panel instead of scrolling.
        front.scrollTo(0, front.getChildAt(0).getHeight());
        // Starts 50 px above the bottom and moves up by half the layout's height.
        drag(slide, slide.getHeight() - 50, -slide.getHeight() / 2f);
        assertEquals(View.VISIBLE, detail.mTvPull.getVisibility());
        assertEquals(View.GONE, detail.mTab.getVisibility());
        assertEquals("下拉收起图文详情", text(page, R.id.tv_down));

        Fragment infoFragment = detail.getSupportFragmentManager().findFragmentById(R.id.fm_container);
        // The detail panel opens on the web-detail child; selecting tab 1 swaps in the config
        // child.
        assertTrue(shownChild(infoFragment) instanceof DetailWebFragment);
        TabLayout tabs = page.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        advance(100);
        Fragment config = shownChild(infoFragment);
        assertTrue(config instanceof DetailConfigFragment);
        RecyclerView rows = config.getView().findViewById(R.id.recycler_view);
        assertEquals(2 + 2, rows.getAdapter().getItemCount());

        // Dragging down from y 200 by half the height closes the panel and restores the top tab.
        drag(slide, 200, slide.getHeight() / 2f);
        assertEquals(View.GONE, detail.mTvPull.getVisibility());
        assertEquals(View.VISIBLE, detail.mTab.getVisibility());
        assertEquals("上拉查看图文详情", text(page, R.id.tv_down));

        detail.mTab.getTabAt(1).select();
        advance(100);
        Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.fm_container);
        // The loop keeps the last visible fragment among all of the activity's fragments.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown = f;
        assertTrue(shown instanceof ProductDetailFragment);
        assertTrue(infoFragment.isHidden());
        assertTrue(shownChild(shown) instanceof DetailWebFragment);
    }

    private View specDialog(View page) {
        page.findViewById(R.id.img_type).performClick();
        advance(100);
        Fragment info = detail.getSupportFragmentManager().findFragmentById(R.id.fm_container);
        // The dialog is a child of the info fragment, tagged "show".
        return ((DetailDialogFragment) info.getChildFragmentManager().findFragmentByTag("show")).getView();
    }

    private static View spec(View dialog, int position) {
        // Null for rows not laid out, so only positions currently on screen can be read.
        return ((RecyclerView) dialog.findViewById(R.id.recycler_view1)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void specDialogTotalsPerSpecPricesAndTieredPrices() {
        View dialog = specDialog(info(102));
        // Before any choice the price of spec 0 is shown, ¥58.0; picking spec 1 shows ¥98.0 and
        // its code.
        assertEquals("¥58.0", text(dialog, R.id.tv_price));
        spec(dialog, 1).performClick();
        assertEquals("¥98.0", text(dialog, R.id.tv_price));
        assertEquals("商品编号：XC-2002", text(dialog, R.id.tv_code));
        spec(dialog, 0).findViewById(R.id.tv_add).performClick();
        spec(dialog, 0).findViewById(R.id.tv_add).performClick();
        spec(dialog, 1).findViewById(R.id.tv_add).performClick();
        advance(100);
        // 2 × 58 + 1 × 98 = 214 for 3 pieces; one fewer of spec 0 leaves 58 + 98 = 156.
        assertEquals("3", text(dialog, R.id.tv_total));
        assertEquals("¥214.0", text(dialog, R.id.tv_money));
        spec(dialog, 0).findViewById(R.id.tv_less).performClick();
        advance(100);
        assertEquals("2", text(dialog, R.id.tv_total));
        assertEquals("¥156.0", text(dialog, R.id.tv_money));

        // offer 1: 30cm 棕色 10+ ¥35, 100+ ¥32.5, 500+ ¥30; 30cm 白色 10+ ¥36, 100+ ¥33.5
        dialog = specDialog(info(101));
        EditText brown = spec(dialog, 0).findViewById(R.id.edit_num);
        EditText white = spec(dialog, 1).findViewById(R.id.edit_num);
        brown.setText("5");
        advance(100);
        assertEquals("below the first tier, its price", "¥175.0", text(dialog, R.id.tv_money));
        // 50 × 35 = 1750, still the 10+ tier; at 100, the 100+ tier gives 100 × 32.5 = 3250.
        brown.setText("50");
        advance(100);
        assertEquals("¥1750.0", text(dialog, R.id.tv_money));
        brown.setText("100");
        advance(100);
        assertEquals("¥3250.0", text(dialog, R.id.tv_money));
        spec(dialog, 0).findViewById(R.id.tv_add).performClick();
        white.setText("300");
        advance(100);
        // Brown 101 × 32.5 = 3282.5 plus white 300 × 33.5 = 10050 makes 13332.5.
        assertEquals("401", text(dialog, R.id.tv_total));
        assertEquals("¥13332.5", text(dialog, R.id.tv_money));
        brown.setText("600");
        advance(100);
        // Brown 600 × 30 = 18000 plus the white 10050 makes 28050.
        assertEquals("¥28050.0", text(dialog, R.id.tv_money));
        // a cleared quantity counts as 0 for the buttons
        brown.setText("");
        spec(dialog, 0).findViewById(R.id.tv_add).performClick();
        assertEquals("1", brown.getText().toString());
        brown.setText("");
        spec(dialog, 0).findViewById(R.id.tv_less).performClick();
        assertEquals("0", brown.getText().toString());

        // Closing removes the dialog fragment from the info fragment's children.
        dialog.findViewById(R.id.img_close).performClick();
        advance(100);
        Fragment info = detail.getSupportFragmentManager().findFragmentById(R.id.fm_container);
        assertNull(info.getChildFragmentManager().findFragmentByTag("show"));
    }

    @Test
    public void specRowsScrolledAwayAndBackKeepTheirOwnQuantities() throws Exception {
        // The real reply for product 101 is fetched and its priceList grown to 20 rows by
        // repeating the first two, so rows recycle when scrolled; even positions are brown and odd
        // ones white.
        JSONObject product = new JSONObject(ServiceApi.BUILD.productDetail(101).execute().body().string());
        JSONArray specs = product.getJSONObject("data").getJSONArray("priceList");
        for (int i = 2; i < 20; i++) specs.put(specs.get(i % 2));
        // Served in place of the backend reply for the screen's own load.
        backendFails(200, product.toString());
        View dialog = specDialog(info(101));
        RecyclerView rows = dialog.findViewById(R.id.recycler_view1);
        ((EditText) spec(dialog, 0).findViewById(R.id.edit_num)).setText("50");
        while (rows.canScrollVertically(1)) rows.scrollBy(0, 50);
        advance(100);
        // Recycled holders must not show row 0's 50.
        for (int i = 0; i < rows.getChildCount(); i++) assertEquals("0", text(rows.getChildAt(i), R.id.edit_num));
        ((EditText) spec(dialog, 19).findViewById(R.id.edit_num)).setText("20");
        advance(100);
        // Row 19 is a white copy: 50 brown × 35 = 1750 plus 20 white × 36 = 720 makes 2470, for 70
        // pieces.
        assertEquals("70", text(dialog, R.id.tv_total));
        assertEquals("¥2470.0", text(dialog, R.id.tv_money));
        while (rows.canScrollVertically(-1)) rows.scrollBy(0, -50);
        advance(100);
        // Back at the top, row 0 still holds its own 50.
        assertEquals("50", text(spec(dialog, 0), R.id.edit_num));
    }
}
