/*
 * Exercises the search screen, which stores keywords in a greenDAO history, and the result screen
 * it opens. The history helper reads keywords from the visible rows, and results builds the result
 * activity from a captured intent. The first test searches, pages the results, opens rows, repeats
 * keywords and clears the history. Fresh activities are rebuilt along the way to show that the
 * history outlives the screen. The second test covers a blank keyword and a search that finds
 * nothing.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** News search: keyword history in greenDAO, results with paging, no-result view, rows opening details. */
public class NewsSearchTest extends AppTest {

    /**
     * Returns the shown history keywords in row order, or an empty list when the history list is
     * not visible. Only attached rows are read.
     */
    static List<String> history(NewsSearchActivity search) {
        RecyclerView rv = search.findViewById(R.id.recycler_view);
        // Lets the RecyclerView lay out its rows before they are counted.
        advance(100);
        List<String> out = new ArrayList<>();
        if (rv.getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return out;
    }

    /**
     * Fails early if the intent does not target the result screen, then builds that screen from
     * it.
     */
    static NewsSearchResultActivity results(Intent intent) {
        assertEquals(NewsSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsSearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void searchesStoreEachKeywordOncePageTheResultsOpenRowsAndClearTheHistory() {
        // 18 matches with pages of 10 gives 10 rows on page 0 and 8 on page 1.
        server.addArticles(5, "玩具快讯", 12); // "玩具" now finds 18 items: two pages
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        // With no stored keyword, the history block starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.rl_hository).getVisibility());
        EditText input = search.findViewById(R.id.et_input);
        // The trailing space is trimmed away: the "result" extra below is "玩具".
        input.setText("玩具 ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals("玩具", found.getStringExtra("result"));

        NewsSearchResultActivity result = results(found);
        RecyclerView rows = result.findViewById(R.id.recycler_view);
        waitFor("page 0", () -> rows.getAdapter().getItemCount() == 10);
        // The result screen prefills its own input with the keyword it was given.
        assertEquals("玩具", ((EditText) result.findViewById(R.id.et_input)).getText().toString());
        rows.scrollBy(0, 100000);
        // 10 rows plus the 8 left over reaches 18.
        waitFor("page 1", () -> rows.getAdapter().getItemCount() == 18);
        // Gallery rows open the image screen with their id (8), and article rows open the article
        // screen (id 1).
        NewsListTest.row(rows, "毛绒玩具新品图集").performClick();
        Intent open = shadowOf(result).getNextStartedActivity();
        assertEquals(NewsImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8L, open.getLongExtra("Long", 0));
        NewsListTest.row(rows, "玩具行业的十大趋势").performClick();
        open = shadowOf(result).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1L, open.getLongExtra("Long", 0));

        // The same keyword again by the button, then another: each is stored once.
        input.setText("玩具");
        // The search button stores the keyword like the keyboard action does. "玩具" is already in
        // the history, so it is not added again.
        search.findViewById(R.id.tv_search).performClick();
        input.setText("展会");
        search.findViewById(R.id.tv_search).performClick();
        // Each keyword appears once, in the order it was first searched.
        assertEquals(java.util.Arrays.asList("玩具", "展会"), history(search));
        // A newly built activity shows the same list, so the history is persisted and not held by
        // one screen.
        NewsSearchActivity again = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList("玩具", "展会"), history(again));
        while (shadowOf(again).getNextStartedActivity() != null) ; // the searches above (the queue is app-wide)
        ((RecyclerView) again.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // The second history row is "展会", and tapping it searches again with that keyword.
        assertEquals("展会", shadowOf(again).getNextStartedActivity().getStringExtra("result"));

        // The delete button first asks for confirmation in an AlertDialog.
        again.findViewById(R.id.ibn_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除历史记录？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming clears the history, and after a looper run the block hides again.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        assertEquals(View.GONE, again.findViewById(R.id.rl_hository).getVisibility());
        // A fresh screen finds no rows, so the clear reached the store as well.
        assertEquals(0, history(Robolectric.buildActivity(NewsSearchActivity.class).setup().get()).size());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndAFruitlessSearchShowsNoResult() {
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_input);
        // A keyword of blanks only counts as empty: it shows a toast and starts nothing.
        input.setText("   ");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        input.setText("没有这个词");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unknown keyword still opens the result screen.
        NewsSearchResultActivity result = results(shadowOf(search).getNextStartedActivity());
        View none = result.findViewById(R.id.tv_no_result);
        // Polled because the empty answer arrives asynchronously and only then shows the no-result
        // view.
        waitFor("the no-result view", () -> none.getVisibility() == View.VISIBLE);
        // The latest dialog is the search progress dialog, which must be dismissed once the answer
        // is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "搜索中..." is gone
    }
}
