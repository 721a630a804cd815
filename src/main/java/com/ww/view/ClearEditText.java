/*
 * Adds a clear icon to an EditText in the right compound-drawable slot. The icon shows only while
 * the field has focus and text, and releasing a touch inside it empties the field unless an
 * OnClearListener claims the tap. The view is its own focus listener and text watcher, both
 * registered in init. Each path goes through setClearIconVisible, which swaps only the right
 * drawable.
 */
package com.ww.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 右侧带清除图标的输入框：有焦点且有内容时显示图标，点图标清空内容
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /** 输入变化的监听，即 TextWatcher */
    public interface OnTextChangeListener extends TextWatcher {
    }

    /** 点了清除图标；返回 true 表示已自行处理，不再清空 */
    public interface OnClearListener {
        /**
         * If this returns false, or no listener is set, the view then empties its text itself.
         */
        boolean onClear(ClearEditText v);
    }

    private Drawable mClearDrawable;
    private OnClearListener onClearListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 布局里给了 drawableRight 就用它，否则用系统的清除图标
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = (int) getTextSize();
        // The bounds are a square the size of the text, for example 42 by 42 for 42px text.
        // setCompoundDrawables uses the bounds exactly as they are set.
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // If outside code later calls setOnFocusChangeListener, that listener replaces this one
        // and the icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setOnClearListener(OnClearListener listener) {
        this.onClearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is non-null only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon lies between the text's right edge and the inner right padding. With width
            // 300, total right padding 60 and padding 10, x must fall strictly between 240 and
            // 290.
            boolean touchIcon = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchIcon) {
                if (onClearListener == null || !onClearListener.onClear(this)) {
                    setText("");
                }
                // The touch is consumed whether the listener or the view did the clearing.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] ds = getCompoundDrawables();
        setCompoundDrawables(ds[0], ds[1], visible ? mClearDrawable : null, ds[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextView also calls this hook from its own constructor, before init sets mClearDrawable.
        // With the watcher added, it also runs twice per change.
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
