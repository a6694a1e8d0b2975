/*
 * Inflates layout resources with the LayoutInflater of a given context, either without a parent or
 * measured against one. The numbered variants forward to the two base methods unchanged.
 */
package com.fenvatec.library.util;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class LayoutUtil {
    public static View inflate(@NonNull  Context context, @LayoutRes int layoutRes){
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        // With a null root, the top view's layout_ attributes have no parent to build LayoutParams
        // from, so they are not applied.
        return layoutInflater.inflate(layoutRes, null,false);
    }

    public static View inflate(@NonNull Context context,@NonNull ViewGroup parent, @LayoutRes int layoutRes){
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        // With a parent and attachToRoot false, LayoutParams are built for the parent's type but
        // the view is not added to it; adding it is left to the caller.
        return layoutInflater.inflate(layoutRes, parent,false);
     }

    public static View inflate2(@NonNull Context context, @LayoutRes int layoutRes) {
        return inflate(context, layoutRes);
    }

    public static View inflate3(@NonNull Context context, @NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        return inflate(context, parent, layoutRes);
    }
}
