package com.talvara;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talvara.config.WebUrls;
import com.talvara.moudel.order.CheckOutOrderActivity;
import com.talvara.shop.ShopServer;
import com.talvara.start.AppDriver;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.system.NotificationsGuideActivity;
import com.talvara.view.activity.system.SexSelectActivity;
import com.talvara.view.activity.system.WelcomeGuideActivity;
import com.talvara.view.activity.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests that run the app against the shop stand-in: the stand-in starts once for the class, the app
 * is driven through {@link AppDriver}, and an error that reaches the main thread's handler fails the
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopAppTestBase {

    protected static ShopServer shop;
    protected AppDriver app;

    @BeforeClass
    public static void startShop() throws Exception {
        shop = ShopServer.start();
        System.setProperty(WebUrls.SERVER_URL_PROPERTY, shop.rootUrl());
    }

    @AfterClass
    public static void stopShop() {
        System.clearProperty(WebUrls.SERVER_URL_PROPERTY);
        shop.shutdown();
    }

    @Before
    public void makeDriver() {
        app = new AppDriver(false, 1200);
    }

    @After
    public void tearDown() throws Exception {
        Thread.currentThread().setUncaughtExceptionHandler(null);
        AppReset.afterTest();
        assertTrue(app.crashes().toString(), app.crashes().isEmpty());
    }

    /**
     * Starts the app from its launcher; a first start picks the women's shop and passes the welcome guide.
     * Ends on MainActivity.
     */
    protected MainActivity startMain() throws Exception {
        app.startFromLauncher();
        if (app.current() instanceof SexSelectActivity) {
            app.click("ln_female");
        }
        // A first run shows the welcome guide, then the notifications prompt, which back leaves as it is.
        if (app.current() instanceof WelcomeGuideActivity) {
            app.click("btn_welcome_guide_shop_now");
        }
        if (app.current() instanceof NotificationsGuideActivity) {
            app.back();
        }
        return app.current(MainActivity.class);
    }

    /**
     * The seed's shopper (shop-seed.json "users"): Anna Lee, a woman, with 120 points.
     */
    protected static final String SHOPPER_EMAIL = "anna@example.com";
    protected static final String SHOPPER_PASSWORD = "secret123";

    /**
     * Starts the app and logs the seed's shopper in with the login screen that the account tab
     * opens. Ends on MainActivity with the user kept by UserManager.
     */
    protected MainActivity signIn() throws Exception {
        return signIn(SHOPPER_EMAIL, SHOPPER_PASSWORD);
    }

    /**
     * signIn() with another account of the seed.
     */
    protected MainActivity signIn(String email, String password) throws Exception {
        startMain();
        app.click("nav_account");
        app.current(LoginActivity.class);
        app.type("et_login_email", email);
        app.type("et_login_password", password);
        app.click("bt_login");
        app.waitFor("the login", () -> app.current() instanceof MainActivity);
        return app.current(MainActivity.class);
    }

    /**
     * Signs the seed's shopper in and opens checkout from her bag.
     */
    protected CheckOutOrderActivity openCheckout() throws Exception {
        signIn();
        app.click("nav_cart");
        app.click("btn_cart_buy");
        return app.current(CheckOutOrderActivity.class);
    }

    /**
     * Signs the seed's shopper in and orders her bag from checkout with the payment method at this
     * position of its list (0 PayPal, 1 Credit Card, 2 WorldPay, 3 Western Union), default address
     * and shipping. Ends on the payment screen; answers the new order's number.
     */
    protected String placeOrder(int payment) throws Exception {
        openCheckout();
        app.pick("rv_order_payments", payment);
        app.click("tv_check_out");
        List<String> orders = shop.orderSns(SHOPPER_EMAIL);
        return orders.get(orders.size() - 1);
    }

    /**
     * Types as a user does: the field takes the focus first, so the one left runs its checks.
     */
    protected void typeIn(String id, String text) throws Exception {
        app.find(id).requestFocus();
        app.type(id, text);
    }

    /**
     * The text of the shown view with this id.
     */
    protected String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * The texts that views with this id name show on screen, in screen order.
     */
    protected List<String> shown(String id) {
        List<String> texts = new ArrayList<>();
        for (String line : app.screen()) {
            if (line.startsWith("[" + id + "] ")) {
                texts.add(line.substring(id.length() + 3).replaceAll("  \\(in [^)]*\\)$", ""));
            }
        }
        return texts;
    }
}
