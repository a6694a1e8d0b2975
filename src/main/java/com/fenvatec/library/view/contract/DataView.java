/*
 * Declares the view's callbacks for a non-null RESPONSE success, failures, typed errors, state
 * show and hide, and string-resource messages.
 */
package com.fenvatec.library.view.contract;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

public interface DataView<RESPONSE> {

    void onError2(int type, String message);

    void onSuccess3(@NonNull RESPONSE data);

    void onFailure(@NonNull String message);

    void showState(int state);

    void hideState(int state);

    void showMessageResId(@StringRes int resource);
}
