/*
 * Checks the version check that MainActivity runs at start and the apk download it offers. Each
 * test starts MainActivity and then waits by wall clock either for the update dialog or for its
 * absence. installIntent drains the application's started activities to find the ACTION_VIEW
 * install intent, because the download finishes on another thread. The @Before clears
 * FileProvider's static root cache, so the apk's content URI is built from this test's storage
 * directories.
 */
package cn.com.pelveno.administrator.myapplication.main.version;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check MainActivity runs at start (UpdateFragment) and the download (Updater). */
public class UpdateFragmentTest extends AppTest {

    /**
     * The apk path the download writes to and the assertions read; the second test writes one byte
     * here first.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "zhaotoysV1.1.apk");

    /** FileProvider keeps its roots in a static cache, made from the temp dirs of the test that first used it. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reflective access to a private static field; getDeclaredField throws if the FileProvider
        // on the classpath has no field by that name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever created and when the latest one was dismissed,
        // so callers can assertNull on it.
        return d != null && d.isShowing() ? d : null;
    }

    /** Starts MainActivity and waits for the update dialog. */
    private static AlertDialog updateDialogAfterStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update dialog", () -> showing() != null);
        return (AlertDialog) showing();
    }

    /** Starts MainActivity and gives the version check two seconds to answer. */
    private static Dialog dialogTwoSecondsAfterStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The fixed deadline means a null result covers the full two seconds, not just the moment
        // MainActivity was built.
        long end = System.currentTimeMillis() + 2000;
        waitFor("two seconds", () -> System.currentTimeMillis() > end);
        return showing();
    }

    /** The next install intent the app started, waiting for it (the download runs on its own thread). */
    private static Intent installIntent() {
        // A one-element array lets the lambda store what it finds, since a captured local must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor("the installer", () -> {
            Intent i;
            // Each poll drains every started intent and keeps the last ACTION_VIEW one, skipping
            // the others the app starts.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aDifferentServerVersionOffersTheUpdateWhichDownloadsAndInstallsTheApk() throws IOException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network, so that accepting the update leads to the data-usage
        // question.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AlertDialog dialog = updateDialogAfterStart();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("更新时间：2018-06-15"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        // on mobile data the app asks first
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定消耗流量更新？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        assertEquals("正在更新...", ShadowToast.getTextOfLatestToast());

        // The install intent must carry the apk MIME type and a URI ending in the apk's name, and
        // the file must not be empty.
        Intent install = installIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("zhaotoysV1.1.apk"));
        assertTrue(apk.length() > 0);
    }

    @Test
    public void theDialogShowsOnceADayNotForTheSameVersionAndADownloadedApkInstallsAtOnce() throws IOException {
        updateDialogAfterStart().dismiss();
        // A second start right after the dialog was dismissed must stay silent.
        assertNull("asked again the same day", dialogTwoSecondsAfterStart());

        RuntimeEnvironment.getApplication().getSharedPreferences("ueqm6zknw1", 0).edit().clear().commit();
        // With the preferences cleared and the installed version name set to "1.1", the start must
        // stay silent because that is the version offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
        assertNull("offered the version it runs", dialogTwoSecondsAfterStart());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        // A one-byte apk already in place: after accepting, install must start and the file must
        // still be 1 byte long, so nothing was downloaded.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        updateDialogAfterStart().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(installIntent().getData().toString().endsWith("zhaotoysV1.1.apk"));
        assertEquals(1, apk.length());
    }

    @Test
    public void theVersionAnswerAfterTheMainScreenClosedIsDropped() {
        // Stops and destroys the screen right after start, before the version answer can arrive;
        // no dialog may show in the two seconds after.
        Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        waitFor("two seconds", () -> System.currentTimeMillis() > end);
        assertNull(showing());
    }
}
