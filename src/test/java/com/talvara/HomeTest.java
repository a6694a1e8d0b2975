package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvara.config.AddressConstants;
import com.talvara.moudel.address.CountryChoiceActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.product.ProductChannelActivity;
import com.talvara.view.activity.product.ProductDiscoveryActivity;
import com.talvara.view.activity.product.StoreDetailActivity;
import com.talvara.view.activity.system.ChooseGenderActivity;
import com.talvara.view.activity.system.SelectExchangesActivity;
import com.talvara.view.activity.user.LoginActivity;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tab against the shop stand-in: its channels by type, the discovery feed and where its
 * banners, promotions and goods lead, the main pop-up, the notice of other buyers' orders, the home
 * style, the country and gender that reload the channels, and the toolbar's my-style entry.
 */
public class HomeTest extends ShopAppTestBase {

    @After
    public void resetCountry() {
        // The chosen country lives in static fields, which outlive a test.
        AddressConstants.Constants.countryCode = AddressConstants.Constants.DEFAULT_COUNTRY_CODE;
        AddressConstants.Constants.countryId = AddressConstants.Constants.DEFAULT_COUNTRY_ID;
        AddressConstants.Constants.picture = "";
    }

    @Test
    public void discoveryFeedShowsTopicsPromotionsAndGoods() throws Exception {
        startHome();
        assertTrue(app.screen().toString(), app.shows("Editor's Picks") && app.shows("Talvara Dresses"));
        scroll(2);
        assertTrue(app.find("promotion_one").isShown());
        app.pick("recycler_view", 4);
        // The first goods of the Discover channel, Floral Wrap Dress, opens its product page.
        ProductDetailActivity product = app.current(ProductDetailActivity.class);
        assertEquals("1001", product.getIntent().getStringExtra("productId"));
        assertEquals("1", product.getIntent().getStringExtra("productWid"));
    }

    @Test
    public void bigBannerOpensTheChannelItNames() throws Exception {
        startHome();
        // The first rolling banner, Dresses Week, leads to channel 3.
        ViewGroup pager = (ViewGroup) ((ViewGroup) app.find("banner_guide_content")).getChildAt(0);
        pager.getChildAt(0).performClick();
        app.settle();
        ProductChannelActivity channel = app.current(ProductChannelActivity.class);
        assertEquals("3", channel.getIntent().getStringExtra("CHANNEL_ID"));
        app.waitFor("the channel's goods", () -> app.shows("$24.50") && app.shows("$19.99"));
        assertTrue(app.shows("Dresses Week"));
    }

    @Test
    public void promotionOpensTheChannelItNames() throws Exception {
        startHome();
        scroll(2);
        app.click("promotion_two");
        // Bags leads to New In: Pleated Midi Dress, Slim Fit Jeans and Quilted Shoulder Bag.
        app.current(ProductChannelActivity.class);
        app.waitFor("the channel's goods", () -> app.shows("$36.00") && app.shows("$27.80"));
    }

    @Test
    public void topicsOpenTheDiscoveryPageAndTheStore() throws Exception {
        startHome();
        app.click("ll_topic_one");
        // Editor's Picks leads to the Discover channel's own page of banners and promotion rows.
        ProductDiscoveryActivity discovery = app.current(ProductDiscoveryActivity.class);
        assertEquals("1", discovery.getIntent().getStringExtra("CHANNEL_ID"));
        app.waitFor("the promotion row", () -> app.find("ripple_promotion_one").isShown());
        app.click("ripple_promotion_one");
        assertEquals("2", app.current(ProductChannelActivity.class).getIntent().getStringExtra("CHANNEL_ID"));
        app.back();
        app.back();

        app.click("ll_topic_two");
        assertEquals(1, app.current(StoreDetailActivity.class).getIntent().getIntExtra("storeId", -1));
    }

    @Test
    public void channelsOpenByTheirType() throws Exception {
        startHome();
        // New In is a product list, filled from channel/search once it is shown.
        app.pick("viewpager", 1);
        app.waitFor("New In's goods", () -> app.shows("$36.00") && app.shows("$27.80"));

        // Lookbook is a web page the shop serves, in the chosen currency.
        app.pick("viewpager", 3);
        WebView page = (WebView) app.find("progress_WebView");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(shop.rootUrl() + "m/lookbook?") && url.contains("currency=USD"));
    }

    @Test
    public void channelGoodsComePageByPage() throws Exception {
        startHome();
        // Dresses has 21 goods: the first page brings 20, the end of the list the last one, and
        // the next, empty page ends the list.
        app.pick("viewpager", 2);
        app.waitFor("the first page", () -> app.shows("$19.99"));
        final RecyclerView list = (RecyclerView) app.find("recycler_view");
        assertEquals(20, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        app.waitFor("the end of the list", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return app.shows("No more data");
        });
        assertEquals(21, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(app.shows("$32.50"));
    }

    @Test
    public void pricesFollowTheChosenCurrency() throws Exception {
        startHome();
        scroll(4);
        assertTrue(app.screen().toString(), app.shows("$19.99"));
        // Choosing euros on the currency screen redraws the prices at the euro's rate.
        app.start(new Intent(RuntimeEnvironment.getApplication(), SelectExchangesActivity.class));
        app.waitFor("the currencies", () -> app.shows("EUR"));
        app.pick("recyclerView", 1);
        app.current(MainActivity.class);
        assertTrue(app.screen().toString(), app.shows("€18.40") && !app.shows("$19.99"));
    }

    @Test
    public void mainPopupLeadsToItsChannelAndShowsOnce() throws Exception {
        startMain();
        app.waitFor("the main pop-up", () -> app.dialog() != null);
        app.click("image_float");
        assertNull(app.dialog());
        assertEquals("2", app.current(ProductChannelActivity.class).getIntent().getStringExtra("CHANNEL_ID"));
        app.back();

        // New Arrivals may pop up once: a later start shows no pop-up.
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.waitFor("the discovery feed", () -> app.shows("Editor's Picks"));
        assertNull(app.dialog());
    }

    @Test
    public void homeLeftBeforeItsAnswersComeDoesNotCrash() throws Exception {
        startMain();
        // A second home whose requests are answered only after it is gone, as on a slow network.
        List<Runnable> held = new ArrayList<>();
        Function<? super Scheduler, ? extends Scheduler> io = RxJavaPlugins.getIoSchedulerHandler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(held::add));
        try {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(io);
        }
        assertFalse(held.isEmpty());
        for (Runnable request : held) {
            Thread thread = new Thread(request);
            thread.start();
            thread.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.crashes().toString(), app.crashes().isEmpty());
    }

    @Test
    public void mainPopupClosesWithItsButton() throws Exception {
        startMain();
        app.waitFor("the main pop-up", () -> app.dialog() != null);
        app.click("image_delete");
        assertNull(app.dialog());
        app.current(MainActivity.class);
    }

    @Test
    public void orderNoticeTellsOfABuyerAndOpensTheGoods() throws Exception {
        startHome();
        final View notice = app.find("ct_toast");
        app.waitFor("the order notice", notice::isShown);
        // Layla from Saudi Arabia bought the Pleated Midi Dress, Emma from the US the Lace Trim Blouse.
        String text = app.screen().toString();
        boolean layla = text.contains("Layla from");
        assertTrue(text, layla || text.contains("Emma from"));
        notice.performClick();
        app.settle();
        assertEquals(layla ? "1007" : "1003", app.current(ProductDetailActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void homeStyleColoursTheToolbar() throws Exception {
        MainActivity main = startHome();
        View toolbar = main.findViewById(R.id.toolbar);
        assertEquals(0xFFC62828, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void choosingACountryReloadsTheChannels() throws Exception {
        startHome();
        // The current country, with its flag, comes from the shop.
        assertEquals(shop.rootUrl() + "img/flag-us-60x40.png", AddressConstants.Constants.picture);
        assertFalse(app.shows("Eid Edit"));

        app.click("ln_country_area");
        app.current(CountryChoiceActivity.class);
        app.waitFor("the countries", () -> app.shows("Saudi Arabia"));
        assertTrue(app.shows("Spain") && app.shows("United States"));
        app.pick("azindexlayout", 1);

        // Saudi Arabia's home has the Eid Edit.
        app.current(MainActivity.class);
        assertEquals("SA", AddressConstants.Constants.countryCode);
        app.waitFor("Saudi Arabia's feed", () -> app.shows("Eid Edit"));
    }

    @Test
    public void choosingMenReloadsTheChannels() throws Exception {
        startHome();
        assertTrue(app.shows("Dresses"));
        app.start(new Intent(RuntimeEnvironment.getApplication(), ChooseGenderActivity.class));
        app.click("btn_choose_men");
        app.current(MainActivity.class);
        // The Dresses channel is for women.
        app.waitFor("the men's channels", () -> !app.shows("Dresses"));
        assertTrue(app.shows("Discover") && app.shows("New In") && app.shows("Lookbook"));
        app.pick("viewpager", 1);
        app.waitFor("New In's goods", () -> app.shows("$36.00"));
    }

    @Test
    public void myStyleOpensTheUsersStyleOrAsksToLogIn() throws Exception {
        startHome();
        app.click("cv_my_style");
        app.current(LoginActivity.class);
        app.type("et_login_email", SHOPPER_EMAIL);
        app.type("et_login_password", SHOPPER_PASSWORD);
        app.click("bt_login");
        app.waitFor("the login", () -> app.current() instanceof MainActivity);

        app.click("cv_my_style");
        assertEquals("501", app.current(MyStyleActivity.class).getIntent().getStringExtra("USER_ID"));
    }

    /**
     * The main screen once the discovery feed has come, its pop-up closed.
     */
    private MainActivity startHome() throws Exception {
        MainActivity main = startMain();
        app.waitFor("the main pop-up", () -> app.dialog() != null);
        app.click("image_delete");
        app.waitFor("the discovery feed", () -> app.shows("Editor's Picks"));
        return main;
    }

    /**
     * Scrolls the list on screen to an item.
     */
    private void scroll(int position) throws Exception {
        ((RecyclerView) app.find("recycler_view")).scrollToPosition(position);
        app.settle();
    }
}
