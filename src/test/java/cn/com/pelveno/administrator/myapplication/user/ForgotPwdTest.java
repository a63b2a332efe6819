/*
 * Walks the forgotten password flow from the login screen through the UserSupport helpers. askCode
 * submits a phone number and returns the code that enterCode types in the next step, and top
 * returns the view of the step in front. One test checks that the new password is stored locally
 * and accepted by the server while the old one is refused. Another checks the form's refusals, and
 * the last one waits out the countdown to request a new code.
 */
package cn.com.pelveno.administrator.myapplication.user;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.ForgotPwdAct;
import cn.com.pelveno.administrator.myapplication.user.ui.ForgotSetPwdFm;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.user.ui.VerificationCodeFm;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Forgotten password from the login screen: phone, code, the new password twice. */
public class ForgotPwdTest extends UserSupport {

    /**
     * Taps the forgotten password button on a fresh login screen and returns the ForgotPwdAct it
     * started.
     */
    private static ForgotPwdAct open() {
        click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.rbtn_forget_pwd);
        return next(ForgotPwdAct.class);
    }

    @Test
    public void newPasswordIsSavedAndLogsIn() throws IOException {
        ForgotPwdAct act = open();
        // Gets a code for the seeded phone and enters it, which brings the new password form to
        // the front.
        enterCode(act, askCode(act, "13800000002"));
        View form = top(act);
        type(form, R.id.et_pwd, "654321");
        type(form, R.id.et_pwd_again, "654321");
        // Both entries are equal and six characters long, so the confirm button is enabled.
        assertTrue(form.findViewById(R.id.btn_determine).isEnabled());
        click(form, R.id.btn_determine);
        // The dialog appears only after the server answers, so it is polled for.
        waitFor("the done dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功!", text(done.getWindow().getDecorView(), android.R.id.message));
        // The dialog's negative button closes it and finishes the screen.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(10);
        assertTrue(act.isFinishing());
        // The stored login is updated to this phone and the MD5 of the new password.
        assertEquals("13800000002", Login.getUser(act).username);
        assertEquals(Utils.getMd5("654321"), Login.getUser(act).md5pwd);
        // The server now logs user 2 in with the new password and refuses the old one.
        assertEquals(2, serverLogin("13800000002", "654321").Id);
        assertNull(serverLogin("13800000002", "123456"));
    }

    @Test
    public void unregisteredPhoneIsRefusedAndPasswordsMustMatchAndHaveSixCharacters() {
        ForgotPwdAct act = open();
        type(top(act), R.id.et_phone, "13899999999");
        click(top(act), R.id.btn_next);
        // The refusal comes back from the server, so the hint is polled for.
        waitFor("the hint", () -> "该手机号码未注册平台账号!".equals(text(top(act), R.id.tv_err_hint)));
        // Only the first step's fragment exists, so the flow did not advance.
        assertEquals(1, act.getSupportFragmentManager().getFragments().size());

        enterCode(act, askCode(act, "13800000002"));
        View form = top(act);
        type(form, R.id.et_pwd, "654321");
        type(form, R.id.et_pwd_again, "654322");
        // The hint and the disabled button update as each field is typed.
        assertEquals("两次密码输入不一致 !", text(form, R.id.tv_err_hint));
        assertFalse(form.findViewById(R.id.btn_determine).isEnabled());
        type(form, R.id.et_pwd_again, "65432");
        // Both fields end equal at five characters, so the only remaining fault is the length.
        type(form, R.id.et_pwd, "65432");
        assertEquals("密码至少需要6位", text(form, R.id.tv_err_hint));
        assertFalse(form.findViewById(R.id.btn_determine).isEnabled());
    }

    @Test
    public void resendAfterTheCountdownAsksForAResetCode() throws Exception {
        ForgotPwdAct act = open();
        askCode(act, "13800000002");
        VerificationCodeFm step = topFragment(act, VerificationCodeFm.class);
        // Two simulated minutes outlast the countdown, and the label turns into a resend link.
        advance(120_000);
        assertEquals("点击重新获取", text(top(act), R.id.tv_time));
        click(top(act), R.id.tv_time);
        // The resend is done once its progress dialog closes.
        waitFor("the new code", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The code sent is read from the step fragment's private field, since the test has no
        // other way to see it.
        Field sent = VerificationCodeFm.class.getDeclaredField("mVerificationCode");
        sent.setAccessible(true);
        String code = (String) sent.get(step);
        // A resent code is four digits, and entering it moves on to the new password step.
        assertTrue(code, code.matches("\\d{4}"));
        enterCode(act, code);
        assertTrue(topFragment(act, Fragment.class) instanceof ForgotSetPwdFm);
    }
}
