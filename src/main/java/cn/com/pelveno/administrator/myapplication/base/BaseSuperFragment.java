package cn.com.pelveno.administrator.myapplication.base;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Base of the app's fragments: access to the hosting BaseSuperActivity and small helpers.
 */
public class BaseSuperFragment extends Fragment {

    /** Set in onAttach, so it is ready in a subclass's onCreate and onCreateView. */
    protected LocalBroadcastManager localBroadcastManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public BaseSuperActivity getSuperActivity() {
        return (BaseSuperActivity) getActivity();
    }

    public String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sets the text of the TextView with the id in this fragment's view and returns it. */
    public TextView setText(@IdRes int id, String text) {
        TextView textView = getView().findViewById(id);
        textView.setText(text);
        return textView;
    }
}
