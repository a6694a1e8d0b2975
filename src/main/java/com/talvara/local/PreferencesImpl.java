/*
 * Implements AppPreferences over SpUtil's key-value store and hands user and currency work to
 * UserManager and CurrencyManager. Most getters read a fixed key with a default, so an unset key
 * yields values such as "$", "USD", a rate of 1.0 or user id "0". Login state is kept under
 * "isLogin" and first-open state under "isOpenedApp". isLoginFlag and isAppOpenedFlag write true
 * to those keys, and isLoggedIn and isAppOpened read them back. setCountryInfo writes static
 * fields that are shared across the whole process.
 */
package com.talvara.local;

import android.support.annotation.NonNull;

import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.SpUtil;
import com.talvara.config.AddressConstants;
import com.talvara.bean.CurrentCountryInfo;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.user.UserBean;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.remote.session.UserManager;

public class PreferencesImpl implements AppPreferences {

    static class PreferencesImplHolder {
        /**
         * Holder idiom gives one lazily built instance, and the package-private constructor steers
         * other code to getInstance.
         */
        static final PreferencesImpl INSTANCE = new PreferencesImpl();
    }

    PreferencesImpl() {
    }

    public static PreferencesImpl getInstance() {
        return PreferencesImplHolder.INSTANCE;
    }

    @Override
    public String formatPrice(double price) {
        // The interface form always passes true to convert. Call the two-argument overload to
        // format without conversion.
        return formatPrice(price, true);
    }

    public String formatPrice(double price, boolean autoConvert) {
        return CurrencyManager.getInstance().formatPrice(price, autoConvert);
    }

    @Override
    public String formatPriceText(String price) {
        return formatPrice(NumberUtil.toDouble(price));
    }

    @Override
    public String getCurrencySymbol() {
        return SpUtil.getString("currencyvalue", "$");
    }

    @Override
    public double getExchangeRate() {
        // The rate is stored as text. With nothing saved, the default "1.0" parses to 1.0.
        return NumberUtil.toDouble(SpUtil.getString("rateValue", "1.0"));
    }

    @Override
    public String getRateName() {
        return SpUtil.getString("ratename", "USD");
    }

    @Override
    public void saveExchange(ExchangeBean bean) {
        CurrencyManager.getInstance().saveExchange(bean);
    }

    @Override
    public void setManuallyModified(boolean isManuallyModified) {
        SpUtil.putBoolean("userManuallyModify", isManuallyModified);
    }

    @Override
    public boolean isManuallyModified() {
        return SpUtil.getBoolean("userManuallyModify", false);
    }

    @Override
    public <T> boolean putValue(String key, T value) {
        return SpUtil.put(key, value);
    }

    @Override
    public <T> T getValue(String key, T defaultValue) {
        return SpUtil.get(key, defaultValue);
    }

    @Override
    public boolean saveUser(UserBean bean) {
        UserManager.getInstance().saveUser(bean);
        // Returns true on every call that completes, since UserManager.saveUser gives back no
        // result to check.
        return true;
    }

    @Override
    public UserBean getUser() {
        return UserManager.getInstance().loadUser();
    }

    @Override
    public String getEmail() {
        return getEmailForLogin(false);
    }

    @Override
    public String getEmailForLogin(boolean includeLogOut) {
        // Example: while logged out, getEmail passes false and gets "", but getEmailForLogin(true)
        // still returns the stored "userEmail".
        if (isLoggedIn() || includeLogOut) {
            return SpUtil.getString("userEmail");
        }
        return "";
    }

    @Override
    public String getDefaultAddressId() {
        return SpUtil.getString("userDefaultAddressId", "");
    }

    @Override
    public void setDefaultAddressId(String addressId) {
        SpUtil.put("userDefaultAddressId", addressId);
    }

    @Override
    public void setAdvertisingId(String advertisingId) {
        SpUtil.put("advertisingId", advertisingId);
    }

    @Override
    public String getAdvertisingId() {
        return SpUtil.getString("advertisingId", "");
    }

    @Override
    public String getLoginType() {
        return SpUtil.getString("loginType", "");
    }

    @Override
    public String getUserId() {
        return SpUtil.getString("userId", "0");
    }

    @NonNull
    @Override
    public String getHeadImage() {
        return SpUtil.getString("userHeadImage");
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the same key that isLoginFlag sets to true.
        return SpUtil.getBoolean("isLogin", false);
    }

    /**
     * Stores the login flag as true and returns the result of the write.
     */
    @Override
    public boolean isLoginFlag() {
        return SpUtil.putBoolean("isLogin", true);
    }

    @Override
    public void setUnreadCouponNum(int count) {
        SpUtil.put("userUnreadCouponNum", count);
    }

    public void setCountryInfo(CurrentCountryInfo info) {
        // info must be non-null. Its four values replace the static AddressConstants.Constants
        // fields that every reader of them shares.
        AddressConstants.Constants.countryCode = info.getCountryCode();
        AddressConstants.Constants.countryId = info.getCountryId();
        AddressConstants.Constants.countryName = info.getCountryName();
        AddressConstants.Constants.picture = info.getPicture();
    }

    @Override
    public boolean isUserFlagSet() {
        // Only delegates to UserManager.preserveSession and touches no preference key here.
        return UserManager.getInstance().preserveSession();
    }

    @Override
    public boolean isAppOpened() {
        // A missing key falls back to SpUtil's default, and isAppOpenedFlag is what writes true to
        // this key.
        return SpUtil.getBoolean("isOpenedApp");
    }

    /**
     * Marks the app as opened and returns the result of the write.
     */
    @Override
    public boolean isAppOpenedFlag() {
        return SpUtil.putBoolean("isOpenedApp", true);
    }
}
