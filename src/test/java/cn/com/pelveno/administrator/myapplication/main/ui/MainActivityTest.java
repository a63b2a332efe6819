/*
 * Robolectric tests of MainActivity's start-up and bottom bar. They cover switching among the five
 * tab fragments by tag, Back returning home and then finishing, and the login made at start from a
 * saved phone or third-party account. They also cover the permission request, which lists only
 * those not yet granted. A refused login must leave an empty token, an Id of 0 in the cache and no
 * login broadcast. One test adds a NewsFragment by hand while the backend fails, to check that the
 * channel picked on the channel screen is still saved.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import java.util.Arrays;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: the five bottom tabs, Back, the silent login at start and the permission request. */
public class MainActivityTest extends AppTest {

    /**
     * Indexed by bottom-bar position: TAGS[i] is the fragment tag of the tab at child i.
     */
    private static final String[] TAGS = {"home", "live broadcast", "news", "wan dou", "center"};

    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean loginBroadcastSent() {
        // Scans every broadcast recorded by the shadow application since start or since the last
        // clearBroadcastIntents.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("action_login_success".equals(i.getAction())) return true;
        }
        return false;
    }

    /** The bottom bar (the home page's carousel dots are a radio_group too, inside fm_container). */
    static RadioGroup bottomTabs(MainActivity main) {
        // Found by position, as the second child of the container's parent, so it depends on that
        // layout order.
        return (RadioGroup) ((ViewGroup) main.findViewById(R.id.fm_container).getParent()).getChildAt(1);
    }

    @Test
    public void eachTabShowsOnlyItsFragmentAndBackGoesHomeThenLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = bottomTabs(main);
        // Tab 2 is visited twice and the walk ends on home, covering a tab shown again and the
        // home tab itself.
        for (int tab : new int[]{1, 2, 3, 4, 2, 0}) {
            tabs.getChildAt(tab).performClick();
            advance(100);
            for (int i = 0; i < TAGS.length; i++) {
                // Fragments for tabs not yet opened are null and skipped; any that exist must be
                // hidden unless their tab is selected.
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
                if (i == tab) assertTrue(TAGS[i] + " shown", f.isVisible());
                else if (f != null) assertTrue(TAGS[i] + " hidden on tab " + tab, f.isHidden());
            }
        }
        tabs.getChildAt(3).performClick();
        advance(100);
        main.onBackPressed();
        advance(100);
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertFalse(main.isFinishing());
        // From home, a second Back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void savedAccountLogsInAtStartCachingTheTokenAndTellingTheApp() {
        // The password is saved as its MD5, and the token is expected to fill in once the activity
        // has started.
        Login.setUser(app, "13800000002", Utils.getMd5("123456"));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the login", () -> !Login.getToken(app).isEmpty());
        assertEquals(2, Login.getCache(app).Id);
        assertEquals("乐乐妈妈", Login.getCache(app).nickname);
        assertTrue(loginBroadcastSent());
    }

    @Test
    public void savedThirdPartyUserLogsInAndARefusedLoginClearsTheCache() {
        Login.setSanFangLoginUser(app, new Login.SanFangUser("wx-openid-7", "微信小明", "", 1, 2));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the third-party login", () -> !Login.getToken(app).isEmpty());
        assertEquals("微信小明", Login.getCache(app).nickname);
        assertTrue(loginBroadcastSent());

        // Cleared so that the final broadcast check sees only what the second start sends.
        shadowOf(app).clearBroadcastIntents();
        // The same phone account with another password's MD5, which the backend is expected to
        // refuse.
        Login.setUser(app, "13800000001", Utils.getMd5("654321"));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the refusal", () -> Login.getToken(app).isEmpty());
        assertEquals(0, Login.getCache(app).Id);
        assertFalse(loginBroadcastSent());
    }

    @Test
    public void startAsksForTheDeniedPermissionsOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));

        // Coarse location and write storage are granted too, so the second request is expected to
        // hold exactly RECORD_AUDIO.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With every permission granted, a fresh activity requests nothing.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void channelPagerWhoseChannelsFailedSaysSoAndStillKeepsThePagePickedOnTheChannelScreen() throws IOException {
        // With the backend failing, the channel list cannot load, and a toast reports it.
        backendFails(0, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsFragment news = new NewsFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.fm_container, news).commitNow();
        waitFor("the failure", () -> "网络有误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        news.getView().findViewById(R.id.ib_channel_management).performClick();
        // Answers the channel screen's request with code 16 and an "Integer" extra of 2, as if
        // page 2 were picked.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 16, new Intent().putExtra("Integer", 2));
        advance(100);
        // The default of 1 differs from 2, so a missing write fails the check.
        assertEquals(2, app.getSharedPreferences("news_pref", 0).getInt("vpi", 1));
    }
}

