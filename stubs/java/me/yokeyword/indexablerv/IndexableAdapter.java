// Stand-in for IndexableRecyclerView's IndexableAdapter (me.yokeyword.indexablerv), which no registry
// serves here: holds the items and makes and binds the title and item rows of an IndexableLayout.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    List<T> items = new ArrayList<>();
    IndexCallback<T> pendingCallback;
    OnItemContentClickListener<T> itemContentClickListener;
    /** The layout showing this adapter, set by IndexableLayout.setAdapter. */
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    /**
     * @param position the row's index in datas, the sorted rows with their titles
     */
    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position, T entity,
                                                 ArrayList<EntityWrapper<T>> datas);

    public void setDatas(List<T> datas) {
        setDatas(datas, null);
    }

    /**
     * Replaces the items; once the layout has sorted and grouped them, callback gets the rows in the
     * order they are shown.
     */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        items = datas != null ? new ArrayList<>(datas) : new ArrayList<T>();
        pendingCallback = callback;
        notifyDataSetChanged();
    }

    /** Has the layout sort, group and show the items again. */
    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.showDatas(this);
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.itemContentClickListener = listener;
    }

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition the item's index in the list given to setDatas
         * @param currentPosition  the row's index in the list as shown
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
