package com.talvara.view.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * A FlowLayout of tags from a TagAdapter. A tap toggles the tag's selected state (View.isSelected)
 * and its position in the selected set, and then reports the tap, so the listener already sees
 * the new state.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter tagAdapter;
    private final Set<Integer> selectedPositions = new TreeSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the tags with one view per adapter item; the selection starts empty.
     */
    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        removeAllViews();
        selectedPositions.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(tagView, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void toggleSelection(View tagView, int position) {
        if (tagView.isSelected()) {
            tagView.setSelected(false);
            selectedPositions.remove(position);
        } else {
            tagView.setSelected(true);
            selectedPositions.add(position);
        }
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    /**
     * A copy of the selected positions, in ascending order.
     */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selectedPositions);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
