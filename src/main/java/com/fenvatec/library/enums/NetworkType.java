package com.fenvatec.library.enums;

/**
 * 联网方式
 */
public enum NetworkType {

    /**
     * Wi-Fi
     */
    NETWORK_WIFI,

    /**
     * 移动数据
     */
    NETWORK_MOBILE,

    /**
     * 已连接，其他方式（如以太网）
     */
    NETWORK_UNKNOWN,

    /**
     * 无网络
     */
    NETWORK_NO
}
