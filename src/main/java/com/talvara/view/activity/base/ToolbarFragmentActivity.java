package com.talvara.view.activity.base;

import com.fenvatec.library.presenter.MvpView;
import com.talvara.R;

/**
 * A toolbar over one fragment: the fragment from createFragment goes into the container below the
 * toolbar on a fresh start. Subclasses give the fragment and the title (getTitleText or
 * getToolbarTitle).
 */
public abstract class ToolbarFragmentActivity<PRESENTER extends MvpView, RESPONSE> extends OldToolbarActivity<PRESENTER, RESPONSE> {

    /**
     * The layout is a toolbar above the fragmentContainer frame.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_community_topics;
    }

    @Override
    public int getContainerId() {
        return R.id.fragmentContainer;
    }
}
