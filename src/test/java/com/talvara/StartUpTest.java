package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvara.config.WebUrls;
import com.talvara.shop.ShopServer;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.system.SexSelectActivity;
import com.talvara.view.activity.system.SplashActivity;
import com.talvara.view.fragment.home.HomeChannelFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start against the shop stand-in: splash, the first-start gender choice, then the home
 * tab with the first channel of the seed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
        System.setProperty(WebUrls.SERVER_URL_PROPERTY, server.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(WebUrls.SERVER_URL_PROPERTY);
        server.shutdown();
    }

    @After
    public void tearDown() throws Exception {
        Thread.currentThread().setUncaughtExceptionHandler(null);
        AppReset.afterTest();
    }

    @Test
    public void startShowsTheFirstChannelsProductsOnHome() {
        // Errors the app's RxJava schedulers hand to the thread's handler would end the app on a
        // phone.
        final List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> crashes.add(error));

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStartedActivity();
        // A first start asks for the shopper's gender before the main screen.
        assertEquals(SexSelectActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(SexSelectActivity.class, next).setup().get()
                .findViewById(R.id.ln_female).performClick();
        next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // The home tab: the seed's channels as its tabs, the first one, Discover, as the home
        // channel page, which fills once the shop has answered.
        idleUntil(() -> {
            HomeChannelFragment page = homeChannel(main);
            return page != null && page.getView() != null && !page.isLoadingData()
                    && list(page).getAdapter().getItemCount() > 1;
        });
        assertTrue(texts(main.findViewById(R.id.tab_layout)).containsAll(Arrays.asList("Discover", "New In", "Dresses")));

        // Scrolling down the page shows the prices of Discover's goods (Floral Wrap Dress, Lace Trim
        // Blouse, Basic Crew T-Shirt, Striped Shirt Dress) and of no other product.
        RecyclerView list = list(homeChannel(main));
        Set<String> prices = new HashSet<>(shopPrices(list));
        for (int step = 0; step < 100 && list.canScrollVertically(1); step++) {
            list.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
            prices.addAll(shopPrices(list));
        }
        assertEquals(new HashSet<>(Arrays.asList("$19.99", "$14.00", "$9.99", "$24.50")), prices);
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void laterStartsShowTheSplashAdThatSkipEnds() {
        // The first start keeps the ad from banner/start; the ones after it show that ad with a
        // countdown on the skip button.
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextStartedActivity();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final TextView skip = (TextView) splash.findViewById(R.id.tv_skip_ad);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertTrue(skip.getText().toString(), skip.getText().toString().startsWith(splash.getString(R.string.text_skip)));

        // Skipping goes straight to the main screen.
        skip.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs the main looper, its clock moving on, until the app starts an activity.
     */
    private static Intent nextStartedActivity() {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Network answers arrive on other threads, so the main looper runs in short steps until the
     * condition holds; the clock moves 100 ms a step, which runs the app's timers.
     */
    private static void idleUntil(BooleanSupplier condition) {
        for (int step = 0; step < 200; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out waiting for the app");
    }

    /**
     * The home tab's Discover page, once the channels have come.
     */
    private static HomeChannelFragment homeChannel(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab.isAdded()) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof HomeChannelFragment) {
                        return (HomeChannelFragment) page;
                    }
                }
            }
        }
        return null;
    }

    private static RecyclerView list(HomeChannelFragment channel) {
        RecyclerView list = find(channel.getView(), RecyclerView.class);
        assertNotNull(list);
        return list;
    }

    private static List<String> shopPrices(View view) {
        List<String> prices = new ArrayList<>();
        if (view.getId() == R.id.tv_shop_price && view.getVisibility() == View.VISIBLE) {
            prices.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                prices.addAll(shopPrices(((ViewGroup) view).getChildAt(i)));
            }
        }
        return prices;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
