/*
 * Base class for list adapters built on BaseAdapter: subclasses give a layout id per view type,
 * create a holder for each inflated view and bind data into it. This class keeps the item list,
 * moves change notifications onto the main thread and wires an optional row click listener.
 * getView reuses a recycled view only for view type 0, finding its holder through the tag that
 * BaseViewHolder sets on its own view.
 */
package com.talvara.adapter.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvara.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Guards the copy-and-append in addItems; setItems assigns the list without taking it.
     */
    private final Object lock = new Object();
    protected List<T> items;
    protected final LayoutInflater inflater;
    protected OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up after the
     * next notify.
     */
    public final void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Off the main thread the call is reposted to the main looper and runs again there, where
        // this check passes and BaseAdapter is notified.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            super.notifyDataSetChanged();
        }
    }

    public final void addItems(List<T> list) {
        // Off the main thread, the add is reposted to the main looper, where the list view reads.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // Copied before posting, so changes the caller makes after this returns do not alter
            // the append that runs later.
            final List<T> pending = new ArrayList<>(list);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    addItems(pending);
                }
            });
            return;
        }
        synchronized (lock) {
            // A new list is made on every add, so addItems works after setItems(null) and leaves
            // the caller's list untouched.
            items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int i) {
        // A null list or an out-of-range index gives null instead of throwing.
        return items == null || i < 0 || i >= items.size() ? null : items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(final int position, View contentView, ViewGroup ignoredParent) {
        final int viewType = getItemViewType(position);
        final BaseViewHolder holder;
        // BaseAdapter's getItemViewType returns 0 unless overridden, so by default recycled views
        // are reused; any other type always inflates a new view, e.g. type 1 with a non-null
        // contentView still inflates.
        if (viewType != 0 || contentView == null) {
            // item layout
            final int layoutId = getLayoutId(viewType);
            // getLayoutId supplies the layout id. A non-positive id makes getView return null.
            if (layoutId > 0) {
                contentView = inflater.inflate(layoutId, null);
                holder = createHolder(contentView, viewType);
            } else {
                return null;
            }
        } else {
            holder = (BaseViewHolder) contentView.getTag();
        }
        bindViewHolder(holder, getItemViewType(position), position);
        if (holder.itemView != null && listener != null) {
            // The position is stored on the view and read back on click, so a reused view reports
            // the position from its latest bind.
            holder.itemView.setTag(R.id.recycler_view_item_id, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because setOnItemClickListener(null) may have cleared the
                    // listener after this handler was attached.
                    if (listener != null)
                        listener.onItemClick(v, (int) v.getTag(R.id.recycler_view_item_id));
                }
            });
        }
        return contentView;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public abstract void bindViewHolder(BaseViewHolder holder, int viewType, int position);

    protected abstract int getLayoutId(int viewType);

    public abstract BaseViewHolder createHolder(final View contentView, int viewType);

    public static class BaseViewHolder {

        public final View itemView;

        public BaseViewHolder(View itemView) {
            // getView depends on this tag to get the holder back when it reuses a view.
            itemView.setTag(this);
            this.itemView = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
