/*
 * Text field with a clear icon at its end that shows while the field has focus and holds text;
 * tapping the icon empties the field. Touches go to a CompoundDrawablesClickHelper holding the
 * cancel drawable, which reads getDrawableVisibility and reports taps through onDrawableClick.
 * Each state change sets clearIconVisible before calling updateDrawables, so the redraw sees the
 * new value.
 */
package com.talvara.view.widget.clicktext;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvara.R;

/**
 * 带清除按钮的EditText
 */

public class ClearTextInputEditText extends TextInputEditText implements TextWatcher,
        CompoundDrawablesClickHelper.DrawableClickListener, DrawableTouchHost {

    private CompoundDrawablesClickHelper clickHelper;
    private boolean clearIconVisible;

    public ClearTextInputEditText(Context context) {
        super(context);
        initView(context);
    }

    public ClearTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClearTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        clickHelper = new CompoundDrawablesClickHelper(this, null, null,
                ContextCompat.getDrawable(context, R.mipmap.cancel), null);
        clickHelper.setDrawableClickListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The icon shows only when focus arrives over existing text, and losing focus always hides
        // it.
        if (focused)
            setClearIconVisible(getText().length() > 0);
        else
            setClearIconVisible(false);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made while unfocused, such as a setText from code, leave the icon as the focus
        // logic last set it.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override

    public void afterTextChanged(Editable s) {

    }

    private void setClearIconVisible(boolean visible) {
        clearIconVisible = visible;
        clickHelper.updateDrawables();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the helper first; the usual text field touch handling runs through
        // touchEventFromSuper, which the helper can call.
        return clickHelper.onTouchEvent(event);
    }


    @Override//使父类支持按下事件
    public boolean touchEventFromSuper(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean[] getDrawableVisibility() {
        // The order is start, top, end, bottom, matching the setter in DrawableTouchHost, so only
        // the end slot with the cancel icon can ever show.
        return new boolean[]{false, false, clearIconVisible, false};
    }

    @Override
    public void onDrawableClick(DrawablePosition position) {
        if (position == CompoundDrawablesClickHelper.DrawableClickListener.DrawablePosition.END) {
            setError(null);
            // Emptying the text fires onTextChanged with length zero, which hides the icon while
            // the field is focused.
            setText("");
        }
    }
}
