/*
 * Checks the verification screen's two tabs and the tap areas of the personal tab. Fragments are
 * taken from the pager adapter with instantiateItem, so their views can be inspected without
 * swiping. The size of each area is derived from the screen width and compared with its layout
 * height.
 */
package cn.com.pelveno.administrator.myapplication.user;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.ui.BuyersCenterFragment;
import cn.com.pelveno.administrator.myapplication.user.ui.AuthenticationActivity;
import cn.com.pelveno.administrator.myapplication.user.ui.AuthenticationPersonalFm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Identity verification (opened from the seller centre): its two tabs and the personal tab's areas. */
public class AuthenticationTest extends UserSupport {

    @Test
    public void twoTabsAndThePersonalAreasAnswerTheirTaps() {
        // The screen is built on its own here instead of from the seller centre.
        AuthenticationActivity act = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        TabLayout tabs = act.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("个人", tabs.getTabAt(0).getText().toString());
        assertEquals("企业", tabs.getTabAt(1).getText().toString());

        ViewPager pager = act.findViewById(R.id.view_pager);
        // Gets the fragment at position 0 through the adapter instead of searching the fragment
        // manager.
        Fragment personal = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(personal instanceof AuthenticationPersonalFm);
        View area1 = personal.getView().findViewById(R.id.click_1);
        // Each area is half of the screen width less 60dp. For example, a width of 320 px with 60
        // px of margin gives (320 − 60) / 2 = 130. The cast applies to the difference, and then
        // integer division truncates.
        int side = (int) (act.getResources().getDisplayMetrics().widthPixels
                - act.getResources().getDimension(R.dimen._60dp)) / 2;
        assertEquals(side, area1.getLayoutParams().height);
        // Each area names its own photo in a toast when tapped.
        area1.performClick();
        assertEquals("手持身份证", ShadowToast.getTextOfLatestToast());
        personal.getView().findViewById(R.id.click_2).performClick();
        assertEquals("身份证正面", ShadowToast.getTextOfLatestToast());

        tabs.getTabAt(1).select();
        // Lets the pager move to the selected tab.
        advance(10);
        assertEquals(1, pager.getCurrentItem());
        // The second tab's page is a BuyersCenterFragment instance.
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof BuyersCenterFragment);
    }
}
