package com.talvara.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A drop-down list of choices: a popup holding a RecyclerView on white at its top. The popup's own
 * background shows below the list (e.g. a dim over the page); a tap there or outside the popup
 * closes it. Size, adapter and layout manager are set by the caller.
 */
public class SelectPopupView extends PopupWindow {

    private final RecyclerView recyclerView;

    public SelectPopupView(Context context) {
        super(context);
        FrameLayout container = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundColor(Color.WHITE);
        container.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(container);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
