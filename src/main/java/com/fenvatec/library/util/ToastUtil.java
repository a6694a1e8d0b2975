/*
 * Shows toasts whose view is inflated from a layout resource, with the message set on a TextView
 * inside it. The public methods choose the toast_text layout and a short or long duration, and
 * string-resource variants first turn the id into text through ResourceUtil. All paths end in
 * showToastView, which builds the Toast against the application context, sets the gravity unless
 * it is -1, inflates the view and shows the toast.
 */
package com.fenvatec.library.util;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.R;

/**
 * Toast视图类
 */
public final class ToastUtil {

    /**
     * @param gravity  Gravity.TOP      Gravity.CENTER  Gravity.BOTTOM
     */
    private static void showStringToast(@LayoutRes int layoutId, @StringRes int message, int gravity) {
        showStringToastWithGravity(layoutId, message, Toast.LENGTH_SHORT, gravity);
    }


    /**
     * *在指定位置显示Toast
     */
    private static void showStringToastWithGravity(@LayoutRes int layoutId, @StringRes int message, int duration, int gravity) {
        showToastView(layoutId, ResourceUtil.getString(message), duration, gravity);
    }


    private static void showToastView(@LayoutRes int layoutId, @NonNull String message, int duration, int gravity) {
        Toast toast = new Toast(BaseApplication.getContext());
        // -1 means keep the default position; any other value is applied as the gravity with zero
        // x and y offsets.
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.setDuration(duration);
        // Inflated with no parent, so the layout root's layout_ attributes are not applied.
        View view = LayoutInflater.from(BaseApplication.getContext()).inflate(layoutId, null);
        // A layout whose root is itself a TextView is used directly; otherwise it must contain a
        // TextView with id tv_toast_message, or setText throws on null.
        final TextView tv = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(R.id.tv_toast_message);
        tv.setText(message);
        toast.setView(view);
        toast.show();
    }

    /**
     * 在默认位置显示Toast
     *
     * @param duration Toast.LENGTH_LONG   Toast.LENGTH_SHORT
     */
    public static void showToast(@LayoutRes int layoutId, @NonNull String message, int duration) {
        showToastView(layoutId, message, duration, -1);
    }


    public static void showShortToast(@NonNull String message) {
        showToast(R.layout.toast_text, message, Toast.LENGTH_SHORT);
    }


    public static void showShortToastRes(@StringRes int message) {
        // Passes -1 as gravity, so a string-resource toast also keeps the default position and the
        // short duration.
        showStringToast(R.layout.toast_text, message, -1);
    }

    public static void showLongToast(@NonNull String message) {
        showToast(R.layout.toast_text, message, Toast.LENGTH_LONG);
    }
}
