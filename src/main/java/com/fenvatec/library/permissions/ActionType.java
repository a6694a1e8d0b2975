package com.fenvatec.library.permissions;

/**
 * 权限申请操作分类
 */
public enum ActionType {

    /**
     * 授权情况
     */
    GRANTED,

    /**
     * 授权情况
     */
    DENIED,

    /**
     * 授权情况
     */
    NOT_FOUND

}
