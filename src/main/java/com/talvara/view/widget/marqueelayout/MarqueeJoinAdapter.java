package com.talvara.view.widget.marqueelayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the pages of a MarqueeLayout: each item of the list is shown in a view inflated from
 * getItemLayoutId and filled by bindItem.
 */
public abstract class MarqueeJoinAdapter {

    private final List<?> items;

    public MarqueeJoinAdapter(List<?> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindItem(View view, int position, Object item);
}
