/*
 * Tests the "我的关注" screen with HeadlinesSupport's helpers: a personal tab and a company tab, each
 * a FocusFragment told apart by its "typeUser" argument, plus a batch unfollow through a snackbar
 * and confirmation dialog. The tests log in as account 13800000002, which follows one user on each
 * tab. Each failure case sets the backend to fail first and then checks that loading dialogs close
 * and the rows stay. The last test also checks that a page requested by a screen that has since
 * closed does no harm.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** "我的关注" from the user centre: personal and company tabs, batch unfollow through the snackbar. */
public class FocusManagerActivityTest extends HeadlinesSupport {

    private static View tab(FocusManagerActivity follows, int typeUser) {
        for (Fragment f : follows.getSupportFragmentManager().getFragments()) {
            // Tab 1 holds personal follows and tab 2 company follows, as the tests use them.
            if (f instanceof FocusFragment && f.getArguments().getInt("typeUser") == typeUser) return f.getView();
        }
        throw new AssertionError("no tab " + typeUser);
    }

    @Test
    public void followsSplitByTabAndTheSnackbarUnfollowsTheCheckedOnes() throws Exception {
        // The token is kept to query the centre info through ServiceApi once the unfollow is done.
        String token = login("13800000002").token;
        centreButton(R.id.rbtn_follow);
        FocusManagerActivity follows = next(FocusManagerActivity.class);
        assertEquals("我的关注", text(follows, R.id.tv_title));
        RecyclerView personal = tab(follows, 1).findViewById(R.id.recycler_view);
        waitFor("personal follows", () -> personal.getAdapter().getItemCount() == 1 && personal.getChildCount() == 1);
        assertEquals("玩具小王", text(row(personal, 0), R.id.tv_title));
        assertEquals("已关注", text(row(personal, 0), R.id.tv_foucs));
        row(personal, 0).performClick();
        // Tapping a row opens OthersCenterActivity with the followed user's id 1 under "key".
        assertEquals(1L, started(OthersCenterActivity.class).getLongExtra("key", 0));

        withText(follows.findViewById(R.id.pager_tab), "企业").performClick();
        advance(500);
        View company = tab(follows, 2);
        RecyclerView list = company.findViewById(R.id.recycler_view);
        waitFor("company follows", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("星辰玩具", text(row(list, 0), R.id.tv_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_renzheng).getVisibility());

        // ibn_share turns on check mode, which shows a check box on each row.
        follows.findViewById(R.id.ibn_share).performClick();
        advance(500);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.check_box).getVisibility());
        company.findViewById(R.id.btn_cancel).performClick();
        // Cancelling with nothing checked only shows a toast; no dialog is expected.
        assertEquals("请选择要取消的用户", ShadowToast.getTextOfLatestToast());
        company.findViewById(R.id.check_box).performClick(); // select all
        company.findViewById(R.id.btn_cancel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("reloaded empty", () -> company.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // Of the two follows, one on each tab, only the company follow was removed, so the server
        // must report 1.
        assertEquals(1, ServiceApi.BUILD.centerInfo(token).execute().body().data.follownum);
    }

    /** Opens the follows and returns the personal tab's list once it shows its one row. */
    private static RecyclerView personal(FocusManagerActivity follows) {
        RecyclerView list = tab(follows, 1).findViewById(R.id.recycler_view);
        waitFor("personal follows", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        return list;
    }

    /** Unfollows every row of the personal tab through the snackbar and its confirmation. */
    private static void unfollowAll(FocusManagerActivity follows) {
        follows.findViewById(R.id.ibn_share).performClick();
        advance(500);
        // As in the first test, the check_box found from the tab's root is the select-all box.
        tab(follows, 1).findViewById(R.id.check_box).performClick();
        tab(follows, 1).findViewById(R.id.btn_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void unfollowAndPagesAnsweredWithAnHttpErrorLeaveTheListAndReleaseTheDialog() throws Exception {
        login("13800000002");
        FocusManagerActivity follows = Robolectric.buildActivity(FocusManagerActivity.class).setup().get();
        RecyclerView list = personal(follows);
        backendFails(500, "");
        unfollowAll(follows);
        settle();
        // The 500 answer must still dismiss the loading dialog; a later page request that fails
        // must leave the single row in place.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        loadMore(list);
        advance(2000);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void failuresAtTheNetworkReleaseTheLoadingDialogs() throws Exception {
        login("13800000002");
        FocusManagerActivity follows = Robolectric.buildActivity(FocusManagerActivity.class).setup().get();
        personal(follows);
        // The network-failure case this test is named for; the unfollow must end with the failure
        // toast and a closed dialog.
        backendFails(0, "");
        unfollowAll(follows);
        waitFor("unfollow failed", () -> "取消关注失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Robolectric.buildActivity(FocusManagerActivity.class).setup();
        // A fresh screen whose first page loads fail must leave no shown dialog still showing.
        waitFor("first pages failed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aPageStillLoadingKeepsTheFooterAndOneAskedForByAClosedListIsDropped() throws Exception {
        login("13800000002");
        ActivityController<FocusManagerActivity> closed = Robolectric.buildActivity(FocusManagerActivity.class).setup();
        // A page is requested and the screen destroyed; the 2 s advance lets that answer come back
        // to the closed list before a new screen is checked.
        loadMore(personal(closed.get()));
        closed.pause().stop().destroy();
        advance(2000);
        footersWaitForTheirPages(personal(Robolectric.buildActivity(FocusManagerActivity.class).setup().get()));
    }
}
