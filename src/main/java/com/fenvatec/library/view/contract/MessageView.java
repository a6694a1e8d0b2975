/*
 * Declares showing a non-null text message and setting a title and an icon from string and
 * drawable resources.
 */
package com.fenvatec.library.view.contract;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

public interface MessageView {

    void showInfo(@NonNull CharSequence message);

    void setTitleResId(@StringRes int resource);

    void setIconResId(@DrawableRes int resource);
}
