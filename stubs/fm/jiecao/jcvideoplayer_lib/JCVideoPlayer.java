/* Stand-in for JieCaoVideoPlayer's base player view (not served by any registry): plays a URL with android.media.MediaPlayer on a TextureView, with a start/pause button and a seek bar built in code. */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * A video view: the picture on a TextureView, a round start/pause button in the middle and, while
 * a video is loaded, a bottom bar with the times and a seek bar. Only one video plays at a time:
 * the shared MediaPlayer lives in {@link JCMediaManager}.
 * States (currentState): 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused,
 * 6 completed, 7 error.
 */
public class JCVideoPlayer extends FrameLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_BUFFERING = 3;
    static final int STATE_PAUSE = 5;
    static final int STATE_AUTO_COMPLETE = 6;
    static final int STATE_ERROR = 7;

    private static final int HIDE_CONTROLS_DELAY = 3000;

    /** Playback state of this player (see the class comment for the values). */
    public int currentState = STATE_NORMAL;
    /** Start/pause button in the middle. */
    public ImageView startButton;

    String url;
    boolean controlsVisible = true;

    private final FrameLayout textureContainer;
    private final VideoTextureView textureView;
    private Surface surface;
    private final LinearLayout bottomContainer;
    private final TextView currentTimeText;
    private final TextView totalTimeText;
    private final SeekBar seekBar;
    private final IconDrawable startIcon;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (currentState == STATE_PLAYING || currentState == STATE_BUFFERING) {
                postDelayed(this, 300);
            }
        }
    };

    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == STATE_PLAYING) {
                setControlsVisible(false);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * Builds the picture, the start button and the bottom bar in code. JieCaoVideoPlayer instead
     * inflates its views from a layout resource that each subclass names, so subclasses here
     * cannot swap in their own layout.
     */
    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        textureContainer = new FrameLayout(context);
        textureView = new VideoTextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (isBound()) {
                    JCMediaManager.instance().mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (isBound()) {
                    JCMediaManager.instance().mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        textureContainer.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        textureContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == STATE_PLAYING || currentState == STATE_BUFFERING || currentState == STATE_PAUSE) {
                    setControlsVisible(!controlsVisible);
                }
            }
        });
        addView(textureContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        startButton = new ImageView(context);
        startIcon = new IconDrawable(IconDrawable.PLAY);
        startButton.setImageDrawable(startIcon);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setBackgroundColor(0x99000000);
        bottomContainer.setPadding(dp(8), 0, dp(8), 0);
        currentTimeText = timeText(context);
        totalTimeText = timeText(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && isBound()) {
                    int duration = safeDuration();
                    if (duration > 0) {
                        currentTimeText.setText(formatTime((int) ((long) duration * progress / 1000)));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                removeCallbacks(hideControlsTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (isBound() && currentState != STATE_PREPARING) {
                    int duration = safeDuration();
                    if (duration > 0) {
                        JCMediaManager.instance().mediaPlayer.seekTo((int) ((long) duration * bar.getProgress() / 1000));
                    }
                }
                scheduleHideControls();
            }
        });
        bottomContainer.addView(currentTimeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomContainer.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomContainer.addView(totalTimeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        updateUi();
    }

    /**
     * Sets the video. screen is the layout mode (kept, not used here); objects[0], when given,
     * is the title. Returns false when url is empty, or when this player already plays that url.
     */
    public boolean setUp(String url, int screen, Object... objects) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.equals(this.url) && isBound() && currentState != STATE_NORMAL) {
            return false;
        }
        if (isBound()) {
            releaseAllVideos();
        }
        this.url = url;
        currentState = STATE_NORMAL;
        controlsVisible = true;
        updateUi();
        return true;
    }

    /** Puts the player in state (0..7, see the class comment) and shows or hides the controls. */
    public void setState(boolean showControls, int state) {
        currentState = state;
        controlsVisible = showControls;
        updateUi();
        removeCallbacks(progressTask);
        if (state == STATE_PLAYING || state == STATE_BUFFERING) {
            post(progressTask);
        } else {
            updateProgress();
        }
        scheduleHideControls();
    }

    /** Stops whatever video plays and puts its player back to the normal state. */
    public static void releaseAllVideos() {
        JCMediaManager manager = JCMediaManager.instance();
        JCVideoPlayer player = manager.listener;
        manager.reset();
        if (player != null) {
            player.onReleased();
        }
    }

    // ---------------------------------------------------------------- playback

    private boolean isBound() {
        return JCMediaManager.instance().listener == this;
    }

    void onStartClicked() {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "没有视频地址", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (currentState) {
            case STATE_PLAYING:
            case STATE_BUFFERING:
                if (isBound()) {
                    JCMediaManager.instance().mediaPlayer.pause();
                }
                setState(true, STATE_PAUSE);
                break;
            case STATE_PAUSE:
                if (isBound()) {
                    JCMediaManager.instance().mediaPlayer.start();
                    setState(false, STATE_PLAYING);
                } else {
                    startPlayback();
                }
                break;
            case STATE_PREPARING:
                break;
            default:
                startPlayback();
                break;
        }
    }

    private void startPlayback() {
        JCMediaManager manager = JCMediaManager.instance();
        if (manager.listener != null && manager.listener != this) {
            releaseAllVideos();
        }
        setKeepScreenOn(true);
        if (manager.prepare(this, url, surface)) {
            setState(false, STATE_PREPARING);
        } else {
            onError(0, 0);
        }
    }

    void onPrepared() {
        JCMediaManager.instance().mediaPlayer.start();
        setState(false, STATE_PLAYING);
    }

    void onCompletion() {
        setKeepScreenOn(false);
        setState(true, STATE_AUTO_COMPLETE);
        seekBar.setProgress(1000);
    }

    void onError(int what, int extra) {
        setKeepScreenOn(false);
        JCMediaManager.instance().reset();
        setState(true, STATE_ERROR);
        Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
    }

    void onInfo(int what) {
        if (what == 701 && currentState == STATE_PLAYING) { // MEDIA_INFO_BUFFERING_START
            setState(controlsVisible, STATE_BUFFERING);
        } else if (what == 702 && currentState == STATE_BUFFERING) { // MEDIA_INFO_BUFFERING_END
            setState(controlsVisible, STATE_PLAYING);
        }
    }

    void onBufferingUpdate(int percent) {
        seekBar.setSecondaryProgress(percent * 10);
    }

    void onVideoSizeChanged(int width, int height) {
        textureView.setVideoSize(width, height);
    }

    void onReleased() {
        setKeepScreenOn(false);
        textureView.setVideoSize(0, 0);
        setState(true, STATE_NORMAL);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressTask);
        removeCallbacks(hideControlsTask);
        if (isBound()) {
            releaseAllVideos();
        }
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- UI

    private void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        updateUi();
        scheduleHideControls();
    }

    private void scheduleHideControls() {
        removeCallbacks(hideControlsTask);
        if (currentState == STATE_PLAYING && controlsVisible) {
            postDelayed(hideControlsTask, HIDE_CONTROLS_DELAY);
        }
    }

    /** Shows the views that belong to currentState; subclasses add their own views. */
    void updateUi() {
        boolean loaded = currentState == STATE_PLAYING || currentState == STATE_BUFFERING || currentState == STATE_PAUSE;
        startIcon.setType(currentState == STATE_PLAYING || currentState == STATE_BUFFERING ? IconDrawable.PAUSE : IconDrawable.PLAY);
        boolean showStart;
        if (currentState == STATE_PREPARING || currentState == STATE_BUFFERING) {
            showStart = false;
        } else if (currentState == STATE_PLAYING) {
            showStart = controlsVisible;
        } else {
            showStart = true;
        }
        startButton.setVisibility(showStart ? VISIBLE : INVISIBLE);
        bottomContainer.setVisibility(loaded && controlsVisible ? VISIBLE : INVISIBLE);
    }

    private void updateProgress() {
        if (!isBound() || currentState == STATE_PREPARING || currentState == STATE_NORMAL) {
            currentTimeText.setText(formatTime(0));
            totalTimeText.setText(formatTime(0));
            return;
        }
        int duration = safeDuration();
        int position;
        try {
            position = JCMediaManager.instance().mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            position = 0;
        }
        currentTimeText.setText(formatTime(position));
        totalTimeText.setText(formatTime(duration));
        if (duration > 0 && !seekBar.isPressed()) {
            seekBar.setProgress((int) ((long) position * 1000 / duration));
        }
    }

    private int safeDuration() {
        try {
            return Math.max(0, JCMediaManager.instance().mediaPlayer.getDuration());
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    static String formatTime(int millis) {
        int seconds = Math.max(0, millis / 1000);
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setText(formatTime(0));
        return text;
    }

    int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** TextureView that keeps the video's aspect ratio inside the space it gets. */
    private static final class VideoTextureView extends TextureView {
        private int videoWidth;
        private int videoHeight;

        VideoTextureView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            if (width != videoWidth || height != videoHeight) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }

    /** Round translucent button with a play triangle, pause bars or a back arrow. */
    static final class IconDrawable extends Drawable {
        static final int PLAY = 0;
        static final int PAUSE = 1;
        static final int BACK = 2;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private int type;

        IconDrawable(int type) {
            this.type = type;
        }

        void setType(int type) {
            if (this.type != type) {
                this.type = type;
                invalidateSelf();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float r = Math.min(b.width(), b.height()) / 2f;
            if (r <= 0) {
                return;
            }
            if (type == BACK) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(r * 0.18f);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(Color.WHITE);
                path.reset();
                path.moveTo(cx + r * 0.2f, cy - r * 0.5f);
                path.lineTo(cx - r * 0.3f, cy);
                path.lineTo(cx + r * 0.2f, cy + r * 0.5f);
                canvas.drawPath(path, paint);
                return;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x88000000);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.06f);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * 0.95f, paint);
            paint.setStyle(Paint.Style.FILL);
            if (type == PLAY) {
                path.reset();
                path.moveTo(cx - r * 0.28f, cy - r * 0.42f);
                path.lineTo(cx + r * 0.45f, cy);
                path.lineTo(cx - r * 0.28f, cy + r * 0.42f);
                path.close();
                canvas.drawPath(path, paint);
            } else {
                float w = r * 0.16f;
                canvas.drawRect(cx - r * 0.3f, cy - r * 0.38f, cx - r * 0.3f + w * 1.5f, cy + r * 0.38f, paint);
                canvas.drawRect(cx + r * 0.3f - w * 1.5f, cy - r * 0.38f, cx + r * 0.3f, cy + r * 0.38f, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
