/*
 * Robolectric tests of password login on LoginActivity. Each test fills the fields, taps login and
 * waits for the asynchronous answer before checking what was stored. A good login leaves a token,
 * the cached user, the saved account and a finishing screen. A wrong password leaves a snackbar
 * hint and nothing stored. The last test only builds Retrofit calls and never sends them.
 */
package cn.com.pelveno.administrator.myapplication.user;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Password login from LoginActivity (LoginFm). */
public class LoginTest extends UserSupport {

    @Test
    public void passwordLoginCachesTheUserSavesTheAccountAndCloses() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_account, "13800000001");
        type(activity, R.id.et_pwd, "123456");
        click(activity, R.id.btn_login);
        // A non-empty token is the sign that the server's answer has been handled.
        waitFor("the login", () -> !Login.getToken(activity).isEmpty());
        Login cached = Login.getCache(activity);
        assertEquals(1, cached.Id);
        assertEquals("玩具小王", cached.nickname);
        assertEquals("13800000001", Login.getUser(activity).username);
        // The saved account holds the MD5 of the typed password, not the password itself.
        assertEquals(Utils.getMd5("123456"), Login.getUser(activity).md5pwd);
        waitFor("the screen to close", activity::isFinishing);
    }

    @Test
    public void wrongPasswordShowsTheHintAndStaysLoggedOut() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_account, "wanjuxiaowang");
        type(activity, R.id.et_pwd, "1234567");
        click(activity, R.id.btn_login);
        waitFor("the hint", () -> "帐号不存在或密码错误".equals(snackbar(activity)));
        // Logged out means an empty token string, not null.
        assertEquals("", Login.getToken(activity));
        assertNull(Login.getUser(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordsAndPlatformTokensTravelInTheFormBodyNotInTheAddress() {
        ServiceApi api = ServiceApi.BUILD;
        // Call.request() builds the HTTP request without executing it, so all five endpoints are
        // checked for the marker value in their URL with no server involved.
        for (retrofit2.Call<?> call : new retrofit2.Call<?>[]{api.userLogin("13800000001", "e10adc", 1),
                api.forgetPwdRetpwd("13800000001", "e10adc"), api.personalRegister("13800000009", "e10adc", "xiaoming", 1),
                api.CompanyRegister("13800000010", "e10adc", "xiaomingtoys", "汕头小明玩具厂", 1),
                api.loginForThree("e10adc", "", "xiaoming", 1, 2)})
            assertFalse(call.request().url().toString().contains("e10adc"));
    }
}
