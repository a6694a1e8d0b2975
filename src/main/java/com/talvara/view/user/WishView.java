/*
 * Wish view callbacks for menu clicks, wish data, messages and error codes, plus the members
 * inherited from PriceFormatter.
 */
package com.talvara.view.user;

import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;

import com.talvara.callback.PriceFormatter;
import com.talvara.bean.user.WishBean;

public interface WishView extends PriceFormatter
{
    /**
     * Receives both the toolbar view and the clicked item, and both are marked non-null.
     */
    void onWishMenuClick(@NonNull View toolBar, @NonNull MenuItem menuItem);

    void showWish(WishBean wishBean);

    void showWishMessage(String message);

    void showWishError(int code, String message);
}
