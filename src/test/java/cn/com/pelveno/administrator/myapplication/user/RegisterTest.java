/*
 * Robolectric tests of registration, started from the login screen's register button and a dialog
 * that chooses a personal or an enterprise account. The choice opens UserRegisterAct, whose steps
 * are fragments stacked in one container: phone, then code, then the personal form or the company
 * form with a following info step. The UserSupport helpers act on the top fragment's view.
 * Successful paths end at a "注册成功!" dialog, after which both screens finish. Failing paths check
 * the snackbar hint and that nobody was logged in.
 */
package cn.com.pelveno.administrator.myapplication.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.user.ui.RegisterCompanyInfoFm;
import cn.com.pelveno.administrator.myapplication.user.ui.RegisterPersonalFm;
import cn.com.pelveno.administrator.myapplication.user.ui.UserRegisterAct;
import cn.com.pelveno.administrator.myapplication.user.ui.VerificationCodeFm;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Registration: the type choice on the login screen, phone, code, then the personal or company forms. */
public class RegisterTest extends UserSupport {

    /** Taps "立即注册" on the login screen and the given type in the choice dialog. */
    private static UserRegisterAct choose(LoginActivity login, int typeButton) {
        click(login, R.id.rbtn_register);
        // The click opened the type choice dialog, and tapping one of its buttons starts
        // UserRegisterAct, which next() checks and builds from the started intent.
        ShadowDialog.getLatestDialog().findViewById(typeButton).performClick();
        return next(UserRegisterAct.class);
    }

    private static UserRegisterAct start(int typeButton) {
        return choose(Robolectric.buildActivity(LoginActivity.class).setup().get(), typeButton);
    }

    /** Waits for the "注册成功!" dialog and confirms it. */
    private static void confirmSuccess() {
        // Both conditions are needed, so that an earlier dialog that is not an AlertDialog, or one
        // already dismissed, is not taken for the result.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("注册成功!", text(dialog.getWindow().getDecorView(), android.R.id.message));
        // The negative button is the one that confirms here, and advance(10) follows it as click()
        // does after every tap.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(10);
    }

    @Test
    public void personalRegistrationRegistersAndLogsIn() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserRegisterAct act = choose(login, R.id.btn_personal);
        enterCode(act, askCode(act, "13800000009"));
        assertTrue(topFragment(act, RegisterPersonalFm.class) != null);
        type(top(act), R.id.et_pwd, "abc123");
        type(top(act), R.id.et_name, "xiaoming");
        click(top(act), R.id.btn_register);
        confirmSuccess();
        assertTrue(act.isFinishing());
        Login cached = Login.getCache(act);
        // A fresh server login with the new password returns the cached id, so the new account is
        // the one that got logged in.
        assertEquals(cached.Id, serverLogin("13800000009", "abc123").Id);
        assertEquals("xiaoming", cached.name);
        assertEquals("13800000009", Login.getUser(act).username);
        assertEquals(Utils.getMd5("abc123"), Login.getUser(act).md5pwd);
        waitFor("the login screen to close", login::isFinishing);
    }

    @Test
    public void companyRegistrationGoesThroughTheCompanyInfoStep() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserRegisterAct act = choose(login, R.id.btn_enterprise);
        enterCode(act, askCode(act, "13800000010"));
        type(top(act), R.id.et_company_name, "汕头小明玩具厂");
        type(top(act), R.id.et_name, "xiaomingtoys");
        type(top(act), R.id.et_pwd, "abc123");
        click(top(act), R.id.btn_next);
        waitFor("the company info step", () -> topFragment(act, android.support.v4.app.Fragment.class)
                instanceof RegisterCompanyInfoFm && top(act) != null);
        Login cached = Login.getCache(act);
        // The cached login already has type 3 when the info step shows, before the company info is
        // sent.
        assertEquals(3, cached.type);
        View info = top(act);
        type(info, R.id.et_contacts, "王小明");
        RadioGroup identity = info.findViewById(R.id.radio_group);
        identity.getChildAt(1).performClick();
        click(info, R.id.btn_register);
        confirmSuccess();
        assertTrue(act.isFinishing());
        assertEquals(3, serverLogin("13800000010", "abc123").type);
        waitFor("the login screen to close", login::isFinishing);
    }

    @Test
    public void phoneStepWantsElevenDigitsAndRefusesARegisteredPhone() {
        UserRegisterAct act = start(R.id.btn_personal);
        // Ten digits keep the next button disabled, and an eleventh enables it.
        type(top(act), R.id.et_phone, "1380000000");
        assertFalse(top(act).findViewById(R.id.btn_next).isEnabled());
        // This eleven-digit number is already registered on the server, so the request is refused.
        type(top(act), R.id.et_phone, "13800000002");
        assertTrue(top(act).findViewById(R.id.btn_next).isEnabled());
        click(top(act), R.id.btn_next);
        waitFor("the refusal", () -> "该号码已注册，请更换其他号码".equals(snackbar(act)));
        // The refusal pushes no code step: only the phone fragment remains, and its button is
        // enabled again.
        assertEquals(1, act.getSupportFragmentManager().getFragments().size());
        assertTrue(top(act).findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void wrongOrExpiredCodeIsRefused() {
        UserRegisterAct act = start(R.id.btn_personal);
        String code = askCode(act, "13800000009");
        enterCode(act, "0000");
        waitFor("the refusal", () -> "验证码不正确或者已过期".equals(snackbar(act)));
        // Moving the clock on by 120000 ms makes even the code the server sent count as expired.
        advance(120_000);
        enterCode(act, code);
        waitFor("the refusal", () -> "验证码不正确或者已过期".equals(snackbar(act)));
        // After the time moved on, the screen stays on the code step and its countdown label shows
        // the resend prompt.
        enterCode(act, "key");
        assertTrue(topFragment(act, android.support.v4.app.Fragment.class) instanceof VerificationCodeFm);
        assertEquals("点击重新获取", text(top(act), R.id.tv_time));
    }

    @Test
    public void personalFormRefusesAShortPasswordAShortNameAndATakenName() throws IOException {
        UserRegisterAct act = start(R.id.btn_personal);
        enterCode(act, askCode(act, "13800000009"));
        View form = top(act);
        type(form, R.id.et_name, "xiaoming");
        // Five characters are refused as a password, while six (abc123) are accepted below.
        type(form, R.id.et_pwd, "abc12");
        click(form, R.id.btn_register);
        waitFor("the password rule", () -> "您的密码不符合要求".equals(snackbar(act)));
        type(form, R.id.et_name, "xiao");
        type(form, R.id.et_pwd, "abc123");
        click(form, R.id.btn_register);
        waitFor("the name rule", () -> "用户名至少要5位字符".equals(snackbar(act)));
        // lelemama is a name the server already holds, and the refusal also clears the name field.
        type(form, R.id.et_name, "lelemama");
        click(form, R.id.btn_register);
        waitFor("the taken name", () -> "用户名重复,请重新输入".equals(snackbar(act)));
        assertEquals("", text(form, R.id.et_name));
        assertEquals("", Login.getToken(act));
        // The body's data is null because no account was created for this phone.
        assertEquals(null, serverLogin("13800000009", "abc123"));
    }

    @Test
    public void anHttpErrorOnRegisteringClosesTheDialogOnBothForms() throws IOException {
        // Two register screens are brought to their forms at the same time so that one server
        // failure hits both submits.
        UserRegisterAct personal = start(R.id.btn_personal);
        enterCode(personal, askCode(personal, "13800000009"));
        UserRegisterAct company = start(R.id.btn_enterprise);
        enterCode(company, askCode(company, "13800000010"));
        backendFails(500, "");
        type(top(personal), R.id.et_pwd, "abc123");
        type(top(personal), R.id.et_name, "xiaoming");
        click(top(personal), R.id.btn_register);
        // The latest dialog right after each submit is the one that submit opened, and the test
        // then waits for both to close.
        Dialog first = ShadowDialog.getLatestDialog();
        type(top(company), R.id.et_company_name, "汕头小明玩具厂");
        type(top(company), R.id.et_name, "xiaomingtoys");
        type(top(company), R.id.et_pwd, "abc123");
        click(top(company), R.id.btn_next);
        Dialog second = ShadowDialog.getLatestDialog();
        waitFor("both dialogs to close", () -> !first.isShowing() && !second.isShowing());
        assertEquals("", Login.getToken(personal));
    }
}
