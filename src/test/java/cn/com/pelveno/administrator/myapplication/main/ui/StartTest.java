/*
 * Runs the launcher sequence twice in one test. The first FlashActivity shows a three-page guide
 * whose last page opens MainActivity; its Intent is passed to a MainActivity built from it, which
 * must show five tabs and add the "home" fragment. A second FlashActivity built later in the same
 * test must take the splash path instead, so the first run has to record that the guide was seen.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher screen shows the guide on a first run, the splash later, and reaches MainActivity. */
public class StartTest extends AppTest {

    @Test
    public void firstRunPagesTheGuideThenLaterRunsShowTheSplashAndBothOpenMain() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ViewPager pager = flash.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moves to the last of the 3 pages; after the advance the pager's last child is taken to
        // be that page's view.
        pager.setCurrentItem(2);
        advance(100);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Besides opening MainActivity, the guide must finish itself.
        assertTrue(flash.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The tab bar follows the fragment container (the home carousel's dots share its id).
        RadioGroup tabs = (RadioGroup) ((ViewGroup) main.get().findViewById(R.id.fm_container).getParent()).getChildAt(1);
        assertEquals(5, tabs.getChildCount());
        waitFor("the home tab", () -> main.get().getSupportFragmentManager().findFragmentByTag("home") != null);

        FlashActivity later = Robolectric.buildActivity(FlashActivity.class).setup().get();
        while (shadowOf(later).getNextStartedActivity() != null) ;
        assertEquals(View.VISIBLE, later.findViewById(R.id.img_flash).getVisibility());
        // Nothing may start at 2900 ms, but MainActivity must start by 3000 ms, which pins the
        // splash delay between those two times.
        advance(2900);
        assertEquals(null, shadowOf(later).getNextStartedActivity());
        advance(100);
        Intent again = shadowOf(later).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }
}
