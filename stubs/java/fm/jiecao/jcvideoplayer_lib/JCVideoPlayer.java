/*
 * Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib, the app's modified copy of JieCaoVideoPlayer),
 * which no registry serves. It keeps the one player that is playing, so that releaseAllVideos() can stop it.
 * The stand-in plays inline only: it has no full-screen or tiny-window mode.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class JCVideoPlayer extends FrameLayout {

    private static JCVideoPlayer sCurrentPlayer;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the player handled Back itself. With no full-screen mode to leave, it never does, and
     * the caller goes on with its own Back handling.
     */
    public static boolean backPress() {
        return false;
    }

    /** Stops the video that is playing, if any, and returns its player to the thumbnail. */
    public static void releaseAllVideos() {
        JCVideoPlayer player = sCurrentPlayer;
        sCurrentPlayer = null;
        if (player != null) {
            player.release();
        }
    }

    /** Makes player the one that plays, stopping the one that played before. */
    static void setCurrentPlayer(JCVideoPlayer player) {
        if (sCurrentPlayer != player) {
            releaseAllVideos();
        }
        sCurrentPlayer = player;
    }

    static boolean isCurrentPlayer(JCVideoPlayer player) {
        return sCurrentPlayer == player;
    }

    /** Stops playback and shows the thumbnail again. */
    abstract void release();

    @Override
    protected void onDetachedFromWindow() {
        if (isCurrentPlayer(this)) {
            releaseAllVideos();
        }
        super.onDetachedFromWindow();
    }
}
