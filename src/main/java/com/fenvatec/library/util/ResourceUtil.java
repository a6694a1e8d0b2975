/*
 * Reads resources through the application context held by BaseApplication, so callers need no
 * Context of their own. It provides strings with or without format arguments, colors, pixel
 * dimensions, drawables, string arrays, resource names and display metrics. The numbered methods
 * and formatString forward to the base method with the same arguments and return its result
 * unchanged.
 */
package com.fenvatec.library.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.fenvatec.library.BaseApplication;

/**
 * 资源工具类
 */
public final class ResourceUtil {
    public static Resources getResources() {
        return BaseApplication.getContext().getResources();
    }

    public static boolean hasResource(@IdRes int res) {
        // True when the id resolves to a name, because getResourceName turns the not-found case
        // into null.
        return getResourceName(res) != null;
    }

    public static String getResourceName(@IdRes int res) {
        try {
            return BaseApplication.getContext().getResources().getResourceName(res);
        } catch (Resources.NotFoundException ex) {
            return null;
        }
    }

    public static String getString(@StringRes int res) {
        return BaseApplication.getContext().getResources().getString(res);
    }

    /**
     * The formatArgs fill the string's format placeholders, e.g. a string "%1$d items" with
     * argument 3 gives "3 items".
     */
    public static String getString(@StringRes int res, @Nullable Object... formatArgs) {
        return BaseApplication.getContext().getResources().getString(res, formatArgs);
    }

    public static int getColor(@ColorRes int res) {
        // From API 23 (M) the overload that takes a theme is called with a null theme; older
        // releases have only the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return BaseApplication.getContext().getResources().getColor(res, null);
        } else {
            return BaseApplication.getContext().getResources().getColor(res);
        }
    }

    public static int getDimensionPixelSize(@DimenRes int res) {
        // The dimension comes back as whole pixels, rounded by the resource system, and a non-zero
        // size never rounds down to 0.
        return getResources().getDimensionPixelSize(res);
    }

    public static Drawable getDrawable(int res){
        // ContextCompat picks the platform's drawable lookup for the running API level.
        return ContextCompat.getDrawable(BaseApplication.getContext(),res);
    }

    public static String[] getStringArray(@ArrayRes int res){
        return BaseApplication.getContext().getResources().getStringArray(res);
    }

    public static Resources getResources2() {
        return getResources();
    }

    public static String getString2(@StringRes int res) {
        return getString(res);
    }

    public static String getString3(@StringRes int res, @Nullable Object... formatArgs) {
        return getString(res, formatArgs);
    }

    public static String formatString(@StringRes int res, @Nullable Object... formatArgs) {
        return getString(res, formatArgs);
    }

    public static int getColor2(@ColorRes int res) {
        return getColor(res);
    }

    public static int getDimensionPixelSize2(@DimenRes int res) {
        return getDimensionPixelSize(res);
    }

    public static String[] getStringArray2(@ArrayRes int res) {
        return getStringArray(res);
    }

    /**
     * DensityUtil reads density and scaledDensity from these metrics once, when that class loads.
     */
    public static DisplayMetrics getDisplayMetrics(){
        return getResources().getDisplayMetrics();
    }

}
