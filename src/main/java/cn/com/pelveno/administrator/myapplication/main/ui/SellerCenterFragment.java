/*
 * Shows a user centre page whose counts, nickname and head image come from one Retrofit request
 * made with the stored login token. The request is sent when the view is created and again
 * whenever the local broadcast with the refresh action arrives; both routes land in onResponse,
 * which fills the views and wires the head and name click handlers. Changing the head runs a photo
 * picker (request code 1000), then a square crop into a cache file, then a form upload over OkHttp
 * while the cropped file is shown at once. mHeadUrl is shared by the centre response, the upload
 * callback and the image browser.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.SimpleCallback;
import cn.com.pelveno.administrator.myapplication.base.SimpleOkhttpCallback;
import cn.com.pelveno.administrator.myapplication.main.MainApplication;
import cn.com.pelveno.administrator.myapplication.main.bean.CenterInfo;
import cn.com.pelveno.administrator.myapplication.main.bean.UpdateHead;
import cn.com.pelveno.administrator.myapplication.news.headlines.CollectManagerActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.FansListActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.FocusManagerActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.MyWTTActivity;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.AuthenticationActivity;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.Utils;
import cn.com.pelveno.administrator.myapplication.util.pickphoto.PhotoPicker;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Callback;

//user center page
public class SellerCenterFragment extends BaseSuperFragment implements View.OnClickListener, Callback<Data<CenterInfo>> {

    private ImageView mImageView;
    private RadioButton mBtnWtt;
    private RadioButton mBtnFollw;
    private RadioButton mBtnCollection;
    private Button mBtnFan;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives the view; onResponse
     * guards against a missing view for that reason.
     */
    private ReFreshCenterReceiver mReFreshReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Written on the main thread by onResponse and on an OkHttp worker thread by the upload
     * callback, and read by the browse button, hence volatile.
     */
    private volatile String mHeadUrl;
    /**
     * Crop output file named in the picker branch of onActivityResult and read back in the crop
     * branch, so the two results must arrive in that order.
     */
    private File mFileHead;
    /**
     * Created lazily on the first head tap and reused for later taps.
     */
    private BottomSheetDialog mBsdReviseHead;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mReFreshReceiver = new ReFreshCenterReceiver();
        // Any local broadcast with this action re-runs the centre request through
        // ReFreshCenterReceiver.
        IntentFilter intentFilter = new IntentFilter("com.zhaotoys.usercenter.refresh");
        localBroadcastManager.registerReceiver(mReFreshReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_center_seller, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The login button needs no result, so it gets its own lambda instead of going through
        // onClick.
        view.findViewById(R.id.ib_login).setOnClickListener(v -> startActivity(LoginActivity.class));
        mBtnFollw = view.findViewById(R.id.rbtn_follow);
        mBtnFollw.setOnClickListener(this);
        mBtnCollection = view.findViewById(R.id.rbtn_collection);
        mBtnCollection.setOnClickListener(this);
        mBtnWtt = view.findViewById(R.id.rbtn_wtt);
        mBtnWtt.setOnClickListener(this);
        mBtnFan = view.findViewById(R.id.rbtn_fansnum);
        mBtnFan.setOnClickListener(this);
        mImageView = view.findViewById(R.id.iv_head);
        String token = Login.getToken(getContext());
        // The fragment itself is the Retrofit callback, so the reply arrives in onResponse or
        // onFailure below.
        ServiceApi.BUILD.centerInfo(token).enqueue(this);
    }

    private void reviseHead(View view) {
        if (mBsdReviseHead == null) {
            mBsdReviseHead = new BottomSheetDialog(view.getContext());
            mBsdReviseHead.setContentView(R.layout.dialog_revise_head);
            // design_bottom_sheet is the support library's sheet container; clearing its colour
            // leaves only the dialog layout's own background visible.
            FrameLayout behindLayout = mBsdReviseHead.getWindow().findViewById(R.id
                    .design_bottom_sheet);
            behindLayout.setBackgroundColor(Color.TRANSPARENT);
            mBsdReviseHead.findViewById(R.id.btn_cancel)
                    .setOnClickListener(v -> dialogClick(v));
            mBsdReviseHead.findViewById(R.id.btn_album)
                    .setOnClickListener(v -> dialogClick(v));
            mBsdReviseHead.findViewById(R.id.btn_browse)
                    .setOnClickListener(v -> dialogClick(v));
        }
        mBsdReviseHead.show();
    }

    private void dialogClick(View v) {
        // The sheet is dismissed for every button, so cancel needs no branch of its own.
        if (mBsdReviseHead != null) {
            mBsdReviseHead.dismiss();
        }
        if (v.getId() == R.id.btn_album) {
            // Passing the fragment routes the picker result, one photo under request code 1000, to
            // this fragment's onActivityResult.
            new PhotoPicker.PhotoPickerBuilder(1000).setPhotoCount(1)
                    .start(getContext(), this);
        }
        if (v.getId() == R.id.btn_browse) {
            // Shows whichever URL was stored last, either the centre reply's or the one returned
            // by a later upload.
            ImageBrowser.create(getSuperActivity(), mHeadUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The picker returns paths under this key; only the first is used because the picker
            // was started with a count of one.
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // The timestamp prefix gives each crop a new name, such as 1700000000000head.jpg, so
            // Picasso does not reuse a cached image of an earlier crop.
            mFileHead = new File(getContext().getCacheDir(), System.currentTimeMillis() + "head.jpg");
            Crop.of(Uri.fromFile(new File(stringArrayListExtra.get(0))), Uri.fromFile(mFileHead)).asSquare()
                    .start(getContext(), SellerCenterFragment.this);
        }
        // A separate if rather than else-if, but the request codes differ, so at most one branch
        // runs per result.
        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            //上传头像
            Bitmap bitmap = BitmapFactory.decodeFile(mFileHead.getAbsolutePath());
            // The cropped image goes up as a base64 string in the form field named photo, along
            // with the token.
            String base64 = Utils.bitmapToBase64(bitmap);
            OkHttpClient okHttpClient = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("token", Login.getToken(getContext()));
            builder.add("photo", base64);
            Request request = new Request.Builder()
                    .url(System.getProperty("app.baseUrl", "http://www.shop.example/") + "toysPhone/userinfo/updatehead.spr")
                    .post(builder.build())
                    .build();
            // The local cropped file is drawn at once, before the upload finishes, so the head
            // updates even if the request later fails.
            Picasso.with(getContext())
                    .load(mFileHead)
                    .transform(new CircleTransform())
                    .into(mImageView);
            // OkHttp runs this callback on a background thread, so it only stores the URL and
            // touches no views.
            okHttpClient.newCall(request).enqueue(new SimpleOkhttpCallback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) return;
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type Data<UpdateHead> for
                    // Gson, which a plain class literal would lose.
                    Type type = new TypeToken<Data<UpdateHead>>() {
                    }.getType();
                    Data<UpdateHead> head = gson.fromJson(response.body().string(), type);
                    // The server's head URL replaces mHeadUrl, so browsing then shows the uploaded
                    // copy rather than the old one.
                    if (head.data != null) mHeadUrl = head.data.head;
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // There is no default case, so any other view id sent here is ignored.
        switch (v.getId()) {
            case R.id.rbtn_follow:
                startActivity(FocusManagerActivity.class);
                break;
            case R.id.rbtn_wtt:
                startActivity(MyWTTActivity.class);
                break;
            case R.id.rbtn_fansnum:
                startActivity(FansListActivity.class);
                break;
            case R.id.rbtn_collection:
                startActivity(CollectManagerActivity.class);
                break;
        }
    }

    @Override
    public void onResponse(retrofit2.Call<Data<CenterInfo>> call, retrofit2.Response<Data<CenterInfo>> response) {
        // The reply can come after the view is destroyed, for instance after a refresh broadcast,
        // so views are touched only while one exists.
        if (!response.isSuccessful() || getView() == null) {
            return;
        }
        Data<CenterInfo> body = response.body();
        CenterInfo centerInfo = body.data;
        if (centerInfo == null) {
            return;
        }
        Log.d("SellerCenterFragment", centerInfo.toString());
        //更新数据
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#666666"));
        // The \r characters split each button into a label line and a count line.
        SpannableString spannableString = new SpannableString("\r关注\r" + centerInfo.follownum);
        // The span covers characters 0 to 3, the leading \r plus the two-character label, so only
        // the label turns grey and the count keeps the default colour.
        spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBtnFollw.setText(spannableString);
        spannableString = new SpannableString("\r收藏\r" + centerInfo.collectnum);
        spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBtnCollection.setText(spannableString);
        spannableString = new SpannableString("\r微头条\r" + centerInfo.wtoutiaonum);
        // This label has three characters, so the span ends at 4 (\r plus three).
        spannableString.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBtnWtt.setText(spannableString);
        spannableString = new SpannableString("\r粉丝\r" + centerInfo.fansnum);
        spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBtnFan.setText(spannableString);
        // The TextView returned by setText is kept so the nickname dialog can write the new name
        // straight into it.
        TextView name = setText(R.id.tv_name, centerInfo.nickname);
        mHeadUrl = centerInfo.head;
        Picasso.with(getContext())
                .load(mHeadUrl)
                .placeholder(R.mipmap.user_head_def)
                .error(R.mipmap.user_head_def)
                .resize(120, 120)
                .transform(new CircleTransform())
                .into(mImageView);
        // The head click handler is attached only after the first successful reply, so the
        // change-head sheet cannot open before centre data has loaded.
        mImageView.setOnClickListener(v -> reviseHead(v));
        TextView authen = getView().findViewById(R.id.tv_authentication);
        authen.setVisibility(View.GONE);
        authen.setOnClickListener(v -> startActivity(AuthenticationActivity.class));
        // The dialog gets the label directly; after recreation that reference is gone and the
        // dialog finds it through its parent fragment.
        name.setOnClickListener(v -> new UpdateNickname().setTextView(name).show(getChildFragmentManager(), ""));
    }

    @Override
    public void onFailure(retrofit2.Call<Data<CenterInfo>> call, Throwable t) {
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so broadcasts stop reaching a destroyed
        // fragment.
        if (mReFreshReceiver != null)
            localBroadcastManager.unregisterReceiver(mReFreshReceiver);
        super.onDestroy();
    }

    /**
     * Reuses the outer fragment as the callback, so a refresh goes through the same onResponse as
     * the first load.
     */
    private class ReFreshCenterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ServiceApi.BUILD.centerInfo(Login.getToken(getContext())).enqueue(SellerCenterFragment.this);
        }
    }

    /**
     * Static so the system can recreate it without an outer instance, which is why the label is
     * passed in through setTextView.
     */
    public static class UpdateNickname extends DialogFragment implements View.OnClickListener {

        private TextView mTextView;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            Window window = dialog.getWindow();
            // A transparent window background leaves only the dialog layout's own drawing visible.
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setAttributes(params);
            return dialog;
        }

        /**
         * Returns this so the call can be chained with show, as in the name click handler.
         */
        public UpdateNickname setTextView(TextView textView) {
            mTextView = textView;
            return this;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated with a null root, so the root layout parameters are not used; the window
            // size is set in onStart instead.
            return inflater.inflate(R.layout.dialog_update_nickname, null);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);
            view.findViewById(R.id.btn_confirm).setOnClickListener(this);
            mInput = view.findViewById(R.id.et_input);
        }

        private EditText mInput;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_confirm) {
                if (mInput.length() > 0) {
                    String nickname = mInput.getText().toString().trim();
                    // The request is sent without waiting for its reply; the label is updated
                    // right away.
                    ServiceApi.BUILD.updateNickname(Login.getToken(getContext()), nickname).enqueue(new SimpleCallback<>());
                    // A dialog restored after rotation has no label set; its centre's name label is the one.
                    if (mTextView == null) mTextView = getParentFragment().getView().findViewById(R.id.tv_name);
                    mTextView.setText(nickname);
                    dismiss();
                } else {
                    // The toast prompts for a nickname when the field is empty, and the dialog
                    // stays open.
                    Toast.makeText(MainApplication.mContext, "请输入昵称", Toast.LENGTH_SHORT).show();
                }
            } else {
                dismiss();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // Width is 85 percent of the screen; for example, a 1080-pixel-wide display gives
            // (int)(1080 * 0.85) = 918 pixels, with the height set by the content.
            dialog.getWindow().setLayout((int) (width * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
            mInput.setFocusable(true);
            mInput.setFocusableInTouchMode(true);
            // Focusing the field and asking for a visible soft input state opens the keyboard as
            // soon as the dialog appears.
            mInput.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

}
