/*
 * Drives one channel's list inside the main screen against the stub server. The static helpers
 * open a channel tab, find a row by title and fake a pull-down gesture, and the search and video
 * tests reuse them. Robolectric does not animate or lay out by itself, so each helper advances the
 * clock or scrolls explicitly before reading views. The first test covers refresh, paging, row
 * types, labels, the read state and the greenDAO cache written on destroy. The second test stops
 * the server to check that a failed refresh leaves the list and its paging intact.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.DaoMaster;
import cn.com.pelveno.administrator.myapplication.news.bean.NewsCache;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One channel's news list: refresh, paging, rows by type, labels, read rows, its cache. */
public class NewsListTest extends AppTest {

    /** Opens the news home and the channel tab at index, and returns its list once it shows rows. */
    static NewsFragment openChannel(MainActivity main, int index) {
        // Opens the news home screen first; the tab and pager below belong to that fragment.
        NewsHomeFragment home = NewsHomeTest.openNewsHome(main);
        ((TabLayout) home.getView().findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Robolectric draws no frames: run the pager's scroll animation as drawing would.
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        // Runs 40 steps of 16 ms, which is 640 ms of simulated time. Each computeScroll moves the
        // pager's scroller one frame closer to the selected tab.
        for (int i = 0; i < 40; i++) {
            advance(16);
            pager.computeScroll();
        }
        // Takes the page fragment at the same index and waits, through NewsHomeTest, until its
        // list is showing.
        return NewsHomeTest.shownList(NewsHomeTest.page(home, index));
    }

    /**
     * The list's RecyclerView, which openChannel callers pass to row and scroll directly.
     */
    static RecyclerView recycler(NewsFragment list) {
        return list.getView().findViewById(R.id.recycler_view);
    }

    /** The row on screen showing this title (scrolling it into view first). */
    static View row(RecyclerView rv, String title) {
        // A RecyclerView only holds children for visible rows, so each adapter position is
        // scrolled into view and the attached children are searched again. The first child whose
        // title matches is returned.
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            // Gives the scroll and the rebinding of rows time to happen before the children are
            // read.
            advance(100);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                if (title.equals(((TextView) child.findViewById(R.id.tv_title)).getText().toString())) return child;
            }
        }
        // Reached only after every position has been tried, so a missing title fails the test
        // instead of returning null.
        throw new AssertionError("no row " + title);
    }

    /** A finger pulling the list down from its top. */
    public static void pullDown(View layout) {
        // Every event shares this one timestamp, so the gesture relies on distance alone and not
        // on speed.
        long t = SystemClock.uptimeMillis();
        // Puts the finger down at y=20 near the top of the list.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        // Sends 30 move events from y=40 to y=620 in steps of 20, a 600 px drag in total.
        for (int y = 40; y <= 620; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // Lifting at the last move position lets the refresh layout decide whether the pull went
        // far enough to refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 620, 0));
    }

    @Test
    public void listRefreshesPagesOpensRowsByTypeAndKeepsItsCache() {
        // With 14 items in a channel and pages of 10, page 0 holds 10 rows and page 1 holds the
        // remaining 4.
        server.addArticles(1, "新品速递", 12); // channel 推荐 now has 14 items: two pages
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        NewsFragment list = openChannel(main, 0);
        RecyclerView rv = recycler(list);
        // Only page 0 is expected before any scrolling.
        waitFor("page 0", () -> rv.getAdapter().getItemCount() == 10);

        // Scrolling far past the end reaches the last row, which triggers the load of the next
        // page.
        rv.scrollBy(0, 100000); // to the end: load more
        waitFor("page 1 appended", () -> rv.getAdapter().getItemCount() == 14);

        rv.scrollToPosition(0);
        advance(100);
        // The pull must start from the top of the list, so the list is scrolled back first.
        pullDown(list.getView().findViewById(R.id.refresh_layout));
        // A refresh replaces the rows with page 0 alone, so the count drops from 14 back to 10.
        waitFor("the refresh", () -> rv.getAdapter().getItemCount() == 10);
        // After a refresh the next load asks for page 1 again.
        rv.scrollBy(0, 100000);
        // Reaching 14 again proves that the page counter was reset by the refresh and the load
        // asked for page 1, not page 2.
        waitFor("page 1 after the refresh", () -> rv.getAdapter().getItemCount() == 14);

        // Rows by type: the gallery row has its cover, the article row its thumbnail.
        assertNotNull(row(rv, "毛绒玩具新品图集").findViewById(R.id.iv_filephoto));
        View article = row(rv, "玩具行业的十大趋势");
        assertNotNull(article.findViewById(R.id.iv_picture));
        ViewGroup labels = article.findViewById(R.id.ll_label);
        assertEquals(2, labels.getChildCount());
        labels.getChildAt(1).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("行业", search.getStringExtra("result"));

        article.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), open.getComponent().getClassName());
        // The "Long" extra carries the article's id, which is 1 for this row.
        assertEquals(1L, open.getLongExtra("Long", 0));
        advance(100);
        TextView title = row(rv, "玩具行业的十大趋势").findViewById(R.id.tv_title);
        // After the click and a looper run, the row is rebound with its title greyed as read.
        assertEquals(Color.parseColor("#999999"), title.getCurrentTextColor());
        row(rv, "毛绒玩具新品图集").performClick();
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsImageActivity.class.getName(), open.getComponent().getClassName());
        // The gallery row opens the image screen with its own id of 8.
        assertEquals(8L, open.getLongExtra("Long", 0));

        // Closing keeps the shown rows in the channel's cache, the read one marked.
        controller.pause().stop().destroy();
        // Opens the channel's cache database "news-cache-b" directly through greenDAO after the
        // activity is destroyed, to read what was written on close.
        List<NewsCache> cache = new DaoMaster(new DaoMaster.DevOpenHelper(main, "news-cache-b").getReadableDb())
                .newSession().getNewsCacheDao().queryBuilder().build().list();
        // 14 rows means both loaded pages were cached, not only the rows on screen.
        assertEquals(14, cache.size());
        boolean read = false;
        // The |= keeps read true once any row with Id 1 is found marked read.
        for (NewsCache c : cache) read |= c.Id == 1 && c.read;
        assertTrue(read);
    }

    @Test
    public void aFailedRefreshShowsItsSnackbarAndTheNextLoadStillAppends() {
        server.addArticles(1, "新品速递", 12);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsFragment list = openChannel(main, 0);
        RecyclerView rv = recycler(list);
        waitFor("page 0", () -> rv.getAdapter().getItemCount() == 10);
        // With the server down, the pull below can only fail.
        server.stop();
        pullDown(list.getView().findViewById(R.id.refresh_layout));
        ViewGroup snackbars = list.getView().findViewById(R.id.snackbar_container);
        // The snackbar is added as the container's last child once the error comes back.
        waitFor("the snackbar", () -> snackbars.getChildAt(snackbars.getChildCount() - 1) instanceof Snackbar.SnackbarLayout);
        assertEquals("网络崩溃了, 请刷新试试", ((TextView) snackbars.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The failed refresh leaves the 10 rows already shown in place.
        assertEquals(10, rv.getAdapter().getItemCount());

        // The articles are added again on the returned server so that a second page exists for the
        // next load.
        server = StubServer.ensureStarted();
        server.addArticles(1, "新品速递", 12);
        rv.scrollBy(0, 100000);
        // Page 1 is appended, so the failed refresh neither cleared the list nor moved the page
        // counter.
        waitFor("page 1 appended", () -> rv.getAdapter().getItemCount() == 14);
    }
}
