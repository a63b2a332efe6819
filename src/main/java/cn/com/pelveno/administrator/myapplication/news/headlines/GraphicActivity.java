/*
 * Lets the user write a text post with up to nine photos and publish it to the server as JSON.
 * initView wires the text field, emoji keyboard, photo grid and the supply/purchase radio pair.
 * The photo picker's result is stored in mList and handed to GraphicAdapter, so both then hold the
 * same list. The send button checks login, non-empty text and network, asks for confirmation, and
 * then calls sendData. sendData builds the payload from the text, a type id and the application's
 * location, Base64-encodes any photos on a worker thread, and enqueues the upload. On success the
 * screen finishes and two local refresh broadcasts are sent.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import cn.com.pelveno.administrator.myapplication.util.ImageCompressUtils;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;
import cn.com.pelveno.administrator.myapplication.util.pickphoto.PhotoPicker;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  发布图文
 */

public class GraphicActivity extends BaseSuperActivity implements GraphicAdapter.onAddPicClickListener, View.OnClickListener
        , EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener, TextWatcher, RadioGroup.OnCheckedChangeListener{

    private RecyclerView mRecycleView;
    private GraphicAdapter mAdapter;
    /**
     * Photo cap, passed to both the adapter and the picker so the grid and the picker stop at the
     * same count.
     */
    private static final int MAX = 9;
    /**
     * Request code used to start the photo picker and matched again in onActivityResult.
     */
    private static final int CODE = 100;
    /**
     * After the first pick this is the same instance the adapter holds, so deleting a tile in the
     * grid also removes the path that sendData will upload.
     */
    private ArrayList<String> mList;
    private Button mBtnSend;
    private ToggleButton mToggleSoft;
    private ToggleButton mToggleEmoji;
    private EditText mEditInput;
    private FrameLayout mFlEmoji;
    private EmojiKeyboard emojiKeyboard;
    private EmojiconsFragment emojiconsFragment;
    private LocalBroadcastManager localBroadcastManager;
    private LocationData locationData;
    private TextView mTvAddress;
    /**
     * Starts as the "key" extra. While the radio pair is shown, it is overwritten with 1 or 2 by
     * onCheckedChanged.
     */
    private int mType;
    private RadioButton mRbnGong;
    private RadioButton mRbnQiu;

    /**
     * The type decides the screen's mode: 0 shows the supply/purchase choice, and any other value
     * hides it and is used when choosing the type id at send time.
     */
    public static void start(Activity activity,int type){
        Intent intent = new Intent(activity,GraphicActivity.class);
        intent.putExtra("key",type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setLightStatusBar(this,true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_graphic);
        setSupportActionBar(R.id.action_bar);
        // Falls back to 0 when the extra is missing, which means the radio pair is shown.
        mType = getIntent().getIntExtra("key",0);
        initView();
    }

    private void initView() {
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mToggleSoft = (ToggleButton) findViewById(R.id.toggleButton);
        mToggleEmoji = (ToggleButton) findViewById(R.id.toggle_emoji);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mEditInput = (EditText) findViewById(R.id.edit_input);
        mBtnSend.setOnClickListener(this);
        mEditInput.setOnClickListener(this);
        mEditInput.addTextChangedListener(this);
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        //表情栏
        mFlEmoji = (FrameLayout) findViewById(R.id.fl_content);
        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        mRbnGong =  (RadioButton) findViewById(R.id.rbn_gong);
        mRbnQiu = (RadioButton) findViewById(R.id.rbn_qiu);
        mList = new ArrayList<>();
        //宫格布局管理器
        mRecycleView.setLayoutManager(new GridLayoutManager(this,3));
        mAdapter = new GraphicAdapter(this,this);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setSelectMax(MAX);
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_rootEmojiPanel, emojiconsFragment).commit();
        // The location is read once here. If it is null the address label keeps its layout text,
        // and sendData later reads the same reference.
        locationData = MainApplication.locationData;
        if(locationData!=null){
            if(!TextUtils.isEmpty(locationData.getCity())){
                mTvAddress.setText(locationData.getCity()+locationData.getDistrict());
            }else{
                mTvAddress.setText("定位失败");
            }
        }
        LinearLayout rootEmojiPanel = (LinearLayout) findViewById(R.id.ll_rootEmojiPanel);
        RelativeLayout rlKeyboard = (RelativeLayout) findViewById(R.id.rl_soft);
        // EmojiKeyboard switches between the soft keyboard and the emoji panel in rootEmojiPanel,
        // driven by the two toggles. The visibility listener below only satisfies the interface
        // and does nothing.
        emojiKeyboard = new EmojiKeyboard(this,mEditInput,rootEmojiPanel, mToggleSoft,mToggleEmoji,rlKeyboard,true);
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel() {

            }

            @Override
            public void onHideEmojiPanel() {

            }
        });
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The listener was attached earlier, so checking mRbnGong here fires onCheckedChanged and
        // sets mType to 1. For other types both buttons stay unchecked and hidden, so onClick
        // takes the type-based branch.
        if(mType == 0 ){
            mRbnGong.setVisibility(View.VISIBLE);
            mRbnQiu.setVisibility(View.VISIBLE);
            mRbnGong.setChecked(true);
        }else{
            mRbnGong.setVisibility(View.INVISIBLE);
            mRbnQiu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The emoji keyboard gets the back press first, for example to close its panel. Only when
        // it does not consume the press is discarding checked. The text is not trimmed here, so
        // whitespace alone still triggers the confirmation.
        if (!emojiKeyboard.interceptBackPress()) {
           if(!TextUtils.isEmpty(mEditInput.getText().toString())){
               new AlertDialog.Builder(this)
                       .setMessage("确定放弃编辑？")
                       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               finish();
                           }
                       })
                       .setNegativeButton("取消",null)
                       .show();
           }else{
               super.onBackPressed();
           }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send://发布
                // With no stored token, the login screen opens and nothing is sent.
                if(TextUtils.isEmpty(Login.getToken(this))){
                    startActivity(LoginActivity.class);
                    return;
                }
                // The text is trimmed, so whitespace-only input is rejected here even though
                // afterTextChanged enabled the button.
                final String value = mEditInput.getText().toString().trim();
                if(TextUtils.isEmpty(value)){
                    showToast("请输入文字描述");
                    return;
                }
                if(Utils.isNetWorkConn(this)){
                    // The type id comes from the radios when one is checked: supply gives 1 and
                    // purchase gives 2. With neither checked, mType 66 is sent as 0 and any other
                    // mType is sent as is. For example, opening with type 5 hides the radios and
                    // ends in sendData(value, 5).
                    if(mRbnGong.isChecked()){
                        new AlertDialog.Builder(this)
                                .setMessage("确认要发布供应信息？")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        sendData(value,1);
                                    }
                                })
                                .setNegativeButton("取消",null)
                                .show();
                    }else if(mRbnQiu.isChecked()){
                        new AlertDialog.Builder(this)
                                .setMessage("确认要发布求购信息？")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        sendData(value,2);
                                    }
                                })
                                .setNegativeButton("取消",null)
                                .show();
                    }else{
                        if(mType == 66){
                            new AlertDialog.Builder(this)
                                    .setTitle("确认要发布信息吗？")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            sendData(value,0);
                                        }
                                    })
                                    .setNegativeButton("取消",null)
                                    .show();
                        }else{
                            new AlertDialog.Builder(this)
                                    .setMessage("确认要发布信息？")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            sendData(value,mType);
                                        }
                                    })
                                    .setNegativeButton("取消",null)
                                    .show();
                        }
                    }
                }else{
                    showToast("当前没网络状态");
                }
                break;
            // Tapping the input field unchecks the emoji toggle.
            case R.id.edit_input://输入框
                mToggleEmoji.setChecked(false);
                break;
        }
    }

    /**
     * Shows a progress dialog, then assembles the request. Field order does not matter, but photos
     * must be added last because they may only be ready after the worker thread finishes.
     */
    private void sendData(String value,int topId) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传...");
        dialog.setCancelable(true);
        dialog.show();
        try{
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", Login.getToken(this));
            jsonObject.put("content",value);
            jsonObject.put("typeid",topId);
            // A missing address is sent as an empty string so the "location" key is always
            // present.
            if(locationData.getAddress() != null){
                jsonObject.put("location", locationData.getAddress());
            }else{
                jsonObject.put("location", "");
            }
            // Both branches produce the same numbers, so lng and lat are always sent, with 0 when
            // unknown.
            if(locationData.getLongitude() != 0){
                jsonObject.put("lng", locationData.getLongitude());
            }else{
                jsonObject.put("lng", 0);
            }
            if(locationData.getLatitude() != 0){
                jsonObject.put("lat", locationData.getLatitude());
            }else{
                jsonObject.put("lat", 0);
            }
            final JSONArray jsonArray = new JSONArray();
            // With photos, decoding and compressing each file happens on a new thread so the UI
            // thread is not blocked. With no photos, an empty "photos" array is sent right away.
            if(mList.size() != 0){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            for (String path:mList){
                                Bitmap rotaBitmap;
                                // Files larger than 102400 bytes go through
                                // ImageCompressUtils.ratio, bounded by 720 by 960. Smaller files
                                // go through Utils.img2Compress. Either way the result is
                                // Base64-encoded in the order of mList.
                                if(new File(path).length() > 100*1024){
                                    rotaBitmap = ImageCompressUtils.ratio(path, 720, 960);
                                }else {
                                    rotaBitmap = Utils.img2Compress(path,0);
                                }
                                String imgStr = Utils.bitmapToBase64(rotaBitmap);
                                jsonArray.put(imgStr);
                            }
                            // The array is attached only after every file has been encoded. An
                            // exception from any file abandons the whole upload and only retitles
                            // the dialog.
                            jsonObject.put("photos" , jsonArray);
                            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
                            ServiceApi.BUILD.releaseImgTxt(body).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        // Success is an HTTP success whose reply carries result
                                        // code "200".
                                        if(response.isSuccessful() && new JSONObject(response.body().string()).getJSONObject("result").getString("code").equals("200")){
                                            showToast("发布成功！");
                                            // The activity finishes first. The broadcasts then
                                            // tell other registered screens to reload, one of them
                                            // being the personal page.
                                            finish();
                                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));//个人页面刷新
                                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.upload.refresh"));
                                        }else{
                                            showToast("发布失败！");
                                            // On failure the dialog is closed so the user can edit
                                            // and send again.
                                            dialog.setMessage("发布失败");
                                            dialog.dismiss();
                                        }
                                    } catch (IOException | JSONException e) {
                                        e.printStackTrace();
                                        showToast("发布失败！");
                                    }
                                }
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    showToast("发布失败！");
                                    dialog.dismiss();
                                }
                            });
                        }catch (Exception e){
                            // The dialog may only be touched on the UI thread.
                            runOnUiThread(() -> dialog.setTitle("发布失败"));
                        }
                    }
                }).start();
            }else{
                jsonObject.put("photos" , jsonArray);
                final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
                ServiceApi.BUILD.releaseImgTxt(body).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Same success test and follow-up as the photo branch, for a post
                            // without images.
                            if(response.isSuccessful() && new JSONObject(response.body().string()).getJSONObject("result").getString("code").equals("200")){
                                showToast("发布成功！");
                                finish();
                                localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));//个人页面刷新
                                localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.upload.refresh"));
                            }else{
                                showToast("发布失败！");
                                dialog.setMessage("发布失败");
                                dialog.dismiss();
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            dialog.setTitle("发布失败");
                            showToast("发布失败！");
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showToast("发布失败！");
                        dialog.dismiss();
                    }
                });
            }
        }catch (Exception e){
            // Reached when building the JSON fails on the calling thread. The user sees a failure
            // toast and the dialog closes, and no request is made.
            e.printStackTrace();
            showToast("发布失败！");
            dialog.setMessage("发布失败");
            dialog.dismiss();
        }

    }

    @Override
    public void onAddPicClick() {
        // The picker is preselected with the current paths, so reopening it edits the existing
        // selection rather than adding to it. The picker allows at most MAX photos.
        PhotoPicker.builder(CODE)
                .setPhotoCount(MAX)
                .setShowCamera(true)
                .setSelected(mList)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CODE && resultCode == RESULT_OK){
            // The picker's list replaces the old one completely and is given to the adapter as the
            // same instance, which keeps both sides in sync.
            mList = data.getStringArrayListExtra("SELECTED_PHOTOS");
            mAdapter.setList(mList);
        }

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Emoji panel callbacks edit mEditInput directly: backspace removes before the cursor and
        // a click inserts the emoji.
        EmojiconsFragment.backspace(mEditInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mEditInput, emojicon);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // The send button is enabled only while the raw, untrimmed text is non-empty.
        if(!TextUtils.isEmpty(s.toString())){
            mBtnSend.setEnabled(true);
        }else {
            mBtnSend.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only fires while the radio pair is in use. Any other id leaves mType unchanged.
        switch (checkedId){
            case R.id.rbn_gong:
                mType = 1;//供应
                break;
            case R.id.rbn_qiu:
                mType = 2;//求购
                break;
            default:
                break;
        }
    }
}
