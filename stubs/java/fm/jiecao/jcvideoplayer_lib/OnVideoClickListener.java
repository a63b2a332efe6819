/*
 * Stand-in for the listener the app's modified JCVideoPlayer (fm.jiecao.jcvideoplayer_lib) had; no
 * registry serves that player.
 */
package fm.jiecao.jcvideoplayer_lib;

public interface OnVideoClickListener {

    /** Called when the user starts the video, before playback begins. */
    void onVideoClickToStart();

    /** Called when the video has played to its end. */
    void onAutoCompletionListener();
}
