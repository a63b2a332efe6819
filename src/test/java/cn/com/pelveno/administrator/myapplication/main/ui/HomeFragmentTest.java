/*
 * Robolectric tests of the home tab inside MainActivity. startMain builds the activity and waits
 * for the home fragment's recycler to hold its product rows. row scrolls a position into view and
 * returns its bound item view, and nextStarted reads the application's queue of started
 * activities. The tests check the carousel, a product tap, the stored location fix, the menu
 * buttons, and the market shortcuts that switch to the news tab on a chosen channel.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.MainApplication;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsHomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: carousel, menu, market shortcuts, guess-want list and the location fix. */
public class HomeFragmentTest extends AppTest {

    private MainActivity main;
    private RecyclerView list;

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is found by its tag "home"; waiting for more than four items is what shows
        // that product rows have arrived after the fixed top rows.
        list = main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.recycler_view);
        waitFor("the guess-want rows", () -> list.getAdapter().getItemCount() > 4);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition is null for rows not laid out, so the row is scrolled
        // to and the clock advanced before the lookup.
        list.scrollToPosition(position);
        advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheCarouselAndBestSellersOpeningTheProductAndStoresTheNetworkFix() {
        // Permissions and a last known network fix are set before the activity starts, so the
        // location lookup it makes can find them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.354);
        fix.setLongitude(116.682);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        startMain();
        // Four fixed rows ahead of the products plus six products; row 4 is the first product.
        assertEquals(4 + 6, list.getAdapter().getItemCount());
        ViewPager carousel = row(0).findViewById(R.id.view_pager);
        // Three banners give a pager count of 5, and the pager is expected to start on page 1
        // rather than 0.
        assertEquals(3 + 2, carousel.getAdapter().getCount());
        assertEquals(1, carousel.getCurrentItem());

        View best = row(4);
        assertEquals("兔子毛绒抱枕", ((TextView) best.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("¥ 26", ((TextView) best.findViewById(R.id.tv_price)).getText().toString());
        while (nextStarted() != null) ;
        // The loop above empties the started-activity queue, so the next read is the intent of
        // this click, for product 104.
        best.performClick();
        Intent product = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(104, product.getLongExtra("Long", 0));

        // The fix may be stored only after start-up work runs, so the test waits for the exact
        // latitude set above.
        waitFor("the location fix", () -> MainApplication.locationData.getLatitude() == 23.354);
        assertEquals(116.682, MainApplication.locationData.getLongitude(), 1e-9);
    }

    @Test
    public void menuOpensTheHeadlineTabAndAllCategories() {
        startMain();
        row(1).findViewById(R.id.rbtn_news).performClick();
        advance(100);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("news").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isHidden());

        main.onBackPressed();
        advance(100);
        while (nextStarted() != null) ;
        row(1).findViewById(R.id.rbtn_more).performClick();
        assertEquals(MoreClassActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private ViewPager channelPager() {
        Fragment headline = main.getSupportFragmentManager().findFragmentByTag("news");
        // Looks through the news tab's child fragments for the NewsHomeFragment and returns null
        // until it exists, which the wait in openShortcut relies on.
        for (Fragment f : headline.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsHomeFragment) return f.getView().findViewById(R.id.view_pager);
        }
        return null;
    }

    /** Taps a 市场发现 shortcut; the news channel shown must be the one its label names. */
    private void openShortcut(int id) {
        TextView shortcut = row(2).findViewById(id);
        shortcut.performClick();
        waitFor("the news channels", () -> channelPager() != null && channelPager().getAdapter() != null);
        advance(100);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("news").isVisible());
        ViewPager pager = channelPager();
        assertEquals(shortcut.getText().toString(), String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
        // After a shortcut is handled, the activity's news index is expected to read -100.
        assertEquals(-100, main.getNewsIndex());
    }

    @Test
    public void marketShortcutsOpenTheChannelTheyNameOnTheFirstAndLaterVisits() {
        startMain();
        openShortcut(R.id.click_3);
        // Back between taps returns to home, so the later shortcuts are tapped while the news
        // fragment already exists.
        for (int id : new int[]{R.id.click_2, R.id.click_4}) {
            main.onBackPressed();
            advance(100);
            openShortcut(id);
        }
    }
}
