/*
 * Robolectric tests of the collections screen. One test logs in, collects post 11 through
 * ServiceApi with that login's token, and expects CollectManagerActivity to list two posts whose
 * taps start the picture or video detail screen. The other test logs in an account with no
 * collections and expects the empty hint instead of rows. login, waitFor, text and drainStarted
 * are inherited from UserSupport.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.headlines.CollectManagerActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.WTTDetailActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.WTTVideoDetailActivity;
import cn.com.pelveno.administrator.myapplication.user.UserSupport;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My collections (CollectManagerActivity, opened from the centre's 收藏). */
public class CollectManagerTest extends UserSupport {

    @Test
    public void collectedPostsAreListedAndEachOpensItsDetail() throws IOException {
        Login me = login("13800000001");
        // The collection is made before the activity is built, so its first load already includes
        // post 11; the second row, post 13, is not collected here.
        ServiceApi.BUILD.headCollect(me.token, 11).execute();
        CollectManagerActivity act = Robolectric.buildActivity(CollectManagerActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.recycler_view);
        // The rows appear only after the screen's own load, so the test polls the child count
        // instead of asserting straight after setup.
        waitFor("the collections", () -> list.getChildCount() == 2);
        assertEquals(View.GONE, act.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals("新款毛绒泰迪熊到货，支持混批，欢迎咨询！", text(list.getChildAt(0), R.id.tv_content));
        assertEquals("遥控越野车实测视频，欢迎拿样。", text(list.getChildAt(1), R.id.tv_content));

        // Done before the clicks so that each getNextStartedActivity below returns the intent its
        // own click started.
        drainStarted();
        list.getChildAt(0).performClick();
        Intent picture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WTTDetailActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(11, picture.getLongExtra("Long", 0));
        list.getChildAt(1).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WTTVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        // Comparing the extras' text with the bundle built by WTTVideoDetailActivity.starter for
        // post 13 checks the keys and values without naming them here.
        assertEquals(WTTVideoDetailActivity.starter(act, 13).getExtras().toString(), video.getExtras().toString());
    }

    @Test
    public void noCollectionsShowTheEmptyHint() throws IOException {
        login("13800000003");
        CollectManagerActivity act = Robolectric.buildActivity(CollectManagerActivity.class).setup().get();
        waitFor("the empty hint", () -> act.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.recycler_view)).getChildCount());
    }
}
