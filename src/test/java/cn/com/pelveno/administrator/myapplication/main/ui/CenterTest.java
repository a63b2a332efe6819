/*
 * Drives MainActivity's centre tab under Robolectric against the stub backend that AppTest resets
 * before each test. Each test opens the centre through openCentre. It then acts on views and waits
 * on the main looper with waitFor, because profile data and counts arrive over the network.
 * centerInfo asks the backend directly, so a test can check that an upload or rename reached the
 * server and not just the screen. One test also swaps the backend for a failing one to check that
 * a refused upload is handled without an uncaught exception.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.bean.CenterInfo;
import cn.com.pelveno.administrator.myapplication.news.headlines.CollectManagerActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.FansListActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.FocusManagerActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.MyWTTActivity;
import cn.com.pelveno.administrator.myapplication.user.UserSupport;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.service.LoginBroadcastReceiver;
import cn.com.pelveno.administrator.myapplication.user.ui.AuthenticationActivity;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.pickphoto.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The centre tab: seller centre counts, login refresh, its links, avatar and nickname changes. */
public class CenterTest extends UserSupport {

    /**
     * Kept so the last test can recreate the activity; main is replaced by each openCentre.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Starts the app and opens the centre tab. */
    private void openCentre() {
        main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        View container = main.findViewById(R.id.fm_container);
        ((RadioGroup) ((ViewGroup) container.getParent()).getChildAt(1)).getChildAt(4).performClick();
        // The tab fragment tagged "center" is added first and fills fl_center later, so both the
        // inner fragment and its view must exist before tests touch it.
        waitFor("the centre", () -> centre() != null && centre().getView() != null);
    }

    private Fragment centre() {
        // Null until the tab fragment is added; otherwise the fragment currently in fl_center,
        // which a login can replace.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("center");
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.fl_center);
    }

    private View view() {
        return centre().getView();
    }

    private void waitForName(String name) {
        // The name is read only once the centre is the seller fragment, since the text arrives
        // with the profile answer.
        waitFor("the centre to show " + name, () -> centre() instanceof SellerCenterFragment
                && view() != null && name.equals(text(view(), R.id.tv_name)));
    }

    /**
     * Clicks the view and checks that the next started activity's component is the given screen,
     * compared by class name.
     */
    private static void opens(View root, int id, Class<?> screen) {
        drainStarted();
        root.findViewById(id).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void sellerCentreLogsInShowsTheCountsRefreshesAndOpensItsScreens() throws IOException {
        openCentre();
        assertTrue(centre() instanceof SellerCenterFragment);
        // Before any login the name field is empty.
        assertEquals("", text(view(), R.id.tv_name));
        click(view(), R.id.ib_login);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        // The seed data's name for this account shows once the login answer and profile load have
        // both gone through.
        waitForName("玩具小王");
        // Each count is label and number separated by carriage returns, e.g. follow shows 2 from
        // the seed data.
        assertEquals("\r关注\r2", text(view(), R.id.rbtn_follow));
        assertEquals("\r收藏\r1", text(view(), R.id.rbtn_collection));
        assertEquals("\r微头条\r2", text(view(), R.id.rbtn_wtt));
        assertEquals("\r粉丝\r2", text(view(), R.id.rbtn_fansnum));

        // Adding a follow on the server straight through the API raises the follow count from 2 to
        // 3, but the screen changes only after the refresh broadcast below.
        ServiceApi.BUILD.addoFllow(Login.getToken(main), 2).execute();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
        waitFor("the refreshed counts", () -> "\r关注\r3".equals(text(view(), R.id.rbtn_follow)));

        opens(view(), R.id.rbtn_follow, FocusManagerActivity.class);
        opens(view(), R.id.rbtn_collection, CollectManagerActivity.class);
        opens(view(), R.id.rbtn_wtt, MyWTTActivity.class);
        opens(view(), R.id.rbtn_fansnum, FansListActivity.class);
        // The verification entry is hidden once the profile is in, but keeps its link.
        assertEquals(View.GONE, view().findViewById(R.id.tv_authentication).getVisibility());
        opens(view(), R.id.tv_authentication, AuthenticationActivity.class);
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndKept() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String photo = mediaImage(app.getContentResolver());
        Login me = login("13800000001");
        openCentre();
        waitForName("玩具小王");

        click(view(), R.id.iv_head);
        // The avatar click shows a bottom sheet offering album and browse.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The picker is built by hand from the intent main started for a result, as Robolectric
        // does not launch it.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // The media store holds only the one picture added above, so the grid settles at one cell.
        waitFor("the photo grid", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        click(picker, R.id.tv_ok);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker returns the chosen file paths under SELECTED_PHOTOS, and the first one is the
        // added picture.
        assertEquals(photo, picked.getStringArrayListExtra("SELECTED_PHOTOS").get(0));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        // The crop screen gets the photo and writes the square it cut to the output it was given.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(new File(photo)), crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 80x80 image from the stub server plays the cropped square written to the crop output
        // path.
        copy(new URL(server.baseUrl() + "img/80x80/4caf50.png").openStream(), new File(out.getPath()));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));

        String seedHead = me.head;
        // The upload is done once the server's head URL differs from the seed one.
        waitFor("the upload", () -> !seedHead.equals(centerInfo(me.token).head));
        String head = centerInfo(me.token).head;
        // The new head is served by the stub backend, so it starts with its base URL.
        assertTrue(head, head.startsWith(server.baseUrl()));

        click(view(), R.id.iv_head);
        drainStarted();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_browse).performClick();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageBrowser.class.getName(), browse.getComponent().getClassName());
        // Browsing opens ImageBrowser with the current head URL as its first entry.
        assertEquals(head, browse.getStringArrayListExtra("urls").get(0));

        // an upload the server refuses, with no data, is dropped without a crash
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread are recorded instead of ending the run; the old handler
        // comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            // From here every call gets HTTP 200 with a 401 result and null data.
            backendFails(200, "{\"result\":{\"code\":\"401\",\"detail\":\"请先登录\"},\"data\":null}");
            click(view(), R.id.iv_head);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
            // The same picked result is reused, and the next started intent is the new crop
            // request.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            crop = shadowOf(main).getNextStartedActivityForResult().intent;
            Uri again = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The second crop output is filled with the first crop's file.
            Files.copy(new File(out.getPath()).toPath(), new File(again.getPath()).toPath());
            shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, again));
            long end = System.currentTimeMillis() + 1000;
            // The condition is only a clock: it runs the looper for about one real second so the
            // refused upload's answer is handled.
            waitFor("the refusal", () -> System.currentTimeMillis() > end);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // A null slot means no uncaught exception was recorded during the refused upload.
        assertNull(crash[0]);
    }

    @Test
    public void nicknameDialogRefusesAnEmptyNameThenSavesTheNewOne() throws IOException {
        Login me = login("13800000001");
        openCentre();
        waitForName("玩具小王");
        click(view(), R.id.tv_name);
        // The nickname dialog is the first fragment in the centre's child manager.
        DialogFragment dialog = (DialogFragment) centre().getChildFragmentManager().getFragments().get(0);
        View form = dialog.getDialog().getWindow().getDecorView();
        click(form, R.id.btn_confirm);
        // An empty name is refused with a toast, and the dialog stays open.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        type(form, R.id.et_input, "小王玩具");
        click(form, R.id.btn_confirm);
        // The new name shows at once, before the server has kept it.
        assertEquals("小王玩具", text(view(), R.id.tv_name));
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
        waitFor("the server to keep it", () -> "小王玩具".equals(centerInfo(me.token).nickname));
    }

    @Test
    public void profileAnswerForAReplacedCentreAndNicknameConfirmedAfterRotationDoNotCrash() throws IOException {
        login("13800000001");
        openCentre();
        waitForName("玩具小王");
        // Kept so the wait below can tell when the login has swapped in a new centre.
        Fragment old = centre();
        // a refresh under way when a login rebuilds the centre
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
        // The login broadcast arrives while the refresh is still under way, so the refresh answer
        // may reach the replaced centre.
        LoginBroadcastReceiver.sendLoginSuccessReceiver(main);
        waitFor("the new centre", () -> centre() != old);
        waitForName("玩具小王");

        click(view(), R.id.tv_name);
        // Recreating while the dialog is open makes the restored activity restore the dialog, and
        // advance runs the posted work for that.
        controller.recreate();
        advance(100);
        DialogFragment dialog = null;
        // The restored dialog sits three fragment levels down: activity, tab, then seller centre.
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments())
            for (Fragment seller : tab.getChildFragmentManager().getFragments())
                for (Fragment f : seller.getChildFragmentManager().getFragments())
                    if (f instanceof SellerCenterFragment.UpdateNickname) dialog = (DialogFragment) f;
        View form = dialog.getDialog().getWindow().getDecorView();
        type(form, R.id.et_input, "小王玩具");
        click(form, R.id.btn_confirm);
        // The restored dialog still writes the name into its parent fragment's view.
        assertEquals("小王玩具", text(dialog.getParentFragment().getView(), R.id.tv_name));
    }

    private static CenterInfo centerInfo(String token) {
        try {
            // A blocking call on the test thread; IOException is rethrown unchecked so it can be
            // used inside waitFor's condition.
            return ServiceApi.BUILD.centerInfo(token).execute().body().data;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Adds a picture to the device's media store; its path. */
    private String mediaImage(ContentResolver resolver) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "head.png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // The row gets its file path from the media store, read back from the DATA column.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The row's file is filled with a 200x150 image from the stub server.
        copy(new URL(server.baseUrl() + "img/200x150/e91e63.png").openStream(), file);
        return file.getPath();
    }

    private static void copy(InputStream in, File to) throws IOException {
        // Parent folders are made first, since the media store's path may not exist on disk yet.
        to.getParentFile().mkdirs();
        try (InputStream i = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            // Both streams close when copying ends; read returns -1 at the end of the stream,
            // which stops the loop.
            int n;
            while ((n = i.read(buf)) > 0) out.write(buf, 0, n);
        }
    }
}
