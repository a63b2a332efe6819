/*
 * Asks the user to confirm a deletion. The cancel button only closes the dialog, while the delete
 * button also calls the OnResultListener if one is set.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * 删除确认: the listener runs only when the user confirms.
 */
public class DelFragmentDialog extends DialogFragment {

    /**
     * Held only in a field, not in the fragment arguments, so a dialog the system recreates has no
     * listener until it is set again.
     */
    private OnResultListener mOnResultListener;

    public interface OnResultListener {
        void onResult();
    }

    /**
     * Shows the dialog and returns it, so the listener can be chained on.
     */
    public DelFragmentDialog show(FragmentManager manager) {
        // Shows the dialog with a fixed tag.
        show(manager, "DelFragmentDialog");
        // Returning this allows setOnResultListener to be chained after show. That works because
        // the listener is read only when the button is pressed.
        return this;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setMessage("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> {
                    // With no listener set, confirming just closes the dialog.
                    if (mOnResultListener != null) {
                        mOnResultListener.onResult();
                    }
                })
                .create();
    }
}
