package cn.com.pelveno.administrator.myapplication.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.R;

/**
 * Base of every screen: toolbar set-up with a back arrow, status-bar colour, swipe-back to
 * finish, and small view/resource helpers.
 */
public class BaseSuperActivity extends AppCompatActivity {

    protected LocalBroadcastManager localBroadcastManager;

    /** When true, a rightward fling that starts at the left edge finishes the screen. */
    private boolean mSlideBackFinish = true;
    private GestureDetector mSlideBackDetector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        final int edge = dp2px(24);
        mSlideBackDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e1.getX() < edge && e2.getX() - e1.getX() > edge
                        && Math.abs(velocityX) > Math.abs(velocityY)) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSlideBackFinish && mSlideBackDetector != null) {
            mSlideBackDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSlideBackFinish(boolean slideBackFinish) {
        mSlideBackFinish = slideBackFinish;
    }

    /**
     * Installs the toolbar with the id as the action bar, with a back arrow that leaves the
     * screen (the layout's own navigation icon is kept if it has one).
     */
    public void setSupportActionBar(@IdRes int toolbarId) {
        Toolbar toolbar = findViewById(toolbarId);
        if (toolbar.getNavigationIcon() == null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }
        setSupportActionBar(toolbar);
    }

    /**
     * Installs the toolbar with the id as the action bar, with the given navigation icon;
     * 0 means no navigation icon.
     */
    public void setSupportActionBar(@IdRes int toolbarId, @DrawableRes int navigationIcon) {
        Toolbar toolbar = findViewById(toolbarId);
        if (navigationIcon == 0) {
            toolbar.setNavigationIcon(null);
        } else {
            toolbar.setNavigationIcon(navigationIcon);
        }
        setSupportActionBar(toolbar);
    }

    /**
     * Screens show their own title views inside the toolbar, so the default title is hidden; the
     * navigation icon goes back.
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (toolbar != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    public void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    public int getDrawableColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public Drawable getDrawableResource(@DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(this, drawableRes);
    }

    /** A new transaction on the support fragment manager each call. */
    public FragmentTransaction getFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public Context getContext() {
        return this;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void closeKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** Sets the text of the TextView with the id and returns that view. */
    public <T extends View> T setText(@IdRes int id, CharSequence text) {
        T view = findViewById(id);
        ((TextView) view).setText(text);
        return view;
    }

    /** Shows the number as the text of the TextView with the id. */
    public <T extends View> T setText(@IdRes int id, int number) {
        return setText(id, String.valueOf(number));
    }

    /** Shows the number as the text of the TextView with the id and makes it visible. */
    public void setTextVisible(@IdRes int id, int number) {
        setText(id, number).setVisibility(View.VISIBLE);
    }
}
