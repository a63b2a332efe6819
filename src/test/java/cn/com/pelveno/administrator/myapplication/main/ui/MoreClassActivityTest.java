/*
 * Robolectric tests of MoreClassActivity, the category screen. A side ListView of top categories
 * drives the scroll of a RecyclerView of sections, each holding a nested list of sub-categories.
 * Tapping a sub-category starts SearchActivity with its name. A second test serves a one-entry
 * category list to check how a single-character name is shown.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All categories: the side list scrolls the sections; a sub-category searches by its name. */
public class MoreClassActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "h300dp")
    public void sideListScrollsToItsSectionAndASubCategorySearchesItsProducts() {
        MoreClassActivity more = Robolectric.buildActivity(MoreClassActivity.class).setup().get();
        ListView side = more.findViewById(R.id.list_view);
        RecyclerView sections = more.findViewById(R.id.recycler_view);
        // A dialog shows while the categories load; the wait ends when the side list has an
        // adapter and the dialog is gone.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the categories", () -> side.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, side.getAdapter().getCount());
        TextView first = side.getChildAt(0).findViewById(R.id.text);
        // The four-character name is shown as two lines of two characters after a leading line
        // break.
        assertEquals("\n毛绒\n玩具", first.getText().toString());
        assertEquals(0, side.getCheckedItemPosition());
        LinearLayoutManager lm = (LinearLayoutManager) sections.getLayoutManager();
        assertTrue(lm.findLastCompletelyVisibleItemPosition() < 2);

        // Picking section 2 scrolls it fully into view at the bottom and moves the first section
        // off the top.
        side.performItemClick(side.getChildAt(2), 2, 2);
        advance(100);
        assertEquals(2, lm.findLastCompletelyVisibleItemPosition());
        assertTrue(lm.findFirstCompletelyVisibleItemPosition() > 0);

        sections.scrollToPosition(0);
        advance(100);
        RecyclerView subs = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view);
        // The click goes to the text's parent, the item view, which starts the search.
        TextView sub = subs.getChildAt(0).findViewById(R.id.text);
        assertEquals("毛绒公仔", sub.getText().toString());
        ((android.view.View) sub.getParent()).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        RecyclerView results = search.findViewById(R.id.recycler_view);
        waitFor("the search", () -> results.getAdapter().getItemCount() > 0);
        advance(300);
        assertEquals(3, results.getAdapter().getItemCount());
        // The search box is expected to hold the sub-category name passed in the intent.
        assertEquals("毛绒公仔", ((TextView) search.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void aOneCharacterCategoryNameShowsUnsplit() throws IOException {
        // The stubbed reply holds one category with a single-character name and no sub-categories.
        backendFails(200, "{\"result\":{\"code\":\"200\"},\"data\":[{\"name\":\"车\",\"color\":\"0,0,255\",\"list\":[]}]}");
        ListView side = Robolectric.buildActivity(MoreClassActivity.class).setup().get().findViewById(R.id.list_view);
        waitFor("the categories", () -> side.getChildCount() == 1);
        assertEquals("\n车", ((TextView) side.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }
}
