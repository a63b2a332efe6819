/*
 * Exercises the product search screen under Robolectric: each test builds SearchActivity, drives
 * its views by id and then waits on the RecyclerView's adapter for the rows that come back.
 * start() must run before rows, title or grid, because they read the search and list fields it
 * sets. rows pairs a wait for a row count with a quiet second, so a page that arrives late shows
 * up as a wrong count. grid and pick walk the category picker's fragment stack, which holds one
 * GridView per level.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.bean.SearchType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product search: keyword, sort toggles, the category picker, paging, list/grid and opening a row. */
public class SearchActivityTest extends AppTest {

    private SearchActivity search;
    private RecyclerView list;

    private void start() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = search.findViewById(R.id.recycler_view);
    }

    /** Waits for the list to hold that many rows, then a second longer in case more arrive. */
    private void rows(int count) {
        // The count alone is not enough: without the quiet second below, a test could pass while a
        // further page was still on its way.
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count);
        // The deadline is fixed before the wait, so the second waitFor returns only once a full
        // second has passed since the count matched; a page arriving in that window makes the
        // assertEquals below fail.
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** The Enter key as a keyboard sends it: down, then up. */
    private static void enter(EditText field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private String title(int position) {
        // Reads the title from the adapter's data rather than from a row view, so it also works
        // for positions that are not laid out; the cast needs the adapter to be a SearchAdapter.
        return ((SearchAdapter) list.getAdapter()).getItem(position).title;
    }

    /** The category grid on top of the picker, once it holds the server's list. */
    private GridView grid(int level) {
        waitFor("level " + level, () -> {
            List<Fragment> fs = search.getSupportFragmentManager().getFragments();
            // Both the fragment count and the top grid's adapter must be ready; fragments are
            // indexed from 0, so level 1 is at index 0 and level 3 at index 2.
            return fs.size() == level && ((GridView) fs.get(level - 1).getView()).getAdapter() != null;
        });
        // A short advance gives the grid time to lay out its children once its adapter is set,
        // since pick clicks getChildAt(i).
        advance(100);
        // Fetched again because the list read inside the condition was local to the lambda.
        List<Fragment> fs = search.getSupportFragmentManager().getFragments();
        return (GridView) fs.get(level - 1).getView();
    }

    private static void pick(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((SearchType) grid.getAdapter().getItem(i)).name)) {
                // Uses i as both position and id, and getChildAt(i) assumes item i is the grid's
                // i-th child, which holds only while the grid is not scrolled.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in the grid");
    }

    @Test
    public void keywordSearchListsTheMatchesInBothLayoutsAndARowOpensTheProduct() {
        start();
        EditText keyword = search.findViewById(R.id.et_search);
        // Enter on an empty field must give the keyword toast and load no rows.
        enter(keyword);
        advance(300);
        assertEquals("请输入关键词!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());

        keyword.setText("积木");
        enter(keyword);
        rows(3);
        assertEquals("大颗粒积木 桌面套装", title(0));
        assertEquals("小颗粒积木 城堡套装", title(2));

        // After tbi_change the layout manager must be a GridLayoutManager with 2 spans; the cast
        // throws if the list is still linear.
        search.findViewById(R.id.tbi_change).performClick();
        advance(100);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View cell = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("大颗粒积木 桶装120块", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(cell.findViewById(R.id.img_item));

        cell.performClick();
        Intent product = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The default of 0 tells a missing extra apart from the product id 102 that row 1 must
        // carry under the "Long" key.
        assertEquals(102, product.getLongExtra("Long", 0));

        keyword.setText("飞船");
        enter(keyword);
        // A keyword with no match must clear the earlier 3 rows and show the empty-result view.
        rows(0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void sortTogglesReloadFromTheFirstPageAndScrollingToTheEndAppendsTheNext() {
        start();
        search.findViewById(R.id.rbtn_3).performClick();
        rows(10);
        assertEquals("毛绒小熊挂件 10cm", title(0));
        assertEquals("小颗粒积木 城堡套装", title(6));
        // Scrolling far past the end reaches the last row, which must load the next page: the 10
        // rows grow to 13.
        list.scrollBy(0, 100000);
        advance(1500);
        rows(13);
        assertEquals("大颗粒积木 桌面套装", title(12));

        // same price (45): the sales order decides
        search.findViewById(R.id.rbtn_2).performClick();
        rows(10);
        assertEquals("遥控飞机 入门款", title(6));
        search.findViewById(R.id.rbtn_3).performClick();
        // The row count stays at 10 while the order changes, so the wait is on the first title
        // rather than on rows.
        waitFor("the dearest first", () -> "大颗粒积木 桌面套装".equals(title(0)));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void closingTheScreenBeforeTheCategoryListArrivesDropsTheList() {
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        screen.get().findViewById(R.id.rbtn_1).performClick();
        // The category list is requested and the screen is destroyed at once; the test passes if
        // nothing throws in the second that follows.
        screen.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void categoryPickerFiltersTheSearchAndItsLaterPages() {
        start();
        RadioGroup levels = search.findViewById(R.id.ll_class).findViewById(R.id.radio_group);
        search.findViewById(R.id.rbtn_1).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_class).getVisibility());
        // The second level stays disabled until a first-level category is picked.
        assertFalse(levels.getChildAt(1).isEnabled());
        pick(grid(1), "益智玩具");
        assertTrue(levels.getChildAt(1).isEnabled());
        assertEquals(2, grid(2).getAdapter().getCount());
        // btn_2 runs the search with the picked category and hides the picker.
        search.findViewById(R.id.btn_2).performClick();
        rows(5);
        assertEquals(View.GONE, search.findViewById(R.id.ll_class).getVisibility());
        list.scrollBy(0, 100000);
        advance(1500);
        // The filtered search fills only one page, so scrolling to the end must leave the count at
        // 5.
        rows(5);

        search.findViewById(R.id.rbtn_1).performClick();
        pick(grid(1), "毛绒玩具");
        pick(grid(2), "毛绒公仔");
        pick(grid(3), "兔子");
        // Three levels down ("兔子") the filter leaves a single row.
        rows(1);
        assertEquals("兔子毛绒抱枕", title(0));
    }
}
