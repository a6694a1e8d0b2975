package com.fenvatec.library.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenvatec.library.util.DensityUtil;

import java.util.List;

/**
 * 支持自动加载更多的RecyclerView。
 * <p>
 * setAdapter wraps the given adapter in one that adds a footer row after the last item. While
 * auto load more is on and the list has items, the footer shows a progress bar, and bringing it
 * into view calls the load more listener once: a scroll down, or a layout whose items leave room
 * for it (RecyclerView reports that as a scroll of 0). setLoadMoreFinish ends that load and says
 * whether another page remains.
 */
public class SmartRecyclerView extends RecyclerView {

    /**
     * 加载更多监听
     */
    public interface OnRecycleViewLoadMoreListener {
        void loadMore();
    }

    /**
     * The load more callback of list screens; see RecyclerListView.
     */
    public interface Listener extends OnRecycleViewLoadMoreListener {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private Adapter internalAdapter;
    private OnRecycleViewLoadMoreListener loadMoreListener;
    private boolean autoLoadMoreEnabled;
    /**
     * True from the load more call until setLoadMoreFinish, so one footer appearance asks once.
     */
    private boolean loadingMore;

    public SmartRecyclerView(Context context) {
        this(context, null);
    }

    public SmartRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        internalAdapter = adapter;
        super.setAdapter(adapter != null ? new LoadMoreAdapter(adapter) : null);
    }

    /**
     * @return the adapter given to setAdapter; getAdapter returns the wrapper, which has one more
     * item
     */
    public Adapter getInternalAdapter() {
        return internalAdapter;
    }

    public void setOnRecycleViewLoadMoreListener(OnRecycleViewLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnRecycleViewLoadMoreListener(final OnLoadMoreListener listener) {
        this.loadMoreListener = new OnRecycleViewLoadMoreListener() {
            @Override
            public void loadMore() {
                listener.onLoadMore();
            }
        };
    }

    /**
     * @param enable whether reaching the footer loads more
     */
    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMoreEnabled = enable;
        updateFooter();
    }

    /**
     * Ends the running load more.
     *
     * @param hasMore true if another page can be loaded, which keeps auto load more on
     */
    public void setLoadMoreFinish(boolean hasMore) {
        loadingMore = false;
        setAutoLoadMoreEnable(hasMore);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy >= 0 && autoLoadMoreEnabled && !loadingMore && loadMoreListener != null
                && internalAdapter != null && internalAdapter.getItemCount() > 0
                && findLastVisiblePosition() >= internalAdapter.getItemCount()) {
            loadingMore = true;
            loadMoreListener.loadMore();
        }
    }

    private int findLastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return NO_POSITION;
    }

    /**
     * Changes the footer's view directly instead of notifying the adapter, which is not allowed
     * while a layout or scroll is running. A footer out of view is set when it is bound.
     */
    private void updateFooter() {
        if (internalAdapter != null) {
            ViewHolder holder = findViewHolderForAdapterPosition(internalAdapter.getItemCount());
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            }
        }
    }

    private boolean isFooterShown() {
        return autoLoadMoreEnabled && internalAdapter != null && internalAdapter.getItemCount() > 0;
    }

    private class FooterHolder extends ViewHolder {
        private final View progressBar;

        FooterHolder(FrameLayout itemView, View progressBar) {
            super(itemView);
            this.progressBar = progressBar;
        }

        /**
         * A hidden progress bar leaves the footer with no height.
         */
        void bind() {
            progressBar.setVisibility(isFooterShown() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes everything to the wrapped adapter and adds the footer as the last position.
     */
    private class LoadMoreAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        LoadMoreAdapter(Adapter adapter) {
            this.adapter = adapter;
            setHasStableIds(adapter.hasStableIds());
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    for (int i = 0; i < itemCount; i++) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                    }
                }
            });
        }

        private boolean isFooter(int position) {
            return position == adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : adapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return isFooter(position) ? Long.MIN_VALUE : adapter.getItemId(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                FrameLayout footer = new FrameLayout(parent.getContext());
                footer.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ProgressBar progressBar = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall);
                int padding = DensityUtil.dpToPx(8);
                progressBar.setPadding(padding, padding, padding, padding);
                footer.addView(progressBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return new FooterHolder(footer, progressBar);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            } else {
                adapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            } else {
                adapter.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return !(holder instanceof FooterHolder) && adapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (holder instanceof FooterHolder) {
                // The footer spans every column of a staggered grid.
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
            } else {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FooterHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // The footer spans a whole row of a grid; other positions keep their span sizes.
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isFooter(position) ? gridLayoutManager.getSpanCount() : lookup.getSpanSize(position);
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
