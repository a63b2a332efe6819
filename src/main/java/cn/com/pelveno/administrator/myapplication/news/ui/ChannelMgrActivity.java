/*
 * Lets the user edit their news channels in two four-column grids: the top grid holds the channels
 * saved in ChannelManagementlDb and the bottom one the newsChannel results not saved yet.
 * setContentView in onCreate triggers onContentChanged, which opens the database and enqueues the
 * request; onResponse then builds both adapters. Edit mode moves channels between the grids and
 * allows dragging through ChannelItemTouchHelperCallBack, while outside it a tap picks a channel.
 * Every exit runs through onBackPressed's animation and then finish, which rewrites the database
 * when the list changed and sets the result NewsActivity reads.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.Channel;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 新闻频道管理
 */

public class ChannelMgrActivity extends BaseSuperActivity implements retrofit2.Callback<Data<Channel>> {
    /**
     * Result codes for NewsActivity. ITEM_CHANG means the channel list was rewritten and the pager
     * must be rebuilt, and ITEM_CLICK means only a tab should be selected; both carry the index
     * under the Integer extra.
     */
    public static final int ITEM_CHANG = 16;
    public static final int ITEM_CLICK = -6;
    private boolean mEditMode;
    private BaseRecyclerAdapter<Channel.Arr> mMyAdapter;
    private BaseRecyclerAdapter<Channel.Arr> mRecAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private View mContainer;
    private ChannelManagementlDb.ChannelSQL mChannelSQL;
    /**
     * Channels read from the database when the response arrived. finish and the tap handler
     * compare the top adapter against this list to decide whether anything changed.
     */
    private List<Channel.Arr> mSQLChannels;
    private Point mScreenSize;
    private float mInitialMotionY;
    /**
     * Stays -1 until a channel is tapped outside edit mode; finish then keeps the result set by
     * that tap instead of replacing it.
     */
    private int mClickPosition = -1;

    /**
     * Request code 6 is the value NewsActivity.onActivityResult checks.
     */
    public static void start(Activity context) {
        context.startActivityForResult(new Intent(context, ChannelMgrActivity.class), 6);
    }

    public static void start(Fragment context) {
        context.startActivityForResult(new Intent(context.getActivity(), ChannelMgrActivity.class), 6);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideBackFinish(false);
        //开启状态栏黑色字体
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        LightStatusBarUtils.setLightStatusBar(this, true);
        setStatusBarColor(getDrawableColor(R.color.translucentBlack));
        setContentView(R.layout.activity_channel_mgr);
        mContainer = findViewById(R.id.container);
        //开始动画
        mContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up_in));
        findViewById(R.id.ib_out).setOnClickListener(v -> onBackPressed());
        ((CheckBox) findViewById(R.id.cb_edit)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.setText(isChecked ? "完成" : "编辑");
            // The adapters exist only after the network response, so toggling before it arrives
            // just flips the mode. notifyDataSetChanged only schedules a rebind on the next layout
            // pass. By then mEditMode below already holds the new value, so delete badges and drag
            // handling follow the toggle.
            if (mMyAdapter != null && mRecAdapter != null) {
                //全部刷新
                mMyAdapter.notifyDataSetChanged();
                mRecAdapter.notifyDataSetChanged();
            }
            //编辑模式
            mEditMode = isChecked;
            setText(R.id.tv_my_desc, isChecked ? "长按拖拽排序 , 点击移除" : "点击进入频道");
        });
        // Dragging the whole panel down closes it; see onTouchFinish.
        mContainer.setOnTouchListener(this::onTouchFinish);
        //获取屏幕尺寸Point
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mScreenSize = new Point();
        // The screen height feeds the close thresholds in onTouchFinish.
        windowManager.getDefaultDisplay().getSize(mScreenSize);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Called from setContentView in onCreate, so the database, drag helper and request are set
        // up during that call. The response is delivered later through the enqueue callback.
        mChannelSQL = ChannelManagementlDb.build(this);
        mItemTouchHelper = new ItemTouchHelper(new ChannelItemTouchHelperCallBack());
        ServiceApi.BUILD.newsChannel().enqueue(this);
    }

    @Override
    public void onResponse(Call<Data<Channel>> call, Response<Data<Channel>> response) {
        if (!response.isSuccessful()) return;
        RecyclerView rvMy = (RecyclerView) findViewById(R.id.rv_my);
        RecyclerView rvRec = (RecyclerView) findViewById(R.id.rv_rec);
        rvMy.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rvRec.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mSQLChannels = mChannelSQL.get();
        // Both server lists are merged, and any channel the user already has is dropped, judged by
        // Channel.Arr equality, so a channel never shows in both grids.
        List arr = new ArrayList();
        arr.addAll(response.body().data.arr1);
        arr.addAll(response.body().data.arr2);
        // 从新闻频道数据中移除本地已经存在在了列表
        arr.removeAll(mSQLChannels);
        // Only this top grid gets the drag helper, so the recommended grid cannot be reordered.
        mMyAdapter = new BaseRecyclerAdapter<Channel.Arr>(mSQLChannels, R.layout.item_news_channel, this::onBindMyItem, this::onItemMyClick);
        rvMy.setAdapter(mMyAdapter);
        //绑定拖动排序Helper
        mItemTouchHelper.attachToRecyclerView(rvMy);
        mRecAdapter = new BaseRecyclerAdapter<>(R.layout.item_news_channel_add, this::onBindRecItem);
        mRecAdapter.addAllItem(arr).setOnItemClickListener(this::onItemReClick);
        rvRec.setAdapter(mRecAdapter);
    }

    @Override
    public void onFailure(Call<Data<Channel>> call, Throwable t) {
    }

    /**
     * In edit mode a tap on position 4 or later moves that channel to the end of the recommended
     * grid, as long as more than four remain; taps on the first four do nothing. Example: with six
     * channels, tapping position 5 moves it and leaves five.
     */
    private void onItemMyClick(RecyclerViewHolder viewHolder, int position) {
        if (mEditMode) {
            // 固定前四位不移除
            if (position > 3)
                //保证频道数量不少于4个
                if (mMyAdapter.getItemCount() > 4) {
                    mRecAdapter.addItem(mMyAdapter.getItem(position));
                    mMyAdapter.removeItem(position);
                } else {
                    Snackbar.make(mContainer, "至少保留4个标签", Snackbar.LENGTH_SHORT).show();
                }
        } else {
            // Outside edit mode the tapped index goes back to NewsActivity. ITEM_CLICK is sent
            // when the list still matches the database, so only the tab changes. ITEM_CHANG is
            // sent when the list was edited, so the pager is rebuilt from the database that finish
            // writes before returning.
            mClickPosition = position;
            Intent intent = new Intent();
            intent.putExtra("Integer", position);
            setResult(mMyAdapter.equalsItems(mSQLChannels) ? ITEM_CLICK : ITEM_CHANG, intent);
            onBackPressed();
        }
    }

    /**
     * A tapped recommended channel is appended to the user's channels whether or not edit mode is
     * on.
     */
    private void onItemReClick(RecyclerViewHolder viewHoler, int position) {
        mMyAdapter.addItem(mRecAdapter.getItem(position));
        mRecAdapter.removeItem(position);
    }

    /**
     * The first four positions are fixed: they never show the delete badge and are drawn in the
     * primary colour. Later positions show the badge only in edit mode.
     */
    private void onBindMyItem(RecyclerViewHolder holder, Channel.Arr item, int position) {
        if (mEditMode)
            if (position < 4) {
                holder.findViewById(R.id.v_del).setVisibility(View.GONE);
            } else
                holder.findViewById(R.id.v_del).setVisibility(View.VISIBLE);
        else
            holder.findViewById(R.id.v_del).setVisibility(View.GONE);
        holder.textColorId(R.id.text, position < 4 ? getDrawableColor(R.color.colorPrimary) : getDrawableColor(R.color.black));
        holder.text(R.id.text, item.type);
        // In edit mode any touch on a movable item starts the drag at once, which is why the drag
        // helper has long-press dragging off. Returning false lets the same touch still reach the
        // click listener.
        holder.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mEditMode)
                    if (position > 3) {
                        mItemTouchHelper.startDrag(holder);
                    }
                return false;
            }
        });
    }

    private void onBindRecItem(RecyclerViewHolder holder, Channel.Arr item, int position) {
        holder.text(R.id.text, item.type);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: the panel is hidden with the exit animation, and
        // finish runs 100 ms after the animation ends, e.g. at 400 ms for a 300 ms animation.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up_out);
        mContainer.setVisibility(View.INVISIBLE);
        mContainer.setAnimation(animation);
        new Handler().postDelayed(this::finish, animation.getDuration() + 100);
    }

    private boolean onTouchFinish(View v, MotionEvent event) {
        // Off in edit mode so that dragging channels is not mixed up with dragging the panel.
        if (mEditMode) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                //手指按下的Y raw点击的是屏幕中的位置，event获取的 y 是当前控件上的位置。
                mInitialMotionY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // dy uses raw screen coordinates, so translating the panel itself does not shift
                // the reference point.
                float dy = event.getRawY() - mInitialMotionY;
                Log.d("ChannelMgrActivity", "dy:" + dy);
                //向上滑动 不进行处理
                if (dy < 0) {
                    return false;
                } else {
                    v.setTranslationY(dy);
                    return true;
                }
            }
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP: {
                //获取屏幕高度的90%位置，如果是的，就关闭activity
                Log.d("ChannelMgrActivity", "event.getRawY():" + event.getRawY());
                // Closes when the finger is released in the lowest tenth of the screen or after
                // pulling down more than 15% of the screen height. On a 2000-pixel screen that
                // means a release below y 1800 or a drag over 300 pixels. Otherwise the panel
                // snaps back.
                if (event.getRawY() > mScreenSize.y * 0.9 || event.getRawY() - mInitialMotionY > mScreenSize.y * 0.15) {
                    onBackPressed();
                } else {
                    v.setTranslationY(0);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Persists the top list only when it is non-empty and differs from the snapshot. Every saved
     * channel is deleted and the channels are re-added in the shown order, so the database keeps
     * the user's ordering.
     */
    @Override
    public void finish() {
        //判断Item的内容是否改变
        if (mMyAdapter != null && mMyAdapter.getCount() > 0 && !mMyAdapter.equalsItems(mSQLChannels)) {
            //移除所有频道数据
            mChannelSQL.del();
            for (int i = 0; i < mMyAdapter.getCount(); i++) {
                mChannelSQL.add(mMyAdapter.getItem(i).Id, mMyAdapter.getItem(i).type);
            }
            // When the user left without tapping a channel, the result still reports the change
            // and points at the last channel, e.g. index 6 for seven channels.
            if (mClickPosition == -1) {
                Intent data = new Intent();
                data.putExtra("Integer", mMyAdapter.getCount() - 1);
                setResult(ITEM_CHANG, data);
            }
        }
        super.finish();
        // No system transition, since the exit animation has already played.
        overridePendingTransition(0, 0);
    }
}
