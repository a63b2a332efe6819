package cn.com.pelveno.administrator.myapplication.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.VerificationCodeFm;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account and user-centre tests. */
public abstract class UserSupport extends AppTest {

    /** The server's answer to a login of a seed account (password 123456). */
    public static Login serverLogin(String account, String password) throws IOException {
        return ServiceApi.BUILD.userLogin(account, Utils.getMd5(password), 1).execute().body().data;
    }

    /** Logs a seed user in and stores the server's answer as LoginFm does. */
    public static Login login(String phone) throws IOException {
        Login login = serverLogin(phone, "123456");
        Login.setCache(RuntimeEnvironment.getApplication(), login);
        return login;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        advance(10);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Text of the Snackbar shown on the screen, or null. */
    public static String snackbar(Activity activity) {
        return find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
    }

    private static String find(View view, int id) {
        if (view.getId() == id) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String s = find(((ViewGroup) view).getChildAt(i), id);
                if (s != null) return s;
            }
        }
        return null;
    }

    /** The next screen the app started, built and shown as the framework would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the step on top of a screen whose steps are fragments stacked in one container. */
    public static View top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    /** The fragment on top of a stacked screen, as the given type. */
    public static <T extends Fragment> T topFragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return type.cast(fragments.get(fragments.size() - 1));
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        advance(10);
    }

    /** Enters the phone, asks for a code and returns the code the server sent (as an SMS would bring it). */
    public static String askCode(FragmentActivity act, String phone) {
        type(top(act), R.id.et_phone, phone);
        click(top(act), R.id.btn_next);
        waitFor("the code step", () -> act.getSupportFragmentManager().getFragments().size() == 2);
        return topFragment(act, VerificationCodeFm.class).getArguments().getString("String");
    }

    public static void enterCode(FragmentActivity act, String code) {
        type(top(act), R.id.et_code, code);
        click(top(act), R.id.btn_next);
    }

    /** Forgets the screens started so far. */
    public static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }
}
