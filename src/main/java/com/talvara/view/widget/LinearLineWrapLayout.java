package com.talvara.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talvara.view.widget.flowlayout.FlowLayout;

/**
 * 自动换行的布局: children in rows that wrap, as FlowLayout lays them out.
 */
public class LinearLineWrapLayout extends FlowLayout {

    public LinearLineWrapLayout(Context context) {
        super(context);
    }

    public LinearLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
