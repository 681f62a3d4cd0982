/* Stand-in for JieCaoVideoPlayer's standard player (not served by any registry): the base player plus a thumbnail, a title bar with a back arrow and a loading spinner, built in code. */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Adds to {@link JCVideoPlayer}: thumbImageView (shown until the video plays, load a picture into
 * it), a top bar with backButton (no action of its own) and titleTextView (the title given to
 * setUp), and a spinner while the video loads or buffers.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /** Picture shown before and after playback. */
    public ImageView thumbImageView;
    /** Title over the top of the video. */
    public TextView titleTextView;
    /** Back arrow at the top left; the page sets its click listener. */
    public ImageView backButton;

    private LinearLayout topContainer;
    private ProgressBar loadingProgressBar;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });
        // Above the picture (child 0), below the start button.
        addView(thumbImageView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setIndeterminate(true);
        addView(loadingProgressBar, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));

        topContainer = new LinearLayout(context);
        topContainer.setOrientation(LinearLayout.HORIZONTAL);
        topContainer.setGravity(Gravity.CENTER_VERTICAL);
        topContainer.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageDrawable(new IconDrawable(IconDrawable.BACK));
        backButton.setPadding(dp(10), dp(10), dp(10), dp(10));
        // The library's layout gives the back arrow the id "back", which pages look up by it.
        backButton.setId(getResources().getIdentifier("back", "id", context.getPackageName()));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        topContainer.addView(backButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        topContainer.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(topContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44), Gravity.TOP));

        updateUi();
    }

    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        boolean changed = super.setUp(url, screen, objects);
        if (changed) {
            titleTextView.setText(objects != null && objects.length > 0 && objects[0] != null
                    ? String.valueOf(objects[0]) : "");
        }
        return changed;
    }

    @Override
    void updateUi() {
        super.updateUi();
        if (thumbImageView == null || loadingProgressBar == null || topContainer == null) {
            return; // still inside the base constructor
        }
        boolean beforeOrAfter = currentState == STATE_NORMAL || currentState == STATE_PREPARING
                || currentState == STATE_AUTO_COMPLETE || currentState == STATE_ERROR;
        thumbImageView.setVisibility(beforeOrAfter ? VISIBLE : INVISIBLE);
        loadingProgressBar.setVisibility(currentState == STATE_PREPARING || currentState == STATE_BUFFERING
                ? VISIBLE : INVISIBLE);
        boolean playing = currentState == STATE_PLAYING || currentState == STATE_BUFFERING;
        topContainer.setVisibility(!playing || controlsVisible ? VISIBLE : INVISIBLE);
    }
}
