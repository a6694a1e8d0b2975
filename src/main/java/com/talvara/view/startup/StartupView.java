package com.talvara.view.startup;

import android.support.annotation.NonNull;

import com.talvara.bean.db.CountryBean;
import com.talvara.bean.user.UserBean;
import com.talvara.json.HttpResponse;

import java.util.List;

/**
 * Startup callbacks; showUser, showCountries and showMessage take non-null arguments, so callers
 * must not pass null.
 */
public interface StartupView
{
    /**
     * 显示用户信息
     *
     * @param info 用户信息
     */
    void showUser(@NonNull UserBean info);

    void showStartupResult(HttpResponse result);

    /**
     * Shows an error message.
     */
    void showStartupError(int code, String message);

    /**
     * 加载国家信息
     *
     * @param countries country list
     */
    void showCountries(@NonNull List<CountryBean> countries);

    /**
     * Shows a message
     *
     * @param text hint text
     */
    void showMessage(@NonNull String text);

    /**
     * The argument is a view id, not a response or error code.
     */
    void showCode(int viewId);

    void hideLoading();
}
