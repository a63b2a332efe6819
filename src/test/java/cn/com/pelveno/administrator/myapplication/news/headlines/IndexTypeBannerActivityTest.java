package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.com.pelveno.administrator.myapplication.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The category shortcuts of the feed and the supply/demand list they open. */
public class IndexTypeBannerActivityTest extends HeadlinesSupport {

    @Test
    public void shortcutOpensTheCategoryListWhoseRowsFollowShareForwardAndOpenDetails() throws Exception {
        login("13800000001");
        View page = openFeed().getView();
        drainStarted();
        waitFor("the shortcuts", () -> page.findViewById(R.id.ll_type2).getVisibility() == View.VISIBLE);
        int[] shortcuts = {R.id.rl_type1, R.id.rl_type2, R.id.rl_type3};
        String[] posts = {"工厂直供积木原料，支持来样定制。", "一批库存遥控飞机低价处理，价格好谈。", "招聘玩具设计师两名，欢迎投递简历。"};
        for (int i = 0; i < 3; i++) {
            page.findViewById(shortcuts[i]).performClick();
            Intent opened = started(IndexTypeBannerActivity.class);
            assertEquals(3 + i, opened.getIntExtra("Integer", -1));
            IndexTypeBannerActivity shortcut = Robolectric.buildActivity(IndexTypeBannerActivity.class, opened).setup().get();
            RecyclerView rows = shortcut.findViewById(R.id.recycler_view);
            waitFor("its posts", () -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
            assertEquals(posts[i], text(row(rows, 0), R.id.tv_content));
        }
        page.findViewById(R.id.rl_type4).performClick();
        IndexTypeBannerActivity category = next(IndexTypeBannerActivity.class);
        RecyclerView list = category.findViewById(R.id.recycler_view);
        waitFor("the list", () -> list.getAdapter().getItemCount() == 8 && list.getChildCount() > 0);
        assertEquals("乐乐妈妈", text(row(list, 1), R.id.tv_name));
        assertEquals("求", text(row(list, 1), R.id.tv_type));
        assertEquals("", text(row(list, 3), R.id.tv_type));

        // Like and collect reach the list's handlers; a second like is answered 403 and undoes it.
        tapCounter(list, 1, R.id.tv_zan);
        waitFor("liked", () -> "2".equals(text(row(list, 1), R.id.tv_zan)));
        tapCounter(list, 1, R.id.tv_zan);
        waitFor("unliked", () -> "1".equals(text(row(list, 1), R.id.tv_zan)));
        tapCounter(list, 1, R.id.tv_collection);
        waitFor("collected", () -> "1".equals(text(row(list, 1), R.id.tv_collection)));

        row(list, 1).findViewById(R.id.tv_follow).performClick();
        waitFor("followed", () -> "已关注".equals(text(row(list, 1), R.id.tv_follow)));
        tapCounter(list, 1, R.id.tv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
        waitFor("shared", () -> "1".equals(text(row(list, 1), R.id.tv_share)));

        tapCounter(list, 2, R.id.tv_comment);
        Intent forward = started(ForWardingActivity.class);
        assertEquals(13L, forward.getLongExtra("Long", 0));
        assertEquals("海滨玩具厂:遥控越野车实测视频，欢迎拿样。", forward.getStringExtra("String"));

        row(list, 1).performClick();
        Intent request = started(WTTDetailActivity.class);
        WTTDetailActivity detail = Robolectric.buildActivity(WTTDetailActivity.class, request).setup().get();
        waitFor("the post", () -> "1".equals(text(detail, R.id.tv_zanNum)));
        detail.findViewById(R.id.ibn_bottom2).performClick();
        waitFor("liked", () -> "2".equals(text(detail, R.id.tv_zanNum)));
        detail.finish();
        shadowOf(category).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("2", text(row(list, 1), R.id.tv_zan));
        assertEquals("21次浏览", text(row(list, 1), R.id.tv_readnum));
    }
}
