package cn.com.pelveno.administrator.myapplication.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

/**
 * Switches an input between the soft keyboard and an emoji panel (the screen puts the emoji grid
 * into the panel).
 * <ul>
 * <li>emojiToggle checked shows the panel and hides the keyboard; unchecking it while the panel is
 * open closes the panel and brings the keyboard back.</li>
 * <li>softToggle, only when softToggleEnabled (a screen with a single toggle passes it twice and
 * false): checked shows the keyboard (closing the panel), unchecked hides it.</li>
 * <li>Touching the input closes the panel (the keyboard then opens as usual); touching the content
 * view hides both.</li>
 * </ul>
 * interceptBackPress closes an open panel and reports that it consumed the back press.
 */
public class EmojiKeyboard {

    public interface OnEmojiPanelVisibilityChangeListener {
        void onShowEmojiPanel();

        void onHideEmojiPanel();
    }

    private final EditText mEditText;
    private final LinearLayout mEmojiPanel;
    private final ToggleButton mSoftToggle;
    private final ToggleButton mEmojiToggle;
    private final boolean mSoftToggleEnabled;
    private final InputMethodManager mInputMethodManager;
    private OnEmojiPanelVisibilityChangeListener mListener;

    public EmojiKeyboard(Activity activity, EditText editText, LinearLayout emojiPanel, ToggleButton softToggle,
                         ToggleButton emojiToggle, RelativeLayout content, boolean softToggleEnabled) {
        mEditText = editText;
        mEmojiPanel = emojiPanel;
        mSoftToggle = softToggle;
        mEmojiToggle = emojiToggle;
        mSoftToggleEnabled = softToggleEnabled;
        mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiPanel.setVisibility(View.GONE);

        emojiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showEmojiPanel();
                } else if (isEmojiPanelShown()) {
                    hideEmojiPanel();
                    showSoftInput();
                }
            }
        });
        if (softToggleEnabled) {
            softToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        closeEmojiPanel();
                        showSoftInput();
                    } else {
                        hideSoftInput();
                    }
                }
            });
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    closeEmojiPanel();
                }
                return false;
            }
        });
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeEmojiPanel();
                    if (mSoftToggleEnabled) mSoftToggle.setChecked(false);
                    hideSoftInput();
                }
                return false;
            }
        });
    }

    public void setEmoticonPanelVisibilityChangeListener(OnEmojiPanelVisibilityChangeListener listener) {
        mListener = listener;
    }

    /**
     * Closes the emoji panel if it is open. Returns true when it did, so the screen skips its own
     * back handling.
     */
    public boolean interceptBackPress() {
        if (isEmojiPanelShown()) {
            closeEmojiPanel();
            return true;
        }
        return false;
    }

    private boolean isEmojiPanelShown() {
        return mEmojiPanel.getVisibility() == View.VISIBLE;
    }

    private void showEmojiPanel() {
        if (mSoftToggleEnabled) mSoftToggle.setChecked(false);
        hideSoftInput();
        mEmojiPanel.setVisibility(View.VISIBLE);
        if (mListener != null) mListener.onShowEmojiPanel();
    }

    private void hideEmojiPanel() {
        mEmojiPanel.setVisibility(View.GONE);
        if (mListener != null) mListener.onHideEmojiPanel();
    }

    /**
     * Hides the panel without opening the keyboard and unchecks the emoji toggle to match.
     */
    private void closeEmojiPanel() {
        if (isEmojiPanelShown()) {
            hideEmojiPanel();
            mEmojiToggle.setChecked(false);
        }
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        mInputMethodManager.showSoftInput(mEditText, 0);
    }

    private void hideSoftInput() {
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
