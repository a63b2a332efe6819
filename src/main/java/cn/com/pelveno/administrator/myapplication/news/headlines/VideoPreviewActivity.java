/*
 * Plays one local video full screen as a preview, repeating until the user leaves. start passes
 * the file path through the intent. onStart loads and starts it each time the activity becomes
 * visible, onPause stops playback, and the player callbacks handle repeating and errors.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.VideoView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;

public class VideoPreviewActivity extends BaseSuperActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {


    private static final String PATH = "path";

    private String mPath;
    private VideoView mVideoView;

    public static void start(Activity activity, String path){
        Intent intent = new Intent(activity,VideoPreviewActivity.class);
        intent.putExtra(PATH,path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        setStatusBarColor(getDrawableColor(R.color.black));
        setSupportActionBar(R.id.action_bar);

        mPath = getIntent().getStringExtra(PATH);
        mVideoView = (VideoView) findViewById(R.id.video_view);

        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Setting the path here, rather than in onCreate, reopens the video each time the activity
        // is started again after onPause released it with stopPlayback.
        mVideoView.setVideoPath(mPath);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        mVideoView.stopPlayback();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mVideoView = null;
        super.onDestroy();
    }

    /**
     * 当视频播放完成时调用，可以再次播放
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Replays from the beginning by reopening the same path.
        mVideoView.setVideoPath(mPath);
        mVideoView.start();
    }

    /**
     * 当视频准备完毕 start播放视频
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts once the player is ready, and looping is then set on the player itself
        // so the clip repeats.
        mp.start();
        mp.setLooping(true);
    }

    /**
     * 当视频播放失败时调用
     * @param mp
     * @param what
     * @param extra
     * @return
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // After the toast the activity closes itself; returning false tells the player the error
        // was not handled here.
        ToastUtils.show("视频有问题，无法播放");
        finish();
        return false;
    }

}
