package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.talvara.bean.db.CityBean;
import com.talvara.bean.db.CountryBean;
import com.talvara.moudel.search.SearchSmartAddressActivity;
import com.talvara.view.activity.user.AddAddressActivity;
import com.talvara.view.activity.user.AddressActivity;
import com.talvara.view.activity.user.SelectCountryActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Where an address comes from against the shop stand-in: the address search, the map with
 * Robolectric's Geocoder, and the country, state and city lists of SelectCountryActivity.
 */
public class AddressPlacesTest extends ShopAppTestBase {

    @Test
    public void theAddressSearchFillsTheForm() throws Exception {
        AddAddressActivity form = openAddressForm();
        app.click("et_search_address");
        app.current(SearchSmartAddressActivity.class);
        app.type("et_product_search_keyword", "hollywood");
        app.waitFor("the places found", () -> app.shows("6801 Hollywood Blvd, Los Angeles, California, United States"));
        app.click("ll_address_info");

        app.current(AddAddressActivity.class);
        app.waitFor("the place's parts", () -> "6801 Hollywood Blvd".equals(text("et_address_street")));
        assertEquals("United States", text("et_address_country"));
        assertEquals("California", text("et_address_state"));
        assertEquals("Los Angeles", text("et_address_city"));
        assertEquals("+1", text("tv_area_code"));
        assertEquals(View.GONE, app.find("ll_operator_number").getVisibility());
        assertTrue(form == app.current());
    }

    @Test
    public void theAddressSearchNeedsThreeLettersAndSaysWhenNothingMatches() throws Exception {
        openAddressForm();
        app.click("et_search_address");
        app.type("et_product_search_keyword", "ho");
        assertEquals(View.GONE, app.find("ll_empty_search").getVisibility());
        assertEquals(0, ((android.support.v7.widget.RecyclerView) app.find("rv_search_address_result")).getAdapter().getItemCount());

        app.type("et_product_search_keyword", "atlantis");
        app.waitFor("the answer", () -> app.find("ll_empty_search").getVisibility() == View.VISIBLE);
        assertTrue(app.screen().toString(), app.shows("No matching address found."));
    }

    @Test
    public void movingTheMapFillsTheFormWithTheAddressThere() throws Exception {
        AddAddressActivity form = openAddressForm();
        // Without the location permission the map opens on the shop's home point, in Riyadh.
        // Robolectric's Geocoder tells the street there; the map reports that its camera came to
        // rest, as it does after the user moves it.
        Address there = new Address(Locale.ENGLISH);
        there.setCountryCode("SA");
        there.setCountryName("Saudi Arabia");
        there.setAdminArea("Riyadh");
        there.setLocality("Riyadh");
        there.setThoroughfare("Olaya St");
        Field geocoder = AddAddressActivity.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(form)).setFromLocation(Collections.singletonList(there));
        form.onCameraIdle();
        app.settle();

        app.waitFor("the address there", () -> "Olaya St".equals(text("et_address_street")));
        assertEquals("Saudi Arabia", text("et_address_country"));
        assertEquals("Riyadh", text("et_address_state"));
        assertEquals("Riyadh", text("et_address_city"));
        assertEquals("+966", text("tv_area_code"));
        assertEquals("50", text("tv_operator_number"));
    }

    @Test
    public void selectCountryListsTheCountriesOfTheShop() throws Exception {
        startMain();
        Activity list = startSelect(new Intent().putExtra("type_data", "country"));
        assertTrue(app.screen().toString(), app.shows("Saudi Arabia") && app.shows("Spain") && app.shows("United States"));
        app.pick("rv_address_country", 1);
        CountryBean country = shadowOf(list).getResultIntent().getParcelableExtra("country_bean");
        assertEquals("Saudi Arabia", country.getCountryName());
        assertEquals(2, country.getProvinces().size());

        Activity states = startSelect(new Intent().putExtra("type_data", "state").putExtra("country_bean", country));
        assertTrue(app.screen().toString(), app.shows("Makkah") && app.shows("Riyadh"));

        Activity cities = startSelect(new Intent().putExtra("type_data", "city")
                .putExtra("province_bean", country.getProvinces().get(0)));
        app.waitFor("the cities", () -> app.shows("Al Kharj"));
        assertTrue(app.screen().toString(), app.shows("Riyadh"));
        app.pick("rv_address_country", 0);
        CityBean city = shadowOf(cities).getResultIntent().getParcelableExtra("select_cities");
        assertEquals("Riyadh", city.getCity());
        assertTrue(states.isFinishing() == false);
    }

    /**
     * SelectCountryActivity as a caller would start it; nothing in the app starts it yet.
     */
    private Activity startSelect(Intent intent) throws Exception {
        app.start(intent.setClass(RuntimeEnvironment.getApplication(), SelectCountryActivity.class));
        app.settle();
        return app.current(SelectCountryActivity.class);
    }

    private AddAddressActivity openAddressForm() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("tv_user_address_book");
        app.current(AddressActivity.class);
        app.click("ll_user_address_add");
        return app.current(AddAddressActivity.class);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }
}
