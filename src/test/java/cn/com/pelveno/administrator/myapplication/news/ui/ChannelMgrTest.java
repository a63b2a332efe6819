/*
 * Opens the channel manager from the news home through a request for a result, then works its two
 * grids (rv_my for the chosen channels, rv_rec for the rest) by taps, edit mode and synthetic
 * drags. Checks cover the grids, the rows stored by ChannelManagementlDb, the result code with its
 * "Integer" index, and the news home once main receives that result. grid and cell advance the
 * looper before reading view holders so adapter changes are laid out first. openManager hands back
 * the request through a one-element array so a test can deliver the manager's result to main
 * later.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.Channel;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;

import static cn.com.pelveno.administrator.myapplication.news.ui.NewsArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel management: add, reorder past the first four, remove, pick; the news home follows. */
public class ChannelMgrTest extends AppTest {

    static List<String> grid(RecyclerView rv) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so every cell
        // of the grid must be on screen after this short advance.
        advance(100);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text)).getText().toString());
        }
        return out;
    }

    static View cell(RecyclerView rv, int position) {
        advance(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger holding one channel and moving it by the given number of cells. The moves stay
     * within the grid's height: a drag held past its top or bottom edge scrolls on every frame.
     */
    static void drag(RecyclerView rv, int from, float cellsRight, float cellsDown) {
        View a = cell(rv, from);
        // The grab point is the cell's center; getLeft and getTop are relative to the
        // RecyclerView, the same frame these touch events use.
        float x0 = a.getLeft() + a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f;
        // The end point is whole cells plus a fraction away: -1.3 cells right lands 0.3 of a width
        // past the left neighbour's center, still inside that neighbour, which spans -1.5 to -0.5.
        float x1 = x0 + cellsRight * a.getWidth(), y1 = y0 + cellsDown * a.getHeight();
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves 16 ms apart, each a tenth of the way, so the drag passes through points in
        // between instead of jumping.
        for (int i = 1; i <= 10; i++) {
            advance(16);
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        // The longer advance lets the drop finish before the grid is read.
        advance(500);
    }

    static ChannelMgrActivity openManager(MainActivity main, ShadowActivity.IntentForResult[] request) {
        NewsHomeFragment home = NewsHomeTest.openNewsHome(main);
        home.getView().findViewById(R.id.ib_channel_management).performClick();
        request[0] = shadowOf(main).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, since a request made from a support fragment carries
        // the fragment's index above them; 6 is the code the news home asked with.
        assertEquals(6, request[0].requestCode & 0xffff);
        ChannelMgrActivity mgr = Robolectric.buildActivity(ChannelMgrActivity.class, request[0].intent).setup().get();
        RecyclerView rec = mgr.findViewById(R.id.rv_rec);
        // A set adapter on rv_rec marks the channel list as loaded.
        waitFor("the channels", () -> rec.getAdapter() != null);
        return mgr;
    }

    static List<String> stored(MainActivity main) {
        List<String> out = new ArrayList<>();
        // The types come out in the order the database returns them, which the tests compare with
        // the order shown.
        for (Channel.Arr arr : ChannelManagementlDb.build(main).get()) out.add(arr.type);
        return out;
    }

    @Test
    public void addsReordersAndRemovesChannelsThenTheNewsHomeShowsTheStoredOrder() {
        // The server gets a sixth channel, so rec starts with 展会 and 评测 beside the four in my.
        server.addChannel(6, "评测");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ChannelMgrActivity mgr = openManager(main, request);
        RecyclerView my = mgr.findViewById(R.id.rv_my), rec = mgr.findViewById(R.id.rv_rec);
        assertEquals(Arrays.asList("推荐", "行业资讯", "视频", "图集"), grid(my));
        assertEquals(Arrays.asList("展会", "评测"), grid(rec));
        // Cell 0 is tapped twice: once 展会 moves over, 评测 becomes cell 0, so both move, in that
        // order.
        for (int i = 0; i < 2; i++) cell(rec, 0).performClick();
        assertEquals(Arrays.asList("推荐", "行业资讯", "视频", "图集", "展会", "评测"), grid(my));

        CheckBox edit = mgr.findViewById(R.id.cb_edit);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals("长按拖拽排序 , 点击移除", text(mgr, R.id.tv_my_desc));
        // In edit mode the first four cells carry no remove mark; from position 4 on they do.
        assertEquals(View.GONE, cell(my, 3).findViewById(R.id.v_del).getVisibility());
        assertEquals(View.VISIBLE, cell(my, 4).findViewById(R.id.v_del).getVisibility());
        // Moving 评测 from 5 onto 展会 at 4 swaps the two.
        drag(my, 5, -1.3f, 0); // onto 展会
        assertEquals(Arrays.asList("推荐", "行业资讯", "视频", "图集", "评测", "展会"), grid(my));
        drag(my, 5, 2.3f, -0.5f); // onto 图集: the first four stay in place
        assertEquals(Arrays.asList("推荐", "行业资讯", "视频", "图集", "评测", "展会"), grid(my));
        // Position 5 is now 展会, which goes back to rec; position 2, 视频, is one of the first four
        // and stays.
        cell(my, 5).performClick(); // removed to the other grid
        cell(my, 2).performClick(); // one of the first four: kept
        assertEquals(Arrays.asList("推荐", "行业资讯", "视频", "图集", "评测"), grid(my));
        assertEquals(Arrays.asList("展会"), grid(rec));

        edit.performClick();
        assertEquals("点击进入频道", text(mgr, R.id.tv_my_desc));
        // Outside edit mode a tap picks a channel; since the list changed, the result is
        // ITEM_CHANG with index 4, the tapped 评测, and the new list is stored.
        cell(my, 4).performClick(); // go to 评测
        waitFor("the panel to close", mgr::isFinishing);
        assertEquals(ChannelMgrActivity.ITEM_CHANG, shadowOf(mgr).getResultCode());
        assertEquals(4, shadowOf(mgr).getResultIntent().getIntExtra("Integer", -1));
        assertEquals(Arrays.asList("推荐", "行业资讯", "视频", "图集", "评测"), stored(main));

        // Delivering the result makes main add a new news home, found by rebuiltHome, which opens
        // on the tapped channel.
        shadowOf(main).receiveResult(request[0].intent, shadowOf(mgr).getResultCode(), shadowOf(mgr).getResultIntent());
        NewsHomeFragment rebuilt = rebuiltHome(main);
        assertEquals(Arrays.asList("推荐", "行业资讯", "视频", "图集", "评测"), NewsHomeTest.tabTitles(rebuilt));
        assertEquals(4, ((ViewPager) rebuilt.getView().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void draggingAChannelUpARowStoresTheOrderShown() {
        // Four extra channels make rec hold 展会 and 频道6 to 频道9, five in all, which the loop below
        // moves over one by one from cell 0.
        for (int i = 6; i < 10; i++) server.addChannel(i, "频道" + i);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelMgrActivity mgr = openManager(main, new ShadowActivity.IntentForResult[1]);
        RecyclerView my = mgr.findViewById(R.id.rv_my), rec = mgr.findViewById(R.id.rv_rec);
        for (int i = 0; i < 5; i++) cell(rec, 0).performClick();
        ((CheckBox) mgr.findViewById(R.id.cb_edit)).performClick();
        // The grid has four columns, so one row up from position 8 is position 4. Dropped there,
        // 频道9 takes 展会's place, and 展会, 频道6, 频道7 and 频道8 each shift one on rather than two cells
        // swapping.
        drag(my, 8, 0, -1.3f); // onto 展会, a row up
        List<String> shown = Arrays.asList("推荐", "行业资讯", "视频", "图集", "频道9", "展会", "频道6", "频道7", "频道8");
        assertEquals(shown, grid(my));
        // Leaving by back, with no channel tapped, stores the order shown.
        mgr.onBackPressed();
        waitFor("the panel to close", mgr::isFinishing);
        assertEquals(shown, stored(main));
    }

    /** The news home the result added inside the first one. */
    static NewsHomeFragment rebuiltHome(MainActivity main) {
        // A one-element array, so the polling lambda can hand back what it found.
        NewsHomeFragment[] home = new NewsHomeFragment[1];
        waitFor("the rebuilt news home", () -> {
            // The first news home sits under the "news" fragment; the new one sits in that home's
            // own child manager, and only one that already has tabs counts.
            Fragment headline = main.getSupportFragmentManager().findFragmentByTag("news");
            for (Fragment f : headline.getChildFragmentManager().getFragments()) {
                if (!(f instanceof NewsHomeFragment)) continue;
                for (Fragment inner : f.getChildFragmentManager().getFragments()) {
                    if (inner instanceof NewsHomeFragment && inner.getView() != null
                            && ((TabLayout) inner.getView().findViewById(R.id.tab_layout)).getTabCount() > 0) {
                        home[0] = (NewsHomeFragment) inner;
                    }
                }
            }
            return home[0] != null;
        });
        return home[0];
    }

    @Test
    public void tappingAChannelOfAnUnchangedListOnlyMovesTheNewsHomeToIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ChannelMgrActivity mgr = openManager(main, request);
        RecyclerView my = mgr.findViewById(R.id.rv_my);
        // Nothing was added, removed or moved, so the tap gives ITEM_CLICK with index 2.
        cell(my, 2).performClick();
        waitFor("the panel to close", mgr::isFinishing);
        assertEquals(ChannelMgrActivity.ITEM_CLICK, shadowOf(mgr).getResultCode());
        assertEquals(2, shadowOf(mgr).getResultIntent().getIntExtra("Integer", -1));
        shadowOf(main).receiveResult(request[0].intent, shadowOf(mgr).getResultCode(), shadowOf(mgr).getResultIntent());
        // The same home is still there, moved to page 2 with no nested home inside it, and the
        // stored channels are unchanged.
        NewsHomeFragment home = NewsHomeTest.openNewsHome(main);
        assertEquals(2, ((ViewPager) home.getView().findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(home.getChildFragmentManager().getFragments().stream().noneMatch(f -> f instanceof NewsHomeFragment));
        assertEquals(Arrays.asList("推荐", "行业资讯", "视频", "图集"), stored(main));
    }

    @Test
    public void draggingThePanelDownAfterAnAddStoresTheListAndPointsAtItsLastChannel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelMgrActivity mgr = openManager(main, new ShadowActivity.IntentForResult[1]);
        // One add is enough to mark the list as changed.
        cell(mgr.findViewById(R.id.rv_rec), 0).performClick(); // 展会
        View window = mgr.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down at y 100, then a move to y 600, shifts the container down by the 500 px the finger
        // went.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 600, 0));
        assertEquals(500f, mgr.findViewById(R.id.container).getTranslationY(), 0);
        // Releasing at y 1100 closes the panel; after the add, the result is ITEM_CHANG, and index
        // 4 is the last of the five channels.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 1100, 0));
        waitFor("the panel to close", mgr::isFinishing);
        assertEquals(ChannelMgrActivity.ITEM_CHANG, shadowOf(mgr).getResultCode());
        assertEquals(4, shadowOf(mgr).getResultIntent().getIntExtra("Integer", -1));
        assertEquals(Arrays.asList("推荐", "行业资讯", "视频", "图集", "展会"), stored(main));
    }
}
