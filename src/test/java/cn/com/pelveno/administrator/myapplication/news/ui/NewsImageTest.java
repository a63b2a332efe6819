/*
 * Opens the gallery detail for item 6 and checks it end to end against the stub server's data. The
 * launch intent is captured through NewsArticleTest.started and handed to Robolectric, and waitFor
 * holds until the loaded title appears. After that the test swipes pages, taps a label, toggles
 * the bars and shares. Every later step relies on that first load, because the pager, the labels
 * and the share dialog are all filled from it.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;

import static cn.com.pelveno.administrator.myapplication.news.ui.NewsArticleTest.started;
import static cn.com.pelveno.administrator.myapplication.news.ui.NewsArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Gallery detail: pager with "n/count" and title, bars toggled by a tap, labels, share. */
public class NewsImageTest extends AppTest {

    @Test
    public void pagesImagesUnderACounterTogglesBarsOpensLabelsAndShares() {
        Intent intent = started(from -> NewsImageActivity.start(from, 6));
        NewsImageActivity gallery = Robolectric.buildActivity(NewsImageActivity.class, intent).setup().get();
        // The title view carries the "current/count" counter, a carriage return and the gallery's
        // title. Polling it is the signal that the asynchronous load has finished.
        waitFor("the gallery", () -> text(gallery, R.id.tv_title).equals("1/4\r香港玩具展现场图集"));
        assertEquals("找玩具网", text(gallery, R.id.tv_source));
        assertEquals("98", text(gallery, R.id.tv_readnum));
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager index is zero-based and the counter adds one, so item 2 reads "3/4".
        pager.setCurrentItem(2);
        assertEquals("3/4\r香港玩具展现场图集", text(gallery, R.id.tv_title));

        ViewGroup labels = gallery.findViewById(R.id.ll_label);
        assertEquals(2, labels.getChildCount());
        // Child 1 is the second label. Its click starts the search result screen with that label's
        // text as the "result" extra.
        labels.getChildAt(1).performClick();
        Intent search = shadowOf(gallery).getNextStartedActivity();
        assertEquals(NewsSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("香港", search.getStringExtra("result"));

        // A tap on the image hides both bars, the next one brings them back.
        View top = gallery.findViewById(R.id.top_view), bottom = gallery.findViewById(R.id.ll_bottom_view);
        // Lets the main looper run for 100 ms of simulated time so that the pager has laid out
        // page views before one is fetched.
        advance(100);
        // Child 0 is the first attached page view and not necessarily the current item. The tap
        // toggles the bars from any page.
        View image = pager.getChildAt(0);
        image.performClick();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        ((ViewGroup) top).getChildAt(0).performClick(); // share
        // The share answer arrives asynchronously, so the success toast is polled for rather than
        // asserted at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sina).performClick();
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
