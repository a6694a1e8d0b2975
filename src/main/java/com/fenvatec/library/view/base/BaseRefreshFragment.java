/*
 * Implements a pull-to-refresh list with paging, state views, retry and an optional floating
 * button on top of BaseListFragment. onViewReady finds the swipe layout and SmartRecyclerView,
 * installs decoration, layout manager and adapter, and either starts a first load or waits until
 * the page becomes visible. loadData resets paging for a refresh or first load, and loadMore moves
 * to the next page; each sets loadMode and pageIndex before calling hasMore(). Subclasses report
 * results through setData, onLoadSuccess or onLoadFailure. Each of these ends in onLoadFinish,
 * which clears the busy flags, picks a state from the item count and the success flag, and tells
 * the list whether more pages remain.
 */
package com.fenvatec.library.view.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.fenvatec.library.R;
import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.presenter.MvpView;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.contract.RecyclerListView;
import com.fenvatec.library.view.widget.RecyclerScrollListener;
import com.fenvatec.library.view.widget.SmartRecyclerView;

import java.util.List;

/**
 * 可刷新列表基类 ,{@link #onItemClicked(View, Object, int)}
 *
 */
public abstract class BaseRefreshFragment<ADAPTER extends BaseRecyclerAdapter, ENTITY, PRESENTER extends MvpView, RESPONSE> extends BaseListFragment<SmartRecyclerView, ADAPTER, ENTITY, PRESENTER, RESPONSE> implements RecyclerListView<ADAPTER> {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null unless createFloatingView returns a view, and every use checks for that.
     */
    private View floatingButton;
    /**
     * Last reported result; loadData and loadMore replay it through onLoadFinish when the network
     * is unavailable.
     */
    private boolean loadSuccess;
    private boolean hasMore;
    /**
     * The list's touch listener returns this, so while it is true, touches on the list are
     * swallowed.
     */
    private boolean isTouchBlocked;
    /**
     * Defaults to 1, so no further pages are reported until setData supplies a larger count.
     */
    protected int totalPages = 1;
    // 1: 刷新/首次加载, 2: 加载更多
    private int loadMode = 1;
    /**
     * When true, the button starts hidden and slides with the scroll direction.
     */
    private boolean fabAnimated=true;
    /**
     * Starts false, so a floating view is added but stays hidden and disabled until
     * setFabEnabled(true) is called.
     */
    private boolean fabEnabled=false;
    /**
     * Set by onLoadFinish and reset in onViewReady; it keeps setUserVisibleHint from starting a
     * second first load.
     */
    private boolean loadFinished=false;
    /**
     * Read only by loadData: when offline and true, the last result is replayed; when offline and
     * false, the load goes ahead as if online.
     */
    private boolean useCache=true;

    @Override
    public int getContentLayoutId() {
        // The content layout must contain swipe_refresh_layout and recycler_view, which
        // onViewReady looks up.
        return R.layout.include_refresh_smart_recycler_view;
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        // super has already set adapter by this point, so the click listener can be installed
        // here.
        super.initLoadingDialog(savedInstanceState);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Null items are ignored; the cast to ENTITY is unchecked, so an item of another
                // type surfaces as an exception that the catch prints.
                Object item = adapter.getItem2(position);
                if (item != null) {
                    try {
                        onItemClicked(v, (ENTITY) item, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * view加载完毕
     *
     * @param rootView           rootView
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onViewReady(View rootView, Bundle savedInstanceState) {
        super.onViewReady(rootView, savedInstanceState);
        swipeRefreshLayout = findView(R.id.swipe_refresh_layout);
        recyclerView = findView(R.id.recycler_view);
        floatingButton = createFloatingView();
        if (floatingButton != null) {
            setFabEnabled(fabEnabled);
            ViewGroup.LayoutParams layoutParams = createFabLayoutParams();
            // Only FrameLayout params are used as given; a null result or any other type falls
            // back to the one-argument addToFrame.
            if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                addToFrame(floatingButton, layoutParams);
            } else {
                addToFrame(floatingButton);
            }
        }
        if (getLayoutManager() == null) {
            throw new NullPointerException("recyclerView layoutManager not be empty!");
        }
        addItemDecoration(getItemDecoration());
        recyclerView.setAutoLoadMoreEnable(isAutoLoadMoreEnabled());
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);
        // With animation on, the button starts GONE, and the first upward scroll makes it visible
        // through animateFab(4099).
        if (fabAnimated&&floatingButton != null) {
            floatingButton.setVisibility(View.GONE);
        }
        loadFinished=false;
        // With preloading (the default) or an already visible page, the first load starts now;
        // otherwise state 18, which onStateChanged handles by hiding the state view, stays until
        // setUserVisibleHint starts the load.
        if (isPreloadEnabled() || getUserVisibleHint()) {
            loadData(17);
        } else {
            setState(18);
        }
        recyclerView.setOnRecycleViewLoadMoreListener(this);
        // Scrolling down hides the button and scrolling up shows it; animateFab ignores both
        // unless the button is enabled and animated.
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollDown() {
                animateFab(4098);
            }

            @Override
            public void onScrollUp() {
                animateFab(4099);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        if (floatingButton != null) {
            floatingButton.setOnClickListener(createFabClickListener());
        }
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isTouchBlocked;
            }
        });
    }

    protected final void addItemDecoration(RecyclerView.ItemDecoration decor) {
        if(decor!=null) {
            recyclerView.addItemDecoration(decor);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("setUserVisibleHint>>>isVisibleToUser:" + isVisibleToUser);
        // May be called before the view exists, in which case onViewReady decides instead; here a
        // first load starts only when preload is off, the page becomes visible and no load has
        // finished yet.
        if (getRootView() != null) {
            if (!loadFinished&&!isPreloadEnabled() && isVisibleToUser) {
                loadData(17);
            }
        }
    }

    public void setUseCache(boolean useCache){
        this.useCache=useCache;
    }

    /**
     * 获取悬浮按钮的布局
     *
     * @return 默认返回null
     */
    protected View createFloatingView() {
        return null;
    }

    /**
     * 创建floatingActionButton的布局参数
     *
     * @return 返回null，则使用默认布局参数；否则使用返回的布局参数设置floatingActionButton的layout_params
     */
    protected ViewGroup.LayoutParams createFabLayoutParams() {
        // Default placement is the bottom-right corner, inset by fab_margin on both edges.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = ResourceUtil.getDimensionPixelSize(R.dimen.fab_margin);
        layoutParams.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.fab_margin);
        return layoutParams;
    }

    protected final void setFabEnabled(boolean enabled) {
        Logger.debug("enabledFloatingActionButton>>>enabled=" + enabled);
        fabEnabled=enabled;
        if (floatingButton != null) {
            // Visibility and clickability both follow the flag; onLoadFinish calls this again with
            // the stored value whenever the list has items.
            floatingButton.setVisibility(fabEnabled ? View.VISIBLE : View.GONE);
            floatingButton.setEnabled(fabEnabled);
        }
    }

    /**
     * FAB或ScrollTop的监听器
     *
     * @return 默认实现是点击滚动当前列表
     */
    protected View.OnClickListener createFabClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        };
    }

    /**
     * 滚到到顶部
     */
    public final void scrollToTop() {
        scrollToPosition(0);
    }

    /**
     * 滚到到position
     */
    protected final void scrollToPosition(int position) {
        // Does nothing until onViewReady has found the list view.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * retry操作
     */
    @Override
    public void retry() {
        loadData(17);
    }

    @Override
    public final void onRefresh() {
        // A swipe starts a refresh, which clears the current items and keeps the spinner running
        // until onLoadFinish.
        loadData(16);
    }

    /**
     * @param mode 4098: 隐藏悬浮按钮, 4099: 显示悬浮按钮
     */
    public void animateFab(int mode) {
        if(fabEnabled) {
            if (floatingButton != null && fabAnimated) {
                if (mode == 4098) {
                    // Moves the button down by its height plus its bottom margin so it ends fully
                    // below its resting place, e.g. 56 px height and 16 px margin give 72 px;
                    // before layout the height is 0, so fab_size_normal is used.
                    int fabMarginBottom = ((FrameLayout.LayoutParams) floatingButton.getLayoutParams()).bottomMargin;
                    int fabHeight = floatingButton.getHeight();
                    if (fabHeight == 0) {
                        fabHeight = ResourceUtil.getDimensionPixelSize(R.dimen.fab_size_normal);
                    }
                    floatingButton.animate()
                            .translationY(fabHeight + fabMarginBottom)
                            .setInterpolator(new AccelerateInterpolator(2f))
                            .start();
                } else if (mode == 4099) {
                    // Visibility is restored first because the button may still be GONE from
                    // onViewReady.
                    floatingButton.setVisibility(View.VISIBLE);
                    floatingButton.animate()
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2))
                            .start();
                }
            }
        }
    }

    /**
     * loadData
     *
     * @param loadType 16: 下拉刷新, 17: 首次加载
     */
    public final void loadData(int loadType) {
        // checkNetworkAndNotify(true) is evaluated first, so the user is notified even when
        // useCache is false; offline with cache, the last result is replayed and state 17 is
        // forced when the list is empty.
        if(!NetworkUtil.checkNetworkAndNotify(true)&&useCache) {
            onLoadFinish(loadSuccess, hasMore);
            if (adapter==null||adapter.getItemCount() == 0) {
                setState(17);
            }
        }else{
            Logger.debug("isLoadingData:"+isLoading);
            // A load already in flight is not repeated; only the refresh spinner is stopped.
            if(isLoading){
                if(swipeRefreshLayout!=null){
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
            switch (loadType) {
                case 16:
                    if(adapter!=null) {
                        adapter.clearItems();
                    }
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                    break;
                case 17:
                    setState(18);
                    break;
            }
            // Both load types restart at page 1 in replace mode, so the next setData replaces the
            // items rather than appending.
            loadMode = 1;
            pageIndex = 1;
            // The boolean returned by hasMore() becomes both the busy flag and the touch block;
            // onLoadFinish clears them.
            isTouchBlocked = isLoading = hasMore();
        }
    }

    /**
     * The state comes from the adapter: items present give state 20 even after a failure, success
     * with no items gives 16, and anything else gives 23. Example: a failed refresh that cleared
     * the items leaves count 0 with success false, which gives 23.
     */
    private final void onLoadFinish(boolean isLoadSuccess, boolean hasMore) {
        Logger.debug("loadDataFinish>>>isLoadSuccess=" + isLoadSuccess + ",hasMore=" + hasMore);
        loadSuccess = isLoadSuccess;
        isTouchBlocked = false;
        this.hasMore = hasMore;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadFinished=true;
        isLoading=false;
        if (adapter != null && adapter.getItemCount() > 0) {
            Logger.log("loadDataFinish>>>isLoadSuccess=","mAdapter is not null");
            setFabEnabled(fabEnabled);
            setState(20);
        } else if (adapter != null && isLoadSuccess && adapter.getItemCount() <= 0) {
            Logger.log("loadDataFinish>>>isLoadSuccess=","ERROR_TYPE_NO_DATA");
            setState(16);
        } else {
            Logger.log("loadDataFinish>>>isLoadSuccess=","CONTENT_AND_TIME_OUT");
            setState(23);
        }
        if (adapter != null) {
            // setData and onRefresh change the items without notifying, so the list learns of them here.
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            // Automatic load-more is armed only when pages remain and isAutoLoadMoreEnabled
            // returns true.
            recyclerView.setLoadMoreFinish(hasMore &&isAutoLoadMoreEnabled());
        }
    }

    /**
     * loadMore
     */
    @Override
    public final void loadMore() {
        // Offline, the last result is always replayed, whatever useCache holds.
        if (!NetworkUtil.checkNetworkAndNotify(true)){
            onLoadFinish(loadSuccess, hasMore);
            if (adapter==null||adapter.getItemCount() == 0) {
                setState(17);
            }
        }else {
            // While busy, no page is requested; the list's load-more flag is simply reset from the
            // last hasMore.
            if (isLoading) {
                if(recyclerView!=null) {
                    recyclerView.setLoadMoreFinish(hasMore);
                }
                return;
            }
            loadMode = 2;
            // The page number advances before the request, and onLoadFailure rolls it back, e.g. a
            // failure on page 3 returns it to 2.
            pageIndex++;
            isLoading = hasMore();
        }
    }

    /**
     * 根据加载模式设置或追加数据
     *
     * @param coupons coupons
     */
    private void showCoupons(List<ENTITY> coupons) {
        // A null or empty list changes nothing, so a first load returning no items keeps the old
        // items, while a pull-to-refresh has already cleared them; mode 1 replaces items and mode
        // 2 appends them.
        if (adapter != null && coupons != null&&coupons.size()>0) {
            switch (loadMode) {
                case 2:
                    adapter.addItems(coupons);
                    break;
                case 1:
                    adapter.setItems(coupons);
                    break;
            }
        }
    }

    public boolean isLoadingData(){
        return isLoading;
    }

    private final void notifyLoadResult(boolean isLoadSuccess) {
        // More pages remain while pageIndex < totalPages, e.g. page 2 of 3 gives true and page 3
        // of 3 gives false.
        onLoadFinish(isLoadSuccess, pageIndex<totalPages);
    }

    /**
     * loadDataSuccess
     */
    public final void onLoadSuccess() {
        notifyLoadResult(true);
    }

    /**
     * 设置数据
     *
     * @param coupons coupons
     */
    public final void setData(List<ENTITY> coupons) {
        // Keeps the current totalPages.
        setData(coupons, totalPages, false);
    }

    /**
     * @param coupons coupons
     * @param totalPages totalPages
     */
    public final void setData(List<ENTITY> coupons, int totalPages) {
        setData(coupons, totalPages, false);
    }

    /**
     * @param coupons coupons
     * @param totalPages totalPages
     * @param isClear isClear
     */
    public final void setData(List<ENTITY> coupons, int totalPages, boolean isClear) {
        // With isClear set, even an empty result leaves an empty adapter, which then produces the
        // no-data state 16.
        if(isClear) {
            adapter.clearItems();
        }
        this.totalPages = totalPages;
        showCoupons(coupons);
        // Always reports success, whether or not the list was empty.
        notifyLoadResult(true);
    }

    /**
     * is refresh mode
     *
     * @return boolean
     */
    public boolean isRefreshMode(){
        return loadMode==1;
    }

    /**
     * loadDataFailure
     */
    public final void onLoadFailure() {
        // Undoes the increment made by loadMore, so the same page is requested again next time.
        if (loadMode == 2) {
            pageIndex--;
        }
        notifyLoadResult(false);
    }

    /**
     * States 16, 17, 19 and 23 show the state view over a visible list; 18 only hides the state
     * view; 20 only makes the list visible and leaves the state view untouched.
     */
    @Override
    public void onStateChanged(View stateView,int state) {
        switch (state) {
            case 16:
            case 17:
            case 19:
            case 23:
                stateView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case 18:
                stateView.setVisibility(View.GONE);
                break;
            case 20:
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the presenter is detached before the adapter is released; the next
        // onCreateView gets a new adapter from getAdapter.
        super.onDestroyView();
        if(adapter!=null) {
            adapter.clearItems();
        }
        isLoading=false;
        isTouchBlocked = false;
        adapter=null;
    }

    /**
     * return is need to preload this fragment data.
     * <br/>
     *
     * @return true means to preload. default true.
     */
    public boolean isPreloadEnabled() {
        // Returning false defers the first load until setUserVisibleHint(true).
        return true;
    }

    /**
     * 是否开启自动加载更多
     * @return default true
     */
    protected boolean isAutoLoadMoreEnabled() {
        // Also gates setLoadMoreFinish in onLoadFinish, so returning false keeps automatic loading
        // off even when pages remain.
        return true;
    }
}
