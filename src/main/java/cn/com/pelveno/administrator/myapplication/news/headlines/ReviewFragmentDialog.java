/*
 * Collects a comment in a bottom-anchored dialog with an input line and a send button.
 * onCreateDialog removes the title, pins the window to the bottom and lets an outside touch cancel
 * it. onStart stretches the window to full width, focuses the input and asks for the keyboard.
 * Sending trims the text: blank input shows a toast and keeps the dialog open, otherwise the
 * listener gets the text and the dialog closes.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.R;

/**
 * 评论输入框: an input line with a send button at the bottom of the screen. A non-empty text is
 * handed to the OnResultListener and the dialog closes.
 */
public class ReviewFragmentDialog extends DialogFragment implements View.OnClickListener {

    private EditText mInput;
    private OnResultListener mOnResultListener;

    public interface OnResultListener {
        /**
         * Receives the trimmed, non-empty comment text.
         */
        void onResutl(String text);
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must come before the dialog's content is set, which happens after onCreateDialog
        // returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Gravity BOTTOM keeps the dialog at the bottom edge; the width is set later in onStart.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_review, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInput = view.findViewById(R.id.edit_input);
        // Only the send button is wired; closing without sending never calls the listener.
        view.findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the view exists and mInput is set in onViewCreated, so focusing it here is
        // possible.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mInput.requestFocus();
        // Asks for the keyboard to be shown as the dialog appears, since the input already has
        // focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty.
        String text = mInput.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(getContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mOnResultListener != null) {
            mOnResultListener.onResutl(text);
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }
}
