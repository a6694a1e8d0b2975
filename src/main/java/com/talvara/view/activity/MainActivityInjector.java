/*
 * Assigns presenter instances directly into a MainActivity's fields, one static method per field.
 * Each call overwrites the field's current value and passes null through unchecked.
 */
package com.talvara.view.activity;

import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.presenter.user.SystemPresenter;

public final class MainActivityInjector {
    public static void injectMainPresenter(MainActivity activity, SystemPresenter mainPresenter){
        activity.mainPresenter = mainPresenter;
    }

    public static void injectSessionPresenter(MainActivity activity, ProductPresenter sessionPresenter){
        activity.sessionPresenter = sessionPresenter;
    }

    public static void injectDataPresenter(MainActivity activity, CartPresenter dataPresenter){
        activity.dataPresenter = dataPresenter;
    }
}
