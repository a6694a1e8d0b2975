package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talvara.remote.session.UserManager;
import com.talvara.view.activity.user.LoginActivity;

import org.junit.Test;

/**
 * The account against the shop stand-in: logging in and out, registering, the profile and the
 * password.
 */
public class AccountTest extends ShopAppTestBase {

    @Test
    public void logInKeepsTheUserAndTheAccountTabShowsThem() throws Exception {
        signIn();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("501", UserManager.getInstance().getUserId());
        assertEquals(SHOPPER_EMAIL, UserManager.getInstance().getUserEmail());

        app.click("nav_account");
        assertEquals("Anna Lee", text("tv_user_name"));
    }

    @Test
    public void logInChecksTheEmailAndThePassword() throws Exception {
        startMain();
        app.click("nav_account");
        app.current(LoginActivity.class);

        // An empty, then a malformed e-mail: the field's message when it loses the focus, and no
        // request.
        typeIn("et_login_email", "");
        typeIn("et_login_password", SHOPPER_PASSWORD);
        app.click("bt_login");
        assertTrue(app.screen().toString(), app.shows("Please enter your email address."));
        typeIn("et_login_email", "anna.example.com");
        app.click("bt_login");
        assertTrue(app.screen().toString(), app.shows("Please enter a valid email address."));

        // A wrong password: the shop's message, and the user stays logged out.
        typeIn("et_login_email", SHOPPER_EMAIL);
        typeIn("et_login_password", "wrong-password");
        app.click("bt_login");
        assertTrue(app.toasts().toString(), app.toasts().contains("The password is incorrect."));
        app.current(LoginActivity.class);
        assertFalse(UserManager.getInstance().isLogin());
    }

    /**
     * Types as a user does: the field takes the focus first, so the one left runs its checks.
     */
    private void typeIn(String id, String text) throws Exception {
        app.find(id).requestFocus();
        app.type(id, text);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }
}
