/*
 * Stores the logged-in user's profile and login state in preferences, and parses the cached home
 * style. saveUser and loadUser map UserBean fields to fixed keys, with numbers stored as text and
 * parsed back. preserveSession ends a session: it copies a chosen set of keys, clears the whole
 * store, writes those keys back and sets isLogin to false. getMainStyle parses the JSON saved by
 * saveMainStyle, which AppConfigManager.loadMainStyle fills from the server, and returns it only
 * inside its time window.
 */
package com.talvara.remote.session;

import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.PreferenceUtil;
import com.fenvatec.library.util.TextUtil;
import com.tpnet.gson.GsonUtil;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.home.HomeStyleBean;
import com.talvara.bean.user.UserBean;

public class UserManager {
    private static UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 登录成功本地保存数据
     */
    public boolean saveUser(UserBean data) {
        // User id and sex are written as text, and loadUser reads the id back with Long.valueOf,
        // so the stored id must stay numeric.
        PreferenceUtil.put("userId", NumberUtil.toText(data.getUserId()));
        PreferenceUtil.put("userEmail", data.getEmail());
        PreferenceUtil.put("userSex", NumberUtil.toText(data.getSex()));
        PreferenceUtil.put("userHeadImage", data.getAvatar());
        PreferenceUtil.put("userNickName", data.getNickName());
        PreferenceUtil.put("userBirthday", data.getBirthday());
        PreferenceUtil.put("userIsRgUser", data.getIsRgUser());
        PreferenceUtil.put("userDefaultAddressId", data.getAddressId());
        PreferenceUtil.put("userUnreadCouponNum", data.getAppUnreadCouponNum());
        // The login type is stored only when TextUtil.isNullString reports false; otherwise the
        // previous value is kept.
        if (!TextUtil.isNullString(data.getLoginType())) {
            PreferenceUtil.put("loginType", data.getLoginType());
        }
        // Always returns true; the isLogin flag itself is not written here.
        return true;
    }

    /**
     * 获取当前用户的基本信息
     */
    public UserBean loadUser() {
        UserBean userBean = new UserBean();
        userBean.setEmail(PreferenceUtil.getString("userEmail"));
        userBean.setNickName(PreferenceUtil.getString("userNickName"));
        // A missing id reads as "0", and a non-numeric stored id makes Long.valueOf throw
        // NumberFormatException.
        userBean.setUserId(Long.valueOf(PreferenceUtil.getString("userId", "0")));
        userBean.setAvatar(PreferenceUtil.getString("userHeadImage"));
        userBean.setBirthday(PreferenceUtil.getString("userBirthday"));
        userBean.setSex(PreferenceUtil.getString("userSex"));
        userBean.setIsRgUser(PreferenceUtil.getString("userIsRgUser"));
        userBean.setAddressId(PreferenceUtil.getString("userDefaultAddressId"));
        userBean.setLoginType(PreferenceUtil.getString("loginType"));
        userBean.setAppUnreadCouponNum(PreferenceUtil.getInt("userUnreadCouponNum"));
        return userBean;
    }

    public String getUserEmail() {
        return getEmailIfLoggedIn(false);
    }

    /**
     * 如果登陆了则获取邮件
     */
    public String getEmailIfLoggedIn(boolean force){
        // With force set, the stored email is returned even when logged out. Since preserveSession
        // keeps userEmail, the address is still there after logout.
        return  (isLogin()||force)?PreferenceUtil.getString("userEmail"):"";
    }

    public String getDefaultAddressId() {
        return PreferenceUtil.getString("userDefaultAddressId", "");
    }


    public String getUserId() {
        return PreferenceUtil.getString("userId", "0");
    }

    public String getNickName() {
        return PreferenceUtil.getString("userNickName");
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin() {
        // Only the isLogin flag decides this; a stored user id or email on its own does not count.
        return PreferenceUtil.getBoolean("isLogin", false);
    }

    /**
     * 清除用户信息
     */
    public boolean preserveSession() {
        // Each value is read before the clear, because clear removes every key. Keys not copied
        // here are lost after logout, and their getters fall back to their defaults:
        // promotions_select and orderMessages_select return to "YES", IS_SELECT_CHANGE to 0, and
        // userId to "0". The same happens to userNickName, fbLinkId and MAIN_STYLE_CHANGE.
        String userEmail = PreferenceUtil.getString("userEmail");
        String loginType = PreferenceUtil.getString("loginType");
        int EnvironmentType = PreferenceUtil.getInt("EnvironmentType", 0);
        int appVersionName = PreferenceUtil.getInt("appVersionName", 0);
        long appCurrentUpdateDateTime = PreferenceUtil.getLong("appCurrentUpdateDateTime", 0L);
        String appflyerDeepLinkUrl = PreferenceUtil.getString("appflyerDeepLinkUrl","");
        String linkId = PreferenceUtil.getString("linkId","");
        String campaign = PreferenceUtil.getString("campaign","");
        String mediaSource = PreferenceUtil.getString("mediaSource","");
        int  communityNetEnvironmentType = PreferenceUtil.getInt("communityNetEnvironmentType", 0);
        String countryCode = PreferenceUtil.getString("keyLanguage","en");
        String userCountryId = PreferenceUtil.getString("user_country_id","");
        String userCountryName = PreferenceUtil.getString("user_country_name","");
        String preferredStateId = PreferenceUtil.getString("adgroup","");
        String afDeepLinks = PreferenceUtil.getString("af_deeplink","");
        //当前汇率和币种
        String keyValue = PreferenceUtil.getString("mainfloatcount");
        // mainfloatcount holds the name of another key; the int stored under that name is read so
        // both the name and its value can be restored.
        int showType = PreferenceUtil.getInt(keyValue);
        // Read before clear() so the current currency, exponent included, survives.
        ExchangeBean exchangeBean = CurrencyManager.getInstance().loadExchange();
        // After this call, only the values written below exist in the store.
        PreferenceUtil.clear();
        //保存国家信息
        PreferenceUtil.put("adgroup",preferredStateId);
        PreferenceUtil.put("af_deeplink",afDeepLinks);
        PreferenceUtil.put("user_country_name",userCountryName);
        PreferenceUtil.put("user_country_id",userCountryId);
        //保存用户信息
        PreferenceUtil.put("userEmail", userEmail);
        PreferenceUtil.put("loginType", loginType);
        PreferenceUtil.put("EnvironmentType", EnvironmentType);
        PreferenceUtil.put("appVersionName", appVersionName);
        PreferenceUtil.put("appCurrentUpdateDateTime", appCurrentUpdateDateTime);
        PreferenceUtil.put("appflyerDeepLinkUrl", appflyerDeepLinkUrl);
        PreferenceUtil.put("linkId", linkId);
        PreferenceUtil.put("campaign", campaign);
        PreferenceUtil.put("mediaSource", mediaSource);
        PreferenceUtil.put("communityNetEnvironmentType", communityNetEnvironmentType);
        PreferenceUtil.put("keyLanguage", countryCode);
        //sp中的数据不是登录信息，保存下来
        PreferenceUtil.put("mainfloatcount", keyValue);
        // Writes the int back under the saved key name, matching the read before the clear.
        PreferenceUtil.put(keyValue, showType);
        CurrencyManager.getInstance().saveExchange(exchangeBean);
        // The return value comes from the final isLogin write only; the earlier writes are not
        // checked.
        return PreferenceUtil.put("isLogin", false);
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++
    //+ MAINSTYLE
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++

    public boolean saveMainStyle(String json) {
        // The string is stored without parsing, so bad JSON only shows up later when getMainStyle
        // parses it.
        return PreferenceUtil.put("MAIN_STYLE_CHANGE", json);
    }

    /**
     * 仅在有效时间内返回主题样式
     */
    public HomeStyleBean getMainStyle() {
        try {
            String style = PreferenceUtil.getString("MAIN_STYLE_CHANGE");
            HomeStyleBean bean = GsonUtil.getBuilder().create().fromJson(style, HomeStyleBean.class);
            // Times are compared in seconds, and both bounds are exclusive. With start 100 and end
            // 200, a current time of 150 returns the bean, while 100 or 200 returns null. A
            // missing or unparsable style makes the parse or the field access throw, and the catch
            // turns that into null.
            if (bean.start_time <( System.currentTimeMillis() / 1000) && bean.end_time > System.currentTimeMillis() / 1000) {
                return bean;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
