package com.fenvatec.library.permissions;

/**
 * 处理权限接口
 */
public interface PermissionCallbacks {


    /**
     * 相当于原来的PERMISSION_GRANTED，{@link android.content.pm.PackageManager#PERMISSION_GRANTED}当所有权限都申请成功
     *
     * @param requestCode {@link PermissionManager#requestPermissionsWithCode}
     */
    void onAllGranted(int requestCode);

    /**
     * 按照原来方式处理请求结果
     */
    void onPermissionResult(int requestCode, ActionType type, String[] permission);

    /**
     * 永久拒绝授权权限，并不再询问(回调函数)
     */
    void onNeverAskAgain(int requestCode, String[] permission);

}
