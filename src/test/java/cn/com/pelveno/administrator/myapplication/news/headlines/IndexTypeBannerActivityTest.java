/*
 * Tests the category shortcuts on the feed and the IndexTypeBannerActivity list they open, reached
 * either from a shortcut or directly with the "Integer" extra set to 0 for all categories. The
 * tests tap the list's rows as the feed tests do and follow a detail screen's result back into its
 * row. They also drive the header and footer spinners through HTTP errors, a refused page and a
 * network failure, and rebind recycled rows with new photo counts. Most tests log the first seed
 * user in before the list loads; one checks only rebinding and failure and stays logged out.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.bean.Photo;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeWeiHead;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsListTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The category shortcuts of the feed and the supply/demand list they open. */
public class IndexTypeBannerActivityTest extends HeadlinesSupport {

    @Test
    public void shortcutOpensTheCategoryListWhoseRowsFollowShareForwardAndOpenDetails() throws Exception {
        login("13800000001");
        View page = openFeed().getView();
        drainStarted();
        // The shortcuts appear only after their data arrives; ll_type2 shows once it has.
        waitFor("the shortcuts", () -> page.findViewById(R.id.ll_type2).getVisibility() == View.VISIBLE);
        int[] shortcuts = {R.id.rl_type1, R.id.rl_type2, R.id.rl_type3};
        String[] posts = {"工厂直供积木原料，支持来样定制。", "一批库存遥控飞机低价处理，价格好谈。", "招聘玩具设计师两名，欢迎投递简历。"};
        for (int i = 0; i < 3; i++) {
            page.findViewById(shortcuts[i]).performClick();
            Intent opened = started(IndexTypeBannerActivity.class);
            // Shortcut i sends category 3 + i, that is 3, 4 and 5.
            assertEquals(3 + i, opened.getIntExtra("Integer", -1));
            IndexTypeBannerActivity shortcut = Robolectric.buildActivity(IndexTypeBannerActivity.class, opened).setup().get();
            RecyclerView rows = shortcut.findViewById(R.id.recycler_view);
            // Each of these categories holds exactly one post.
            waitFor("its posts", () -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
            assertEquals(posts[i], text(row(rows, 0), R.id.tv_content));
        }
        // The fourth shortcut opens the all-categories list, which holds eight rows.
        page.findViewById(R.id.rl_type4).performClick();
        IndexTypeBannerActivity category = next(IndexTypeBannerActivity.class);
        RecyclerView list = category.findViewById(R.id.recycler_view);
        waitFor("the list", () -> list.getAdapter().getItemCount() == 8 && list.getChildCount() > 0);
        assertEquals("乐乐妈妈", text(row(list, 1), R.id.tv_name));
        assertEquals("求", text(row(list, 1), R.id.tv_type));
        // Row 3's type label is empty, while row 1 shows its demand label.
        assertEquals("", text(row(list, 3), R.id.tv_type));

        // Like and collect reach the list's handlers; a second like is answered 403 and undoes it.
        tapCounter(list, 1, R.id.tv_zan);
        waitFor("liked", () -> "2".equals(text(row(list, 1), R.id.tv_zan)));
        tapCounter(list, 1, R.id.tv_zan);
        waitFor("unliked", () -> "1".equals(text(row(list, 1), R.id.tv_zan)));
        tapCounter(list, 1, R.id.tv_collection);
        waitFor("collected", () -> "1".equals(text(row(list, 1), R.id.tv_collection)));

        // Follow is tapped on the view itself, while the counters are tapped through their parent
        // frames.
        row(list, 1).findViewById(R.id.tv_follow).performClick();
        waitFor("followed", () -> "已关注".equals(text(row(list, 1), R.id.tv_follow)));
        tapCounter(list, 1, R.id.tv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
        waitFor("shared", () -> "1".equals(text(row(list, 1), R.id.tv_share)));

        // The comment counter on row 2 starts the forwarding screen, passing post id 13 and
        // "author:content" as its text.
        tapCounter(list, 2, R.id.tv_comment);
        Intent forward = started(ForWardingActivity.class);
        assertEquals(13L, forward.getLongExtra("Long", 0));
        assertEquals("海滨玩具厂:遥控越野车实测视频，欢迎拿样。", forward.getStringExtra("String"));

        // A tap on the row opens the detail screen; the list then waits for that screen's result.
        row(list, 1).performClick();
        Intent request = started(WTTDetailActivity.class);
        WTTDetailActivity detail = Robolectric.buildActivity(WTTDetailActivity.class, request).setup().get();
        waitFor("the post", () -> "1".equals(text(detail, R.id.tv_zanNum)));
        detail.findViewById(R.id.ibn_bottom2).performClick();
        waitFor("liked", () -> "2".equals(text(detail, R.id.tv_zanNum)));
        // Robolectric does not hand a result to the caller by itself, so the detail's result
        // intent is passed in by hand.
        detail.finish();
        shadowOf(category).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("2", text(row(list, 1), R.id.tv_zan));
        // The returned result also updates the read count, shown as "21次浏览".
        assertEquals("21次浏览", text(row(list, 1), R.id.tv_readnum));
    }

    /** Opens the list of all categories. */
    private static ActivityController<IndexTypeBannerActivity> category() {
        // Category 0 asks for the list of every category.
        return Robolectric.buildActivity(IndexTypeBannerActivity.class,
                new Intent(getApplication(), IndexTypeBannerActivity.class).putExtra("Integer", 0)).setup();
    }

    private static RecyclerView rows(ActivityController<IndexTypeBannerActivity> category) {
        RecyclerView list = category.get().findViewById(R.id.recycler_view);
        // Waits for eight rows and at least one laid-out child, so rows can be looked up at once.
        waitFor("the list", () -> list.getAdapter().getItemCount() == 8 && list.getChildCount() > 0);
        return list;
    }

    /** Pulls the list down at its top (header, 1) or up at its end (footer, 2): the spinner shows, then goes. */
    private static void spinnerEnds(RecyclerView list, int indicator) {
        // A header pull works only at the top, so the list is scrolled back first.
        if (indicator == 1) {
            list.scrollToPosition(0);
            advance(50);
            NewsListTest.pullDown((View) list.getParent());
        } else {
            loadMore(list);
        }
        advance(500);
        // After 500 ms the indicator must still be showing, then it must hide once the answer or
        // its failure arrives.
        assertTrue(shows(list, indicator));
        waitFor("the spinner released", () -> !shows(list, indicator));
    }

    @Test
    public void actionsPagesAndTheirUndoingAnsweredWithAnHttpErrorChangeNothingAndEndTheSpinners() throws Exception {
        login("13800000001");
        RecyclerView list = rows(category());
        undoingMeetsAnHttpError(list, R.id.tv_zan, R.id.tv_collection, R.id.tv_follow);

        spinnerEnds(list, 1);
        // Refreshing reloads the same eight rows; no duplicates are appended.
        assertEquals(8, list.getAdapter().getItemCount());
        spinnerEnds(list, 2);
    }

    @Test
    public void aListLeftBeforeItsAnswersDropsThemAndARefusedPageEndsTheSpinners() throws Exception {
        login("13800000001");
        ActivityController<IndexTypeBannerActivity> left = category();
        RecyclerView rows = rows(left);
        NewsListTest.pullDown((View) rows.getParent());
        tapActions(rows, R.id.tv_zan, R.id.tv_collection, R.id.tv_follow);
        // The screen is destroyed with the refresh and three actions still unanswered; advancing
        // after that must not throw.
        left.pause().stop().destroy();
        advance(1500);
        settle();

        // The server answers 200 with a body whose result code is 500, so every page is refused.
        backendFails(200, "{\"result\":{\"code\":\"500\",\"detail\":\"失败\"},\"data\":null}");
        RecyclerView list = category().get().findViewById(R.id.recycler_view);
        waitFor("the opening refresh released", () -> !shows(list, 1));
        spinnerEnds(list, 2);
    }

    /**
     * Builds an unsaved post with a number of pictures; typeid 1 gives the supply label and 0
     * none, with picture URLs on the local server.
     */
    private HomeWeiHead post(int photos, int typeid) {
        HomeWeiHead post = new HomeWeiHead();
        post.type = 1;
        post.typeid = typeid;
        post.photo = new ArrayList<>();
        for (int i = 0; i < photos; i++) post.photo.add(new Photo(server.baseUrl() + i + ".jpg", 0, 0));
        return post;
    }

    @Test
    public void reboundRowsShowAllTheirPicturesAndANetworkFailureEndsTheSpinners() throws Exception {
        RecyclerView list = rows(category());
        WeiHeadAdapter2 adapter = (WeiHeadAdapter2) list.getAdapter();
        // cleanData() returns the adapter, so the new posts are added in the same chain.
        adapter.cleanData().addData(Arrays.asList(post(5, 1), post(7, 0)));
        View six = row(list, 0), nine = row(list, 1);
        assertEquals("供", text(six, R.id.tv_type));
        adapter.cleanData().addData(Arrays.asList(post(6, 0), post(9, 0)));
        // assertSame proves the same row view was rebound, so any view hidden for five or seven
        // pictures must show again for six or nine.
        assertSame(six, row(list, 0));
        assertEquals(View.VISIBLE, six.findViewById(R.id.image6).getVisibility());
        assertEquals(View.INVISIBLE, six.findViewById(R.id.tv_type).getVisibility());
        assertSame(nine, row(list, 1));
        assertEquals(View.VISIBLE, nine.findViewById(R.id.image8).getVisibility());
        assertEquals(View.VISIBLE, nine.findViewById(R.id.image9).getVisibility());

        // Per the test name, this makes the backend fail at the network level; both spinners must
        // still end.
        backendFails(0, "");
        spinnerEnds(list, 1);
        spinnerEnds(list, 2);
    }
}
