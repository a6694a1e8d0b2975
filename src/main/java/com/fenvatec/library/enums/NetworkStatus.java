/*
 * Immutable snapshot of network state: whether a connection exists and which NetworkType it uses,
 * both fixed at construction.
 */
package com.fenvatec.library.enums;

/**
 * 网络状态实体。
 */
public final class NetworkStatus {

    /**
     * 是否已连接网络。
     */
    public final boolean connected;

    /**
     * 联网方式 {@link NetworkType}。
     */
    public final NetworkType type;

    public NetworkStatus(boolean connected, NetworkType type) {
        this.connected = connected;
        this.type = type;
    }
}
