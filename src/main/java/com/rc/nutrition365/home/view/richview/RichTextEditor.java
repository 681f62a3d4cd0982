package com.rc.nutrition365.home.view.richview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rc.nutrition365.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Shows an article as a column of blocks in the order they are added: paragraphs of text,
 * full-width pictures and video players.
 */
public class RichTextEditor extends LinearLayout {

    private final int blockSpacing;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        blockSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void addText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_views_text));
        textView.setLineSpacing(0, 1.3f);
        addBlock(textView, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A picture loaded from its URL, as wide as the view and as tall as its aspect ratio needs. */
    public void addImage(String url) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addBlock(imageView, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /** A video player for the URL, as wide as the view at 16:9. */
    public void addVideo(String url) {
        JCVideoPlayerStandard player = new JCVideoPlayerStandard(getContext());
        player.setUp(url, 0, "");
        int width = getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getResources().getDisplayMetrics().widthPixels;
        addBlock(player, width * 9 / 16);
    }

    private void addBlock(View block, int height) {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = getChildCount() > 0 ? blockSpacing : 0;
        addView(block, lp);
    }
}
