package com.talvara.view.user;

/**
 * Per its doc, tip is a type value; showEmpty covers the no-data case.
 */
public interface UserCenterView
{
    /**
     * 显示错误
     *
     * @param tip     type
     * @param message 错误信息
     */
    void showUserCenterError(int tip, String message);

    void showCount(int count);

    void hideLoading();

    void showEmpty();
}
