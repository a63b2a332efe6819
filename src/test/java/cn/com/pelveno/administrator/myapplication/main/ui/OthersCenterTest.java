/*
 * Robolectric tests of OthersCenterActivity, another user's profile. open starts it for a user id
 * from a bare host activity, takes the started activity and waits until the name is filled. The
 * tests then read the counts, the follow label for different viewers, the tab title, and the
 * user's post list, whose tap opens the post's detail.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.news.headlines.WTTDetailActivity;
import cn.com.pelveno.administrator.myapplication.user.UserSupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile: counts, follow state and that user's posts. */
public class OthersCenterTest extends UserSupport {

    private static OthersCenterActivity open(long uid) {
        OthersCenterActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), uid);
        OthersCenterActivity profile = next(OthersCenterActivity.class);
        // The name stays empty until the profile has loaded, so it serves as the ready signal.
        waitFor("the profile", () -> !text(profile.getWindow().getDecorView(), R.id.tv_name).isEmpty());
        return profile;
    }

    private static String follow(OthersCenterActivity profile) {
        return text(profile.getWindow().getDecorView(), R.id.tv_follow);
    }

    @Test
    public void profileShowsCountsFollowStateAndTheUsersPosts() throws IOException {
        login("13800000001");
        OthersCenterActivity profile = open(3);
        assertEquals("星辰玩具", text(profile.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("2 获赞\r\r\r\r\r1关注\r\r\r\r\r2粉丝", text(profile.getWindow().getDecorView(), R.id.tv_num));
        // Account 1 and user 3 follow each other in the backend data this test expects.
        assertEquals("互相关注", follow(profile));
        TabLayout tabs = profile.findViewById(R.id.tab_layout);
        assertEquals("微头条1", tabs.getTabAt(0).getText().toString());

        RecyclerView posts = profile.findViewById(R.id.recycler_view);
        // User 3 has one post, post 11, which its tap opens.
        waitFor("the posts", () -> posts.getChildCount() == 1);
        assertEquals("新款毛绒泰迪熊到货，支持混批，欢迎咨询！", text(posts.getChildAt(0), R.id.tv_content));
        drainStarted();
        posts.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WTTDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, detail.getLongExtra("Long", 0));
    }

    @Test
    public void followStateIsFollowingOrNoneForOtherUsersAndLoggedOut() throws IOException {
        // Logged out, even user 3 shows as not followed; logged in as account 1, user 4 is
        // followed and user 2 is not.
        assertEquals("未关注", follow(open(3)));
        login("13800000001");
        assertEquals("已关注", follow(open(4)));
        assertEquals("未关注", follow(open(2)));
    }
}
