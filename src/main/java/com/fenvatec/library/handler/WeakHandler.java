/*
 * Android Handler that passes each delivered Message to a Listener it holds only through a weak
 * reference, so queued messages do not keep the listener reachable; once the listener has been
 * collected, messages are only logged and then dropped.
 */
package com.fenvatec.library.handler;

import android.os.Handler;
import android.os.Message;

import com.fenvatec.library.logger.Logger;

import java.lang.ref.WeakReference;

/**
 * 弱引用Handler。
 */
public final class WeakHandler extends Handler {
    private final WeakReference<Listener> listener;

    /**
     * 弱引用Handler监听器。
     */
    public interface Listener {
        /**
         * 收到消息。
         *
         * @param message 消息
         */
        void onMessage(final Message message);
    }

    /**
     * 构造函数。
     *
     * @param listener 监听器
     */
    public WeakHandler(final Listener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(final Message message) {
        // get() returns null after the listener has been garbage collected.
        final Listener listener = this.listener.get();
        Logger.debug("handleMessage>>>>listener=" + listener);
        if (listener != null) {
            listener.onMessage(message);
        }
    }
}
