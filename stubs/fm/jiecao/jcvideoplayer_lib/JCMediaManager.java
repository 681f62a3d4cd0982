/* Stand-in for JieCaoVideoPlayer's media manager (not served by any registry): one shared android.media.MediaPlayer, bound to the player that is playing. */
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Holds the single MediaPlayer used by every {@link JCVideoPlayer} and the player it is bound to.
 * The MediaPlayer is never null; releasing a video resets it to the idle state.
 */
public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private static JCMediaManager instance;

    /** The shared player. */
    public MediaPlayer mediaPlayer;
    /** The video player now bound to {@link #mediaPlayer}, or null; its currentState is the playback state. */
    public JCVideoPlayer listener;

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    private JCMediaManager() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    /** Binds player and starts preparing url asynchronously; returns false when the source is refused. */
    boolean prepare(JCVideoPlayer player, String url, Surface surface) {
        listener = player;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            return true;
        } catch (IOException | RuntimeException e) {
            mediaPlayer.reset();
            return false;
        }
    }

    /** Stops playback, unbinds the player and leaves the MediaPlayer idle. */
    void reset() {
        listener = null;
        mediaPlayer.reset();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onInfo(what);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }
}
