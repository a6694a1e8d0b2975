/*
 * Adds the state shared by list screens to StatefulFragment: the adapter, the list view, paging
 * counters and a busy flag. The adapter comes from getAdapter inside initLoadingDialog, which
 * BaseFragment.onCreateView runs before onViewReady, so subclasses can use adapter in onViewReady.
 * A null adapter fails at once.
 */
package com.fenvatec.library.view.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatec.library.presenter.MvpView;
import com.fenvatec.library.view.contract.AdapterHost;

/**
 * 列表基类
 *
 */
public abstract class BaseListFragment<LISTVIEW extends ViewGroup, ADAPTER, ENTITY, PRESENTER extends MvpView, RESPONSE> extends StatefulFragment<PRESENTER, RESPONSE> implements AdapterHost<ADAPTER, ENTITY> {
    protected ADAPTER adapter;
    protected LISTVIEW recyclerView;
    /**
     * Pages count from 1; BaseRefreshFragment resets this to 1 on each refresh and moves it
     * forward on load more.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;
    /**
     * True while a request is in flight; BaseRefreshFragment uses it to refuse overlapping loads.
     */
    protected boolean isLoading=false;

    /**
     * control show loading dialog behavior
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        adapter=getAdapter();
        if (adapter == null) {
            throw new NullPointerException("recyclerView adapter not be empty!");
        }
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
    }

    /**
     * item点击事件
     *
     * @param itemView  点击的那个item
     * @param item      实体
     * @param position  item位置
     */
    public void onItemClicked(@NonNull View itemView, @NonNull ENTITY item,int position) {
        //什么也不做
    }
}
