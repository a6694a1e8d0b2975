package com.fenvatec.library.permissions;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class PermissionRequest {
    private  final static String TAG= "";

    private PermissionCallbacks callback;
    private  final Set<String> pendingPermissions;
    private Looper looper=Looper.getMainLooper();
    private  int requestCode;

    public  PermissionRequest(int requestCode,PermissionCallbacks callback){
        pendingPermissions=new HashSet<>(1);
        this.callback=callback;
        this.requestCode=requestCode;
    }


    void notifyAllGranted(){
        if (callback!=null){
            callback.onAllGranted(requestCode);
        }
    }

    void notifyResult(ActionType type, String[] permission){
        if (callback!=null){
            callback.onPermissionResult(requestCode,type,permission);
        }
    }

    void notifyNeverAskAgain(String[] permission){
        if (callback!=null){
            callback.onNeverAskAgain(requestCode,permission);
        }
    }

    /**
     * Handle the case where the requested permissions are not system permissions.
     * @param permissions a list of permissions that were not found
     * @return true if the permission was handled, false otherwise
     */
    public synchronized boolean handleNotFound(String[] permissions) {
        Log.d(TAG, "Permission not found: " + Arrays.toString(permissions));
        return true;
    }

    @CallSuper
    protected final synchronized boolean dispatchResult(@NonNull final String[] permissions,final ActionType type) {
        for (String permission : permissions) {
            if (pendingPermissions.contains(permission)) {
                pendingPermissions.remove(permission);
            }
        }

        // Check the result type and notify the callback
        if (type == ActionType.GRANTED){
            if (pendingPermissions.isEmpty()) {
                // If we have all permissions and there are no pending requests
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyAllGranted();
                    }
                });
                return true;
            }
        } else if (type == ActionType.DENIED) {
            // If any permissions were denied
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    notifyResult(type,permissions);
                }
            });
            return true;
        } else if (type == ActionType.NOT_FOUND) {
            // Permissions that were not found are passed to handleNotFound(permissions)
            if (!handleNotFound(permissions)) {
                // If any permissions are unhandled
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyResult(type,permissions);
                    }
                });
                return true;
            }
            // Otherwise if none are left pending, we have no denied permissions
            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyAllGranted();
                    }
                });
                return true;
            }
        }


        return false;
    }

    /**
     * Whether this request waits for any of these permissions.
     */
    synchronized boolean waitsFor(@NonNull String[] permissions) {
        for (String permission : permissions) {
            if (pendingPermissions.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    @CallSuper
    protected final synchronized void addPendingPermissions(@NonNull String[] permissions) {
        Collections.addAll(pendingPermissions, permissions);
    }
}
