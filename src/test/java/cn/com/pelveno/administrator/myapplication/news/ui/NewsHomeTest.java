package cn.com.pelveno.administrator.myapplication.news.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** Job 1: the news home ("首页" of the headline tab): channel tabs, sub-channel buttons, lists. */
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
            if (headline == null || headline.getView() == null) return false;
            for (Fragment f : headline.getChildFragmentManager().getFragments()) {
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
        return (NewsContainerFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The news list on top of a channel page (the last one added and not hidden), once it shows rows. */
    static NewsFragment shownList(NewsContainerFragment page) {
        NewsFragment[] list = new NewsFragment[1];
        waitFor("a news list with rows", () -> {
            list[0] = null;
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof NewsFragment && !f.isHidden() && f.getView() != null) list[0] = (NewsFragment) f;
            }
            return list[0] != null && ((RecyclerView) list[0].getView().findViewById(R.id.recycler_view)).getChildCount() > 0;
        });
        return list[0];
    }

    static List<String> rowTitles(NewsFragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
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
        waitFor("sub-channel buttons", () -> subs.getChildCount() == 3);
        assertEquals("全部", ((RadioButton) subs.getChildAt(0)).getText().toString());
        assertEquals("国内", ((RadioButton) subs.getChildAt(1)).getText().toString());
        assertEquals("海外", ((RadioButton) subs.getChildAt(2)).getText().toString());
        assertEquals(asList("欧盟玩具安全新规解读", "澄海玩具产业带出口稳步增长"), rowTitles(shownList(industry)));

        subs.getChildAt(2).performClick();
        waitFor("the 海外 list", () -> rowTitles(shownList(industry)).equals(asList("欧盟玩具安全新规解读")));
        subs.getChildAt(1).performClick();
        waitFor("the 国内 list", () -> rowTitles(shownList(industry)).equals(asList("澄海玩具产业带出口稳步增长")));

        // A later run reads the stored channels, not the server's.
        ChannelManagementlDb.ChannelSQL db = ChannelManagementlDb.build(main);
        db.del();
        db.add(5, "展会");
        db.add(1, "推荐");
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(asList("展会", "推荐"), tabTitles(openNewsHome(later)));
    }

    @Test
    public void withoutTheServerTheHomeStaysEmptyStoresNothingAndClosesCleanly() {
        server.stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NewsHomeFragment home = clickNewsTab(controller.get());
        advance(3000);
        assertEquals(0, tabTitles(home).size());
        controller.pause().stop().destroy();
        assertEquals(0, ChannelManagementlDb.build(controller.get()).get().size());
    }
}
