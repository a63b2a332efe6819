/*
 * Builder collects an activity, download URL, title, file name and directory, then Builder.start
 * constructs an Updater and calls its private start. That start posts a 0% notification on the
 * caller's thread and runs download on a new thread, which streams the HTTP body into the temp
 * file and calls onProgressChange at each new whole percent. After a successful rename the
 * notification is cancelled and UpdateFragment.installApk gets the final file. Any IOException
 * deletes the temp file and turns the same notification into a dismissible failure message.
 */
package cn.com.pelveno.administrator.myapplication.main.version;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a new apk on a background thread, shows the progress in a notification titled
 * notificationTitle, and opens the system installer on the file when the download is complete.
 * The file is written as apkPath/apkFileName; it is downloaded under a ".tmp" name first, so a
 * broken download never leaves a file that UpdateFragment would take for a finished one.
 */
public class Updater implements ProgressListener {

    /**
     * The channel is registered on API 26 and later; one notification id is reused, so progress,
     * failure and the cancel all act on a single entry.
     */
    private static final String CHANNEL_ID = "update";
    private static final int NOTIFICATION_ID = 1001;

    private final Context mContext;
    private final String mDownloadUrl;
    private final File mApkFile;
    private final NotificationManager mNotificationManager;
    private final NotificationCompat.Builder mNotification;

    private Updater(Builder builder) {
        // Only the application context is kept, so the download thread holds no reference to the
        // activity.
        mContext = builder.activity.getApplicationContext();
        mDownloadUrl = builder.downloadUrl;
        mApkFile = new File(builder.apkPath, builder.apkFileName);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; notificationTitle is also the channel's name, and
        // IMPORTANCE_LOW keeps it silent.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    builder.notificationTitle, NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce stops each progress notify from alerting again; ongoing keeps the entry
        // from being swiped away mid-download.
        mNotification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(builder.notificationTitle)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
    }

    private void start() {
        // Shows the notification at once; total 0 makes the bar indeterminate until the first
        // read.
        onProgressChange(0, 0, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        // Sibling of the target, e.g. apkPath/app.apk becomes apkPath/app.apk.tmp.
        File tmp = new File(mApkFile.getPath() + ".tmp");
        try {
            // Try-with-resources closes the response and the file stream before the rename below.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(mDownloadUrl).build()).execute();
                 OutputStream out = new FileOutputStream(tmp)) {
                // A non-2xx status takes the same failure path as a network error.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                // contentLength is -1 when unknown; percent then stays 0 and the bar stays
                // indeterminate.
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                byte[] buffer = new byte[8192];
                long current = 0;
                // Starts at -1 so the first chunk is always reported, even at 0%.
                int step = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // current is a long, so current * 100 cannot overflow for large files; e.g.
                    // 10,000 of 1,000,000 bytes gives 1%.
                    current += read;
                    // Only whole-percent changes are reported, so the notification is not flooded.
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (percent != step) {
                        step = percent;
                        onProgressChange(current, total, step);
                    }
                }
            }
            // A failed rename is handled like a failed download: the temp file is deleted and the
            // failure shown.
            if (!tmp.renameTo(mApkFile)) throw new IOException("rename failed");
            mNotificationManager.cancel(NOTIFICATION_ID);
            UpdateFragment.installApk(mContext, mApkFile);
        } catch (IOException e) {
            tmp.delete();
            // Ongoing is cleared so the failure can be dismissed, and setProgress(0, 0, false)
            // removes the bar.
            mNotification.setOngoing(false).setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText("下载失败");
            mNotificationManager.notify(NOTIFICATION_ID, mNotification.build());
        }
    }

    @Override
    public void onProgressChange(long current, long total, int step) {
        // Runs on the caller's thread for the first 0% and on the download thread afterwards.
        mNotification.setProgress(100, step, total <= 0).setContentText(step + "%");
        mNotificationManager.notify(NOTIFICATION_ID, mNotification.build());
    }

    /**
     * No setter checks its value; whatever is set is used as-is when Updater is built.
     */
    public static class Builder {
        private final Activity activity;
        private String downloadUrl;
        private String notificationTitle;
        private String apkFileName;
        private String apkPath;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setNotificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
            return this;
        }

        public Builder setApkFileName(String apkFileName) {
            this.apkFileName = apkFileName;
            return this;
        }

        public Builder setApkPath(String apkPath) {
            this.apkPath = apkPath;
            return this;
        }

        /**
         * Each call builds a new Updater and starts a new download thread.
         */
        public void start() {
            new Updater(this).start();
        }
    }
}
