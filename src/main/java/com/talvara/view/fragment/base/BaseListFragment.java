/*
 * List fragment base built on the library's refresh fragment. It supplies its own network error
 * layout and maps view state codes to the visibility of the content view and the list. Every other
 * override here passes straight through to the parent.
 */
package com.talvara.view.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.presenter.MvpView;
import com.fenvatec.library.view.base.BaseRefreshFragment;
import com.fenvatec.library.view.widget.SmartRecyclerView;
import com.talvara.R;

public abstract class BaseListFragment<A extends BaseRecyclerAdapter, E, P extends MvpView, RESPONSE> extends BaseRefreshFragment<A, E, P, RESPONSE>
{

    @Override
    public View createNoDataView(LayoutInflater inflater)
    {

        return super.createNoDataView(inflater);
    }

    @Override
    public View createNetworkErrorView(LayoutInflater inflater)
    {
        // Inflated with no parent view, so the layout's root layout parameters are not applied at
        // this point.
        return inflater.inflate(R.layout.error_scroll_no_network_view, null);
    }

    @Override
    public View createEmptyView(LayoutInflater inflater)
    {
        return super.createEmptyView(inflater);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState)
    {
        super.initLoadingDialog(savedInstanceState);
    }


    @Override
    public void onViewReady(View view, Bundle savedInstanceState)
    {
        super.onViewReady(view, savedInstanceState);
    }

    /**
     * Any state outside the listed values leaves both views as they are.
     */
    @Override
    public void onStateChanged(View contentView, int state)
    {
        // show or hide the content view for the given view state
        switch (state)
        {
            // These four states make both the content view and the inherited recyclerView visible.
            case 16:
            case 19:
            case 20:
            case 23:
                contentView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            // States 17 and 18 only hide the content view and leave the list's visibility
            // unchanged.
            case 17:
                contentView.setVisibility(View.GONE);
                break;
            case 18:
                contentView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
