/* Stand-in for Link Builder (package link_builder, not served by any registry): one piece of text to mark inside a TextView, with its colour, underline and click listener. */
package link_builder;

public class Link {

    public interface OnClickListener {
        void onClick(String clickedText);
    }

    private final String mText;
    private int mTextColor;
    private boolean mHasTextColor;
    private boolean mUnderlined = true;
    private OnClickListener mClickListener;

    public Link(String text) {
        mText = text;
    }

    public Link setTextColor(int textColor) {
        mTextColor = textColor;
        mHasTextColor = true;
        return this;
    }

    public Link setUnderlined(boolean underlined) {
        mUnderlined = underlined;
        return this;
    }

    public Link setOnClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
        return this;
    }

    String getText() {
        return mText;
    }

    boolean hasTextColor() {
        return mHasTextColor;
    }

    int getTextColor() {
        return mTextColor;
    }

    boolean isUnderlined() {
        return mUnderlined;
    }

    OnClickListener getClickListener() {
        return mClickListener;
    }
}
