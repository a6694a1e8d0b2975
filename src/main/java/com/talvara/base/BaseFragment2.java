package com.talvara.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvatec.library.view.widget.RecyclerScrollListener;
import com.talvara.R;
import com.talvara.enums.TypeMenuItem;

import java.util.List;

/**
 * Fragment base for a paged list. The content holds a SwipeRefreshLayout with the id
 * swipe_refresh_layout around a RecyclerView with the id recycler_view; without a layout of the
 * subclass's own, it is that list under a network hint (tv_net_work_interruption, hidden).
 * <p>
 * The refresh layout goes by three field names (swipeRefreshLayout, swipeRefresh, refreshLayout)
 * and the page counter by three (pageNumber, page, pageIndex); each subclass keeps to one of them.
 * Hooks that go by more than one name hand on to the next one:
 * <ul>
 * <li>list scrolled (4098 down, 4099 up, after initRecyclerView): onStateChanged, onStatusChange</li>
 * <li>page result: updateLoadMore, onLoadResult</li>
 * <li>page title: getKey, getPageTitle</li>
 * <li>bottom menu: navigateTo, handleMenuItem</li>
 * </ul>
 */
public abstract class BaseFragment2 extends BaseFragment {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SwipeRefreshLayout swipeRefresh;
    protected SwipeRefreshLayout refreshLayout;
    protected int pageNumber = 1;
    protected int page = 1;
    protected int pageIndex = 1;
    protected int pageSize = 20;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefreshLayout = swipeRefresh = refreshLayout = findView(R.id.swipe_refresh_layout);
        recyclerView = findView(R.id.recycler_view);
        return root;
    }

    /**
     * The subclass's layout, or else the default list.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        if (getLayoutId() > 0) {
            return super.createContentView(inflater, parent);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView networkHint = new TextView(context);
        networkHint.setId(R.id.tv_net_work_interruption);
        networkHint.setText(R.string.text_network_interruption);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
        networkHint.setPadding(padding, padding, padding, padding);
        networkHint.setVisibility(View.GONE);
        content.addView(networkHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(context);
        refresh.setId(R.id.swipe_refresh_layout);
        RecyclerView list = new RecyclerView(context);
        list.setId(R.id.recycler_view);
        refresh.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(refresh, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return content;
    }

    /**
     * Reports the list's scroll direction to onStateChanged: 4098 when it scrolls down (content
     * moves up), 4099 when it scrolls back up.
     */
    public void initRecyclerView() {
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollDown() {
                onStateChanged(4098);
            }

            @Override
            public void onScrollUp() {
                onStateChanged(4099);
            }
        });
    }

    public void onStateChanged(int currentState) {
        onStatusChange(currentState);
    }

    /**
     * @param status 4098: the list scrolled down, 4099: it scrolled up
     */
    public void onStatusChange(int status) {
        //do nothing
    }

    public void updateLoadMore(BaseQuickAdapter adapter, List<?> newItems, boolean noData) {
        onLoadResult(adapter, newItems, noData);
    }

    /**
     * A full page leaves load-more on; a shorter page, or isLoadEnabled false, ends it
     * (loadMoreEnd with isListEnd as its gone flag). A null list changes nothing.
     */
    public void onLoadResult(BaseQuickAdapter adapter, List<?> items, boolean isListEnd) {
        if (items != null) {
            if (isLoadEnabled() && items.size() >= pageSize) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd(isListEnd);
            }
        }
    }

    /**
     * A later page was added to the adapter's list: redraws the list and updates load-more.
     */
    public void appendPageData(BaseQuickAdapter adapter, List<?> pageItems, boolean isListEnd) {
        adapter.notifyDataSetChanged();
        updateLoadMore(adapter, pageItems, isListEnd);
    }

    /**
     * @return whether further pages are loaded; default true
     */
    public boolean isLoadEnabled() {
        return true;
    }

    /**
     * This base loads nothing itself; the flag tells whether the subclass loads its data only when
     * it is visible.
     *
     * @return default false
     */
    public boolean isLazyLoad() {
        return false;
    }

    public String getKey() {
        return getPageTitle();
    }

    /**
     * @return the title a pager shows for this page, default the class's simple name
     */
    public String getPageTitle() {
        return getClass().getSimpleName();
    }

    public void navigateTo(@NonNull TypeMenuItem menuItem) {
        handleMenuItem(menuItem);
    }

    /**
     * Posts the menu item on EventBus; MainActivity's subscriber switches its bottom bar to it.
     */
    public void handleMenuItem(@NonNull TypeMenuItem menuItem) {
        postEvent(menuItem);
    }
}
