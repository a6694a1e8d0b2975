/*
 * Exposes a non-null adapter and a hasMore flag; no method uses ENTITY.
 */
package com.fenvatec.library.view.contract;

import android.support.annotation.NonNull;

public interface AdapterHost<ADAPTER, ENTITY> {
    @NonNull
    ADAPTER getAdapter();

    boolean hasMore();
}
