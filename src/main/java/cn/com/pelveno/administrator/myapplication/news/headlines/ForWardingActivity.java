/*
 * Lets a signed-in user repost an item with their own remark. start packs the item's id, image
 * URL, title, content and type into the intent, and initView reads them back to fill the preview
 * and pre-fill the input. initSoft wires an emoji panel to the same input. Sending requires a
 * token and non-blank text and asks for confirmation. It then posts the trimmed text with the id
 * and, on a "200" result code, broadcasts an upload refresh and closes. Back presses go to the
 * emoji panel first, then ask before discarding typed text.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.EmojiKeyboard;
import cn.com.pelveno.administrator.myapplication.util.LogUtils;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 转发
 */
public class ForWardingActivity extends BaseSuperActivity implements View.OnClickListener, TextWatcher,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener {

    private EditText mEditInput;
    /**
     * Id of the item being reposted; 0 when the intent carries no "Long" extra.
     */
    private long mId;
    private Button mBtnSend;
    private EmojiconsFragment emojiconsFragment;


    /**
     * The extra keys are fixed strings that initView reads back under the same names; content
     * travels under "boolean" and type under "Integer", so both sides must change together.
     */
    public static void start(Activity context, long id, String imageurl, String title, String content, int type) {
        Intent starter = new Intent(context, ForWardingActivity.class);
        starter.putExtra("Long", id);
        starter.putExtra("key", imageurl);
        starter.putExtra("String", title);
        starter.putExtra("boolean", content);
        starter.putExtra("Integer", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headlines_forwarding);
        initView();
        initSoft();
    }

    private void initView() {
        mEditInput = (EditText) findViewById(R.id.edit_input);
        // The watcher is registered before the content is pre-filled below, so a non-empty
        // pre-fill triggers afterTextChanged and enables send.
        mEditInput.addTextChangedListener(this);
        mBtnSend = (Button) findViewById(R.id.btn_sumbit);
        mBtnSend.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.tv_address).setVisibility(View.GONE);
        findViewById(R.id.radio_group).setVisibility(View.GONE);
        if (getIntent().getStringExtra("boolean") != null) {
            mEditInput.setText(getIntent().getStringExtra("boolean"));
        }
        mId = getIntent().getLongExtra("Long", 0);
        // Only type 2 shows the video marker over the preview image.
        findViewById(R.id.img_video).setVisibility(getIntent().getIntExtra("Integer", 0) == 2 ? View
                .VISIBLE : View.GONE);
        setText(R.id.tv_title, getIntent().getStringExtra("String"));
        // If the image fails to load, the launcher icon is shown instead.
        Picasso.with(this).load(getIntent().getStringExtra("key")).error(R.mipmap.ic_launcher).into((ImageView)
                findViewById(R.id.img_bg));

    }

    private EmojiKeyboard emojiKeyboard;

    private void initSoft() {
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        ToggleButton toggle_emoji = (ToggleButton) findViewById(R.id.toggle_emoji);
        LinearLayout llRootEmojiPanel = (LinearLayout) findViewById(R.id.ll_rootEmojiPanel);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_soft);
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_rootEmojiPanel, emojiconsFragment).commit();

        // Links the two toggles and the emoji panel to mEditInput; onBackPressed asks this helper
        // first whether it consumed a back press.
        emojiKeyboard = new EmojiKeyboard(this, mEditInput, llRootEmojiPanel, toggleButton, toggle_emoji,
                relativeLayout, true);
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard
                .OnEmojiPanelVisibilityChangeListener() {

            @Override
            public void onShowEmojiPanel() {
            }

            @Override
            public void onHideEmojiPanel() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_sumbit:
                // Without a token, the login screen opens and nothing is sent.
                if (TextUtils.isEmpty(Login.getToken(this))) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // The trimmed text is both checked and sent, so whitespace-only input is rejected
                // here even though afterTextChanged enabled the button for it.
                final String value = mEditInput.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    showToast("请说说你的看法");
                    return;
                }
                Utils.createNormalDialog(this, null, "确认要转发？", "确定", "取消", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The request runs only after the user confirms; value and mId are the
                        // ones captured when submit was tapped.
                        ServiceApi.BUILD.headForwording(Login.getToken(ForWardingActivity.this), value, mId)
                                .enqueue
                                        (new Callback<ResultData>() {
                                    @Override
                                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                                        if (!response.isSuccessful()) return;
                                        LogUtils.d("result:" + response.body().result.code);
                                        // Success means result code "200": toast, broadcast
                                        // "com.zhaotoys.upload.refresh" for listeners elsewhere,
                                        // and close; other codes keep the screen open so the user
                                        // can retry.
                                        if (response.body().result.code.equals("200")) {
                                            ToastUtils.show("转发成功");
                                            localBroadcastManager.sendBroadcast(new Intent(
                                                    "com.zhaotoys.upload.refresh"));
                                            finish();
                                        } else {
                                            ToastUtils.show("转发失败");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResultData> call, Throwable t) {

                                    }
                                });

                    }
                }).show();

                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Send is enabled whenever the raw text is non-empty; for example "  " enables it, and
        // submit then rejects it after trimming.
        if (!TextUtils.isEmpty(editable.toString())) {
            mBtnSend.setEnabled(true);
        } else {
            mBtnSend.setEnabled(false);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emoji) {
        // Emoji taps and the panel's backspace edit mEditInput directly, which also runs the
        // watcher and updates the send button.
        EmojiconsFragment.input(mEditInput, emoji);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mEditInput);
    }

    @Override
    public void onBackPressed() {
        // If the emoji helper consumes the press, nothing else happens; otherwise non-empty text
        // asks for confirmation before finishing, and empty text leaves normally.
        if (emojiKeyboard.interceptBackPress()) {

        } else if (!TextUtils.isEmpty(mEditInput.getText().toString())) {
            new AlertDialog.Builder(this).setMessage("确定放弃编辑？").setPositiveButton("确定", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setNegativeButton("取消", null).show();
        } else {
            super.onBackPressed();
        }
    }
}
