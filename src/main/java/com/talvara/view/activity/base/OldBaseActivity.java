package com.talvara.view.activity.base;

import android.support.annotation.CallSuper;

import com.fenvatec.library.message.Event;
import com.fenvatec.library.presenter.MvpView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's MVP activity base, on the library's {@link com.fenvatec.library.view.activity.base.OldBaseActivity}.
 */
public abstract class OldBaseActivity<PRESENTER extends MvpView, RESPONSE>
        extends com.fenvatec.library.view.activity.base.OldBaseActivity<PRESENTER, RESPONSE> {

    /**
     * Declared here because the app's EventBus index names this class's onMessageEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @CallSuper
    @Override
    public void onMessageEvent(Event event) {
        super.onMessageEvent(event);
    }
}
