/*
 * Lets the user write text with images between paragraphs, in a vertical column of text boxes and
 * image blocks inside the scroll view. lastFocusEdit, kept up to date by each box's focus
 * listener, decides where insertImage and insertImageUrl split the text. Removing an image, by its
 * × button or by the delete key at the start of the box below, joins the two neighbouring boxes
 * again. Text changes, insertions and removals reach the OnTextChangedListener, and buildEditData
 * or getRichEditData read the column back in display order.
 */
package com.rc.nutrition365.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图文编辑器: 一列交替的文字框和图片。插入图片时把光标所在的文字框在光标处分成两段,
 * 图片放在中间; 图片右上角的 × 删除图片, 上下两段文字合回一段。
 * 在文字框开头按删除键, 会删掉它上面的图片。
 */
public class RichTextEditor extends ScrollView {

    /**
     * Holds the blocks in display order; every index lookup below is into this layout.
     */
    private final LinearLayout container;
    /**
     * 10 dp in pixels, used by text boxes and image blocks as side padding, with half of it above
     * and below.
     */
    private final int padding;
    /** The text block that had focus last; images go in at its cursor. */
    private EditText lastFocusEdit;
    private OnTextChangedListener onTextChangedListener;

    /**
     * Shared by all text boxes; it also fires for the setText and append calls made while
     * splitting or joining.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            notifyTextChanged();
        }
    };

    private final OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only when the cursor sits at the very start with nothing selected and the block
            // right above is an image. Returning true then keeps the key from the text box;
            // otherwise false lets normal deleting go on.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                EditText edit = (EditText) v;
                if (edit.getSelectionStart() == 0 && edit.getSelectionEnd() == 0) {
                    int index = container.indexOfChild(edit);
                    if (index > 0 && container.getChildAt(index - 1) instanceof ImageBlock) {
                        removeImage((ImageBlock) container.getChildAt(index - 1));
                        return true;
                    }
                }
            }
            return false;
        }
    };

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = dp(10);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts with one empty text box so lastFocusEdit has a box before any focus change.
        lastFocusEdit = createEditText("");
        container.addView(lastFocusEdit);
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    /**
     * 让最后操作的文字框获得焦点并弹出键盘
     */
    public void focusEditor() {
        lastFocusEdit.requestFocus();
        // The cursor goes to the end of the text before the keyboard is asked for.
        lastFocusEdit.setSelection(lastFocusEdit.getText().length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(lastFocusEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 在光标处插入本地图片
     *
     * @param imagePath 图片文件的路径
     */
    public void insertImage(String imagePath) {
        // A File source makes insertImageBlock load from disk; the path string is also what is
        // kept for buildEditData.
        insertImageBlock(imagePath, new File(imagePath));
    }

    /**
     * 在光标处插入网络图片
     */
    public void insertImageUrl(String imageUrl) {
        // The URL serves both as the stored path and, as a String, as the source Glide loads from.
        insertImageBlock(imageUrl, imageUrl);
    }

    /**
     * Splits the focused text block at the cursor: the text before stays, the image and a new
     * block with the text after come below it. E.g. "ab|cd" gives "ab", image, "cd".
     */
    private void insertImageBlock(String imagePath, Object source) {
        String text = lastFocusEdit.getText().toString();
        // getSelectionStart can be -1 when the box has no selection; Math.max turns that into 0,
        // so all the text moves below the image.
        int cursor = Math.max(0, lastFocusEdit.getSelectionStart());
        String before = text.substring(0, cursor);
        String after = text.substring(cursor);
        int index = container.indexOfChild(lastFocusEdit);

        // The text is trimmed before the new views go in, with the image at index + 1 and the rest
        // at index + 2, so the order is box, image, box.
        lastFocusEdit.setText(before);
        ImageBlock imageBlock = new ImageBlock(getContext(), imagePath);
        container.addView(imageBlock, index + 1);
        if (source instanceof File) {
            Glide.with(getContext()).load((File) source).fitCenter().into(imageBlock.imageView);
        } else {
            Glide.with(getContext()).load((String) source).fitCenter().into(imageBlock.imageView);
        }
        EditText afterEdit = createEditText(after);
        container.addView(afterEdit, index + 2);
        // Focus moves to the lower box with the cursor at its start, so a delete press there would
        // take the new image out again.
        afterEdit.requestFocus();
        afterEdit.setSelection(0);
        lastFocusEdit = afterEdit;
        notifyTextChanged();
    }

    /**
     * Takes an image out and joins the text blocks above and below it into one.
     */
    private void removeImage(ImageBlock imageBlock) {
        int index = container.indexOfChild(imageBlock);
        View above = container.getChildAt(index - 1);
        View below = container.getChildAt(index + 1);
        container.removeView(imageBlock);
        // When a neighbour is missing or is not a text box, only the image goes and no text is
        // joined.
        if (above instanceof EditText && below instanceof EditText) {
            EditText aboveEdit = (EditText) above;
            EditText belowEdit = (EditText) below;
            // Length of the upper text before joining, where the cursor is put: "ab" above and
            // "cd" below give "abcd" with the cursor at 2.
            int joint = aboveEdit.getText().length();
            container.removeView(belowEdit);
            aboveEdit.append(belowEdit.getText());
            aboveEdit.requestFocus();
            aboveEdit.setSelection(joint);
            lastFocusEdit = aboveEdit;
        }
        notifyTextChanged();
    }

    /**
     * 编辑器内容, 按显示顺序, 每个文字框或图片一项
     */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<EditData>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Text boxes give their text with imagePath left null; image blocks give an empty
            // string and their path, so imagePath tells the two apart.
            EditData data = new EditData();
            if (child instanceof EditText) {
                data.inputStr = ((EditText) child).getText().toString();
            } else if (child instanceof ImageBlock) {
                data.inputStr = "";
                data.imagePath = ((ImageBlock) child).imagePath;
            }
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * 编辑器内容汇总: "text" 为全部文字连在一起(StringBuilder), "imgUrls" 为全部图片路径(List&lt;String&gt;)
     */
    public HashMap<String, Object> getRichEditData() {
        // Texts are joined with no separator: "ab", image, "cd" gives text "abcd" and imgUrls
        // holding the one path.
        StringBuilder text = new StringBuilder();
        List<String> imgUrls = new ArrayList<String>();
        for (EditData data : buildEditData()) {
            if (data.imagePath != null) {
                imgUrls.add(data.imagePath);
            } else {
                text.append(data.inputStr);
            }
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("text", text);
        result.put("imgUrls", imgUrls);
        return result;
    }

    private void notifyTextChanged() {
        if (onTextChangedListener != null) {
            onTextChangedListener.onTextChanged(this);
        }
    }

    private EditText createEditText(String text) {
        final EditText edit = new EditText(getContext());
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setGravity(Gravity.TOP | Gravity.LEFT);
        edit.setPadding(padding, padding / 2, padding, padding / 2);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        edit.setText(text);
        edit.addTextChangedListener(textWatcher);
        edit.setOnKeyListener(keyListener);
        // Each box records itself as lastFocusEdit on gaining focus, which is how insertion finds
        // the box the user was last in.
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = edit;
                }
            }
        });
        edit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    /**
     * Converts dp to whole pixels by truncating: 10 dp at density 1.5 gives 15.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * An image of the article with a delete button in its top right corner.
     */
    private class ImageBlock extends FrameLayout {
        /**
         * The local path or URL the image was inserted with, returned by buildEditData.
         */
        final String imagePath;
        final ImageView imageView;

        ImageBlock(Context context, String imagePath) {
            super(context);
            this.imagePath = imagePath;
            setPadding(padding, padding / 2, padding, padding / 2);
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            imageView = new ImageView(context);
            // The bounds follow the image's aspect ratio, so the block is as tall as the scaled
            // picture.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            DeleteButton delete = new DeleteButton(context);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(ImageBlock.this);
                }
            });
            // A 28 dp square in the top right corner, drawn over the image because it is added
            // later.
            addView(delete, new LayoutParams(dp(28), dp(28), Gravity.TOP | Gravity.RIGHT));
        }
    }

    /**
     * A white "×" on a dark round button, drawn in code.
     */
    private static class DeleteButton extends View {
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DeleteButton(Context context) {
            super(context);
            circlePaint.setColor(Color.parseColor("#99000000"));
            crossPaint.setColor(Color.WHITE);
            crossPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    context.getResources().getDisplayMetrics()));
            crossPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The circle is centred, with the smaller side as its diameter. The cross spans 32% to
            // 68% of that size, e.g. 26.88 to 57.12 px for 84 px.
            float size = Math.min(getWidth(), getHeight());
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, circlePaint);
            float inset = size * 0.32f;
            canvas.drawLine(inset, inset, size - inset, size - inset, crossPaint);
            canvas.drawLine(size - inset, inset, inset, size - inset, crossPaint);
        }
    }

    /**
     * 编辑器的一项: 文字框时 inputStr 为其文字, 图片时 imagePath 为图片路径(inputStr 为空串)
     */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    public interface OnTextChangedListener {
        /**
         * Called with this editor after every text edit, image insertion and image removal.
         */
        void onTextChanged(RichTextEditor editor);
    }
}
