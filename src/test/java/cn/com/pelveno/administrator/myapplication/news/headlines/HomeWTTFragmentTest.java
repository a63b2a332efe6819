/*
 * Drives the feed page of the headline tab through the app's own screens under Robolectric,
 * against the local test server the tests share. Each test logs a seed user in (or stays logged
 * out), opens the feed, then taps rows and waits for the server's answers to show. Some tests
 * first post forwards as a second seed user by direct HTTP calls, so the feed has data beyond the
 * seed posts. The login comes before openFeed whenever the first load must already carry the
 * token.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsListTest;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;

/** The "微头条" page of the headline tab: header, feed paging and the row actions. */
public class HomeWTTFragmentTest extends HeadlinesSupport {

    /**
     * A post id, content and token are appended; each call makes a new forward of that post on the
     * server.
     */
    private static final String FORWARD = "toysPhone/microHead/v1/forward.spr?id=";

    @Test
    public void feedShowsOnlineCountAndFollowedUsersAndPagesToItsEnd() throws Exception {
        // The token is only read, not cached, so the app's own login stays with the first seed
        // user.
        String lele = account("13800000002").token;
        // Seven extra posts make the feed run past its first page of ten rows.
        for (int i = 0; i < 7; i++) call(FORWARD + "14&content=r" + i + "&token=" + lele);
        login("13800000001");
        View page = openFeed().getView();
        // Clears screens started while opening, so that started() below sees only the tap on the
        // followed user.
        drainStarted();
        waitFor("online count", () -> page.findViewById(R.id.tv_number).getVisibility() == View.VISIBLE);
        assertEquals("在线人数： 2", text(page, R.id.tv_number));

        RecyclerView top = page.findViewById(R.id.recycler_view1);
        // Both the adapter count and the laid-out children are awaited, because row() needs a
        // bound holder.
        waitFor("followed users", () -> top.getAdapter().getItemCount() == 2 && top.getChildCount() == 2);
        View followed = row(top, 0);
        assertEquals("海滨玩具厂", text(followed, R.id.tv_userName));
        followed.performClick();
        // The tapped user's id travels as the long extra "key", 4 for this row.
        assertEquals(4L, started(OthersCenterActivity.class).getLongExtra("key", 0));

        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(list);
        // The second page adds five rows, taking the count from 10 to 15.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 15);
        loadMore(list);
        advance(2000);
        // The third pull gets an empty page; the footer is hidden once that answer has run.
        waitFor("the empty page", () -> !shows(list, 2));
        // After the empty page loading stops: posts made now would fill a third page, but it is not asked for.
        for (int i = 0; i < 6; i++) call(FORWARD + "12&content=late&token=" + lele);
        // With paging ended, this pull sends no request, so the six new posts never show and the
        // count stays 15.
        loadMore(list);
        advance(3000);
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void followedUsersStripHiddenForNobodyShowsAfterALoginAndAPull() throws Exception {
        // Nobody is logged in yet, so the followed-users strip is hidden.
        View page = openFeed().getView();
        RecyclerView top = page.findViewById(R.id.recycler_view1);
        assertEquals(View.GONE, top.getVisibility());
        login("13800000001");
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The refresh layout is the list's parent; pulling it reloads the page with the new login,
        // and 2500 ms covers the refresh.
        NewsListTest.pullDown((View) list.getParent());
        advance(2500);
        waitFor("followed users", () -> top.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    @Test
    public void followTogglesEveryRowOfThatUser() throws Exception {
        call(FORWARD + "12&content=hi&token=" + account("13800000002").token);
        login("13800000001");
        RecyclerView list = openFeed().getView().findViewById(R.id.recycler_view);
        // Rows 0 and 2 have the same author, so following from row 0 must also flip row 2.
        assertEquals("乐乐妈妈", text(row(list, 2), R.id.tv_userName));
        assertEquals("关注", text(row(list, 0), R.id.tv_guanzhu));
        row(list, 0).findViewById(R.id.tv_guanzhu).performClick();
        waitFor("followed", () -> "已关注".equals(text(row(list, 2), R.id.tv_guanzhu)));
        assertEquals("已关注", text(row(list, 0), R.id.tv_guanzhu));
        // Tapped again the server answers 406 (already followed), which the feed turns into an unfollow.
        row(list, 2).findViewById(R.id.tv_guanzhu).performClick();
        waitFor("unfollowed", () -> "关注".equals(text(row(list, 0), R.id.tv_guanzhu)));
        assertEquals("关注", text(row(list, 2), R.id.tv_guanzhu));
    }

    @Test
    public void followAsksForALoginRefusesOneselfAndSendsARejectedLoginToLogin() throws Exception {
        // Logged out: tapping follow starts the login screen and sends nothing.
        RecyclerView list = openFeed().getView().findViewById(R.id.recycler_view);
        drainStarted();
        row(list, 1).findViewById(R.id.tv_guanzhu).performClick();
        started(LoginActivity.class);

        Login me = login("13800000001");
        // Row 0 is the logged-in user's own post, so the tap only shows a toast.
        row(list, 0).findViewById(R.id.tv_guanzhu).performClick();
        assertEquals("不能关注自己哦", ShadowToast.getTextOfLatestToast());

        // A cached token the server rejects gives a 401 answer: a toast, the login screen, and the
        // row still unfollowed.
        me.token = "expired";
        Login.setCache(getApplication(), me);
        row(list, 1).findViewById(R.id.tv_guanzhu).performClick();
        waitFor("401", () -> "用户未登陆验证!".equals(ShadowToast.getTextOfLatestToast()));
        started(LoginActivity.class);
        assertEquals("关注", text(row(list, 1), R.id.tv_guanzhu));
    }

    @Test
    public void likeCollectAndShareFromARowReachTheFeedHandlers() throws Exception {
        login("13800000001");
        RecyclerView list = openFeed().getView().findViewById(R.id.recycler_view);
        View row = row(list, 1);
        assertEquals("乐乐妈妈", text(row, R.id.tv_userName));
        // Row 1 starts with one like, so a successful like shows 2.
        assertEquals("1", text(row, R.id.tv_thumNum));
        tapCounter(list, 1, R.id.tv_thumNum);
        waitFor("liked", () -> "2".equals(text(row(list, 1), R.id.tv_thumNum)));
        // A second tap is answered 403 (already liked) and undoes the like.
        tapCounter(list, 1, R.id.tv_thumNum);
        waitFor("unliked", () -> "1".equals(text(row(list, 1), R.id.tv_thumNum)));

        tapCounter(list, 1, R.id.tv_coll_num);
        waitFor("collected", () -> "1".equals(text(row(list, 1), R.id.tv_coll_num)));
        tapCounter(list, 1, R.id.tv_coll_num);
        waitFor("uncollected", () -> "0".equals(text(row(list, 1), R.id.tv_coll_num)));

        tapCounter(list, 1, R.id.tv_shareNum);
        // The share counter opens a dialog; choosing its WeChat button counts the share, from 0 to
        // 1.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_wechat).performClick();
        waitFor("shared", () -> "1".equals(text(row(list, 1), R.id.tv_shareNum)));
    }

    @Test
    public void aRowsPicturesOpenTheBrowserAtTheTappedOne() {
        RecyclerView list = openFeed().getView().findViewById(R.id.recycler_view);
        drainStarted();
        // Row 4 has two pictures; tapping the second opens the browser with 2 pages, at index 1.
        ViewGroup pictures = row(list, 4).findViewById(R.id.messageLayout);
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).performClick();
        ViewPager browser = next(ImageBrowser.class).findViewById(R.id.view_pager);
        assertEquals(2, browser.getAdapter().getCount());
        assertEquals(1, browser.getCurrentItem());

        // A single-photo row opens the browser with one page.
        row(list, 1).findViewById(R.id.img_photo).performClick();
        assertEquals(1, ((ViewPager) next(ImageBrowser.class).findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void rowActionsAndTheirUndoingAnsweredWithAnHttpErrorChangeNothing() throws Exception {
        login("13800000001");
        RecyclerView list = openFeed().getView().findViewById(R.id.recycler_view);
        // The feed's own counter ids are passed to the shared helper.
        undoingMeetsAnHttpError(list, R.id.tv_thumNum, R.id.tv_coll_num, R.id.tv_guanzhu);
    }

    /**
     * No assertion: the test passes if answers and the refresh ending after the feed is gone throw
     * nothing.
     */
    @Test
    public void aFeedLeftBeforeItsAnswersAndItsRefreshDropsThem() throws Exception {
        login("13800000001");
        HomeWTTFragment feed = openFeed();
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        NewsListTest.pullDown((View) list.getParent());
        tapActions(list, R.id.tv_thumNum, R.id.tv_coll_num, R.id.tv_guanzhu);
        Fragment news = feed.getParentFragment();
        // commitNow removes the page at once, before advance() lets the pending answers run.
        news.getFragmentManager().beginTransaction().remove(news).commitNow();
        advance(2500);
        settle();
    }

    @Test
    public void aPageStillLoadingKeepsTheFooter() throws Exception {
        // One list only; the helper checks each footer it is given.
        footersWaitForTheirPages(openFeed().getView().findViewById(R.id.recycler_view));
    }
}
