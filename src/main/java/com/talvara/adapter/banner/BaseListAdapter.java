package com.talvara.adapter.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ListView and GridView rows with view holders. Subclasses give each view type's row
 * layout, its holder and the binding.
 * <p>
 * Hooks that go by more than one name hand on to the next one:
 * <ul>
 * <li>row layout: getItemLayout, getLayoutResId</li>
 * <li>holder: createViewHolder, createHolder</li>
 * <li>binding: bindItem, bindViewHolder</li>
 * </ul>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> items;
    private BaseRecyclerAdapter.OnItemClickListener listener;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the list; the caller's list is kept, not a copy.
     */
    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void setImages(List<T> images) {
        setData(images);
    }

    public void setPhotos(List<T> photos) {
        setData(photos);
    }

    /**
     * Adds the items at the end.
     */
    public void addData(List<T> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * @return the item, or null for a position outside the list
     */
    @Override
    public T getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row keeps its holder; a new one is inflated from getItemLayout. With a click
     * listener set, a click on the row reports its position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayout(viewType), parent, false);
            holder = createViewHolder(convertView, viewType);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        bindItem(holder, viewType, position);
        if (listener != null) {
            convertView.setTag(R.id.recycler_view_item_id, position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, (int) v.getTag(R.id.recycler_view_item_id));
                    }
                }
            });
        }
        return convertView;
    }

    protected int getItemLayout(int viewType) {
        return getLayoutResId(viewType);
    }

    /**
     * @return the row layout of the view type
     */
    protected int getLayoutResId(int viewType) {
        return 0;
    }

    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    public BaseViewHolder createHolder(View itemView, int viewType) {
        return new BaseViewHolder(itemView);
    }

    public void bindItem(BaseViewHolder holder, int viewType, int position) {
        bindViewHolder(holder, viewType, position);
    }

    public void bindViewHolder(BaseViewHolder holder, int viewType, int position) {
        //do nothing
    }

    /**
     * Takes this adapter's listener type as well as {@link BaseRecyclerAdapter}'s.
     */
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class BaseViewHolder {
        public final View itemView;

        /**
         * The holder is kept as the row's tag, where getView finds it on reuse.
         */
        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }

    public interface OnItemClickListener extends BaseRecyclerAdapter.OnItemClickListener {
    }
}
