/*
 * Robolectric tests of third-party login. signIn taps a platform button on the login screen, opens
 * the profile screen that follows, reads the greeted nickname and taps login. It then waits for a
 * token and for the screen to close, and returns the saved third-party user. The tests compare
 * that user's type and nickname prefix, and the cached ids across sign-ins: the same platform
 * twice must find one user, while QQ and Weibo must give two.
 */
package cn.com.pelveno.administrator.myapplication.user;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.user.ui.SanFangLoginAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Third-party login (WeChat, QQ, Weibo) from LoginActivity through the umeng stand-in. */
public class SanFangLoginTest extends UserSupport {

    /** Taps a platform on the login screen, signs in on the profile screen; the saved third-party user. */
    private Login.SanFangUser signIn(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, button);
        SanFangLoginAct act = next(SanFangLoginAct.class);
        waitFor("the profile", () -> act.findViewById(R.id.tv_hello) != null);
        // The nickname is read before login so it can be matched against the cached login
        // afterwards.
        String nickname = text(act.findViewById(android.R.id.content), R.id.tv_hello);
        Login.setCache(act, null);
        click(act, R.id.btn_login);
        waitFor("the login", () -> !Login.getToken(act).isEmpty());
        waitFor("the screen to close", act::isFinishing);
        assertEquals(nickname, Login.getCache(act).nickname);
        // A third-party login stores no password account; the platform user is saved separately
        // and read back by getSanFangLoginUser.
        assertNull(Login.getUser(act));
        return Login.getSanFangLoginUser(act);
    }

    @Test
    public void weChatProfileShowsAndLoginCreatesTheUserThenFindsIt() {
        Login.SanFangUser weChat = signIn(R.id.ib_weixin);
        assertTrue(weChat.nickname.startsWith("WEIXIN_"));
        assertEquals(1, weChat.type);
        long id = Login.getCache(RuntimeEnvironment.getApplication()).Id;
        assertTrue(id > 4);

        // A second WeChat sign-in must reuse the user the first one made, keeping its id.
        signIn(R.id.ib_weixin);
        assertEquals(id, Login.getCache(RuntimeEnvironment.getApplication()).Id);
    }

    @Test
    public void qqAndWeiboLogInWithTheirOwnTypesAsSeparateUsers() {
        assertEquals(SanFangLoginAct.QQ, signIn(R.id.ib_qq).type);
        long qq = Login.getCache(RuntimeEnvironment.getApplication()).Id;
        Login.SanFangUser weibo = signIn(R.id.ib_weibo);
        assertEquals(SanFangLoginAct.WEIBO, weibo.type);
        assertTrue(weibo.nickname.startsWith("SINA_"));
        assertNotEquals(qq, Login.getCache(RuntimeEnvironment.getApplication()).Id);
    }
}
