/*
 * Static helpers for the permission classes: checks on grant results and current grants, a table
 * of permissions that exist only from a given API level, a prompt helper and a formatter for
 * permission names. hasPermissions treats a permission the running API level lacks as held, so
 * older devices are not held back by it.
 */
package com.fenvatec.library.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.SimpleArrayMap;

import com.fenvatec.library.R;
import com.fenvatec.library.util.ResourceUtil;

final public class PermissionUtils {

    private static volatile int pendingState = -1;

    /**
     * Maps a permission to the lowest SDK_INT at which isPermissionAvailable treats it as
     * existing; unlisted permissions count as available everywhere.
     */
    private static final SimpleArrayMap<String, Integer> minSdkVersions = new SimpleArrayMap<String, Integer>(8);

    static {
        minSdkVersions.put(Manifest.permission.ADD_VOICEMAIL, 14);
        minSdkVersions.put(Manifest.permission.BODY_SENSORS, 20);
        minSdkVersions.put(Manifest.permission.READ_CALL_LOG, 16);
        minSdkVersions.put(Manifest.permission.READ_EXTERNAL_STORAGE, 16);
        minSdkVersions.put(Manifest.permission.USE_SIP, 9);
        minSdkVersions.put(Manifest.permission.WRITE_CALL_LOG, 16);
        minSdkVersions.put(Manifest.permission.SYSTEM_ALERT_WINDOW, 23);
        minSdkVersions.put(Manifest.permission.WRITE_SETTINGS, 23);
    }

    /**
     * 判断是否所有权限都授权成功了
     */
    public static boolean allGranted(int... results) {
        // An empty array counts as not granted.
        if (results.length == 0) {
            return false;
        }
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 验证权限是否允许
     */
    private static boolean isPermissionAvailable(String permission) {
        Integer minSdkVersion = minSdkVersions.get(permission);
        // Example: READ_EXTERNAL_STORAGE maps to 16, so on SDK_INT 15 it is unavailable and
        // hasPermissions skips it.
        return minSdkVersion == null || Build.VERSION.SDK_INT >= minSdkVersion;

    }

    /**
     * 验证是否有权限
     *
     * @param context 上下文
     * @param perms   权限值
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            // Fails on the first available permission that is not granted; an empty list returns
            // true.
            if (isPermissionAvailable(perm) && !isPermissionGranted(context, perm)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPermissionGranted(Context context, String perm) {
        try {
            // A RuntimeException from the check is read as not granted.
            return PermissionChecker.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {

        for (String permission : permissions) {
            // True as soon as any one permission would show a rationale; PermissionManager reads
            // false as never ask again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the system for one permission; the answer reaches the activity's
     * onRequestPermissionsResult with the request code, which also decides what a refusal does.
     */
    public static void requestPermission(Activity activity, int requestCode, String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * 将权限名拼接成可读文本
     */
    public static String joinPermissionNames(String... perms) {
        if (perms == null || perms.length == 0) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        String and = ResourceUtil.getString2(R.string.text_and);
        for (String perm : perms) {
            // Example: android.permission.READ_CONTACTS and android.permission.CAMERA give "READ
            // CONTACTS" and "CAMERA" joined by the text_and string; a name without a dot is used
            // whole, since lastIndexOf gives -1.
            String fieldName = perm.substring(perm.lastIndexOf(".") + 1);
            fieldName = fieldName.replaceAll("_", " ");
            result.append("\"").append(fieldName).append("\"").append(and);
        }
        // Removes the separator appended after the last name.
        result.delete(result.length() - and.length(), result.length());
        return result.toString();
    }
}
