/*
 * Drives the app's account screens end to end through the app helper of ShopAppTestBase: logging
 * in, registering, the forgotten-password dialog, and Facebook and Google sign-in. Each test
 * clicks and types its way through the screens, then checks the session held by UserManager and
 * the screens and toasts that follow. The two social logins do not run their SDKs' screens.
 * Instead, LoginActivity is handed the activity result those screens would return, and for
 * Facebook the profile request is then answered through ShadowGraphRequest. Both the country code
 * and ShadowGraphRequest are static, so they are reset after each test.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.talvara.config.AddressConstants;
import com.talvara.remote.session.UserManager;
import com.talvara.shadows.ShadowGraphRequest;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.user.LoginActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/**
 * Getting into an account against the shop stand-in: logging in, registering, a forgotten password,
 * and Facebook and Google sign-in from their SDKs' callbacks on.
 */
public class AccountTest extends ShopAppTestBase {

    @After
    public void resetCountryAndFacebook() {
        // The registration-consent test sets the country to Spain. Without this reset, later tests
        // would run in that country.
        AddressConstants.Constants.countryCode = AddressConstants.Constants.DEFAULT_COUNTRY_CODE;
        ShadowGraphRequest.reset();
    }

    @Test
    public void logInKeepsTheUserAndTheAccountTabShowsThem() throws Exception {
        signIn();
        assertTrue(UserManager.getInstance().isLogin());
        // The session is expected to hold the shop's id for SHOPPER_EMAIL. The Google test expects
        // the same 501 because it signs in with the same e-mail.
        assertEquals("501", UserManager.getInstance().getUserId());
        assertEquals(SHOPPER_EMAIL, UserManager.getInstance().getUserEmail());

        app.click("nav_account");
        assertEquals("Anna Lee", text("tv_user_name"));
    }

    @Test
    public void logInChecksTheEmailAndThePassword() throws Exception {
        openLogin();

        // An empty, then a malformed e-mail: the field's message when it loses the focus, and no
        // request.
        typeIn("et_login_email", "");
        typeIn("et_login_password", SHOPPER_PASSWORD);
        app.click("bt_login");
        // The screen's text is passed as the assertion message, so a failure shows what was on
        // screen.
        assertTrue(app.screen().toString(), app.shows("Please enter your email address."));
        typeIn("et_login_email", "anna.example.com");
        app.click("bt_login");
        assertTrue(app.screen().toString(), app.shows("Please enter a valid email address."));

        // A wrong password: the shop's message, and the user stays logged out.
        typeIn("et_login_email", SHOPPER_EMAIL);
        typeIn("et_login_password", "wrong-password");
        app.click("bt_login");
        // A rejected login is expected to show the shop's message as a toast, while the login
        // screen stays in front.
        assertTrue(app.toasts().toString(), app.toasts().contains("The password is incorrect."));
        app.current(LoginActivity.class);
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        openLogin();
        // Page 1 of the login pager holds the registration form used below.
        app.pick("vpUserLogin", 1);
        typeIn("et_register_email", "carla@example.com");
        typeIn("et_register_password", "carla-pass");
        app.click("bt_register");

        app.current(MainActivity.class);
        assertTrue(UserManager.getInstance().isLogin());
        app.click("nav_account");
        assertEquals("carla@example.com", text("tv_user_name"));

        // The new account logs in with its password, and its e-mail can't be registered again.
        app.click("tv_sign_out");
        // button1 is the positive button of the platform's alert dialog, here the one that
        // confirms signing out.
        app.click("button1");
        app.click("nav_account");
        // Only the password is typed; the login succeeds with the e-mail the form already holds
        // after signing out.
        typeIn("et_login_password", "carla-pass");
        app.click("bt_login");
        app.current(MainActivity.class);
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void registerRefusesATakenEmail() throws Exception {
        openLogin();
        app.pick("vpUserLogin", 1);
        typeIn("et_register_email", SHOPPER_EMAIL);
        typeIn("et_register_password", "another-pass");
        app.click("bt_register");
        assertTrue(app.toasts().toString(), app.toasts().contains("This email is already registered."));
        app.current(LoginActivity.class);
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void registerInACountryThatNeedsConsentAsksForItFirst() throws Exception {
        // The shopper is in Spain, where the shop asks for consent to its privacy terms.
        AddressConstants.Constants.countryCode = "ES";
        openLogin();
        app.pick("vpUserLogin", 1);
        typeIn("et_register_email", "elena@example.com");
        typeIn("et_register_password", "elena-pass");
        app.click("bt_register");

        // Without both boxes ticked the dialog stays, telling what is missing.
        app.click("checkBox_one");
        app.click("iv_ok");
        assertTrue(app.screen().toString(), app.shows("Please tick the box to agree"));
        assertFalse(UserManager.getInstance().isLogin());
        app.click("checkBox_second");
        app.click("iv_ok");

        app.current(MainActivity.class);
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("elena@example.com", UserManager.getInstance().getUserEmail());
    }

    @Test
    public void forgotPasswordMailsAKnownEmailOnly() throws Exception {
        openLogin();
        app.click("tv_forgot_password");
        app.type("et_email", "nobody@example.com");
        app.click("tv_send");
        // An unknown but well-formed e-mail is refused with a toast, and no mail is sent.
        assertTrue(app.toasts().toString(), app.toasts().contains("This email is not registered."));

        app.click("tv_forgot_password");
        app.type("et_email", "not-an-email");
        app.click("tv_send");
        assertTrue(app.toasts().toString(), app.toasts().contains("Please enter a valid email address."));
        app.type("et_email", SHOPPER_EMAIL);
        app.click("tv_send");

        // The check-your-mail dialog, closed by its button.
        assertTrue(app.screen().toString(), app.find("tv_ok") != null);
        app.click("tv_ok");
        // Closing the check-your-mail dialog leaves no dialog on screen.
        assertEquals(null, app.dialog());
    }

    @Test
    public void facebookSignInOfAKnownFacebookIdLogsItsAccountIn() throws Exception {
        openLogin();
        // The button runs up to the SDK's login screen, which can't log in here.
        app.click("tv_facebook");
        app.current(LoginActivity.class);

        // The SDK's login succeeds, then its profile request answers with Ben's Facebook id.
        facebookLogsIn(new JSONObject().put("id", "fb-1002").put("name", "Ben Carter").put("gender", "male"));

        // Waits until the Facebook login, which completes asynchronously, has brought MainActivity
        // to the front.
        app.waitFor("the login", () -> app.current() instanceof MainActivity);
        assertEquals("502", UserManager.getInstance().getUserId());
        assertEquals("Facebook", UserManager.getInstance().loadUser().getLoginType());
    }

    @Test
    public void facebookSignInWithoutAnEmailAsksForOne() throws Exception {
        openLogin();
        app.click("tv_facebook");
        // This profile has an id and a name but no e-mail, which leads to the e-mail dialog filled
        // in below.
        facebookLogsIn(new JSONObject().put("id", "fb-3003").put("name", "Dora").put("gender", "female"));

        // A Facebook id the shop doesn't know and no e-mail from Facebook: the e-mail dialog.
        app.type("et_email", "dora@example.com");
        app.click("tv_send");

        app.waitFor("the login", () -> app.current() instanceof MainActivity);
        assertEquals("dora@example.com", UserManager.getInstance().getUserEmail());
        // The session is expected to keep gender "female" as "1".
        assertEquals("1", UserManager.getInstance().loadUser().getSex());
    }

    @Test
    public void googleSignInLogsTheAccountOfItsEmailIn() throws Exception {
        openLogin();
        // Without Play services the button says so.
        app.click("tv_google_plus");
        assertTrue(app.toasts().toString(), app.toasts().contains("Google Play services are not available on this device."));

        // The Google sign-in screen answers with the shopper's Google account.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                .put("id", "g-77").put("email", SHOPPER_EMAIL).put("obfuscatedIdentifier", "g-77")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("grantedScopes", new JSONArray()).toString());
        // The account and a success status are put under the extras keys the sign-in result
        // carries, so LoginActivity reads them as a completed sign-in.
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(app.current(LoginActivity.class)).callOnActivityResult(9001, Activity.RESULT_OK, data);

        app.waitFor("the login", () -> app.current() instanceof MainActivity);
        assertEquals("501", UserManager.getInstance().getUserId());
        assertEquals("Google", UserManager.getInstance().loadUser().getLoginType());
    }

    private void openLogin() throws Exception {
        startMain();
        app.click("nav_account");
        app.current(LoginActivity.class);
    }

    /**
     * Hands the login screen the Facebook SDK's result of a successful login, then answers the
     * profile requests that follow with this profile.
     */
    private void facebookLogsIn(JSONObject profile) throws Exception {
        // The token's user id is the profile's id, so the account the app looks up matches the
        // profile answered later.
        AccessToken token = new AccessToken("token-of-the-test", "0", profile.getString("id"),
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.WEB_VIEW, null, null, null);
        // LoginClient.Request has no public constructor, so it is built by reflection.
        // getDeclaredConstructor throws NoSuchMethodException if the SDK has no constructor with
        // exactly these parameter types.
        Class<?> request = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> newRequest = request.getDeclaredConstructor(LoginBehavior.class, Set.class,
                DefaultAudience.class, String.class, String.class, String.class);
        newRequest.setAccessible(true);
        Object loginRequest = newRequest.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(Arrays.asList("email", "user_photos", "public_profile")), DefaultAudience.FRIENDS,
                "rerequest", "0", "auth-1");
        // createTokenResult is static, so it is invoked with a null receiver, and it wraps the
        // token as a successful login result.
        Method success = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request, AccessToken.class);
        success.setAccessible(true);
        // The result goes under the extra that the Facebook login result is read from. It is
        // delivered with the request code of the SDK's login offset, so the activity's callback
        // manager routes it to the login callback.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) success.invoke(null, loginRequest, token));
        shadowOf(app.current(LoginActivity.class)).callOnActivityResult(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, data);
        // Polls until the app has sent its "me" request and at least one has been answered with
        // this profile. A checked exception from answer is rethrown unchecked so that it can
        // escape the lambda.
        app.waitFor("the profile request", () -> {
            try {
                return ShadowGraphRequest.answer("me", profile) > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Lets the work that follows the profile answer run before the caller checks the screens.
        app.settle();
    }
}
