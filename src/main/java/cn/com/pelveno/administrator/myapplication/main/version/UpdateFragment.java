/*
 * Checks the installed app version against one fetched through ServiceApi and offers an update
 * when they differ. The fragment is its own Retrofit callback: onActivityCreated sends the
 * request, and onResponse compares version names and builds a dialog. The dialog is shown at most
 * once per calendar day, using a date kept in SharedPreferences. If the user accepts, an APK
 * already on external storage is opened through installApk; otherwise an Updater download starts,
 * after an extra confirmation on mobile data. installApk builds the view intent, and it uses a
 * FileProvider URI on newer API levels.
 */
package cn.com.pelveno.administrator.myapplication.main.version;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.bean.Version;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateFragment extends Fragment implements Callback<Data<Version>> {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent only after the activity exists, because onResponse needs
        // getActivity() for the package lookup and the dialogs.
        ServiceApi.BUILD.updateVersion("1").enqueue(this);
    }

    @Override
    public void onResponse(Call<Data<Version>> call, Response<Data<Version>> response) {
        // This drops HTTP errors and replies that arrive after the fragment is detached; without
        // the isAdded check, getActivity() below would be null.
        if(!response.isSuccessful() || !isAdded()) return;
        try {
            final Version version = response.body().data;
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            if (version == null) return;
            // Any difference in the name string triggers the prompt, not only a newer one: "1.2"
            // against "1.3" prompts, and so does "1.3" against "1.2".
            if (!packageInfo.versionName.equals(version.name)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setTitle("版本更新")
                        .setMessage(version.content + "\n\n更新时间：" + version.uptime)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                // The path is the storage root plus "zhaotoysV" + name + ".apk".
                                // For name "2.0" that gives <root>/zhaotoysV2.0.apk, the same file
                                // name and directory handed to Updater below, so an earlier
                                // download is found here and reused.
                                File file = new File(absolutePath + File.separator + "zhaotoysV" + version.name + ".apk");
                                if(file.exists()) {
                                    installApk(getContext(), file);
                                    return;
                                }
                                ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                // When there is no active network, info is null and control falls
                                // into the else branch, which starts the download without asking.
                                NetworkInfo info = conn.getActiveNetworkInfo();
                                // on mobile data, ask before downloading
                                if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    new AlertDialog.Builder(getContext()).setMessage("确定消耗流量更新？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Same Updater chain as the else branch; a change to
                                            // the file name or path must be made in both places
                                            // and in the existence check above.
                                            new Updater.Builder(getActivity()).setDownloadUrl(version.url).setNotificationTitle("找玩具网").setApkFileName("zhaotoysV" + version.name + ".apk").setApkPath(absolutePath).start();
                                            ToastUtils.show("正在更新...");
                                        }
                                    }).setNegativeButton("取消", null).show();
                                } else {
                                    new Updater.Builder(getActivity()).setDownloadUrl(version.url).setNotificationTitle("找玩具网").setApkFileName("zhaotoysV" + version.name + ".apk").setApkPath(absolutePath).start();
                                    ToastUtils.show("正在更新...");
                                }
                            }
                        }).setNegativeButton("暂不更新", null);
                SharedPreferences preferences = getActivity().getSharedPreferences("ueqm6zknw1", Context.MODE_PRIVATE);
                // The default "lastDate" can never equal a yyyy-MM-dd string, so a first run
                // always shows the dialog.
                String lastDate = preferences.getString("lastDate", "lastDate");
                String current = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // Example: if the stored date is 2-digit-month text for yesterday, today's
                // formatted date differs, so the date is saved and the dialog shown; a second
                // response on the same day finds them equal and shows nothing.
                if(!current.equals(lastDate)) {
                    // The date is written before the dialog appears, so dismissing it with "暂不更新"
                    // still suppresses it for the rest of the day; the date is only touched when
                    // the versions differ.
                    preferences.edit().putString("lastDate", current).apply();
                    builder.show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system installer for the given APK file. From API 24 up, the file is wrapped by
     * FileProvider under the authority packageName + ".fileprovider", which the manifest must
     * declare, and read permission on the URI is granted. Lower levels pass a plain file URI.
     */
    static void installApk(Context context, File file) {
        Intent intent = new Intent();
        if(Build.VERSION.SDK_INT > 23) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // The flag lets the intent start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    /**
     * Failures are ignored: no retry and no message, so the check simply runs again the next time
     * the fragment's activity is created.
     */
    @Override
    public void onFailure(Call<Data<Version>> call, Throwable t) {
    }
}
