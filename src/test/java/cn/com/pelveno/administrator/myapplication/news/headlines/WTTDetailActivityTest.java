/*
 * Drives the headline feed into its post detail screens and checks both sides of each visit: the
 * detail's own counters after likes, collects, follows, shares and comments, and the feed row once
 * the detail's result comes back. Each detail is built from the very intent the feed started.
 * `back` must run before any row assertion, since the row changes only when that result is
 * delivered. One test swaps in a local HttpServer whose per-path bodies the test changes between
 * rounds. Another seeds forwards through direct calls before paging the comment and forward lists.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Post details (text/images and video) opened from the feed, their pages, and what they hand back to the row. */
public class WTTDetailActivityTest extends HeadlinesSupport {

    /** The list of the pager page of that class that is showing. */
    private static RecyclerView page(FragmentActivity detail, Class<? extends Fragment> type) {
        // Takes the first fragment of that type that is added and not detached, since the detail's
        // pager can hold other pages in the same manager; the AssertionError names the missing
        // type so a failed lookup reads plainly.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isDetached()) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Closes the detail and hands its result to the feed's activity as the framework does. */
    private static void back(HomeWTTFragment feed, Intent request, Activity detail) {
        detail.finish();
        // The result code is fixed to RESULT_OK here whatever the detail set; only the detail's
        // result intent is passed on, paired with the intent the feed started.
        shadowOf(feed.getActivity()).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
    }

    @Test
    public void textPostDetailShowsThePostTogglesSharesCommentsAndTheRowGetsItAll() throws Exception {
        login("13800000001");
        HomeWTTFragment feed = openFeed();
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        drainStarted();
        // Row 1 opens WTTDetailActivity, the text-and-image screen whose intent `started` then
        // returns.
        row(list, 1).performClick();
        Intent request = started(WTTDetailActivity.class);
        WTTDetailActivity detail = Robolectric.buildActivity(WTTDetailActivity.class, request).setup().get();
        // The post loads asynchronously, so this waits on its content before any other field is
        // read.
        waitFor("the post", () -> text(detail, R.id.tv_content).startsWith("求购：大颗粒积木"));
        assertEquals("乐乐妈妈", text(detail, R.id.tv_userName2));
        assertEquals("关注", text(detail, R.id.tv_guanzhu2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_photo).getVisibility());
        // As loaded: 21 reads, 1 like and one comment; the steps below move the like, collect,
        // share and comment counts by one each.
        assertEquals("21次浏览", text(detail, R.id.tv_readnum));
        assertEquals("1", text(detail, R.id.tv_zanNum));
        assertEquals("评论1", text(detail, R.id.rbn_comment));

        // Each tap is followed by a wait because its change shows up asynchronously: likes go from
        // 1 to 2, collects from 0 to 1, and the follow label turns from 关注 to 已关注.
        detail.findViewById(R.id.ibn_bottom2).performClick();
        waitFor("liked", () -> "2".equals(text(detail, R.id.tv_zanNum)));
        detail.findViewById(R.id.ibn_bottom3).performClick();
        waitFor("collected", () -> "1".equals(text(detail, R.id.tv_collectNum)));
        detail.findViewById(R.id.tv_guanzhu2).performClick();
        waitFor("followed", () -> "已关注".equals(text(detail, R.id.tv_guanzhu2)));
        // Sharing opens a dialog; its QQ button is what brings the share count to 1.
        detail.findViewById(R.id.ibn_bottom4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq).performClick();
        waitFor("shared", () -> "1".equals(text(detail, R.id.tv_shareNum)));

        detail.findViewById(R.id.tv_message).performClick();
        // The comment dialog shows on a later looper pass, so time is advanced before the latest
        // dialog is read.
        advance(100);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_input)).setText("有现货，已私信");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        waitFor("commented", () -> "评论2".equals(text(detail, R.id.rbn_comment)));
        // The tab goes from 评论1 to 评论2, the review page's list must reach two items, and the row
        // at position 0 must carry 玩具小王.
        RecyclerView comments = page(detail, DetailReviewFragment.class);
        waitFor("the new comment", () -> comments.getAdapter().getItemCount() == 2);
        assertEquals("玩具小王", text(row(comments, 0), R.id.tv_nickname));

        back(feed, request, detail);
        // After the result, row 1 shows every change of this visit: like 2, collect 1, share 1 and
        // 已关注, while the read count stays the 21 the detail showed. The comment count is checked
        // on the adapter's item, through reviewnum, not on a view.
        View row = row(list, 1);
        assertEquals("2", text(row, R.id.tv_thumNum));
        assertEquals("1", text(row, R.id.tv_coll_num));
        assertEquals("1", text(row, R.id.tv_shareNum));
        assertEquals("已关注", text(row, R.id.tv_guanzhu));
        assertEquals("21次浏览", text(row, R.id.tv_readnum));
        assertEquals(2, ((HomeFollowAdapter) list.getAdapter()).getItem(1).reviewnum);
    }

    @Test
    public void videoDetailTogglesAndEachReturnCarriesOnlyThatVisitsChanges() throws Exception {
        login("13800000001");
        HomeWTTFragment feed = openFeed();
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        drainStarted();
        row(list, 1).performClick();
        Intent first = started(WTTDetailActivity.class);
        WTTDetailActivity photoPost = Robolectric.buildActivity(WTTDetailActivity.class, first).setup().get();
        // The collect count reading 0 marks this post as loaded before the collect tap takes it to
        // 1.
        waitFor("the post", () -> "0".equals(text(photoPost, R.id.tv_collectNum)));
        photoPost.findViewById(R.id.ibn_bottom3).performClick();
        waitFor("collected", () -> "1".equals(text(photoPost, R.id.tv_collectNum)));
        // The first visit is returned before the second opens, so each result arrives on its own.
        back(feed, first, photoPost);

        row(list, 2).performClick();
        // Row 2 is a video post and opens WTTVideoDetailActivity, a separate screen with its own
        // id for the content.
        Intent second = started(WTTVideoDetailActivity.class);
        WTTVideoDetailActivity video = Robolectric.buildActivity(WTTVideoDetailActivity.class, second).setup().get();
        waitFor("the video post", () -> "遥控越野车实测视频，欢迎拿样。".equals(text(video, R.id.tv_videoContent)));
        assertEquals("已关注", text(video, R.id.tv_guanzhu2));
        assertEquals("1", text(video, R.id.tv_zanNum));
        // Already liked by this user: the server answers 403 and the tap undoes the like.
        video.findViewById(R.id.ibn_bottom2).performClick();
        waitFor("unliked", () -> "0".equals(text(video, R.id.tv_zanNum)));
        video.findViewById(R.id.tv_message).performClick();
        advance(100);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_input)).setText("求报价");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        // The tab reads 评论1 once the comment lands, and the row's reviewnum must follow it to 1.
        waitFor("commented", () -> "评论1".equals(text(video, R.id.rbn_comment)));
        back(feed, second, video);

        // Row 2 takes the undone like (0) and the one comment and keeps its 61 reads, while row 1
        // keeps the collect from the first visit, so the second result changed row 2 alone.
        View row = row(list, 2);
        assertEquals("0", text(row, R.id.tv_thumNum));
        assertEquals("1", text(row, R.id.tv_coll_num)); // the first visit's collect stays on its own row
        assertEquals("61次浏览", text(row, R.id.tv_readnum));
        assertEquals(1, ((HomeFollowAdapter) list.getAdapter()).getItem(2).reviewnum);
        assertEquals("1", text(row(list, 1), R.id.tv_coll_num));
    }

    @Test
    public void bothDetailsOutliveServerErrorsOnEveryActionAndItsUndoing() throws Exception {
        login("13800000001");
        // Both screens are built straight from their starters for posts 14 and 13, not from the
        // feed, so no row receives their results.
        WTTDetailActivity detail = Robolectric.buildActivity(WTTDetailActivity.class, WTTDetailActivity.starter(getApplication(), 14)).setup().get();
        WTTVideoDetailActivity video = Robolectric.buildActivity(WTTVideoDetailActivity.class, WTTVideoDetailActivity.starter(getApplication(), 13)).setup().get();
        waitFor("both posts", () -> "乐乐妈妈".equals(text(detail, R.id.tv_userName2)) && "已关注".equals(text(video, R.id.tv_guanzhu2)));
        // The bodies map starts empty and is filled only at the end of the first round, so the
        // first round's taps and the second round's get different answers.
        backendFails(0, "");
        // A ConcurrentHashMap, since the HttpServer reads the bodies on its own thread while the
        // test thread writes them between rounds.
        Map<String, String> bodies = new ConcurrentHashMap<>();
        HttpServer answers = answering(bodies);
        try {
            // Like, collect and follow answered HTTP 500; then refused as done before, and their undoing answered 500.
            for (int i = 0; i < 2; i++) {
                for (Activity screen : new Activity[]{detail, video}) {
                    for (int id : new int[]{R.id.ibn_bottom2, R.id.ibn_bottom3, R.id.tv_guanzhu2}) screen.findViewById(id).performClick();
                }
                // Settled twice so that requests sent in reply to the first answers, such as an
                // undo after a refusal, also finish before the bodies change.
                settle();
                settle();
                // From the second round on, like and collect answer code 403 and follow answers
                // 406.
                bodies.put("/zan.spr", "{\"result\":{\"code\":\"403\"}}");
                bodies.put("/collect.spr", "{\"result\":{\"code\":\"403\"}}");
                bodies.put("/follow.spr", "{\"result\":{\"code\":\"406\"}}");
            }
            for (Activity screen : new Activity[]{detail, video}) {
                screen.findViewById(R.id.tv_message).performClick();
                advance(100);
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_input)).setText("求报价");
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
                // The dialog showing right after send is the loading one; it must be closed again
                // once the failure toast is up.
                Dialog loading = ShadowDialog.getLatestDialog();
                waitFor("the comment failed", () -> "评论失败！".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(loading.isShowing());
                // Cleared so the second screen's wait matches its own toast rather than the first
                // screen's.
                ShadowToast.reset();
            }
            // The share also runs against the failing server; only the settle follows, with no
            // count checked for it.
            video.findViewById(R.id.ibn_bottom4).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq).performClick();
            settle();
            // After both rounds and their undoing, every toggle is back as loaded: one like on
            // each post, 关注 on the text post and 已关注 on the video.
            assertEquals("1", text(detail, R.id.tv_zanNum));
            assertEquals("1", text(video, R.id.tv_zanNum));
            assertEquals("关注", text(detail, R.id.tv_guanzhu2));
            assertEquals("已关注", text(video, R.id.tv_guanzhu2));
        } finally {
            // Stopped with no delay in finally, so the server closes even when an assertion above
            // fails.
            answers.stop(0);
        }
    }

    @Test
    public void commentAndForwardPagesListTheirPeopleAndPageToTheEnd() throws Exception {
        // Ten forwards on post 11 are made with the second account's token before the detail
        // opens.
        String lele = account("13800000002").token;
        for (int i = 0; i < 10; i++) call("toysPhone/microHead/v1/forward.spr?id=11&content=f" + i + "&token=" + lele);
        WTTDetailActivity detail = Robolectric.buildActivity(WTTDetailActivity.class,
                WTTDetailActivity.starter(getApplication(), 11)).setup().get();
        // 转发11 after ten new forwards means one forward was there already.
        waitFor("the post", () -> "转发11".equals(text(detail, R.id.rbn_forword)));

        RecyclerView comments = page(detail, DetailReviewFragment.class);
        waitFor("comments", () -> comments.getAdapter().getItemCount() == 2);
        row(comments, 0).performClick();
        // Tapping the first comment opens OthersCenterActivity with the id 2 in the long extra
        // "key".
        assertEquals(2L, started(OthersCenterActivity.class).getLongExtra("key", 0));

        detail.findViewById(R.id.rbn_forword).performClick();
        advance(100);
        RecyclerView forwards = page(detail, DetailForwardFragment.class);
        // The first page holds ten of the eleven forwards and the second brings the one left, so
        // the count goes 10, then 11.
        waitFor("forwards", () -> forwards.getAdapter().getItemCount() == 10);
        loadMore(forwards);
        waitFor("page 2", () -> forwards.getAdapter().getItemCount() == 11);
        // This asks for a third page, which holds nothing yet.
        loadMore(forwards);
        advance(3000);
        Thread.sleep(1000); // the empty page's answer comes back over the loopback
        advance(100);
        // Forwards made now would fill a third page, but after the empty page none is asked for.
        for (int i = 0; i < 10; i++) call("toysPhone/microHead/v1/forward.spr?id=11&content=late&token=" + lele);
        // The late forwards exist by now, yet this load must leave the count at 11.
        loadMore(forwards);
        advance(3000);
        assertEquals(11, forwards.getAdapter().getItemCount());
    }
}
