package com.fenvatec.library.view.activity.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.Toolbar;

import com.fenvatec.library.presenter.MvpView;

/**
 * 带Toolbar的Activity基类：toolbar由getToolbarId指定，而不是在布局里查找。
 */
public abstract class OldBaseToolbarActivity<PRESENTER extends MvpView, RESPONSE> extends OldBaseActivity<PRESENTER, RESPONSE> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitialized();
    }

    /**
     * @return the toolbar's view id in the layout; 0 or less means no toolbar
     */
    @IdRes
    public abstract int getToolbarId();

    /**
     * Called at the end of onCreate, once the layout, presenter and toolbar are set up.
     */
    public abstract void onInitialized();

    @Override
    protected Toolbar findToolbar() {
        int toolbarId = getToolbarId();
        return toolbarId > 0 ? (Toolbar) findViewById(toolbarId) : null;
    }
}
