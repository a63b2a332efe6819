/*
 * Stand-in for JCVideoPlayerStandard (fm.jiecao.jcvideoplayer_lib, the app's modified copy of
 * JieCaoVideoPlayer), which no registry serves. A plain inline player over the platform's VideoView:
 * it shows the thumbnail and a play icon; a tap starts the video (calling onVideoClickToStart first),
 * a tap while playing pauses or resumes it, and the end of playback calls onAutoCompletionListener
 * and shows the thumbnail again.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    /** Leaves full screen in the original; this player plays inline only, so it stays hidden. */
    public ImageView backButton;
    private final ImageView mStartButton;
    private final ProgressBar mLoadingBar;
    private VideoView mVideoView;
    private String mUrl;
    private OnVideoClickListener mOnVideoClickListener;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        thumbImageView = new ImageView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mLoadingBar = new ProgressBar(context);
        mLoadingBar.setVisibility(GONE);
        addView(mLoadingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        backButton = new ImageView(context);
        backButton.setImageDrawable(AppCompatResources.getDrawable(context,
                android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material));
        backButton.setVisibility(GONE);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));

        setOnClickListener(v -> onTap());
    }

    /**
     * Sets the video to play; screen (normal or list) and title are not used by this inline player.
     * False if url is already set, in which case a video that plays goes on.
     */
    public boolean setUp(String url, int screen, Object... title) {
        if (!TextUtils.isEmpty(mUrl) && TextUtils.equals(mUrl, url)) {
            return false;
        }
        if (isCurrentPlayer(this)) {
            releaseAllVideos();
        }
        mUrl = url;
        return true;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mOnVideoClickListener = listener;
    }

    private void onTap() {
        if (mVideoView == null) {
            startVideo();
        } else if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mStartButton.setVisibility(VISIBLE);
        } else {
            mVideoView.start();
            mStartButton.setVisibility(GONE);
        }
    }

    private void startVideo() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mOnVideoClickListener != null) {
            mOnVideoClickListener.onVideoClickToStart();
        }
        setCurrentPlayer(this);
        mVideoView = new VideoView(getContext());
        addView(mVideoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(mp -> mLoadingBar.setVisibility(GONE));
        mVideoView.setOnCompletionListener(mp -> {
            releaseAllVideos();
            if (mOnVideoClickListener != null) {
                mOnVideoClickListener.onAutoCompletionListener();
            }
        });
        // A video that cannot be played goes back to the thumbnail instead of the platform's dialog.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            releaseAllVideos();
            return true;
        });
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
        thumbImageView.setVisibility(GONE);
        mStartButton.setVisibility(GONE);
        mLoadingBar.setVisibility(VISIBLE);
    }

    @Override
    void release() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            removeView(mVideoView);
            mVideoView = null;
        }
        thumbImageView.setVisibility(VISIBLE);
        mStartButton.setVisibility(VISIBLE);
        mLoadingBar.setVisibility(GONE);
    }
}
