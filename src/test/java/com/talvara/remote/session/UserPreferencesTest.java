/*
 * Checks what login, logout and the notification settings leave in the preferences. Every value is
 * read back through UserManager, AppConfigManager and CurrencyManager. logIn parses a
 * server-shaped JSON user, sets its login type, saves it, and then calls isLoginFlag. Each test
 * begins with nobody logged in, and AppReset.afterTest runs after every test.
 */
package com.talvara.remote.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.user.UserBean;
import com.talvara.local.PreferencesImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What login, logout and the notification settings leave in the preferences, read back through
 * UserManager, AppConfigManager and CurrencyManager.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {
    /**
     * The same singleton serves every test.
     */
    private final UserManager users = UserManager.getInstance();

    /** As ThirdLoginFragment does: the server's user is saved, then the login flag set. */
    private void logIn() throws Exception {
        UserBean user = new UserBean().parseJsonObject(new JSONObject("{\"user_id\":42,\"email\":\"ana@example.com\","
                + "\"nick_name\":\"Ana\",\"address_id\":\"7\",\"appUnreadCouponNum\":3}"));
        user.setLoginType("Facebook");
        PreferencesImpl.getInstance().saveUser(user);
        // The return value is dropped, yet isLogin reads true afterwards, as the next test checks.
        PreferencesImpl.getInstance().isLoginFlag();
    }

    @After
    public void tearDown() throws Exception {
        com.talvara.AppReset.afterTest();
    }

    @Test
    public void loginStoresTheUserThatAFreshReadReturns() throws Exception {
        assertFalse(users.isLogin());
        // With no user, the id reads "0" rather than an empty string.
        assertEquals("0", users.getUserId());

        logIn();

        assertTrue(users.isLogin());
        // Ids come back as strings, so user_id 42 reads "42".
        assertEquals("42", users.getUserId());
        assertEquals("ana@example.com", users.getUserEmail());
        assertEquals("7", users.getDefaultAddressId());
        UserBean read = users.loadUser();
        assertEquals(42, read.getUserId());
        assertEquals("Ana", read.getNickName());
        assertEquals("Facebook", read.getLoginType());
        assertEquals(3, read.getAppUnreadCouponNum());
    }

    @Test
    public void logoutForgetsTheUserButKeepsEmailLoginTypeCampaignAndCurrency() throws Exception {
        logIn();
        PreferencesImpl.getInstance().putValue("campaign", "summer");
        CurrencyManager currency = CurrencyManager.getInstance();
        currency.saveExchange(new ExchangeBean("€", 0.92, "EUR", 2));
        // The price is formatted before logout so the later check can compare it with the same EUR
        // formatting.
        String price = currency.formatPrice(13.0);

        // This call stands for logout: the checks below expect the login gone.
        users.preserveSession();

        assertFalse(users.isLogin());
        assertEquals("0", users.getUserId());
        // Cleared text fields read as empty strings, while the id reads "0".
        assertEquals("", users.getNickName());
        assertEquals("", users.getDefaultAddressId());
        assertEquals("", users.getUserEmail());
        // With true, the kept email is still returned although isLogin is now false.
        assertEquals("ana@example.com", users.getEmailIfLoggedIn(true));
        assertEquals("Facebook", users.loadUser().getLoginType());
        assertEquals("summer", AppConfigManager.getInstance().getCampaign());
        assertEquals("EUR", currency.getRateName());
        assertEquals(price, currency.formatPrice(13.0));
    }

    @Test
    public void notificationChoicesDefaultToYesAndKeepWhatWasSet() {
        AppConfigManager config = AppConfigManager.getInstance();
        // Choices never set read "YES".
        assertEquals("YES", config.getPromotionsSelect());
        assertEquals("YES", config.getOrderMessagesSelect());

        config.setPromotionsSelect("NO");

        // A fresh getInstance reads the stored "NO", and the order-messages choice stays at its
        // default.
        assertEquals("NO", AppConfigManager.getInstance().getPromotionsSelect());
        assertEquals("YES", AppConfigManager.getInstance().getOrderMessagesSelect());
    }
}
