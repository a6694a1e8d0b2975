package com.talvara.view.activity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.fenvatec.library.message.Event;
import com.fenvatec.library.presenter.MvpView;
import com.talvara.enums.TypeMenuItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's MVP activity base: the library's
 * {@link com.fenvatec.library.view.activity.base.OldBaseActivity} plus what the app's screens add.
 */
public abstract class OldBaseActivity<PRESENTER extends MvpView, RESPONSE>
        extends com.fenvatec.library.view.activity.base.OldBaseActivity<PRESENTER, RESPONSE> {

    /**
     * Posts the menu item on EventBus; MainActivity's subscriber switches its bottom bar to it.
     */
    public void selectMenuItem(@NonNull TypeMenuItem menuItem) {
        postEvent(menuItem);
    }

    /**
     * Declared in this class because the app's EventBus index (EventSubscriberIndex) names
     * onMessageEvent under this class, and EventBus looks the method up here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @CallSuper
    @Override
    public void onMessageEvent(Event event) {
        super.onMessageEvent(event);
    }
}
