/* Stand-in for Link Builder (package link_builder, not served by any registry): applies Links to a TextView's current text; every occurrence of a link's text gets its colour and underline, and links with a listener become clickable. */
package link_builder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LinkBuilder {

    private final TextView mTextView;
    private final List<Link> mLinks = new ArrayList<Link>();

    private LinkBuilder(TextView textView) {
        mTextView = textView;
    }

    public static LinkBuilder on(TextView textView) {
        return new LinkBuilder(textView);
    }

    public LinkBuilder addLink(Link link) {
        if (link != null) {
            mLinks.add(link);
        }
        return this;
    }

    public LinkBuilder addLinks(List<Link> links) {
        if (links != null) {
            for (Link link : links) {
                addLink(link);
            }
        }
        return this;
    }

    /** Styles the TextView's text and sets it back; returns the styled text. */
    public CharSequence build() {
        CharSequence current = mTextView.getText();
        SpannableString text = new SpannableString(current == null ? "" : current);
        String plain = text.toString();
        boolean clickable = false;

        for (final Link link : mLinks) {
            String target = link.getText();
            if (target == null || target.length() == 0) {
                continue;
            }
            int start = plain.indexOf(target);
            while (start >= 0) {
                int end = start + target.length();
                if (link.getClickListener() != null) {
                    text.setSpan(new LinkSpan(link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    clickable = true;
                } else {
                    int color = link.hasTextColor() ? link.getTextColor() : mTextView.getLinkTextColors().getDefaultColor();
                    text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (link.isUnderlined()) {
                        text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                start = plain.indexOf(target, end);
            }
        }

        mTextView.setText(text);
        if (clickable) {
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return text;
    }

    private static class LinkSpan extends ClickableSpan {
        private final Link mLink;

        LinkSpan(Link link) {
            mLink = link;
        }

        @Override
        public void onClick(View widget) {
            mLink.getClickListener().onClick(mLink.getText());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mLink.hasTextColor() ? mLink.getTextColor() : ds.linkColor);
            ds.setUnderlineText(mLink.isUnderlined());
        }
    }
}
