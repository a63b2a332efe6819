/*
 * Tests forwarding a feed post with a remark. The first test opens the feed, taps the forward
 * counter of row 2 to start ForWardingActivity, and must see a whitespace remark refused and a
 * confirmed one posted, after which the feed reloads with the forward at the top. The second
 * starts the screen directly through ForWardingActivity.start against a failing backend and checks
 * that it stays open.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelveno.administrator.myapplication.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forwarding a feed post with a remark. */
public class ForWardingActivityTest extends HeadlinesSupport {

    @Test
    public void emptyRemarkIsRefusedAConfirmedOnePostsAndTheFeedRefreshes() throws Exception {
        login("13800000001");
        RecyclerView list = openFeed().getView().findViewById(R.id.recycler_view);
        // Clears the activities started so far, so next() finds the one the counter tap starts.
        drainStarted();
        tapCounter(list, 2, R.id.tv_forwordNum);
        ForWardingActivity forwarding = next(ForWardingActivity.class);
        assertEquals("海滨玩具厂:遥控越野车实测视频，欢迎拿样。", text(forwarding, R.id.tv_title));
        assertEquals(View.VISIBLE, forwarding.findViewById(R.id.img_video).getVisibility());

        EditText remark = forwarding.findViewById(R.id.edit_input);
        // Only spaces must count as empty, giving the "请说说你的看法" toast.
        remark.setText("   ");
        forwarding.findViewById(R.id.btn_sumbit).performClick();
        assertEquals("请说说你的看法", ShadowToast.getTextOfLatestToast());

        remark.setText("这款车不错");
        forwarding.findViewById(R.id.btn_sumbit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("posted", forwarding::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());

        // The refreshed feed holds 9 rows, with the new forward at row 0 and the forwarded post,
        // now at row 3, showing a forward count of "1".
        waitFor("the feed refreshed", () -> list.getAdapter().getItemCount() == 9);
        View mine = row(list, 0);
        assertEquals("玩具小王", text(mine, R.id.tv_userName));
        assertEquals("这款车不错", text(mine, R.id.tv_title));
        assertEquals("@海滨玩具厂:遥控越野车实测视频，欢迎拿样。", text(mine, R.id.tv_title_for));
        assertEquals("1", text(row(list, 3), R.id.tv_forwordNum));
    }

    @Test
    public void aForwardTheServerFailsKeepsTheScreen() throws Exception {
        login("13800000001");
        backendFails(500, "");
        // The screen is opened from a bare Activity with the arguments as they stand.
        ForWardingActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 14, null, "乐乐妈妈:求购", null, 1);
        ForWardingActivity forwarding = next(ForWardingActivity.class);
        ((EditText) forwarding.findViewById(R.id.edit_input)).setText("这款车不错");
        forwarding.findViewById(R.id.btn_sumbit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After the failed post the screen must not finish.
        assertFalse(forwarding.isFinishing());
    }
}
