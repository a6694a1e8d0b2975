/*
 * Checks what the app does when it starts and when it is given a link. Links in the app's action
 * scheme open the screen that their actiontype and url select, whether they come from another app
 * through SplashActivity or go straight to MainActivity.handleIntent. Extras are read back from
 * the opened Intent. Type 7 links and web addresses on other hosts go to an outside browser
 * instead, and app.outside() records them. Other tests raise the shop's release to bring up the
 * update dialog, rename the user to see the start-up refresh, and press back from another tab
 * until the app exits. Tests that change the shop restore it in finally, so later tests see the
 * usual values.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvara.enums.TypeMenuItem;
import com.talvara.moudel.categroy.SubjectActivity;
import com.talvara.moudel.categroy.VmCategoryActivity;
import com.talvara.moudel.categroy.activity.CategoryActivity;
import com.talvara.moudel.categroy.activity.CategoryDetailActivity;
import com.talvara.moudel.order.OrderDetailNewActivity;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.session.AppConfigManager;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.activity.community.CommunityHomeActivity;
import com.talvara.view.activity.community.CommunityReviewDetailActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.community.TopicDetailActivity;
import com.talvara.view.activity.community.TopicsActivity;
import com.talvara.view.activity.product.ProductChannelActivity;
import com.talvara.view.activity.product.ProductDiscoveryActivity;
import com.talvara.view.activity.product.ProductSearchResultActivity;
import com.talvara.view.activity.product.StoreDetailActivity;
import com.talvara.view.activity.system.SplashActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.activity.user.MyCouponsActivity;
import com.talvara.view.activity.user.WishListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start-up paths: a link opening its screen (from another app through the splash, each action type,
 * other web addresses), the update offer of a newer release, the logged-in user's refresh, and leaving
 * the main screen with back.
 */
public class StartupLinksTest extends ShopAppTestBase {

    @Test
    public void aTalvaraLinkFromAnotherAppGoesThroughTheSplashToItsScreen() throws Exception {
        startMain();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("talvara://action?actiontype=3&url=1001,1&source=newsletter"));
        // Resolving through the package manager proves the manifest sends this scheme to
        // SplashActivity, rather than assuming it.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);

        // The link is started on the resolved component with its data intact, as another app's
        // view intent would be.
        app.start(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        // The product page only arrives after the splash has passed the link on, so the test waits
        // for it.
        app.waitFor("the product page", () -> app.current() instanceof ProductDetailActivity);
        Bundle extras = app.current().getIntent().getExtras();
        // The url "1001,1" splits at the comma into productId 1001 and productWid 1.
        assertEquals("1001", extras.getString("productId"));
        assertEquals("1", extras.getString("productWid"));
        assertTrue(extras.getBoolean("h5_to_product"));
        // The link's source is kept for the shop's statistics.
        assertEquals("newsletter", AppConfigManager.getInstance().getDeepLinkSource());
    }

    @Test
    public void eachActionTypeOpensItsScreenWithItsExtras() throws Exception {
        MainActivity main = startMain();
        String page = shop.rootUrl() + "m/summer-sale";
        // For actiontype 1 the url's first number picks the screen and the second is the value;
        // e.g. "2,2" gives ProductChannelActivity with CHANNEL_ID "2".
        opens(main, "actiontype=1&name=Deals&url=1,1", ProductDiscoveryActivity.class, "CHANNEL_NAME", "Deals", "CHANNEL_ID", "1");
        opens(main, "actiontype=1&name=New&url=2,2", ProductChannelActivity.class, "CHANNEL_NAME", "New", "CHANNEL_ID", "2");
        // Kind 3 carries a page address; Uri.encode keeps its ':' and '/' from mixing with the
        // link's own query.
        opens(main, "actiontype=1&url=3," + Uri.encode(page), BrowserActivity.class, "WEB_VIEW_URL", page);
        // A category url of 0 opens the whole category list with TYPE "2"; any other id opens that
        // category's detail page.
        opens(main, "actiontype=2&url=0", CategoryActivity.class, "TYPE", "2");
        opens(main, "actiontype=2&name=Dresses&url=101", CategoryDetailActivity.class, "CAT_ID", "101", "CAT_NAME", "Dresses");
        opens(main, "actiontype=4&url=dress", ProductSearchResultActivity.class, "SEARCH_KEY_WORD", "dress", "TOOLBAR_TITLE", "dress");
        opens(main, "actiontype=5&url=" + Uri.encode(page), BrowserActivity.class, "WEB_VIEW_URL", page);
        // For actiontype 6 the first number picks the community screen: 1 a user, 2 a review, 3 a
        // topic, 4 the topics list, and an empty url the community home.
        opens(main, "actiontype=6&name=Mia&url=1,42", MyStyleActivity.class, "USER_ID", "42", "title", "Mia");
        opens(main, "actiontype=6&url=2,7", CommunityReviewDetailActivity.class, "REVIEW_ID", "7");
        opens(main, "actiontype=6&url=3,5", TopicDetailActivity.class, "topicId", "5");
        opens(main, "actiontype=6&url=4", TopicsActivity.class);
        opens(main, "actiontype=6&url=", CommunityHomeActivity.class);
        // The storeId extra is the Integer 3; a String "3" would fail, because assertEquals
        // compares with equals.
        opens(main, "actiontype=8&url=3", StoreDetailActivity.class, "storeId", 3);
        opens(main, "actiontype=9&url=12345", OrderDetailNewActivity.class, "ORDER_ID", "12345");
        opens(main, "actiontype=9&url=", OrderListActivity.class);
        opens(main, "actiontype=10", MyCouponsActivity.class);
        opens(main, "actiontype=11", CartActivity.class);
        opens(main, "actiontype=12", WishListActivity.class);
        // The url becomes CAT_NAME and the name becomes the title, so "sale" and "Sale" land in
        // different extras.
        opens(main, "actiontype=13&name=Sale&url=sale", VmCategoryActivity.class, "CAT_NAME", "sale", "title", "Sale");
        opens(main, "actiontype=14&name=Picks&url=9", SubjectActivity.class, "CAT_ID", "9", "title", "Picks");

        // Type 7 hands its address, made absolute, to the phone's browser.
        main.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("talvara://action?actiontype=7&url="
                + Uri.encode(page.substring("http://".length())))));
        app.settle();
        // The last intent that left the app must carry the page, and main stays in front because
        // no screen of the app opened.
        assertEquals(Uri.parse(page), app.outside().get(app.outside().size() - 1).getData());
        assertTrue(app.current() == main);

        // A page of another host goes to the phone's browser too, not into the app's web view.
        String other = "https://example.com/sale";
        // Type 5 and type 1 with kind 3 both open web pages, and both send another host's address
        // outside.
        for (String link : new String[]{"actiontype=5&url=", "actiontype=1&url=3,"}) {
            main.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("talvara://action?" + link + Uri.encode(other))));
            app.settle();
            assertEquals(Uri.parse(other), app.outside().get(app.outside().size() - 1).getData());
            assertTrue(app.current() == main);
        }
    }

    @Test
    public void anyOtherAddressOpensTheBrowserOnThatPage() throws Exception {
        MainActivity main = startMain();
        String page = shop.rootUrl() + "m/summer-sale";
        main.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        // landsOn waits for the browser screen, since it opens after handleIntent returns.
        BrowserActivity browser = landsOn(BrowserActivity.class);
        WebView web = (WebView) browser.findViewById(R.id.progress_WebView);
        // The page of the stand-in, asked in the shop's currency.
        assertEquals(page + "?currency=USD", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aNewerReleaseOffersAnUpdateThatOpensTheStore() throws Exception {
        // The package manager is given an activity for the market listing, so the update button's
        // intent resolves to something.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        Uri listing = Uri.parse("market://details?id=com.talvara");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, listing), store);
        // A release above the app's own makes the start-up check offer an update; finally puts
        // back 4.6.2, the release that matches the app.
        shop.release("4.7.0");
        try {
            startMain();
            app.waitFor("the update offer", () -> updateOffer() != null);
            AlertDialog offer = updateOffer();
            assertEquals("A new version (4.7.0) is available. Update now?",
                    ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
            // The offer can't be put aside with back.
            offer.onBackPressed();
            assertTrue(offer.isShowing());
            // The positive button sends the listing intent out of the app, so it is the last one
            // in app.outside().
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
            assertEquals(listing, app.outside().get(app.outside().size() - 1).getData());
        } finally {
            shop.release("4.6.2");
        }
    }

    @Test
    public void aStartRefreshesTheLoggedInUserFromTheShop() throws Exception {
        // Logging in first means the renamed account is the saved user; startFromLauncher then
        // runs a fresh start that must fetch the new name.
        signIn();
        shop.renameUser(SHOPPER_EMAIL, "Anna Berg");
        try {
            app.startFromLauncher();
            app.click("nav_account");
            // The screen dump is the failure message, showing what was on screen when the name was
            // missing.
            assertTrue(app.screen().toString(), app.shows("Anna Berg"));
        } finally {
            shop.renameUser(SHOPPER_EMAIL, "Anna Lee");
        }
    }

    @Test
    public void backTwiceOnHomeLeavesWithTheTipBetween() throws Exception {
        MainActivity main = startMain();
        // The same release as the shop's: no update offer.
        assertNull(updateOffer());
        // The first start shows the seed's pop-up banner over home, which back leaves; its cross closes it.
        app.waitFor("the pop-up banner", () -> app.dialog() != null);
        // image_delete is the banner's cross; closing it clears the banner before the tab switch.
        app.click("image_delete");
        app.click("nav_category");
        // Back on another tab goes home first.
        app.back();
        assertEquals(TypeMenuItem.TO_HOME, main.getCurrentMenuItem());
        // The first back only returned to home, so no exit tip has shown yet.
        assertFalse(app.toasts().contains(main.getString(R.string.app_exit_tips)));

        app.back();
        // The second back, on home, shows the tip but stays on main; the third then closes it,
        // leaving no current activity.
        assertEquals(main.getString(R.string.app_exit_tips), app.toasts().get(app.toasts().size() - 1));
        assertTrue(app.current() == main);
        app.back();
        assertNull(app.current());
    }

    /**
     * Hands the main screen a talvara action link; checks the screen it opens and its extras (name,
     * value pairs), then closes it.
     */
    private void opens(MainActivity main, String query, Class<? extends Activity> screen, Object... extras) throws Exception {
        // The link goes straight to the running main screen, so no splash is involved.
        main.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("talvara://action?" + query)));
        Activity opened = landsOn(screen);
        // The screen loads what it shows before the user leaves it: an answer that reaches a screen
        // already gone fails in the code (CategoryListFragment inflates without a context).
        app.settle();
        // extras alternate name and value, so the loop steps by two; the query is the failure
        // message, naming the link that failed.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(query, extras[i + 1], opened.getIntent().getExtras().get((String) extras[i]));
        }
        // Screens are closed one at a time, including a login placed over the target, so the next
        // link starts from main again.
        while (app.current() != main) {
            app.current().finish();
            app.settle();
        }
    }

    /**
     * The screen the link opened (a screen that asks for a login first has the login over it).
     */
    private <A extends Activity> A landsOn(Class<A> screen) throws Exception {
        // app.open finds the screen even under a login, where app.current would return the login.
        app.waitFor(screen.getSimpleName(), () -> app.open(screen) != null);
        return app.open(screen);
    }

    private static AlertDialog updateOffer() {
        // A shown dialog may since have closed, so only one still showing counts as the offer.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
