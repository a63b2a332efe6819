/*
 * Lets the user choose image files on the device and returns their paths to whoever started
 * PhotoPicker. onCreate reads the limit, the camera flag and the preselected paths from the
 * intent, queries MediaStore once into mPhotos, and builds a four-column grid whose PhotoAdapter
 * reads mPhotos and mSelected directly. Cell taps call toggle or takePicture, which change
 * mSelected and refresh both the grid and the done button. A camera shot comes back through
 * onActivityResult, which adds the new file and finishes at once; mCameraFile is kept across
 * recreation through onSaveInstanceState so that handler can still find the file.
 */
package cn.com.pelveno.administrator.myapplication.util.pickphoto;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the device's images, newest first. Tapping a picture chooses or un-chooses it, up to
 * the photo count (with a count of 1 a tap moves the choice); "完成" returns the chosen paths. With
 * the camera shown, the first cell takes a new picture, which is added to the chosen ones and
 * returned at once.
 */
public class PhotoPickerActivity extends BaseSuperActivity implements View.OnClickListener {

    /**
     * Grid column count, used both by the layout manager and to size each cell as a square one
     * column wide.
     */
    private static final int COLUMNS = 4;
    private static final int REQUEST_CAMERA = 1;
    /**
     * Bundle key under which the pending camera file path survives the activity being recreated
     * while the camera app is open.
     */
    private static final String CAMERA_FILE = "cameraFile";

    private int mPhotoCount;
    private boolean mShowCamera;
    /**
     * Paths currently chosen, in the order they were chosen; this same list is what
     * finishWithResult sends back.
     */
    private ArrayList<String> mSelected;
    private final List<String> mPhotos = new ArrayList<>();
    private TextView mTvDone;
    private PhotoAdapter mAdapter;
    /**
     * Target file of the last camera request; onActivityResult reads it because the capture result
     * carries no path.
     */
    private File mCameraFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        setSupportActionBar(R.id.action_bar);
        mPhotoCount = getIntent().getIntExtra(PhotoPicker.KEY_PHOTO_COUNT, 9);
        mShowCamera = getIntent().getBooleanExtra(PhotoPicker.KEY_SHOW_CAMERA, false);
        // Copied so that taps change a list owned by this activity rather than the one inside the
        // launching intent.
        mSelected = new ArrayList<>(getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
        // Restores the camera target if the activity was recreated during the capture, so the
        // result handler still knows the file.
        if (savedInstanceState != null && savedInstanceState.getString(CAMERA_FILE) != null) {
            mCameraFile = new File(savedInstanceState.getString(CAMERA_FILE));
        }
        mTvDone = (TextView) findViewById(R.id.tv_ok);
        mTvDone.setOnClickListener(this);
        // Photos are loaded before the adapter is created so that its first item count already
        // includes them.
        loadPhotos();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        // Created only after mShowCamera is read, because the adapter fixes its camera cell count
        // when it is constructed.
        mAdapter = new PhotoAdapter();
        recyclerView.setAdapter(mAdapter);
        updateDone();
    }

    private void loadPhotos() {
        // Only the file path column is read, ordered by DATE_ADDED descending so the newest images
        // come first; a null cursor leaves the grid with no photos, only the camera cell if shown.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                mPhotos.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    private void updateDone() {
        // Disabled while nothing is chosen; the label shows chosen over limit, for example
        // 完成(2/9).
        mTvDone.setEnabled(!mSelected.isEmpty());
        mTvDone.setText("完成(" + mSelected.size() + "/" + mPhotoCount + ")");
    }

    @Override
    public void onClick(View v) {
        finishWithResult();
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, mSelected));
        finish();
    }

    private void toggle(String path) {
        // A chosen path is removed; with a limit of 1 the new path replaces the old one; otherwise
        // it is added only below the limit, else a toast is shown and nothing is refreshed.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mPhotoCount == 1) {
            mSelected.clear();
            mSelected.add(path);
        } else if (mSelected.size() < mPhotoCount) {
            mSelected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + mPhotoCount + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void takePicture() {
        // With a limit of 1 the shot replaces the current choice, so only multi-choice pickers
        // refuse when the limit is reached.
        if (mPhotoCount > 1 && mSelected.size() >= mPhotoCount) {
            Toast.makeText(this, "最多选择" + mPhotoCount + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        mCameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        // From Android 7.0 a content URI from the app's FileProvider is handed to the camera;
        // older versions get a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
        } else {
            uri = Uri.fromFile(mCameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the picture through the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // As in toggle, a single-photo picker swaps its choice for the new shot instead of
            // adding to it.
            if (mPhotoCount == 1) mSelected.clear();
            mSelected.add(mCameraFile.getAbsolutePath());
            finishWithResult();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) outState.putString(CAMERA_FILE, mCameraFile.getAbsolutePath());
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

        /**
         * Fixed when the adapter is built; positions are shifted by this count to index mPhotos,
         * so with the camera shown position 5 is mPhotos[4].
         */
        private final int mCameraCells = mShowCamera ? 1 : 0;

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_picker, parent, false);
            // Makes cells square: on a parent 1080 px wide each cell is 270 px tall, matching the
            // column width.
            view.getLayoutParams().height = parent.getMeasuredWidth() / COLUMNS;
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            if (position < mCameraCells) {
                // A recycled holder may still have a photo load pending; cancelling it stops that
                // load from replacing the camera icon.
                Picasso.with(PhotoPickerActivity.this).cancelRequest(holder.image);
                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                holder.image.setImageResource(android.R.drawable.ic_menu_camera);
                holder.checkBox.setVisibility(View.GONE);
                return;
            }
            String path = mPhotos.get(position - mCameraCells);
            // The square cell size is reused as the decode size so Picasso loads no more pixels
            // than the cell shows.
            int size = holder.itemView.getLayoutParams().height;
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(PhotoPickerActivity.this).load(new File(path)).resize(size, size).centerCrop().into(holder.image);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(mSelected.contains(path));
        }

        @Override
        public int getItemCount() {
            return mCameraCells + mPhotos.size();
        }

        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final ImageView image;
            final CheckBox checkBox;

            Holder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.img_photo);
                checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // NO_POSITION occurs when the item was removed or the data changed before the next
                // layout; such taps are ignored.
                if (position == RecyclerView.NO_POSITION) return;
                if (position < mCameraCells) {
                    takePicture();
                } else {
                    toggle(mPhotos.get(position - mCameraCells));
                }
            }
        }
    }
}
