/*
 * Reads device and app identity values: the ANDROID_ID setting, the app's version name from the
 * package manager, the OS release string and the device model. Where a context is needed and none
 * is given, the application context from BaseApplication is used. The ID and the model are written
 * to the debug log before they are returned.
 */
package com.fenvatec.library.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.logger.Logger;

/**
 * 移动设备工具类
 */

public final class DeviceUtil {
    /**
     * 获取设备ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        // A null context is replaced by the application context, so the no-argument overload and
        // callers without a context can still query the settings provider.
        Context context2 = context==null? BaseApplication.getContext():context;
        String androidId = Settings.Secure.getString(context2.getContentResolver(), Settings.Secure.ANDROID_ID);
        Logger.debug("device imei:" + androidId);
        return androidId;
    }

    /**
     * 获取设备ANDROID_ID
     */
    public static String getAndroidId(){
        return getAndroidId(BaseApplication.getContext());
    }

    /**
     * The app's version name, or an empty string when it can't be read.
     */
    public static String getAppVersion() {
        try {
            Context context = BaseApplication.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The Android release, e.g. "9".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     */
    public static String getModel(){
        String m = Build.MODEL;
        Logger.debug("device model:"+m);
        return m;
    }
}
