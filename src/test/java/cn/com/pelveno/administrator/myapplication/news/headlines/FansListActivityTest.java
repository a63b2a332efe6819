/*
 * Tests the "我的粉丝" list using HeadlinesSupport's helpers (login, next, row, text, backendFails).
 * Each test first logs in as account 13800000001, whose list has two fans, one already followed
 * back. fans() opens the activity directly and waits as the first test does, for the tests that
 * skip the user centre.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.pelveno.administrator.myapplication.R;

import static org.junit.Assert.assertEquals;

/** "我的粉丝" from the user centre, with follow-back. */
public class FansListActivityTest extends HeadlinesSupport {

    @Test
    public void fansShowWhoIsFollowedBackAndTheButtonTogglesFollowBack() throws Exception {
        login("13800000001");
        centreButton(R.id.rbtn_fansnum);
        FansListActivity fans = next(FansListActivity.class);
        assertEquals("我的粉丝", text(fans, R.id.tv_title));
        RecyclerView list = fans.findViewById(R.id.recycler_view);
        // Waits on both the adapter count and the child count, so the rows are laid out before
        // row() reads them.
        waitFor("fans", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        advance(2000); // the opening refresh replaces the first answer
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("乐乐妈妈", text(row(list, 0), R.id.tv_nickname));
        assertEquals("给孩子挑玩具", text(row(list, 0), R.id.tv_truduct));
        assertEquals("关注", text(row(list, 0), R.id.tv_guanzhu));
        assertEquals("互相关注", text(row(list, 1), R.id.tv_guanzhu));

        row(list, 0).findViewById(R.id.tv_guanzhu).performClick();
        // One tap must follow back and a second must undo it; the other row's fan count stays at
        // 2.
        waitFor("followed back", () -> "互相关注".equals(text(row(list, 0), R.id.tv_guanzhu)));
        row(list, 0).findViewById(R.id.tv_guanzhu).performClick();
        waitFor("unfollowed", () -> "关注".equals(text(row(list, 0), R.id.tv_guanzhu)));
        assertEquals("粉丝：2", text(row(list, 1), R.id.tv_fans));
    }

    private static RecyclerView fans() {
        RecyclerView list = Robolectric.buildActivity(FansListActivity.class).setup().get().findViewById(R.id.recycler_view);
        waitFor("fans", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        advance(2000); // the opening refresh
        settle();
        return list;
    }

    @Test
    public void followBackAnsweredWithAnHttpErrorLeavesTheRow() throws Exception {
        login("13800000001");
        RecyclerView list = fans();
        // The backend is set to answer 500 before the tap, so the row must keep "关注".
        backendFails(500, "");
        row(list, 0).findViewById(R.id.tv_guanzhu).performClick();
        settle();
        assertEquals("关注", text(row(list, 0), R.id.tv_guanzhu));
    }

    @Test
    public void aPageStillLoadingKeepsTheFooterHereAndInTheFollowersList() throws Exception {
        login("13800000001");
        RecyclerView followers = Robolectric.buildActivity(FoucsFenActivity.class).setup().get().findViewById(R.id.recycler_view);
        waitFor("followers", () -> followers.getAdapter().getItemCount() == 2 && followers.getChildCount() == 2);
        // The shared footer check runs on both lists: the fans list and FoucsFenActivity's.
        footersWaitForTheirPages(fans(), followers);
    }
}
