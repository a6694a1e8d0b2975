package com.talvara.view.startup;

import com.talvara.bean.response.system.SplashResponse;

/**
 * Splash callbacks; the error arrives only as text, without a numeric code.
 */
public interface SplashView
{
    /**
     * 显示启动图
     *
     * @param result 启动图返回数据
     */
    void showSplash(SplashResponse result);

    /**
     * 显示错误
     * @param error 错误
     */
    void showSplashError(String error);
}
