/*
 * Holds a server reply (status code, message, flag and typed result), with checks against fixed
 * codes and a helper that shows the message as a long toast.
 */
package com.talvara.remote.config.base;

import android.content.Context;
import android.widget.Toast;

import com.fenvatec.library.util.ToastUtil;

public class NetResult<T> extends NetBaseBean {
    public int statusCode;
    public String message;
    public int flag;
    public T result;

    //statusCode: 返回状态值，200表示成功
    public boolean isSuccess() {
        return statusCode == 200;
    }

    /**
     * 202 is checked apart from isSuccess, so an accepted reply does not count as a success.
     */
    public boolean isAccepted() {
        return statusCode == 202;
    }

    public void showMessage(Context context) {
        ToastUtil.showLongToast(this.message);
    }

    public boolean isStatus20001() {
        return statusCode == 20001;
    }

    public boolean isStatus20002() {
        return statusCode == 20002;
    }
}
