/*
 * Drives the settings screen and the first-run screens through AppDriver against the shared
 * ShopServer. Most tests sign in with openSettings and then check each row's text, the screen it
 * opens and its effect elsewhere: bag prices, CurrencyManager, the language code, CacheManager
 * entries and intents handed to other apps. installStore gives Robolectric's package manager a
 * handler for the listing link, and lastOutside reads the latest intent that left the app. The
 * welcome-guide tests start from the launcher without startMain and walk the gender and guide
 * screens themselves.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.applinks.AppLinkData;
import com.fenvatec.library.cache.CacheManager;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.local.DbManager;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.remote.session.UserManager;
import com.talvara.shadows.ShadowAppLinkData;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.product.ProductSearchResultActivity;
import com.talvara.view.activity.system.NotificationsGuideActivity;
import com.talvara.view.activity.system.SelectExchangesActivity;
import com.talvara.view.activity.system.SwitchLanguageActivity;
import com.talvara.view.activity.system.WelcomeGuideActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.activity.user.SettingActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen from the account tab: the currency, the language, the cache, the version and
 * the rate rows.
 */
public class SettingsTest extends ShopAppTestBase {

    @Test
    public void aCurrencyChosenInSettingsPricesTheBag() throws Exception {
        openSettings();
        // The row shows the currency symbol followed by its code; USD is in use before any choice.
        assertEquals("$USD", text("tv_current_exchange"));
        app.click("fl_system_settings_currency");
        app.current(SelectExchangesActivity.class);
        // The shop's currencies, the one in use marked.
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        // The test waits for all three of the shop's currencies before reading any row.
        app.waitFor("the currencies", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("USD", rowText(list, 0, R.id.tv_exchange_name));
        // Only the row of the currency in use shows iv_selected; here that is row 0, USD.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_selected).getVisibility());

        // Row 1 is EUR, so settings shows "€EUR" and the bag is priced in euros at €18.40.
        app.pick("recyclerView", 1);
        app.current(SettingActivity.class);
        assertEquals("€EUR", text("tv_current_exchange"));
        app.back();
        app.click("nav_cart");
        app.waitFor("the bag in euros", () -> app.shows("€18.40"));
    }

    @Test
    public void aChosenCurrencyStaysWhenTheShopNamesAnotherForTheLanguage() throws Exception {
        openSettings();
        app.click("fl_system_settings_currency");
        app.pick("recyclerView", 2);
        // The next start's splash names US dollars for English; the choice is kept, and the list
        // now comes from the table.
        app.startFromLauncher();
        // After the restart, SAR is still the currency, and the three currencies are stored as
        // ExchangeBean rows.
        assertEquals("SAR", CurrencyManager.getInstance().getRateName());
        assertEquals(3, DbManager.getInstance().loadAllSync(ExchangeBean.class).size());
        app.click("nav_account");
        app.click("tv_settings");
        // The symbol and the code are both "SAR", so they are joined as "SARSAR", the same way "$"
        // and "USD" make "$USD".
        assertEquals("SARSAR", text("tv_current_exchange"));
    }

    @Test
    public void spanishRestartsTheAppInSpanishWithItsCurrency() throws Exception {
        openSettings();
        // The settings keep their language row hidden; its click still opens the language list.
        View row = app.find("tv_system_settings_langnage");
        assertEquals(View.GONE, row.getVisibility());
        app.click("tv_system_settings_langnage");
        app.current(SwitchLanguageActivity.class);
        RecyclerView list = (RecyclerView) app.find("recycler_view");
        // Row 1 is Español; picking it restarts the app.
        assertEquals("Español", rowText(list, 1, R.id.tv_language));

        app.pick("recycler_view", 1);
        // Every screen closes and the app starts again from the splash, now in Spanish: its
        // requests name Spanish and the shop's currency for it prices the app.
        assertNull(app.open(SettingActivity.class));
        app.waitFor("the restart", () -> app.current() instanceof MainActivity);
        assertEquals("es", MyApplication.getInstance().getLanguageCode());
        // The test waits for the currency because it changes only after the restart's requests
        // answer.
        app.waitFor("the Spanish currency", () -> "EUR".equals(CurrencyManager.getInstance().getRateName()));
        app.click("nav_account");
        app.click("tv_settings");
        assertEquals("€EUR", text("tv_current_exchange"));
        app.click("tv_system_settings_langnage");
        // The checked box on row 1 marks Spanish as the language now in use.
        assertTrue(((CheckBox) ((RecyclerView) app.find("recycler_view")).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void clearingTheCacheAsksFirstThenEmptiesIt() throws Exception {
        openSettings();
        // A cache entry is stored under "home" so the dialog's effect can be read back.
        CacheManager.getInstance().put("home", "{\"statusCode\":200}");
        app.click("tv_system_settings_cache");
        assertEquals("Clear the cache?", ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString());
        // button2 is the dialog's negative button, so the entry is kept; button1 below is the
        // positive one and empties the cache.
        app.click("button2");
        assertEquals("{\"statusCode\":200}", CacheManager.getInstance().get("home"));

        app.click("tv_system_settings_cache");
        app.click("button1");
        assertNull(CacheManager.getInstance().get("home"));
        // Only the latest toast is checked, so earlier toasts do not matter.
        assertEquals("The cache has been cleared.", app.toasts().get(app.toasts().size() - 1));
    }

    @Test
    public void theVersionRowMarksANewerReleaseAndOpensTheStore() throws Exception {
        installStore();
        // The shop reports 4.7.0 as its release, newer than the app's 4.6.2. The finally block
        // sets it back because the shop is shared by every test in the class.
        shop.release("4.7.0");
        try {
            openSettings();
            assertEquals("V4.6.2", text("tv_current_version_name"));
            View badge = app.find("bv_new_version");
            // The badge's end padding grows above zero once the dot shows, so the test waits on
            // that padding.
            app.waitFor("the new-version dot", () -> badge.getPaddingEnd() > 0);
            app.click("fl_system_settings_version");
            assertEquals(STORE_LISTING, lastOutside().getData());
        } finally {
            shop.release("4.6.2");
        }
    }

    @Test
    public void theSameReleaseShowsNoNewVersionDot() throws Exception {
        openSettings();
        // settle lets the version answer arrive, so a padding of 0 means there is no dot and not
        // just a late answer.
        app.settle();
        assertEquals(0, app.find("bv_new_version").getPaddingEnd());
    }

    @Test
    public void rateUsOpensTheStoreListing() throws Exception {
        installStore();
        openSettings();
        app.click("tv_system_settings_rate");
        assertEquals(STORE_LISTING, lastOutside().getData());
        assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
    }

    @Test
    public void theFirstRunShowsTheWelcomeGuideOnce() throws Exception {
        app.startFromLauncher();
        app.click("ln_female");
        ViewPager pages = (ViewPager) app.find("vp_welcome_banner");
        // The guide has four pages; the last, index 3, holds the shop-now button.
        assertEquals(4, pages.getAdapter().getCount());
        app.pick("vp_welcome_banner", 3);
        app.click("btn_welcome_guide_shop_now");
        // Then the notifications prompt, which "yes" answers for good.
        app.click("yep_button");
        app.current(MainActivity.class);

        // The second launch goes straight to MainActivity, so the guide and the prompt are not
        // shown again.
        app.startFromLauncher();
        app.current(MainActivity.class);
    }

    @Test
    public void signingUpFromTheWelcomeGuideClosesIt() throws Exception {
        app.startFromLauncher();
        app.click("ln_female");
        app.click("btn_welcome_guide_sign_up");
        // The login screen on its sign-up page; leaving it keeps the guide.
        app.current(LoginActivity.class);
        assertEquals(1, ((ViewPager) app.find("vpUserLogin")).getCurrentItem());
        app.back();
        app.current(WelcomeGuideActivity.class);

        app.click("btn_welcome_guide_sign_up");
        // Each field takes focus before typing, as typeIn does, so the field being left runs its
        // checks.
        app.find("et_register_email").requestFocus();
        app.type("et_register_email", "gail@example.com");
        app.find("et_register_password").requestFocus();
        app.type("et_register_password", "gail-pass");
        app.click("bt_register");
        app.waitFor("the notifications prompt", () -> app.current() instanceof NotificationsGuideActivity);
        // Signing up logs the user in and leaves no WelcomeGuideActivity behind the prompt.
        assertNull(app.open(WelcomeGuideActivity.class));
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void aDeferredLinkWaitsForTheWelcomeGuide() throws Exception {
        app.startFromLauncher();
        // Facebook's deferred link comes while the gender choice shows.
        app.waitFor("the deferred link fetch", () -> ShadowAppLinkData.handler() != null);
        Bundle applink = new Bundle();
        // The link has actiontype 4 with url=dress, so the app opens search results for "dress".
        applink.putString("target_url", "talvara://action?actiontype=4&url=dress");
        ShadowAppLinkData.handler().onDeferredAppLinkDataFetched(
                AppLinkData.createFromAlApplinkData(new Intent().putExtra("al_applink_data", applink)));
        app.click("ln_female");
        app.current(WelcomeGuideActivity.class);

        // It opens once the guide is done, instead of the notifications prompt.
        app.click("btn_welcome_guide_shop_now");
        app.waitFor("the search result", () -> app.current() instanceof ProductSearchResultActivity);
        // The link's url value becomes the SEARCH_KEY_WORD extra.
        assertEquals("dress", app.current().getIntent().getStringExtra("SEARCH_KEY_WORD"));
        assertNull(app.open(NotificationsGuideActivity.class));
    }

    private static final Uri STORE_LISTING = Uri.parse("market://details?id=com.talvara");

    /**
     * The phone has the store app, which opens market: links.
     */
    private static void installStore() {
        // Only an ACTION_VIEW intent for exactly STORE_LISTING resolves to this activity; other
        // links find no handler.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, STORE_LISTING), store);
    }

    private Intent lastOutside() {
        List<Intent> outside = app.outside();
        // Fails with a message when nothing left the app, instead of an index error.
        assertFalse("nothing was handed to another app", outside.isEmpty());
        return outside.get(outside.size() - 1);
    }

    private void openSettings() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("tv_settings");
        app.current(SettingActivity.class);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so position must
     * be a row on screen.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
