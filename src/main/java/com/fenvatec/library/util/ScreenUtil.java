/*
 * Reads screen width, height and status bar height in pixels. Width and height come from the
 * default display's metrics, fetched through the WindowManager of the given context or, in the
 * no-argument forms, of the application context. The status bar height is found by reflection on
 * the platform's internal dimension class. On failure, getStatusBarHeight returns -1 and
 * getStatusBarHeightOrDefault returns an estimate of 20dp in pixels.
 */
package com.fenvatec.library.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenvatec.library.BaseApplication;

public class ScreenUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills the new DisplayMetrics object in place, so each call returns a fresh
        // snapshot rather than a shared instance.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        Context context = BaseApplication.getContext();
        return getScreenWidth(context);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(){
        Context context = BaseApplication.getContext();
        return getScreenHeight(context);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context){
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(final Context context) {
        int statusHeight = -1;
        try {
            // The resource id of status_bar_height is read as a field of the internal R$dimen
            // class and then resolved to pixels; any exception along the way leaves the -1 result.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    // 获取状态栏高度
    public static int getStatusBarHeightOrDefault(Context context) {
        int result = 0;
        int resourceId = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            // Gets the resource id by the same reflection steps as getStatusBarHeight; only the
            // failure result differs.
            resourceId = Integer.parseInt(c.getField("status_bar_height").get(o).toString());
            result = context.getResources().getDimensionPixelSize(resourceId);
        }catch (Exception e){
            e.printStackTrace();
            // The fallback is 20dp at the current density, rounded, e.g. at density 3.0 it is 60 +
            // 0.5 = 60.5, cast to 60.
            result=(int) ((context.getResources().getDisplayMetrics().density * 20.0f) + 0.5);
        }
        return result;
    }
}
