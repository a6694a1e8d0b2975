/*
 * One broadcast receiver for connectivity changes: register and unregister attach the single
 * lazily created instance to a context. Each CONNECTIVITY_ACTION broadcast becomes a NetworkType,
 * is posted on the default EventBus as a NetworkStatus and is then passed to the listeners in the
 * list.
 */
package com.fenvatec.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.enums.NetworkType;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private List<NetworkListener> listeners = new ArrayList<>();

    public static void register(@NonNull Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(SingletonHolder.INSTANCE, filter);
    }

    public static void unregister(@NonNull Context context) {
        // Unregistering from a context that never registered this instance throws
        // IllegalArgumentException.
        context.unregisterReceiver(SingletonHolder.INSTANCE);
    }

    private static class SingletonHolder {
        /**
         * Created once, when the holder class first loads, with no lock needed.
         */
        private static final NetworkConnectChangedReceiver INSTANCE = new NetworkConnectChangedReceiver();
    }

    public interface NetworkListener {

        void onNetworkChanged(NetworkType type);

        void onDisconnected();
    }

    private void notifyListeners(NetworkType type) {
        // NETWORK_NO means no connection, so listeners get onDisconnected instead of
        // onNetworkChanged.
        if (type == NetworkType.NETWORK_NO) {
            for (NetworkListener listener : listeners) {
                listener.onDisconnected();
            }
        } else {
            for (NetworkListener listener : listeners) {
                listener.onNetworkChanged(type);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("Lock>>>NetworkConnect>>>action:" + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkType networkType = NetworkUtil.getNetworkType(context);
            // isConnected comes from the same type the listeners receive, so the event and the
            // listeners agree.
            boolean isConnected = networkType != NetworkType.NETWORK_NO;
            Logger.debug("Lock>>>NetworkConnect>>>isConnected:" + isConnected);
            EventBus.getDefault().post(new NetworkStatus(isConnected,networkType));
            if (listeners != null && listeners.size() > 0){
                notifyListeners(networkType);
            }
        }
    }

}
