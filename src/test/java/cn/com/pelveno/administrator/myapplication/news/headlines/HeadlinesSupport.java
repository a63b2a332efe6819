package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the micro-post tests. */
abstract class HeadlinesSupport extends AppTest {

    /** The server's login answer for a seed user (password 123456), with its token. */
    static Login account(String phone) throws IOException {
        return ServiceApi.BUILD.userLogin(phone, Utils.getMd5("123456"), 1).execute().body().data;
    }

    /** Logs a seed user in: stores the server's answer as LoginFm does. */
    static Login login(String phone) throws IOException {
        Login login = account(phone);
        Login.setCache(RuntimeEnvironment.getApplication(), login);
        return login;
    }

    /** Another client's request to the server (setting up state), e.g. "toysPhone/microHead/v1/forward.spr?...". */
    void call(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** Opens the app on one of its bottom tabs and returns that tab's fragment. */
    static Fragment openTab(int index, String tag) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom tabs (MainActivity's own radio_group, after fm_container; the home page has one too).
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ((RadioGroup) root.getChildAt(1)).getChildAt(index).performClick();
        advance(100);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the user centre tab and taps one of its buttons (the logged-in seller centre). */
    static void centreButton(int id) {
        Fragment centre = openTab(4, "center");
        waitFor("the seller centre", () -> !centre.getChildFragmentManager().getFragments().isEmpty());
        drainStarted();
        centre.getChildFragmentManager().getFragments().get(0).getView().findViewById(id).performClick();
    }

    /** The view in the tree showing exactly that text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the app, the headline tab and its "微头条" page, and waits for the feed. */
    static HomeWTTFragment openFeed() {
        Fragment headline = openTab(2, "news");
        ((ViewPager) headline.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        HomeWTTFragment feed = null;
        for (Fragment f : headline.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeWTTFragment) feed = (HomeWTTFragment) f;
        }
        assertNotNull(feed);
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        waitFor("the feed", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        advance(2500); // the opening refresh (2 s) ends
        settle();
        return feed;
    }

    /** Lets requests already sent be answered (the server is local) and their answers run. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            advance(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The laid-out row at an adapter position (the list is scrolled to it first). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        advance(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the frame around a row's counter, where the row's adapter hangs that counter's click. */
    static void tapCounter(RecyclerView list, int position, int id) {
        ((View) row(list, position).findViewById(id).getParent()).performClick();
    }

    /** Taps the like and collect counters and the follow of row 1 (乐乐妈妈's post), with no answer let in between. */
    static void tapActions(RecyclerView list, int like, int collect, int follow) {
        View row = row(list, 1); // looked up once: row() runs the looper
        ((View) row.findViewById(like).getParent()).performClick();
        ((View) row.findViewById(collect).getParent()).performClick();
        row.findViewById(follow).performClick();
    }

    /**
     * Likes, collects and follows row 1, then taps all three again: those answers (already done) wait on
     * the main looper while the calls undoing them meet an HTTP error, as do the taps after. Nothing changes.
     */
    void undoingMeetsAnHttpError(RecyclerView list, int like, int collect, int follow) throws Exception {
        tapActions(list, like, collect, follow);
        waitFor("liked, collected, followed", () -> "2".equals(text(row(list, 1), like))
                && "1".equals(text(row(list, 1), collect)) && "已关注".equals(text(row(list, 1), follow)));
        tapActions(list, like, collect, follow);
        Thread.sleep(500);
        backendFails(500, "");
        settle();
        tapActions(list, like, collect, follow);
        settle();
        assertEquals("2", text(row(list, 1), like));
        assertEquals("1", text(row(list, 1), collect));
        assertEquals("已关注", text(row(list, 1), follow));
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A finger pushing the list up to its end and on (SmartRefreshLayout loads more then). */
    static void loadMore(RecyclerView list) {
        list.scrollBy(0, 100000);
        advance(20);
        View refreshLayout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
    }

    /** Whether the refresh layout around the list shows its header (1) or its load-more footer (2). */
    static boolean shows(RecyclerView list, int indicator) {
        return ((ViewGroup) list.getParent()).getChildAt(indicator).getVisibility() == View.VISIBLE;
    }

    /** Pulls each list up while the backend takes calls and answers none: each footer waits for its page, then its failure. */
    void footersWaitForTheirPages(RecyclerView... lists) throws IOException {
        server.stop();
        try (ServerSocket silent = new ServerSocket(server.port())) {
            for (RecyclerView list : lists) loadMore(list);
            advance(2000); // the lists' delays and the footers' animations
            for (RecyclerView list : lists) assertTrue("footer gone before the page", shows(list, 2));
        }
        for (RecyclerView list : lists) waitFor("the footer released", () -> !shows(list, 2));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intent of the next screen the app started, checked to be of that class. */
    static Intent started(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen the app started, built and shown as the framework would. */
    static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Drops the screens started so far. */
    static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }
}
