/*
 * Reaches the news home through MainActivity's bottom bar and checks where its channels come from:
 * the server on first run, the database later. Also covers the sub-channel buttons and lists of
 * each channel page, and how pages behave when their views are made again, when they are removed
 * early, or when the server is down. clickNewsTab finds the fragment once it exists; openNewsHome
 * also waits for tabs. page, shownList, shownLists and rowTitles then read one pager page and the
 * list it shows. Most checks poll, since loads finish on a later looper pass.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;
import stubserver.StubServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The news home ("首页" of the headline tab): channel tabs, sub-channel buttons, lists. */
public class NewsHomeTest extends AppTest {

    /** Opens MainActivity's headline tab and returns its "首页" page once it has tabs. */
    static NewsHomeFragment openNewsHome(MainActivity main) {
        NewsHomeFragment home = clickNewsTab(main);
        waitFor("the channel tabs", () -> tabTitles(home).size() > 0);
        return home;
    }

    static NewsHomeFragment clickNewsTab(MainActivity main) {
        // The bottom bar is the last child of the activity's root (the pages hold radio_groups too).
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ((RadioGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(2).performClick();
        NewsHomeFragment[] home = new NewsHomeFragment[1];
        waitFor("the news home", () -> {
            Fragment headline = main.getSupportFragmentManager().findFragmentByTag("news");
            // Either may still be missing right after the tap, so the poll returns false until
            // both are there.
            if (headline == null || headline.getView() == null) return false;
            for (Fragment f : headline.getChildFragmentManager().getFragments()) {
                // The last NewsHomeFragment with a view wins.
                if (f instanceof NewsHomeFragment && f.getView() != null) home[0] = (NewsHomeFragment) f;
            }
            return home[0] != null;
        });
        return home[0];
    }

    static List<String> tabTitles(NewsHomeFragment home) {
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    static NewsContainerFragment page(NewsHomeFragment home, int index) {
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        // Reads the page through the pager's adapter by index, not through the pager's laid-out
        // children.
        return (NewsContainerFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The news list on top of a channel page (the last one added and not hidden), once it shows rows. */
    static NewsFragment shownList(NewsContainerFragment page) {
        NewsFragment[] list = new NewsFragment[1];
        waitFor("a news list with rows", () -> {
            // Cleared on every poll so a list that was hidden or lost its view since the last poll
            // is not kept.
            list[0] = null;
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                // Later fragments in the manager override earlier ones, so this yields the last
                // added list that shows.
                if (f instanceof NewsFragment && !f.isHidden() && f.getView() != null) list[0] = (NewsFragment) f;
            }
            return list[0] != null && ((RecyclerView) list[0].getView().findViewById(R.id.recycler_view)).getChildCount() > 0;
        });
        return list[0];
    }

    static long shownLists(NewsContainerFragment page) {
        // Counts every child fragment that shows and has a view, of any type, so 1 means the page
        // shows one list at a time.
        return page.getChildFragmentManager().getFragments().stream().filter(f -> !f.isHidden() && f.getView() != null).count();
    }

    static List<String> rowTitles(NewsFragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        // Only laid-out rows count, not every item in the adapter.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    @Test
    public void firstRunTakesChannelsFromTheServerStoresThemAndShowsSubChannelLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsHomeFragment home = openNewsHome(main);
        assertEquals(asList("推荐", "行业资讯", "视频", "图集"), tabTitles(home));
        assertEquals(asList("推荐", "行业资讯", "视频", "图集"), ChannelMgrTest.stored(main));

        // With no saved page, the second tab opens: 行业资讯 with its sub-channels, "全部" first.
        assertEquals(1, ((ViewPager) home.getView().findViewById(R.id.view_pager)).getCurrentItem());
        NewsContainerFragment industry = page(home, 1);
        RadioGroup subs = industry.getView().findViewById(R.id.radio_group);
        // Three buttons: 全部, then the two sub-channels.
        waitFor("sub-channel buttons", () -> subs.getChildCount() == 3);
        assertEquals("全部", ((RadioButton) subs.getChildAt(0)).getText().toString());
        assertEquals("国内", ((RadioButton) subs.getChildAt(1)).getText().toString());
        assertEquals("海外", ((RadioButton) subs.getChildAt(2)).getText().toString());
        // 全部 shows the rows of both sub-channels, while 海外 and 国内 show one each.
        assertEquals(asList("欧盟玩具安全新规解读", "澄海玩具产业带出口稳步增长"), rowTitles(shownList(industry)));

        subs.getChildAt(2).performClick();
        waitFor("the 海外 list", () -> rowTitles(shownList(industry)).equals(asList("欧盟玩具安全新规解读")));
        // After a switch, the earlier list no longer counts as shown.
        assertEquals(1, shownLists(industry));
        subs.getChildAt(1).performClick();
        waitFor("the 国内 list", () -> rowTitles(shownList(industry)).equals(asList("澄海玩具产业带出口稳步增长")));

        // Pages whose views are made again (as a pager does past its page limit) are built again.
        NewsContainerFragment recommended = page(home, 0);
        // create() is called on page 0 before its list is read.
        recommended.create();
        NewsFragment before = shownList(recommended);
        for (NewsContainerFragment page : asList(recommended, industry)) {
            // Detaching and attaching with commitNow drops each page's view and makes it again.
            home.getChildFragmentManager().beginTransaction().detach(page).commitNow();
            home.getChildFragmentManager().beginTransaction().attach(page).commitNow();
        }
        // Polled until industry has its three buttons again and recommended holds a child fragment
        // other than the list taken before.
        waitFor("both pages built again", () -> {
            recommended.create();
            industry.create();
            return ((RadioGroup) industry.getView().findViewById(R.id.radio_group)).getChildCount() == 3
                    && recommended.getChildFragmentManager().getFragments().stream().anyMatch(f -> f != before);
        });
        // After the rebuild each page shows exactly one list, and industry, which was on 国内, is
        // back on 全部 with both rows.
        advance(1000);
        assertEquals(1, shownLists(recommended));
        assertEquals(1, shownLists(industry));
        assertEquals(asList("欧盟玩具安全新规解读", "澄海玩具产业带出口稳步增长"), rowTitles(shownList(industry)));

        // A later run reads the stored channels, not the server's.
        ChannelManagementlDb.ChannelSQL db = ChannelManagementlDb.build(main);
        db.del();
        // 展会 is added before 推荐 though its id is higher, and the tabs follow that insertion order.
        db.add(5, "展会");
        db.add(1, "推荐");
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(asList("展会", "推荐"), tabTitles(openNewsHome(later)));
    }

    @Test
    public void aChannelPageLeftBeforeItsSubChannelsOrItsFirstListClosesCleanly() {
        // ArticleCommentActivity serves only as a host with a support fragment manager.
        FragmentManager fm = Robolectric.buildActivity(ArticleCommentActivity.class).setup().get().getSupportFragmentManager();
        NewsContainerFragment waiting = NewsContainerFragment.newInstance(2), built = NewsContainerFragment.newInstance(2);
        fm.beginTransaction().add(android.R.id.content, waiting).add(android.R.id.content, built).commitNow();
        // waiting is removed right after this call, while its sub-channels may still be loading.
        waiting.create(); // shown while its sub-channels are on their way
        fm.beginTransaction().remove(waiting).commitNow();
        RadioGroup subs = built.getView().findViewById(R.id.radio_group);
        waitFor("the sub-channel buttons", () -> {
            built.create();
            return subs.getChildCount() == 3;
        });
        // built is removed as soon as its buttons show, before its first list opens.
        fm.beginTransaction().remove(built).commitNow(); // before its first list opens
        // The advance lets any late answers arrive after both removals; the manager must then hold
        // no fragment at all.
        advance(1000);
        assertEquals(0, fm.getFragments().size());
    }

    @Test
    public void aFailedFirstLoadSaysSoAndTheChannelPanelStillBuildsTheHome() {
        server.stop();
        // With the server stopped, NewsActivity must show the network message.
        Robolectric.buildActivity(NewsActivity.class).setup();
        waitFor("the news screen's message", () -> "网络有误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait sees the news home's toast, not this one.
        ShadowToast.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsHomeFragment home = clickNewsTab(main);
        waitFor("the news home's message", () -> "网络有误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        server = StubServer.ensureStarted();
        home.getView().findViewById(R.id.ib_channel_management).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ChannelMgrActivity mgr = Robolectric.buildActivity(ChannelMgrActivity.class, request.intent).setup().get();
        RecyclerView rec = mgr.findViewById(R.id.rv_rec);
        waitFor("the channels", () -> rec.getAdapter() != null);
        // With no stored channels, every channel is in rec, and cell 0 there is 推荐.
        ChannelMgrTest.cell(rec, 0).performClick(); // 推荐
        mgr.onBackPressed();
        waitFor("the panel to close", mgr::isFinishing);
        shadowOf(main).receiveResult(request.intent, shadowOf(mgr).getResultCode(), shadowOf(mgr).getResultIntent());
        // Only 推荐 was added, so the rebuilt home has that one tab.
        assertEquals(asList("推荐"), tabTitles(ChannelMgrTest.rebuiltHome(main)));
    }

    @Test
    public void withoutTheServerTheHomeStaysEmptyStoresNothingAndClosesCleanly() {
        server.stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NewsHomeFragment home = clickNewsTab(controller.get());
        // Three seconds give the failed load time to finish; the home must still have no tabs.
        advance(3000);
        assertEquals(0, tabTitles(home).size());
        // The activity is taken through pause, stop and destroy, after which the database must
        // hold no channel.
        controller.pause().stop().destroy();
        assertEquals(0, ChannelManagementlDb.build(controller.get()).get().size());
    }
}
