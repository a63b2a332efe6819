package cn.com.pelveno.administrator.myapplication.util.pickphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Opens PhotoPickerActivity for a result. The result (RESULT_OK) carries the chosen file paths as
 * an ArrayList&lt;String&gt; under "SELECTED_PHOTOS", delivered with the builder's request code.
 */
public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String KEY_PHOTO_COUNT = "PHOTO_COUNT";
    static final String KEY_SHOW_CAMERA = "SHOW_CAMERA";

    public static PhotoPickerBuilder builder(int requestCode) {
        return new PhotoPickerBuilder(requestCode);
    }

    public static class PhotoPickerBuilder {
        private final int mRequestCode;
        private int mPhotoCount = 9;
        private boolean mShowCamera;
        private ArrayList<String> mSelected = new ArrayList<>();

        public PhotoPickerBuilder(int requestCode) {
            mRequestCode = requestCode;
        }

        /** Most photos that can be chosen. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mPhotoCount = photoCount;
            return this;
        }

        /** Whether the grid starts with a cell that takes a new photo with the camera. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mShowCamera = showCamera;
            return this;
        }

        /** Paths that start out chosen. */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            mSelected = selected;
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), mRequestCode);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), mRequestCode);
        }

        private Intent getIntent(Context context) {
            return new Intent(context, PhotoPickerActivity.class)
                    .putExtra(KEY_PHOTO_COUNT, mPhotoCount)
                    .putExtra(KEY_SHOW_CAMERA, mShowCamera)
                    .putStringArrayListExtra(KEY_SELECTED_PHOTOS, mSelected);
        }
    }
}
