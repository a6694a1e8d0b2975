/*
 * Reports whether the device has a connected network and, when asked, shows a short toast with the
 * network-required string if it has none. The checkNetwork overloads query ConnectivityManager's
 * active network directly. A null context and a fragment without an activity both fall back to the
 * application context. isNetworkConnected, checkNetworkAndNotify and getNetworkType get their
 * answer from NetworkStateUtil instead.
 */
package com.fenvatec.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.R;
import com.fenvatec.library.enums.NetworkType;
import com.fenvatec.library.logger.Logger;

/**
 * 网络状态客户端工具类
 */
public final class NetworkUtil {
    public static boolean checkNetwork(boolean showError) {
        return checkNetwork(BaseApplication.getContext(), showError);
    }

    public static boolean checkNetwork(Context context, boolean showError) {
        Context context1 = context == null ? BaseApplication.getContext() : context;
        ConnectivityManager cm  = (ConnectivityManager) context1
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected, the same as a network that
        // exists but isn't connected.
        boolean isConnected = ni != null && ni.isConnected();
        Logger.debug("isConnected = " + isConnected);
        // The toast appears only when the check fails and showError is true, so a caller can test
        // the network silently.
        if (!isConnected && showError) {
            ToastUtil.showShortToast(ResourceUtil.getString(R.string.text_network_require));
        }

        return isConnected;
    }

    public static boolean checkNetwork(Fragment fragment,boolean showError){
        // A fragment that isn't attached has no activity, so the application context is used
        // instead.
        if (fragment != null && fragment.getActivity() != null) {
            return checkNetwork(fragment.getActivity(),showError);
        } else {
            return checkNetwork(BaseApplication.getContext(),showError);
        }
    }

    public static boolean isNetworkConnected(){
        return NetworkStateUtil.isNetworkAvailable(BaseApplication.getContext());

    }

    public static boolean checkNetworkAndNotify(boolean showError){
        boolean isConnected=isNetworkConnected();
        // Shows the same toast text as checkNetwork, but only after NetworkStateUtil's
        // availability check fails.
        if (!isConnected && showError) {
            ToastUtil.showShortToast(ResourceUtil.getString(R.string.text_network_require));
        }
        return isConnected;
    }

    public static NetworkType getNetworkType(Context context){
       return NetworkStateUtil.getNetworkType(context);
    }
}
