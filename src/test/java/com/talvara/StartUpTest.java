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

import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.system.SexSelectActivity;
import com.talvara.view.activity.system.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start against the shop stand-in: splash, the first-start gender choice, then the home
 * tab with the first channel of the seed.
 */
public class StartUpTest extends ShopAppTestBase {

    @Test
    public void startShowsTheFirstChannelsProductsOnHome() throws Exception {
        app.startFromLauncher();
        // A first start asks for the shopper's gender before the main screen.
        app.current(SexSelectActivity.class);
        app.click("ln_female");
        // Then the welcome guide, once.
        app.click("btn_welcome_guide_shop_now");
        app.back();
        final MainActivity main = app.current(MainActivity.class);

        // The home tab: the seed's channels as its tabs, the first one, Discover, as the home
        // channel page, which fills once the shop has answered.
        app.waitFor("the home channel", () -> {
            Fragment page = homeChannel(main);
            return page != null && page.getView() != null && list(page).getAdapter().getItemCount() > 1;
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
    }

    @Test
    public void laterStartsShowTheSplashAdThatSkipEnds() throws Exception {
        // The first start keeps the ad from banner/start; the ones after it show that ad with a
        // countdown on the skip button.
        startMain();
        app.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        final SplashActivity splash = app.current(SplashActivity.class);
        final TextView skip = (TextView) splash.findViewById(R.id.tv_skip_ad);
        app.waitFor("the skip button", () -> skip.getVisibility() == View.VISIBLE);
        assertTrue(skip.getText().toString(), skip.getText().toString().startsWith(splash.getString(R.string.text_skip)));

        // Skipping goes straight to the main screen.
        app.click("tv_skip_ad");
        app.current(MainActivity.class);
    }

    /**
     * The home tab's Discover page (the discovery feed), once the channels have come.
     */
    private static Fragment homeChannel(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab.isAdded()) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof com.talvara.moudel.home.HomeFragment) {
                        return page;
                    }
                }
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment channel) {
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
