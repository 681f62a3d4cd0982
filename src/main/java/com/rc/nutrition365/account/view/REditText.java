/*
 * Keeps a list of tagged tokens (RObject) in an EditText and treats each one as a unit. setObject
 * wraps a token's text in its marker, stores it and inserts it at the cursor, and the TextWatcher
 * then recolours the first occurrence of every stored token after each edit. onSelectionChanged
 * moves a cursor that lands inside a token to the token's end. The delete-key listener makes one
 * backspace select a token, so the next backspace removes it whole and drops it from the list.
 * getObjects hands the tokens back with their markers stripped.
 */
package com.rc.nutrition365.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.rc.nutrition365.R;

import java.util.ArrayList;
import java.util.List;

public class REditText extends EditText {
    // 前景色(默认：#999999)
    private static final int defaultForeground = Color.parseColor("#999999");
    // 游标之前删除块时颜色(默认：#999999)
    private static final int defaultBackground = Color.parseColor("#999999");

    /**
     * These are the token text colour and the highlight for a token about to be deleted. Each
     * keeps #999999 when its XML attribute is absent.
     */
    private int foregroundColor = defaultForeground;
    private int backgroundColor = defaultBackground;
    // 所有已选择的对象。
    private List<RObject> objects = new ArrayList<RObject>();

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.REditText);
        // 属性下标: 0 前景色, 1 背景色
        backgroundColor = a.getColor(R.styleable.REditText_objectSelectedBackgroundColor, defaultBackground);
        foregroundColor = a.getColor(R.styleable.REditText_objectForegroundColor, defaultForeground);
        a.recycle();
        initListeners();
    }

    public REditText(Context context) {
        this(context, null);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (objects == null || objects.size() == 0) {
            return;
        }
        // 删除游标是保留选择字串。
        for (int j = 0; j < objects.size(); j++) {
            // Only the first occurrence of each token is found by indexOf, so a duplicate later in
            // the text is not guarded. Example: in "a #bob# c" the token spans 2 to 7, so a cursor
            // at 4 moves to 7, while a cursor at 2, just before the token, stays where it is.
            String text = objects.get(j).getText();
            int start = getText().toString().indexOf(text);
            int end = start + text.length();
            if (start != -1) {
                if (selStart > start && selStart <= end) {
                    setSelection(end);
                }
            }
        }
    }

    /**
     * 注册监听: 编辑内容有变化; 删除键按下；
     */
    private void initListeners() {
        /**
         * 编辑内容有变化
         */
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing.
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void afterTextChanged(Editable s) {
                highlightObjects(s.toString());
            }
        });

        /**
         * 删除键按下
         */
       setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {// 删除按键，且接收按下状态时
                    int startSelection = REditText.this.getSelectionStart();
                    int endSelection = REditText.this.getSelectionEnd();
                    // With a selection, every stored token whose text equals the selected text
                    // exactly is dropped from the list. The i-- keeps the index on the element
                    // that shifts into the removed slot. The listener then returns false, so
                    // EditText deletes the selected text itself.
                    if (startSelection != endSelection) {// 用户有选择内容
                        String selectStr = REditText.this.getText().toString()
                                .substring(startSelection, endSelection);
                        for (int i = 0; i < objects.size(); i++) {
                            RObject o = objects.get(i);
                            if (selectStr.equals(o.getText())) {
                                objects.remove(o);
                                i--;
                            }
                        }
                    } else {// 用户没有选择内容
                        boolean deleted = false;

                        Editable editable = REditText.this.getText();
                        // Each object is searched for from the start of the text, because the list
                        // is kept in insertion order, not text order.
                        int brinkPos = 0;
                        // With a bare cursor, the first token in list order is chosen if its first
                        // occurrence has the cursor after its start and at or before its end. That
                        // token is selected whole and coloured, and returning true consumes the
                        // key, so no character is removed yet. Example: "hi #bob#" with the cursor
                        // at 8 selects 3..8, and the next backspace goes through the selection
                        // branch.
                        for (int i = 0; i < objects.size(); i++) {
                            String text = objects.get(i).getText();
                            // 鉴别删除点位置。
                            int start = REditText.this.getText().toString().indexOf(text);
                            int end = start + text.length();
                            if (start != -1
                                    && startSelection != 0
                                    && startSelection>start
                                    && startSelection<=end) {
                                REditText.this.setSelection(start, start + text.length());
                                BackgroundColorSpan span = new BackgroundColorSpan(backgroundColor);
                                editable.setSpan(span, start, start + text.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                deleted = true;
                                break;
                            }
                            brinkPos = end;
                        }
                        return deleted;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 高亮显示预设TAG对象对应的文字。
     *
     * @param s EditText中的输入内容
     */
    private void highlightObjects(String s) {
        // With no tokens there is nothing to colour. Once the text is empty every token is gone,
        // so the list is cleared.
        if (objects.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            objects.clear();
            return;
        }

        Editable editable = REditText.this.getText();

        // A new foreground span is laid on the first occurrence of each token. Tokens that are no
        // longer found are skipped but stay in the list.
        for (int i = 0; i < objects.size(); i++) {
            String text = objects.get(i).getText();
            // 查找对象文字的位置。
            int start = s.indexOf(text);
            if (start != -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(foregroundColor);
                editable.setSpan(span, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * A null object, or one with an empty text or marker, is ignored. Otherwise the object's own
     * text is replaced by the wrapped form: marker "#" with text "bob" gives "#bob#".
     */
    public void setObject(RObject o){
        //检查RObject 入参是否合法
        if(o == null){
            return;
        }

        String tag = o.getMarker();
        String text =  o.getText();
        if(TextUtils.isEmpty(text) || TextUtils.isEmpty(tag)){
            return;
        }

        String value = tag+text+tag;
        o.setText(value);

        //加入集合.
        objects.add(o);

        //更新输入框缓存的文字内容
        int index = getSelectionStart();
        // The token is already in the list, so the insert fires afterTextChanged and colours it at
        // once. Inserting at the cursor moves the cursor past the token, so the space lands after
        // it: "hi " with the cursor at 3 becomes "hi #bob# " with the cursor at 9. With no cursor
        // (index -1) the token is listed but not inserted.
        Editable editable  = getText();
        if (index >= 0) {
            editable.insert(index, value);
            editable.insert(getSelectionStart(), " ");
            setSelection(getSelectionStart());
        }

    }

    /**
     * Returns a new list holding the same objects, each with every marker removed from its text,
     * so "#bob#" becomes "bob". The stored objects change in place, so later matching in this view
     * uses the unmarked text.
     */
    public List<RObject> getObjects(){

        List<RObject> newObjects = new ArrayList<>();
        if(objects == null || objects.size() <= 0){
            return newObjects;
        }

        for(int i = 0; i < objects.size(); i++){
            RObject o = objects.get(i);
            String str = o.getText();
            String tag = o.getMarker();
            String newText = str.replace(tag, "");
            o.setText(newText);
            newObjects.add(o);
        }

        return newObjects;
    }


}
