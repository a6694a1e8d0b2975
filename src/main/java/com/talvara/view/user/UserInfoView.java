/*
 * Callbacks for showing or updating a user bean, a page range, loading state changes and a retry
 * prompt.
 */
package com.talvara.view.user;

import com.talvara.bean.user.UserBean;

public interface UserInfoView
{

    void showUserInfo(UserBean userBean);

    void showRange(int pageParams, int totalPage);

    void updateUserInfo(UserBean userBean);

    void showLoading2();

    void hideLoadingState();

    /**
     * 显示重试
     */
    void showRetry();
}
