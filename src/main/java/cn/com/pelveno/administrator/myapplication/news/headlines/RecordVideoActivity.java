package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;

/**
 * 拍摄视频: records a clip with the device's camera app, then hands it to the upload screen. Closes
 * when the camera app is missing or the recording is cancelled, and when the upload screen closes.
 */
public class RecordVideoActivity extends BaseSuperActivity {

    private static final String KEY = "key";
    private static final int REQUEST_RECORD = 3;
    private static final int REQUEST_UPLOAD = 1;

    private int mType;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, RecordVideoActivity.class);
        intent.putExtra(KEY, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(KEY, 0);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD);
        } catch (ActivityNotFoundException | SecurityException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD) {
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                finish();
                return;
            }
            upload(data.getData());
        } else if (requestCode == REQUEST_UPLOAD) {
            finish();
        }
    }

    /**
     * Reads the recorded clip's file path and duration from the media store, the same columns
     * VideoSelectorActivity reads, and opens the upload screen with them.
     */
    private void upload(Uri uri) {
        String path = null;
        long duration = 0;
        Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            }
            cursor.close();
        }
        if (path == null) {
            finish();
            return;
        }
        VideoUploadActivity.start(this, path, DateUtils.timeParse(duration), mType);
    }
}
