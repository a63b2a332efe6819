/*
 * Lists every video in the device's external media store as a four-column grid, lets the user pick
 * one, and forwards it to the upload screen. onCreate loads all entries through getData into
 * mList, which VideoSelectorAdapter displays and tracks selections on. Tapping a tile opens
 * VideoPreviewActivity if the file still exists. The adapter's check-change callback keeps the
 * confirm button and counter in step with the selection. Confirming passes the chosen path, its
 * formatted duration and the type received at launch to VideoUploadActivity, then closes this
 * screen.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.VideoBean;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频
 */
public class VideoSelectorActivity extends BaseSuperActivity implements View.OnClickListener {

    /**
     * Intent extra key for the type that start stores and onCreate reads back.
     */
    private static final String KEY = "key";

    private RecyclerView mRecycleView;
    private List<VideoBean> mList;
    private VideoSelectorAdapter mAdapter;
    private TextView mTvOk;
    private TextView mTvNum;
    /**
     * The caller's type is not used by this screen; it is only passed on to VideoUploadActivity.
     */
    private int mType;

    public static void start(Activity context, int type) {
        Intent intent = new Intent(context, VideoSelectorActivity.class);
        intent.putExtra(KEY, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getDrawableColor(R.color.black));
        setContentView(R.layout.activity_video_selector);
        setSupportActionBar(R.id.action_bar);
        // Falls back to 0 when the launcher supplied no type.
        mType = getIntent().getIntExtra(KEY, 0);
        ((TextView) findViewById(R.id.tv_title)).setText("视频选择");
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        mTvNum = (TextView) findViewById(R.id.tv_img_num);
        mTvOk.setOnClickListener(this);
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four columns, matching the quarter-screen tile size the adapter computes.
        mRecycleView.setLayoutManager(new GridLayoutManager(this, 4));
        mList = new ArrayList<>();
        // The whole store is read in onCreate, before the adapter exists, so the grid starts
        // complete.
        mList.addAll(getData());

        mAdapter = new VideoSelectorAdapter(this, mList, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, int position) {
                VideoBean bean = mList.get(position);
                // A store entry can outlive its file, so the path is checked before trying to play
                // it.
                if (!new File(bean.path).exists()) {
                    Toast.makeText(VideoSelectorActivity.this,"文件已损坏",Toast.LENGTH_LONG).show();
                    return;
                }
                VideoPreviewActivity.start(VideoSelectorActivity.this, bean.path);
            }
        });
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnItemCheckChangeListener(new VideoSelectorAdapter.OnItemCheckChangeListener() {
            @Override
            public void onChanger(List<VideoBean> list) {
                // The list given is the adapter's live selection: with one or more entries the
                // button is enabled and the count shown, and with none it is disabled and the
                // count hidden while keeping its space.
                if (list.size() > 0) {
                    mTvOk.setEnabled(true);
                    mTvOk.setText("完成");
                    mTvNum.setVisibility(View.VISIBLE);
                    mTvNum.setText(String.valueOf(list.size()));
                } else {
                    mTvOk.setEnabled(false);
                    mTvOk.setText("请选择");
                    mTvNum.setVisibility(View.INVISIBLE);

                }
            }
        });
    }

    private List<VideoBean> getData() {
        List<VideoBean> videoList = new ArrayList<>();
        // 扫描所有视频
        Cursor mCursor = null;
        try {
            // With no projection or filter, every column of every external video comes back,
            // sorted by title.
            mCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Video.Media.TITLE);
            // If the query returns null, moveToNext throws a NullPointerException that the catch
            // absorbs, so the result is an empty list.
            while (mCursor.moveToNext()) {
                // 获取视频的路径
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // 获取该media的_id
                int video_id = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                // 获取视频名字
                String display_name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                // 获取分辨率
                String resolution = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                // 获取大小
                long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // 获取时长
                long duration = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                //修改时间
                long date_modified = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                videoList.add(new VideoBean(video_id, path, display_name, resolution, size, duration, date_modified));
            }
        } catch (Exception e) {
            // 查询失败时返回已读取的视频
        } finally {
            // The cursor is closed whether the loop finished or failed partway.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return videoList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                List<VideoBean> list = mAdapter.getSelectList();
                // With nothing selected the button does nothing.
                if (list.size() == 0){ return; }
                String path = null;
                long time  = 0L;
                // The loop keeps the last entry; the adapter allows at most one selection, so this
                // is the chosen video.
                for (VideoBean bean : list) {
                    path = bean.path;
                    time = bean.duration;
                }
                // The duration comes from the media store entry and is formatted by
                // DateUtils.timeParse before it is sent on.
                VideoUploadActivity.start(this,path, DateUtils.timeParse(time),mType);
                // This screen closes, so going back from the upload screen skips the selector.
                finish();
                break;
        }
    }
}
