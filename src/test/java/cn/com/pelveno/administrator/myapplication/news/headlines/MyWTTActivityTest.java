/*
 * Tests the "my posts" screen opened from the user centre. Each test logs the seed user in and
 * makes posts by forwarding a post through the server, and openMine then opens the screen and
 * waits for its list. The tests check paging, stopping after an empty page, the like, collect,
 * share and forward row actions, and how rows survive server errors, a malformed page and a lost
 * network. The last test checks that deleting asks for confirmation first. The seed user already
 * has two posts of their own, so every expected count is the forwards plus two.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "我的微头条", opened from the user centre. */
public class MyWTTActivityTest extends HeadlinesSupport {

    /**
     * Forwards post 14 for the token the caller appends; the caller then adds the content.
     */
    private static final String FORWARD = "toysPhone/microHead/v1/forward.spr?id=14&token=";

    /**
     * Waits until the adapter holds exactly `posts` items and at least one row is laid out, so
     * callers can read row views at once.
     */
    private static MyWTTActivity openMine(int posts) {
        centreButton(R.id.rbtn_wtt);
        MyWTTActivity mine = next(MyWTTActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        waitFor("my posts", () -> list.getAdapter().getItemCount() == posts && list.getChildCount() > 0);
        return mine;
    }

    @Test
    public void myPostsPageAndTheirRowsLikeCollectShareAndForward() throws Exception {
        String me = login("13800000001").token;
        // Ten forwards fill the first page exactly, and the newest forward, m9, comes first.
        for (int i = 0; i < 10; i++) call(FORWARD + me + "&content=m" + i);
        MyWTTActivity mine = openMine(10);
        assertEquals("我的微头条", text(mine, R.id.tv_title));
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Page two holds only the two seed posts: 10 + 2 = 12.
        loadMore(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("周末带孩子去逛了玩具展，收获满满。", text(row(list, 11), R.id.tv_content));
        // This third page comes back empty.
        loadMore(list);
        advance(2000);
        // After the empty page no more is asked for, though these would fill a third page.
        for (int i = 0; i < 10; i++) call(FORWARD + me + "&content=late");
        loadMore(list);
        advance(2000);
        assertEquals(12, list.getAdapter().getItemCount());

        assertEquals("m9", text(row(list, 0), R.id.tv_content));
        // The second tap is refused with 403 as already liked, and the row then cancels the like,
        // so the count returns to 0.
        row(list, 0).findViewById(R.id.tv_zan).performClick();
        waitFor("liked", () -> "1".equals(text(row(list, 0), R.id.tv_zan)));
        row(list, 0).findViewById(R.id.tv_zan).performClick();
        waitFor("unliked (403, then cancelled)", () -> "0".equals(text(row(list, 0), R.id.tv_zan)));
        row(list, 0).findViewById(R.id.tv_collection).performClick();
        waitFor("collected", () -> "1".equals(text(row(list, 0), R.id.tv_collection)));
        row(list, 0).findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
        waitFor("shared", () -> "1".equals(text(row(list, 0), R.id.tv_share)));
        drainStarted();
        row(list, 0).findViewById(R.id.tv_comment).performClick();
        // A forwarded row's comment button opens ForWardingActivity with the forwarded post's id,
        // 14.
        assertEquals(14L, started(ForWardingActivity.class).getLongExtra("Long", 0));
    }

    @Test
    public void rowsShowTheirCollectAndOutliveServerErrorsAMalformedPageAndNoNetwork() throws Exception {
        String me = login("13800000001").token;
        call(FORWARD + me + "&content=m");
        // One forward plus the two seed posts gives 3 rows.
        MyWTTActivity mine = openMine(3);
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        SmartRefreshLayout layout = mine.findViewById(R.id.refresh_layout);
        // Collected elsewhere, the post with a picture shows it once the list is refreshed.
        call("toysPhone/microHead/collect.spr?token=" + me + "&id=" + ((WeiHeadAdapter) list.getAdapter()).get(0).Id);
        assertTrue(layout.autoRefresh());
        advance(1000);
        settle();
        TextView collect = row(list, 0).findViewById(R.id.tv_collection);
        assertEquals(R.mipmap.ic_news_collect_yes, shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId());
        // Kept so that the failed likes below can be shown to leave the count unchanged.
        String likes = text(row(list, 0), R.id.tv_zan);
        backendFails(0, "");
        Map<String, String> bodies = new ConcurrentHashMap<>();
        HttpServer answers = answering(bodies);
        try {
            // Like and collect answered HTTP 500; then refused as done before, and their undoing answered 500.
            for (int i = 0; i < 2; i++) {
                row(list, 0).findViewById(R.id.tv_zan).performClick();
                row(list, 0).findViewById(R.id.tv_collection).performClick();
                settle();
                // Two settles let each failed request and the request that follows it finish.
                settle();
                bodies.put("/zan.spr", "{\"result\":{\"code\":\"403\"}}");
                bodies.put("/collect.spr", "{\"result\":{\"code\":\"403\"}}");
            }
            assertEquals(likes, text(row(list, 0), R.id.tv_zan));
            // A page without its data, then no network: refresh and load-more each end, so the next can start.
            bodies.put("user/list.spr", "{}");
            for (int i = 0; i < 2; i++) {
                assertTrue(layout.autoRefresh());
                advance(1000);
                settle();
                loadMore(list);
                advance(1000);
                settle();
                // Stopping the server here makes the second round run with no network.
                answers.stop(0);
            }
            // A third refresh can still start only if the earlier refreshes and load-mores have
            // ended.
            assertTrue(layout.autoRefresh());
        } finally {
            // Stops the server even if an assertion above failed.
            answers.stop(0);
        }
    }

    @Test
    public void deleteAsksFirstAndRemovesTheTappedPostAlsoFromAScrolledRow() throws Exception {
        String me = login("13800000001").token;
        for (int i = 0; i < 4; i++) call("toysPhone/microHead/v1/forward.spr?id=11&token=" + me + "&content=m" + i);
        // Four forwards plus the two seed posts give 6 rows.
        MyWTTActivity mine = openMine(6);
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        withText(row(list, 0), "删除").performClick();
        advance(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(100);
        assertEquals(6, list.getAdapter().getItemCount());

        // The last row is reached by scrolling, so its view once showed another post.
        withText(row(list, 5), "删除").performClick();
        advance(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(500);
        assertEquals(5, list.getAdapter().getItemCount());
        // The row before the deleted last one moves into the last place.
        assertEquals("转发给需要的朋友", text(row(list, 4), R.id.tv_content));
        assertEquals("m3", text(row(list, 0), R.id.tv_content));
        withText(row(list, 0), "删除").performClick();
        advance(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(500);
        assertEquals("m2", text(row(list, 0), R.id.tv_content));
        // The server counts 4 posts after two deletions from 6.
        assertEquals(4, ServiceApi.BUILD.centerInfo(me).execute().body().data.wtoutiaonum);
    }
}
