/*
 * Drives the account tab's help pages, support centre, feedback form and notification settings
 * against the shop. Browser tests check the address the BrowserActivity's web view loads and
 * compare the toolbar with the title of the page the shop serves, which pageTitle fetches over
 * HTTP on its own. Feedback tests fill the form, attach gallery photos through
 * addPhotoFromTheGallery and read back what the shop received. Notification tests check where each
 * switch's choice is stored: AppConfigManager, the push service's installation and a PushBean row
 * in DbManager. The helpers web, toolbarTitle and lastToast read the activity currently shown.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.talvara.start.Gallery;
import com.talvara.bean.db.PushBean;
import com.talvara.local.DbManager;
import com.talvara.remote.session.AppConfigManager;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.activity.system.FeedbackActivity;
import com.talvara.view.activity.system.HelpActivity;
import com.talvara.view.activity.system.NotificationSettingActivity;
import com.talvara.view.activity.user.ChoosePhotoActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;


import org.json.JSONObject;
import org.junit.Test;

/**
 * Help and its web pages, feedback with photos, and the notification settings, from the account tab.
 */
public class HelpFeedbackTest extends ShopAppTestBase {

    @Test
    public void helpRowsOpenTheShopsPagesInTheBrowser() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("tv_user_help");
        app.current(HelpActivity.class);
        // Each row holds the view id on the help screen, the page's path on the shop and the title
        // that page carries.
        String[][] rows = {
                {"tv_system_settings_about", "about-us", "About Us"},
                {"tv_system_settings_protection", "terms", "Terms and Buyer Protection"},
                {"tv_system_settings_privacy", "privacy-policy", "Privacy Policy"},
                {"tv_system_settings_secure_payment_methods", "payment", "Secure Payment Methods"},
                {"tv_system_settings_shipping_handing", "shipping", "Shipping and Handling"},
                {"tv_system_settings_warranty_and_return", "return-policy", "Warranty and Returns"},
                {"tv_system_settings_contact_us", "contact-us", "Contact Us"},
        };
        for (String[] row : rows) {
            // The row's own label is read before the click, since the browser's toolbar is
            // expected to repeat it.
            String title = ((TextView) app.find(row[0])).getText().toString();
            app.click(row[0]);
            BrowserActivity browser = app.current(BrowserActivity.class);
            assertEquals(title, toolbarTitle());
            // The page of the shop, in the app's language and currency.
            String url = shadowOf(web()).getLastLoadedUrl();
            // The address is the shop's root, "m/", the path, then the app's language and
            // currency, for example root + "m/terms?lang=en&currency=USD".
            assertEquals(shop.rootUrl() + "m/" + row[1] + "?lang=en&currency=USD", url);
            assertEquals(row[2], pageTitle(url));
            // Back must finish the browser and land on the help screen, or the next row's click
            // would miss.
            app.back();
            assertTrue(browser.isFinishing());
            app.current(HelpActivity.class);
        }
    }

    @Test
    public void theSupportCentreTakesItsTitleFromThePage() throws Exception {
        signIn();
        app.click("nav_account");
        // Unlike the help rows, the support centre has no fixed title; the toolbar takes the title
        // the page reports.
        app.click("rl_supper_center");
        app.current(BrowserActivity.class);
        String url = shadowOf(web()).getLastLoadedUrl();
        assertEquals(shop.rootUrl() + "m/index?lang=en&currency=USD", url);
        // The web view reads the page's title.
        shadowOf(web()).getWebChromeClient().onReceivedTitle(web(), pageTitle(url));
        app.settle();
        assertEquals("Help Centre", toolbarTitle());
    }

    @Test
    public void feedbackWithThreePhotosReachesTheShop() throws Exception {
        // The phone's gallery holds a picture, and the user lets the app read it.
        String picture = new File(Gallery.install(0x000000).get(0)).getName();

        signIn();
        app.click("nav_account");
        app.click("rl_user_feedback");
        FeedbackActivity screen = app.current(FeedbackActivity.class);
        // The email field starts filled with the signed-in shopper's address.
        assertEquals(SHOPPER_EMAIL, ((TextView) app.find("et_feedback_email")).getText().toString());
        // Spinner position 2 is sent to the shop as type 3, as checked below.
        app.pick("spinner", 2);
        app.type("et_feedback_input", "The zip of my dress broke after one wash.");
        for (int photo = 1; photo <= 3; photo++) {
            addPhotoFromTheGallery(photo);
        }
        // Three is the most: the add button goes, and comes back when one is taken off.
        assertEquals(View.GONE, app.find("iv_add_photo").getVisibility());
        // Removing a photo from three leaves three children in the layout: two photos plus the add
        // button, shown again.
        app.click("iv_item_list_del");
        assertEquals(3, ((ViewGroup) app.find("wl_auto_layout_product")).getChildCount());
        assertEquals(View.VISIBLE, app.find("iv_add_photo").getVisibility());
        // Added as the third photo, so the helper waits for four children.
        addPhotoFromTheGallery(3);

        app.click("btn_feedback_submit");
        app.waitFor("the answer", () -> screen.isFinishing());
        assertEquals("Thank you for your feedback.", app.toasts().get(app.toasts().size() - 1));
        List<JSONObject> received = shop.feedback();
        assertEquals(1, received.size());
        JSONObject feedback = received.get(0);
        assertEquals("The zip of my dress broke after one wash.", feedback.getString("content"));
        assertEquals(3, feedback.getInt("type"));
        assertEquals(SHOPPER_EMAIL, feedback.getString("email"));
        // 501 is the signed-in shopper's user id.
        assertEquals("501", feedback.getString("user_id"));
        assertEquals(3, feedback.getJSONArray("pictures").length());
        JSONObject first = feedback.getJSONArray("pictures").getJSONObject(0);
        // The first picture is sent under the field pic_1 with the gallery file's own name and a
        // non-zero size.
        assertEquals("pic_1", first.getString("field"));
        assertEquals(picture, first.getString("filename"));
        assertTrue(first.getInt("size") > 0);
    }

    @Test
    public void feedbackAsksForAMessageAndAValidEmail() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("rl_user_feedback");
        // A message of spaces only counts as empty.
        app.type("et_feedback_input", "  ");
        // The count before the attempts lets the last check prove that no invalid submission
        // reached the shop.
        int received = shop.feedback().size();
        app.click("btn_feedback_submit");
        assertEquals("Please describe your problem or suggestion.", lastToast());

        app.type("et_feedback_input", "Faster delivery, please.");
        app.type("et_feedback_email", "");
        app.click("btn_feedback_submit");
        // The checks run in order: the message first, then an empty email, then a malformed one.
        assertEquals("Please enter your email address.", lastToast());

        app.type("et_feedback_email", "anna.example.com");
        app.click("btn_feedback_submit");
        assertEquals("Please enter a valid email address.", lastToast());
        app.current(FeedbackActivity.class);
        assertEquals(received, shop.feedback().size());
    }

    @Test
    public void onlyAPageOfTheShopLearnsWhoIsLoggedIn() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("rl_supper_center");
        app.current(BrowserActivity.class);
        WebViewClient client = shadowOf(web()).getWebViewClient();
        // On the shop's own page, a login request is answered by loading a javascript call to the
        // named callback.
        client.shouldOverrideUrlLoading(web(), "webaction://login?callback=onUser");
        String answer = shadowOf(web()).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onUser('"));

        // A link takes the web view to another site, whose page asks the same and gets no answer.
        web().loadUrl("https://example.com/");
        client.shouldOverrideUrlLoading(web(), "webaction://login?callback=onUser");
        // The last loaded address stays the other site's page, so no answer was loaded there.
        assertEquals("https://example.com/", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void notificationSwitchesAreKeptInPreferencesTheTableAndThePushInstallation() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("tv_settings_notifications");
        app.current(NotificationSettingActivity.class);
        SwitchCompat promotions = (SwitchCompat) app.find("sc_price_alert_check_box");
        SwitchCompat orders = (SwitchCompat) app.find("sc_order_messages_check_box");
        // Both switches start on.
        assertTrue(promotions.isChecked());
        assertTrue(orders.isChecked());

        app.click("sc_order_messages_check_box");
        app.click("sc_price_alert_check_box");
        // Turning both off stores "NO" for each in AppConfigManager.
        assertEquals("NO", AppConfigManager.getInstance().getOrderMessagesSelect());
        assertEquals("NO", AppConfigManager.getInstance().getPromotionsSelect());
        // The push service is told of a switch turned off as well as on.
        app.click("sc_order_messages_check_box");
        assertEquals("YES", AVInstallation.getCurrentInstallation().get("orderMessages"));
        app.click("sc_order_messages_check_box");
        assertEquals("NO", AVInstallation.getCurrentInstallation().get("orderMessages"));
        // Turning one on again also tells the push service and the user's push record.
        app.click("sc_price_alert_check_box");
        assertEquals("YES", AppConfigManager.getInstance().getPromotionsSelect());
        assertEquals("YES", AVInstallation.getCurrentInstallation().get("promotions"));
        // Only one PushBean row exists, for the signed-in user, with the new promotions choice and
        // an update time set.
        List<PushBean> records = DbManager.getInstance().loadAllSync(PushBean.class);
        assertEquals(1, records.size());
        assertEquals("501", records.get(0).getUserId());
        assertEquals("YES", records.get(0).getPromotions());
        assertTrue(records.get(0).getUpdateDateTime() != null);

        app.back();
        app.click("tv_settings_notifications");
        // Reopening the screen shows the stored choices: promotions on, order messages off.
        assertTrue(((SwitchCompat) app.find("sc_price_alert_check_box")).isChecked());
        assertTrue(!((SwitchCompat) app.find("sc_order_messages_check_box")).isChecked());
    }

    @Test
    public void noToTheNotificationsPromptTurnsBothOff() throws Exception {
        // A fresh launcher start goes through the welcome guide before the notifications prompt
        // appears.
        app.startFromLauncher();
        app.click("ln_female");
        app.click("btn_welcome_guide_shop_now");
        // Declining the prompt stores "NO" for both switches on the push installation.
        app.click("nope_button");
        app.current(MainActivity.class);
        assertEquals("NO", AVInstallation.getCurrentInstallation().get("promotions"));
        assertEquals("NO", AVInstallation.getCurrentInstallation().get("orderMessages"));

        app.click("nav_account");
        app.type("et_login_email", SHOPPER_EMAIL);
        app.type("et_login_password", SHOPPER_PASSWORD);
        app.click("bt_login");
        app.click("nav_account");
        app.click("tv_settings_notifications");
        // After signing in, both switches still show off, so the choice made as a guest carries
        // over.
        assertTrue(!((SwitchCompat) app.find("sc_price_alert_check_box")).isChecked());
        assertTrue(!((SwitchCompat) app.find("sc_order_messages_check_box")).isChecked());
    }

    /**
     * Adds the gallery's picture on the feedback screen, the photo-th one it shows.
     */
    private void addPhotoFromTheGallery(int photo) throws Exception {
        app.click("iv_add_photo");
        // Item 1 of the add-photo choice dialog opens ChoosePhotoActivity.
        app.pick("select_dialog_listview", 1);
        app.current(ChoosePhotoActivity.class);
        // The gallery holds a single picture, so the wait ends once its list shows one item.
        app.waitFor("the gallery", () -> ((android.support.v7.widget.RecyclerView) app.find("rv_review_photo")).getAdapter().getItemCount() == 1);
        app.pick("rv_review_photo", 0);
        app.click("iv_done");
        app.current(FeedbackActivity.class);
        // The layout holds one more child than there are photos, so photo N is in once the count
        // reaches N + 1.
        app.waitFor("photo " + photo, () -> ((ViewGroup) app.find("wl_auto_layout_product")).getChildCount() == photo + 1);
    }

    private WebView web() {
        return (WebView) app.current().findViewById(R.id.progress_WebView);
    }

    private String toolbarTitle() {
        Toolbar toolbar = (Toolbar) app.current().findViewById(R.id.toolbar);
        // String.valueOf turns a missing title into the text "null" rather than throwing.
        return String.valueOf(toolbar.getTitle());
    }

    private String lastToast() {
        List<String> toasts = app.toasts();
        // Null when no toast has been shown.
        return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
    }

    /**
     * The title of the page the shop serves at this address, as a web view would read it.
     */
    private static String pageTitle(String url) throws Exception {
        // The delimiter \A matches only the start of the input, so next() returns the whole page
        // at once.
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            String html = scanner.useDelimiter("\\A").next();
            // Adding 7 skips the length of "<title>"; a page with no title tags makes substring
            // throw.
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }
}
