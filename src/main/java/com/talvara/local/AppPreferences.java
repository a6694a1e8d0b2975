/*
 * Declares the app's access to stored settings: price formatting and exchange data, a generic
 * key-value store, the saved user and its fields, and login and first-open flags.
 */
package com.talvara.local;

import android.support.annotation.NonNull;

import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.user.UserBean;

public interface AppPreferences {

    String formatPrice(double price);

    String formatPriceText(String price);

    String getCurrencySymbol();

    double getExchangeRate();

    String getRateName();

    void saveExchange(ExchangeBean bean);

    void setManuallyModified(boolean isManuallyModified);

    boolean isManuallyModified();

    <T> boolean putValue(String key, T value);

    <T> T getValue(String key, T defaultValue);

    boolean saveUser(UserBean userBean);

    UserBean getUser();

    String getEmail();

    /**
     * With includeLogOut true, PreferencesImpl returns the email even while logged out. With false
     * and logged out, it returns an empty string.
     */
    String getEmailForLogin(boolean includeLogOut);

    String getDefaultAddressId();

    void setDefaultAddressId(String addressId);

    void setAdvertisingId(String advertisingId);

    String getAdvertisingId();

    String getLoginType();

    String getUserId();

    @NonNull
    String getHeadImage();

    boolean isLoggedIn();

    /**
     * In PreferencesImpl this method and isAppOpenedFlag write a true flag rather than read one.
     */
    boolean isLoginFlag();

    void setUnreadCouponNum(int count);

    boolean isUserFlagSet();

    boolean isAppOpened();

    boolean isAppOpenedFlag();
}
