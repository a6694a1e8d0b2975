/*
 * Runs runtime permission requests from activities and fragments through one shared instance,
 * which records each request, answers it at once when possible, and otherwise asks the system only
 * for permissions that are neither held nor already pending. The names of system permissions are
 * read once by reflection, so an unknown name gets NOT_FOUND instead of a prompt. The host must
 * forward its onRequestPermissionsResult here, because that call is where waiting requests are
 * answered and removed and pending permissions are released.
 */
package com.fenvatec.library.permissions;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.fenvatec.library.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 权限管理
 */
public final class PermissionManager {

    private static final String TAG = "";
    //当前的权限申请管理类
    private static PermissionManager instance;
    //系统定义的全部权限
    private final Set<String> systemPermissions;
    //申请了未允许的权限
    private final Set<String> pendingPermissions;
    //请求
    private final List<PermissionRequest> requests;

    /**
     * The name set is filled once while the single instance is built, so isSystemPermission
     * answers from memory.
     */
    private PermissionManager() {
        systemPermissions = new HashSet<>(1);
        pendingPermissions = new HashSet<>(1);
        requests = new ArrayList<>(1);
        loadSystemPermissions();
    }

    /**
     * The second null check under the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过反射获取系统定义的所有权限
     */
    private synchronized void loadSystemPermissions() {
        // Public fields of Manifest.permission; each static one holds a permission name.
        Field[] declaredFields = Manifest.permission.class.getFields();
        for (Field field : declaredFields) {
            // Only the static constants are permissions; Robolectric adds an instance field of its own.
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String result = null;
            try {
                result = (String) field.get("");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Could not access field", e);
            }
            systemPermissions.add(result);
        }
    }

    /**
     * 添加权限请求记录
     *
     * @param permissions 请求的权限
     * @param request     授权请求
     */
    private synchronized void addRequest(@NonNull String[] permissions, @Nullable PermissionRequest request) {
        if (request == null) {
            return;
        }
        // 添加到容器中
        request.addPendingPermissions(permissions);
        // The request records every asked permission as pending, including ones already held, so
        // waitsFor later matches any of them.
        requests.add(request);
    }

    /**
     * 删除请求
     */
    private synchronized void removeRequest(@Nullable PermissionRequest request) {
        //检测之前是否已经添加到请求队列中,如果存在则移除
        Iterator<PermissionRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            PermissionRequest next = iterator.next();
            // Matches by identity and also drops any null entry met on the way.
            if (next == request || next == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Example with CAMERA held and CONTACTS neither held nor pending: collectMissingPermissions
     * returns [CONTACTS], CONTACTS joins the pending set, the request stays in the list and only
     * CONTACTS goes to the system. A null activity returns before anything is recorded.
     */
    public synchronized void requestPermissionsWithCode(int requestCode, @Nullable Activity activity, @NonNull String[] permissions, @Nullable PermissionCallbacks callback) {
        if (activity == null) {
            return;
        }
        // 当前申请请求
        PermissionRequest request = new PermissionRequest(requestCode, callback);
        // 添加到集合中
        addRequest(permissions, request);

        // Below M there is no runtime prompt, so the outcome comes straight from the current grant
        // state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M all permissions are granted at install time
            dispatchResult(activity, permissions, request);
        } else {
            // Find request permissions are not granted
            List<String> deniedPermissions = collectMissingPermissions(activity, permissions, request);

            // Empty means either collectMissingPermissions already answered the request (all held
            // or NOT_FOUND, which cleared its pending names) or every missing permission is
            // already pending from an earlier request.
            if (deniedPermissions.isEmpty()) {
                // A request that waits for a permission asked for already stays for that answer.
                if (!request.waitsFor(permissions)) {
                    // An answered request has nothing pending and would otherwise stay in the
                    // list.
                    removeRequest(request);
                }
            } else {
                // The system request code is fixed at 1; answers are matched to requests by
                // permission names, not by requestCode.
                String[] missingPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                // Marking these pending makes a later request for the same permission wait for
                // this prompt instead of asking again.
                pendingPermissions.addAll(deniedPermissions);
                // Request the permission
                ActivityCompat.requestPermissions(activity, missingPermissions, 1);
            }

        }
    }
    /**
     * The callback receives -1 as the request code.
     */
    public synchronized void requestPermissions(@Nullable Activity activity, @NonNull String[] permissions, @Nullable PermissionCallbacks callback) {
        requestPermissionsWithCode(-1,activity,permissions,callback);
    }


    /**
     * The prompt goes through the fragment, so the fragment's own onRequestPermissionsResult
     * receives the answer.
     */
    public synchronized void requestPermissionsForFragment(int requestCode, @NonNull Fragment fragment, @NonNull String[] permissions, @Nullable PermissionCallbacks callback) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        PermissionRequest request = new PermissionRequest(requestCode, callback);
        addRequest(permissions, request);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M all permissions are granted at install time
            dispatchResult(activity, permissions, request);
        } else {
            // Find request permissions are not granted
            List<String> deniedPermissions = collectMissingPermissions(activity, permissions, request);
            Logger.debug("requestPermissionsIfNecessaryForResult>>>size=" + deniedPermissions.size());
            if (deniedPermissions.isEmpty()) {
                // A request that waits for a permission asked for already stays for that answer.
                if (!request.waitsFor(permissions)) {
                    removeRequest(request);
                }
            } else {
                String[] missingPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                pendingPermissions.addAll(deniedPermissions);
                // Request the permission
                fragment.requestPermissions(missingPermissions, 1);
            }

        }
    }

    /**
     * Every recorded request that waits for at least one returned permission is answered and
     * removed. The outcome is chosen in order: below M with a permission still missing gives
     * DENIED; all results granted calls onAllGranted directly on this thread, while dispatchResult
     * posts to the main looper; no permission showing a rationale counts as never ask again;
     * otherwise DENIED. An empty grantResults never counts as all granted.
     */
    public synchronized void onRequestPermissionsResult(Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Iterator<PermissionRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            PermissionRequest request = iterator.next();
            // Only the requests that wait for these permissions get this result.
            if (request != null && request.waitsFor(permissions)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !PermissionUtils.hasPermissions(activity, permissions)) {
                    //已被拒绝
                    request.dispatchResult(permissions, ActionType.DENIED);
                } else if (PermissionUtils.allGranted(grantResults)) {
                    //全部已授权
                    request.notifyAllGranted();
                } else if (!PermissionUtils.shouldShowRationale(activity, permissions)) {
                    //不再询问
                    request.notifyNeverAskAgain(permissions);
                } else {
                    //拒绝
                    request.dispatchResult(permissions, ActionType.DENIED);
                }

                iterator.remove();
            }
        }

        //从待处理集合中移除已返回结果的权限
        int size = permissions.length < grantResults.length ? permissions.length : grantResults.length;
        // Only indices present in both arrays are released; two permissions with an empty
        // grantResults give size 0, so both stay in the pending set.
        for (int i = 0; i < size; i++) {
            pendingPermissions.remove(permissions[i]);
        }
    }

    /**
     * A null fragment throws instead of returning.
     */
    public synchronized void onRequestPermissionsResult(Fragment fragment, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (fragment == null) {
            throw new NullPointerException("targetFragment can not null");
        }
        FragmentActivity activity = fragment.getActivity();
        onRequestPermissionsResult(activity, permissions, grantResults);
    }


    /**
     * Reached only below M: NOT_FOUND if any name is unknown, else DENIED if any is missing, else
     * GRANTED, each for the whole array.
     */
    private void dispatchResult(@NonNull Activity activity, @NonNull String[] permissions, @Nullable PermissionRequest request) {
        if (!isSystemPermission(permissions)) {
            request.dispatchResult(permissions, ActionType.NOT_FOUND);
        } else if (!PermissionUtils.hasPermissions(activity, permissions)) {
            request.dispatchResult(permissions, ActionType.DENIED);
        } else {
            request.dispatchResult(permissions, ActionType.GRANTED);
        }
    }

    /**
     * An empty array gives true.
     */
    private boolean isSystemPermission(@NonNull String[] permissions) {
        for (String permission : permissions) {
            if (!systemPermissions.contains(permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param activity 上下文
     * @param perms    权限值
     * @return 被拒绝的权限列表
     */
    @NonNull
    private List<String> collectMissingPermissions(@NonNull Activity activity, @NonNull String[] perms, @Nullable PermissionRequest request) {
        // If any name is unknown or all are held, the request is answered here and the list stays
        // empty; otherwise it keeps only names neither held nor already pending.
        List<String> missingPermissions = new ArrayList<>(perms.length);

        if (!isSystemPermission(perms)) {
            if (request != null) {
                request.dispatchResult(perms, ActionType.NOT_FOUND);
            }
        } else if (!PermissionUtils.hasPermissions(activity, perms)) {
            // Collect the permissions that are not granted and not pending yet
            for (String perm : perms) {
                if (!PermissionUtils.hasPermissions(activity, perm) && !pendingPermissions.contains(perm)) {
                    missingPermissions.add(perm);
                }
            }

        } else {
            // All permissions were granted
            if (request != null) {
                request.dispatchResult(perms, ActionType.GRANTED);
            }
        }

        return missingPermissions;
    }
}
