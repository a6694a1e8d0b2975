/*
 * Base adapter for a RecyclerView that keeps a list of entities, inflates one item layout per view
 * type and binds each position through an abstract bindItem. Creation runs onCreateViewHolder,
 * then inflateHolder, then the subclass's getLayoutId, then createHolder, which applies any layout
 * parameters from adjustLayoutParams before wrapping the view in an ItemViewHolder. Binding stores
 * the position in a keyed tag on the item root, attaches the click and long-click listeners, and
 * then hands the holder to bindItem. Writes to the list are synchronized on a shared lock.
 */
package com.fenvatec.library.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvatec.library.R;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<ENTITY> extends RecyclerView.Adapter {
    /**
     * Wraps an inflated item root and offers chainable setters that each find a child by id. A
     * setter does nothing when the id is not found in the item.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Child views cached by id, filled lazily by findView and kept for the life of the holder.
         */
        private SparseArray<View> views = new SparseArray<>();
        private final View itemView;

        public ItemViewHolder(View itemView) {
            this(itemView, 0);
        }

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;
            // Tagging the root with its holder lets code that only has the root view get the
            // holder back. The keyed tag set in onBindViewHolder does not replace this plain tag.
            this.itemView.setTag(this);
        }

        protected View getItemView() {
            return itemView;
        }

        /**
         * 得到控件
         *
         * @param <VIEW>
         * @param itemPosition
         * @param viewId
         * @return
         */
        public <VIEW extends View> VIEW findView(int itemPosition, int viewId) {
            // 以控件ID作为缓存键
            View view = views.get(viewId);
            // The first lookup for an id searches the item tree. A view that is not found is
            // stored as null, which reads the same as a missing entry, so it is searched again on
            // each call.
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // The cast takes the type the caller assigns to. For example, setText assigns the
            // result to TextView, so an id that names some other view type fails with
            // ClassCastException there.
            return (VIEW) view;
        }


        public ItemViewHolder setVisibility(int itemPosition, int viewId, int visibility) {
            View view = findView(itemPosition, viewId);
            if (view != null) {
                view.setVisibility(visibility);
            }
            return this;
        }

        public ItemViewHolder setSelected(int itemPosition, int viewId, boolean selected) {
            View view = findView(itemPosition, viewId);
            if (view != null) {
                view.setSelected(selected);
            }
            return this;
        }

        /**
         * 设置背景资源
         *
         * @param itemPosition
         * @param viewId
         * @param resId
         * @return
         */
        public ItemViewHolder setBackgroundRes(int itemPosition, int viewId, int resId) {
            View view = findView(itemPosition, viewId);
            if (view != null) {
                view.setBackgroundResource(resId);
            }
            return this;
        }

        /**
         * 设置数据
         *
         * @param itemPosition
         * @param viewId
         * @param data
         * @return
         */
        public ItemViewHolder setTagWithKey(int itemPosition, int viewId, int keyId, Object data) {
            final View view = findView(itemPosition, viewId);
            if (view != null) {
                view.setTag(keyId, data);
            }
            return this;
        }

        public ItemViewHolder setTag2(int itemPosition, @IdRes int viewId, Object data) {
            final View view = findView(itemPosition, viewId);
            if (view != null) {
                view.setTag(data);
            }
            return this;
        }

        /**
         * 设置文本
         *
         * @param itemPosition
         * @param viewId
         * @param text
         * @return
         */
        public ItemViewHolder setText(int itemPosition, @IdRes int viewId, CharSequence text) {
            final TextView view = findView(itemPosition, viewId);
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        /**
         * 设置文本
         *
         * @param itemPosition
         * @param viewId
         * @param text
         * @return
         */
        public ItemViewHolder setText(int itemPosition, @IdRes int viewId, String text) {
            final TextView view = findView(itemPosition, viewId);
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        /**
         * 设置文本
         *
         * @param itemPosition
         * @param viewId
         * @param resId        可能为文本的ID,也可能为文本本身
         * @return
         */
        public ItemViewHolder setTextRes(int itemPosition, @IdRes int viewId, int resId) {
            final TextView view = findView(itemPosition, viewId);
            if (view != null) {
                // resId is read either as a string resource id or as a plain number. When
                // ResourceUtil.hasResource accepts it, the resource text is shown. Otherwise
                // TextUtil.intToString turns the number itself into text.
                if (ResourceUtil.hasResource(resId)) {
                    view.setText(resId);
                } else {
                    view.setText(TextUtil.intToString(resId));
                }
            }
            return this;
        }

        /**
         * 设置带标志样式的文本
         *
         * @param itemPosition
         * @param viewId
         * @param text
         * @param flags
         * @return
         */
        public ItemViewHolder setFlaggedText(int itemPosition, @IdRes int viewId, @NonNull String text, int flags) {
            final TextView view = findView(itemPosition, viewId);
            if (view != null) {
                view.getPaint().setAntiAlias(true); // 抗锯齿
                // setFlags replaces every flag on the paint, which would also undo the
                // setAntiAlias call above, so ANTI_ALIAS_FLAG is ORed back in. For example,
                // passing Paint.STRIKE_THRU_TEXT_FLAG gives struck-through, anti-aliased text. The
                // paint belongs to the view, so the flags stay on it for later items bound to this
                // recycled holder until they are set again.
                view.getPaint().setFlags(flags | Paint.ANTI_ALIAS_FLAG); // 设置标志
                view.setText(text);
            }
            return this;
        }


        /**
         * 设置颜色资源
         *
         * @param itemPosition
         * @param viewId
         * @param resId        可能为颜色ID,也可能为颜色本身
         * @return
         */
        public ItemViewHolder setTextColor(int itemPosition, @IdRes int viewId, int resId) {
            final TextView view = findView(itemPosition, viewId);
            if (view != null) {
                // As in setTextRes, the int is either a colour resource id, which is resolved
                // through ResourceUtil.getColor2, or a colour value that is applied directly.
                if (ResourceUtil.hasResource(resId)) {
                    view.setTextColor(ResourceUtil.getColor2(resId));
                } else {
                    view.setTextColor(resId);
                }
            }
            return this;
        }

        /**
         * 设置点击事件
         *
         * @param itemPosition
         * @param viewId
         * @param listener
         * @return
         */
        public ItemViewHolder setOnClickListener2(int itemPosition, int viewId, View.OnClickListener listener) {
            final View view = findView(itemPosition, viewId);
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return this;
        }

        public ItemViewHolder setNumColumns(int itemPosition, @IdRes int viewId, int columns) {
            // This and setAdapter expect the id to name a GridView and cast to it.
            final GridView view = findView(itemPosition, viewId);
            if (view != null) {
                view.setNumColumns(columns);
            }
            return this;
        }

        public ItemViewHolder setAdapter(int itemPosition, @IdRes int viewId, @NonNull ListAdapter adapter) {
            final GridView view = findView(itemPosition, viewId);
            if (view != null) {
                view.setAdapter(adapter);
            }
            return this;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }

    /**
     * Kept for subclasses; the inflater is made once from it in the constructor.
     */
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Returned as the view type for every position unless getItemViewType is overridden.
     */
    protected final int viewTypeLimit = Integer.MAX_VALUE;
    protected final Object lock = new Object();
    /**
     * Backing list read by getItemCount, getItem2 and bindItem. It may be null after
     * setItems(null).
     */
    protected List<ENTITY> items;

    public BaseRecyclerAdapter(@NonNull Context context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes made through either
     * side are seen by the adapter. A null list makes getItemCount return 0.
     */
    public final void setItems(List<ENTITY> items) {
        synchronized (lock) {
            this.items = items;
        }
    }

    /**
     * A null or empty argument leaves the list unchanged. A null backing list is replaced by a new
     * ArrayList before appending.
     */
    public final void addItems(List<ENTITY> items) {
        synchronized (lock) {
            if (items != null && items.size() > 0) {
                if (this.items == null) {
                    this.items = new ArrayList<>();
                }
                this.items.addAll(items);
            }
        }
    }

    public List<ENTITY> getItems() {
        return items;
    }

    /**
     * A position outside 0 to size minus 1 is ignored. For example, with 3 items, positions 3 and
     * -1 remove nothing.
     */
    public final void removeItem(int itemPosition) {
        synchronized (lock) {
            if (items != null) {
                if (itemPosition >= 0 && itemPosition < items.size()) {
                    items.remove(itemPosition);
                }
            }
        }
    }

    public final void clearItems() {
        synchronized (lock) {
            if (items != null) {
                items.clear();
            }
        }
    }

    /**
     * Returns null instead of throwing when there is no list or the position is out of range.
     */
    public ENTITY getItem2(int itemPosition) {
        if (items != null && itemPosition >= 0 && itemPosition < items.size()) {
            return items.get(itemPosition);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeLimit;
    }

    /**
     * Hook for subclasses. Returning null keeps the layout parameters that came from inflation.
     */
    public ViewGroup.LayoutParams adjustLayoutParams(ViewGroup.LayoutParams layoutParams, int viewType) {
        return null;
    }

    /**
     * A value of 0 or less makes inflateHolder return null instead of inflating.
     */
    protected abstract int getLayoutId(int viewType);

    @Override
    @Deprecated
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Deprecated
    public final ItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        if (layoutId <= 0) return null;
        // Passing the parent while not attaching lets the XML layout attributes produce the right
        // LayoutParams. RecyclerView adds the view to its parent itself.
        View view = inflater.inflate(layoutId, parent, false);
        return createHolder(view, viewType);
    }

    protected ItemViewHolder createHolder(View view, int viewType) {
        // The inflated view's own parameters are offered to the hook, so a subclass can adjust
        // them or return new ones for this view type.
        ViewGroup.LayoutParams layoutParams = adjustLayoutParams(view.getLayoutParams(), viewType);
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
        return new ItemViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createHolder, the only holder factory here, always returns an
        // ItemViewHolder.
        ItemViewHolder tag = (ItemViewHolder) holder;
        View itemView = tag.getItemView();
        if ((itemClickListener != null || itemLongClickListener != null) && itemView != null) {
            // The position is kept on the view so that a click reports the position from the most
            // recent bind of this holder. For example, an item bound at position 3 reports 3 until
            // it is bound again.
            itemView.setTag(R.id.recycler_view_item_id, position);
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field is checked again at click time because the listener may have
                        // been set to null after this bind.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, (Integer) view.getTag(R.id.recycler_view_item_id));
                        }
                    }
                });
            }
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (itemLongClickListener != null) {
                            return itemLongClickListener.onItemLongClick(view, (Integer) view.getTag(R.id.recycler_view_item_id));
                        }
                        // Without a listener, returning false reports the long press as not
                        // consumed.
                        return false;
                    }
                });
            }
        }
        // The view type is worked out again at bind time and passed along, so bindItem can branch
        // without calling getItemViewType itself.
        int viewType = getItemViewType(position);
        bindItem(tag, viewType, position);
    }

    protected abstract void bindItem(ItemViewHolder holder, int viewType, int position);

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * A new listener reaches an item view only when that item is next bound.
     */
    public final void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * The position must lie within the current list and the list must not be null. Unlike the
     * other mutators, this one takes no lock.
     */
    public final void setItem(int itemPosition, ENTITY item) {
        items.set(itemPosition, item);
    }
}
