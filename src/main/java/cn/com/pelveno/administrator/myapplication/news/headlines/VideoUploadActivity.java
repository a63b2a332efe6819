/*
 * Publishes a recorded video clip with a short description. The caller supplies the file path, a
 * colon-separated duration string and a type through start(); initView reads them, shows the
 * cover, size and location, and derives mTimer. Publishing has two network steps. uploadVideo
 * sends the raw file as multipart and gets back a server filename. uploadContent then posts a JSON
 * record with that filename, the text, the type id, location, a Base64 cover and the duration. The
 * cover can be replaced through VideoCoverFragment, which is shown over the whole content view and
 * reports the chosen frame through getBitmap.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.MainApplication;
import cn.com.pelveno.administrator.myapplication.main.bean.LocationData;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.EmojiKeyboard;
import cn.com.pelveno.administrator.myapplication.util.LogUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发布视频
 */

public class VideoUploadActivity extends BaseSuperActivity implements View.OnClickListener,
        VideoCoverFragment.CallBack,              //选择视频封面回调
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,   //键盘回退键
        EmojiconGridFragment.OnEmojiconClickedListener,         //键盘点击表情
        TextWatcher,                                             //输入框文字变化
        RadioGroup.OnCheckedChangeListener{                //选择供/求类型

    /**
     * Holds the cover that uploadContent encodes and savePhotot writes to storage; it starts as
     * the Glide frame and is replaced by getBitmap.
     */
    private ImageView mImgBg;              //视频封面
    private TextView mTvTime;              //时间+内容大小
    private TextView mTvLocation;          //位置标签
    private CheckBox mCheck;               //保存封面
    private EditText mEditInput;           //内容输入
    private TextView mTvContentLeng;       //内容输入计数
    private RadioButton mRbnGong;
    private RadioButton mRbnQiu;

    /**
     * Used only after a successful publish, to send the two refresh actions.
     */
    private LocalBroadcastManager localBroadcastManager;   //通知刷新列表

    private ProgressDialog dialog;
    /**
     * Snapshot of MainApplication.locationData taken in initView; it may be null, and every reader
     * checks for that.
     */
    private LocationData locationData;
    /**
     * Duration as one integer made by joining the digits of the time extra, e.g. "01:23" becomes
     * 123; it is sent as "timer".
     */
    private int mTimer;

    //表情+软键盘
    private EmojiconsFragment emojiconsFragment;   //表情对象
    private EmojiKeyboard emojiKeyboard;           //切换键盘
    private ToggleButton mToggleEmojin;            //表情图标

    /**
     * Intent extra keys shared by start() and initView; the type travels under the literal "key".
     */
    private static final String PATH = "path";
    private static final String TIME = "time";

    private String mPath;
    /**
     * Starts as the "key" extra, defaulting to 0. Radio checks overwrite it with 1 or 2, and the
     * else branch of the upload click uses it directly, with 66 mapped to 0.
     */
    private int mType;         //发布类型

    //视频封面
    private VideoCoverFragment mFragment;
    /**
     * Set true on show and false on hide; it stops showPlayingFragment from stacking a second
     * transaction and tells onBackPressed to close the cover picker first.
     */
    private boolean isPlayFragmentShow = false;

    /**
     * Uses request code 1; after a successful publish the caller receives result code 2.
     */
    public static void start(Activity activity, String path, String time, int type) {
        Intent intent = new Intent(activity, VideoUploadActivity.class);
        intent.putExtra(PATH, path);
        intent.putExtra(TIME, time);
        intent.putExtra("key", type);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideBackFinish(false);
        setStatusBarColor(getDrawableColor(R.color.black));
        setContentView(R.layout.activity_video_upload);
        setSupportActionBar(R.id.action_bar);
        initView();
    }

    /**
     * Reads the intent extras and wires every listener. The radio group listener is attached
     * before mRbnGong.setChecked(true), so for type 0 that call fires onCheckedChanged and mType
     * becomes 1 at once.
     */
    private void initView() {
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvLocation = (TextView) findViewById(R.id.tv_address);
        mImgBg = (ImageView) findViewById(R.id.img_bg);
        mCheck = (CheckBox) findViewById(R.id.check_box);
        mEditInput = (EditText) findViewById(R.id.edit_input);
        mTvContentLeng = (TextView) findViewById(R.id.tv_leng);
        mToggleEmojin = (ToggleButton) findViewById(R.id.toggle_emoji);

        mEditInput.addTextChangedListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);

        findViewById(R.id.tv_thumbg).setOnClickListener(this);
        findViewById(R.id.rl_video).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radio_group)).setOnCheckedChangeListener(this);
        mRbnGong = (RadioButton) findViewById(R.id.rbn_gong);
        mRbnQiu = (RadioButton) findViewById(R.id.rbn_qiu);

        mPath = getIntent().getStringExtra(PATH);
        mType = getIntent().getIntExtra("key", 0);

        //获取文件大小
        File file = new File(mPath);
        // Integer division truncates, e.g. 1,500,000 bytes shows as "1464kb"; a missing file has
        // length 0 and shows "0kb".
        long length = file.length();
        long size = length / 1024;
        String time = getIntent().getStringExtra(TIME);
        mTvTime.setText(time + "  " + size + "kb");

        // The signature is the current time, so the cache key differs on each launch and a stale
        // frame cached for the same path is never reused.
        Glide.with(this).load(mPath).asBitmap().signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(mImgBg);
        locationData = MainApplication.locationData;
        // When locationData is null the label keeps its layout text; when it exists without a city
        // it shows the failure text.
        if (locationData != null) {
            if (!TextUtils.isEmpty(locationData.getCity())) {
                mTvLocation.setText(locationData.getCity() + locationData.getDistrict());
            } else {
                mTvLocation.setText("定位失败");
            }
        }

        //剪出出视频时长
        String[] split = time.split(":");
        StringBuffer sb = new StringBuffer();
        for (String s : split) {
            sb.append(s);
        }
        // Parses the digits with colons dropped, so leading zeros vanish: "00:45" gives 45,
        // "01:05:30" gives 10530.
        mTimer = Integer.valueOf(sb.toString());

        dialog = new ProgressDialog(this);

        //表情+软键盘
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_rootEmojiPanel, emojiconsFragment).commit();
        LinearLayout emojiPanelLayout = (LinearLayout) findViewById(R.id.ll_rootEmojiPanel);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.rl_video);
        CardView cardView = (CardView) findViewById(R.id.cardView);

        emojiKeyboard = new EmojiKeyboard(this,
                mEditInput,
                emojiPanelLayout,
                mToggleEmojin,
                mToggleEmojin,
                contentLayout,
                false);

        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel() {
            }

            @Override
            public void onHideEmojiPanel() {
            }
        });
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Type 0 lets the user pick supply or demand. Any other type hides both buttons, leaves
        // them unchecked and so falls through to the mType branch in onClick.
        if (mType == 0) {
            mRbnGong.setVisibility(View.VISIBLE);
            mRbnQiu.setVisibility(View.VISIBLE);
            mRbnGong.setChecked(true);
        } else {
            mRbnGong.setVisibility(View.INVISIBLE);
            mRbnQiu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // For the upload button the order matters: missing login opens LoginActivity, then empty
        // text and no network each stop with a toast, and only then is a confirmation dialog
        // shown.
        switch (v.getId()) {
            case R.id.btn_upload:
                // Declared final so the dialog callbacks below can pass the trimmed text to
                // uploadVideo after the user confirms.
                final String content = mEditInput.getText().toString().trim();     //输入内容
                if (TextUtils.isEmpty(Login.getToken(this))) {
                    startActivity(LoginActivity.class);
                    return;
                }

                if (TextUtils.isEmpty(content)) {
                    showToast("请描述一下视频");
                    return;
                }

                if (!Utils.isNetWorkConn(this)) {
                    showToast("当前没网络状态");
                    return;
                }

                //发布提示
                if (mRbnGong.isChecked()) {
                    new AlertDialog.Builder(this)
                            .setMessage("确认要发布供应信息？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadVideo(content, 1);
                                }
                            }).setNegativeButton("取消", null).show();
                } else if (mRbnQiu.isChecked()) {
                    new AlertDialog.Builder(this)
                            .setMessage("确认要发布求购信息？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadVideo(content, 2);
                                }
                            }).setNegativeButton("取消", null).show();
                } else {
                    // With the radio buttons hidden, mType is the caller's type; 66 is sent as
                    // type id 0, and every other value is sent unchanged.
                    if (mType != 66) {
                        new AlertDialog.Builder(this)
                                .setMessage("确认要发布信息？")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        uploadVideo(content, mType);
                                    }
                                }).setNegativeButton("取消", null).show();
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("确认要发布信息吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        uploadVideo(content, 0);
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                }
                break;

            case R.id.tv_thumbg:
                showPlayingFragment();
                break;
            // Tapping the video area opens the preview for the same file path.
            case R.id.rl_video:
                VideoPreviewActivity.start(this, mPath);
                break;
            default:
                break;
        }
    }

    //上传视频
    private void uploadVideo(final String content, final int typeID) {
        // The dialog stays up across both requests; it is dismissed only on final success or in
        // uploadError.
        dialog.setMessage("正在上传...");
        dialog.setCancelable(true);
        dialog.show();

        File file = new File(mPath);
        RequestBody videoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the file under the form field "uploadfile" with its original file
        // name.
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("uploadfile", file.getName(), videoBody);
        ServiceApi.BUILD.uploadVideo(Login.getToken(this), multipartBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Expects a body shaped like
                    // {"result":{"code":"200"},"data":{"filename":...}}; only code "200" moves on
                    // to the second step.
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    String code = resultObject.getString("code");
                    if (code.equals("200")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        String filename = object.getString("filename");
                        uploadContent(filename, content, typeID);
                    } else {
                        uploadError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                uploadError();
            }
        });
    }

    //上传内容
    private void uploadContent(String videos, String content, int typeID) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", Login.getToken(this));
            object.put("content", content);
            object.put("typeid", typeID);
            if (locationData != null && locationData.getAddress() != null) {
                object.put("location", locationData.getAddress());
            } else {
                object.put("location", "");
            }

            if (locationData != null && locationData.getLongitude() != 0.0) {
                object.put("lng", locationData.getLongitude());
            } else {
                object.put("lng", 0);
            }

            if (locationData != null && locationData.getLatitude() != 0.0) {
                object.put("lat", locationData.getLatitude());
            } else {
                object.put("lat", 0);
            }

            // Reads the current cover, whether it is the Glide frame or one picked through
            // getBitmap, and sends it as a Base64 string.
            BitmapDrawable drawable = (BitmapDrawable) mImgBg.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                String base64 = Utils.bitmap2Base64(bitmap);
                object.put("cover", base64);
            } else {
                object.put("cover", "");
            }
            object.put("video", videos);
            object.put("timer", mTimer);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            ServiceApi.BUILD.releaseVideo(requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (!response.isSuccessful()) {
                            uploadError();
                            return;
                        }
                        String str = response.body().string();
                        // Success is the result code "200", read as the upload's reply is read.
                        if (new JSONObject(str).getJSONObject("result").getString("code").equals("200")) {
                            // Runs before finish() so the cover is saved while the views still
                            // hold it; the broadcasts follow so list screens can reload.
                            savePhotot();
                            showToast("发布成功！");
                            dialog.dismiss();
                            //返回码2
                            setResult(2);
                            finish();
                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.upload.refresh"));
                        } else {
                            uploadError();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        uploadError();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    uploadError();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    //上传视频错误
    private void uploadError() {
        showToast("发布失败！");
        dialog.dismiss();
    }

    //封面截取
    private void showPlayingFragment() {
        // Returns early while the picker is visible, so a repeated tap does not commit a second
        // transaction.
        if (isPlayFragmentShow) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, 0);

        // The fragment is created once and replaces android.R.id.content, covering the whole
        // screen; later calls only show the same hidden instance.
        if (mFragment == null) {
            mFragment = VideoCoverFragment.startFragment(mPath);
            transaction.replace(android.R.id.content, mFragment);
        } else {
            transaction.show(mFragment);
        }

        // The callback is set again on every show so the fragment always reports back to this
        // activity.
        mFragment.setCallBack(this);
        transaction.commitAllowingStateLoss();
        isPlayFragmentShow = true;
    }

    //封面截取
    private void hidePlayingFragment() {
        // Hides rather than removes, so the fragment and its state are kept for the next
        // showPlayingFragment call.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.slide_out_right);
        transaction.hide(mFragment);
        transaction.commitAllowingStateLoss();
        isPlayFragmentShow = false;
    }

    //返回
    @Override
    public void onBackPressed() {
        // Back handling runs in priority order: close the cover picker, then let the emoji
        // keyboard take the press, then ask before discarding typed text.
        if (mFragment != null && isPlayFragmentShow) {
            hidePlayingFragment();
        } else if (!emojiKeyboard.interceptBackPress()) {
            // With an empty input the default back behavior runs without a dialog.
            if (!TextUtils.isEmpty(mEditInput.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage("确定放弃编辑？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("取消", null).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    //封面回调
    @Override
    public void getBitmap(Bitmap bitmap) {
        // Called by VideoCoverFragment with the chosen frame; it becomes the cover that is
        // uploaded and optionally saved.
        mImgBg.setImageBitmap(bitmap);
    }

    //保存图片
    private void savePhotot() {
        // Runs only after a successful publish; it writes the cover to storage only when the save
        // checkbox is ticked.
        BitmapDrawable drawable = (BitmapDrawable) mImgBg.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        if (mCheck.isChecked() && bitmap != null) {
            downBitmap(this, bitmap);
        }
    }

    //下载图片
    private void downBitmap(Context context, Bitmap bitmap) {
        // Writes a JPEG at quality 100 into a "newsVideo" folder under external storage, named by
        // the current millisecond time, e.g. "1700000000000.jpg".
        File appDir = new File(Environment.getExternalStorageDirectory(), "newsVideo");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Registers the image with MediaStore as well; if the earlier write failed, this call
            // can fail too and the error is only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
    }

    //监听输入框变化
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows characters remaining from 30, e.g. 12 characters typed shows "18"; emoji count by
        // their length in chars.
        int length = s.length();
        mTvContentLeng.setText(String.valueOf(30 - length));
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji panel taps and backspace act directly on the description input, so they also
        // update the counter through afterTextChanged.
        EmojiconsFragment.input(mEditInput, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mEditInput);
    }

    //供求标签
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the radio choice onto mType: supply is 1 and demand is 2. The upload click reads
        // the buttons directly, so these values matter when mType is read elsewhere.
        switch (checkedId) {
            case R.id.rbn_gong:
                mType = 1;
                break;
            case R.id.rbn_qiu:
                mType = 2;
                break;
            default:
                break;
        }
    }
}
