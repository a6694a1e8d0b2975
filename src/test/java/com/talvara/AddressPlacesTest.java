/*
 * Drives the address screens through the shared app helper and checks what they show, after the
 * shop's data is reset before each test. Each form test signs in and walks from the account tab
 * through the address book to the add form. It then fills the form from one of three sources: the
 * country, state and city pickers, the address search screen, or a camera-idle report from the
 * form's map answered by Robolectric's Geocoder. assertCamera reads where the form's map points,
 * so each source is checked both by the fields it fills and by where it moves the map. The last
 * test starts SelectCountryActivity directly and reads the parcels it hands back.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.talvara.bean.db.CityBean;
import com.talvara.bean.db.CountryBean;
import com.talvara.moudel.search.SearchSmartAddressActivity;
import com.talvara.view.activity.user.AddAddressActivity;
import com.talvara.view.activity.user.AddressActivity;
import com.talvara.view.activity.user.SelectCountryActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Where an address comes from against the shop stand-in: the country, state and city pickers of
 * the address form, the address search, the map with Robolectric's Geocoder, and the lists of
 * SelectCountryActivity.
 */
public class AddressPlacesTest extends ShopAppTestBase {

    /**
     * Runs before every test, so each one starts from the shop's seed data whatever an earlier
     * test saved or changed.
     */
    @Before
    public void seedTheShop() throws Exception {
        shop.reset();
    }

    @Test
    public void addAnAddressWithTheCountryStateAndCityPickers() throws Exception {
        AddAddressActivity form = openAddressForm();
        assertTrue(app.screen().toString(), app.shows("Add Address"));
        app.type("et_address_first_name", "Mia");
        app.type("et_address_last_name", "Diaz");

        app.click("et_address_country");
        assertTrue(app.screen().toString(), app.shows("Spain") && app.shows("United States"));
        // Item 1 of the country list is Saudi Arabia, as the next line checks; choosing it also
        // fills the dialling prefix and the operator prefix.
        app.pick("azindexlayout", 1);
        assertEquals("Saudi Arabia", text("et_address_country"));
        assertEquals("+966", text("tv_area_code"));
        assertEquals("50", text("tv_operator_number"));
        // The map goes to the country the stand-in's geocoder finds.
        assertCamera(form, 23.8859, 45.0792);

        app.click("et_address_state");
        assertTrue(app.screen().toString(), app.shows("Makkah") && app.shows("Riyadh"));
        // Item 3 of the state list and item 3 of the city list are both Riyadh, as checked below;
        // after the city is chosen the map moves from the country's point to the city's.
        app.pick("azindexlayout", 3);
        app.click("et_address_city");
        assertTrue(app.screen().toString(), app.shows("Al Kharj") && app.shows("Riyadh"));
        app.pick("azindexlayout", 3);
        assertEquals("Riyadh", text("et_address_state"));
        assertEquals("Riyadh", text("et_address_city"));
        assertCamera(form, 24.7136, 46.6753);

        app.type("et_address_street", "Olaya St");
        app.type("et_address_phone", "1234567");
        app.type("et_address_zip", "12211");
        // Submitting shows a toast and returns to the address book, which must be the current
        // screen next.
        app.click("btn_address_submit");
        assertTrue(app.toasts().toString(), app.toasts().contains("Address saved"));

        app.current(AddressActivity.class);
        RecyclerView addresses = (RecyclerView) app.find("srv_user_address");
        // The list reloads without blocking, so the test waits until it holds three rows, then
        // scrolls to index 2, the third, where the new address is read.
        app.waitFor("the new address", () -> addresses.getAdapter().getItemCount() == 3);
        addresses.scrollToPosition(2);
        app.settle();
        // The phone joins the +966 prefix, the 50 operator prefix and the typed 1234567, and the
        // address line joins street, the two Riyadh fields, country and zip with bare commas.
        assertTrue(app.screen().toString(), app.shows("Mia Diaz") && app.shows("+966 501234567")
                && app.shows("Olaya St,Riyadh,Riyadh,Saudi Arabia,12211"));
    }

    @Test
    public void theAddressSearchFillsTheForm() throws Exception {
        AddAddressActivity form = openAddressForm();
        // Tapping the search field opens the search screen; the typed keyword is searched on the
        // shop and the test waits for the Hollywood result before tapping it.
        app.click("et_search_address");
        app.current(SearchSmartAddressActivity.class);
        app.type("et_product_search_keyword", "hollywood");
        app.waitFor("the places found", () -> app.shows("6801 Hollywood Blvd, Los Angeles, California, United States"));
        app.click("ll_address_info");

        app.current(AddAddressActivity.class);
        // Back on the form, the fields fill after the pick, so the test waits on the street before
        // reading the rest.
        app.waitFor("the place's parts", () -> "6801 Hollywood Blvd".equals(text("et_address_street")));
        assertEquals("United States", text("et_address_country"));
        assertEquals("California", text("et_address_state"));
        assertEquals("Los Angeles", text("et_address_city"));
        assertEquals("+1", text("tv_area_code"));
        // For the United States only the +1 prefix shows; the operator-prefix row is hidden,
        // unlike Saudi Arabia's 50.
        assertEquals(View.GONE, app.find("ll_operator_number").getVisibility());
        assertCamera(form, 34.1016, -118.3387);
    }

    @Test
    public void theAddressSearchNeedsThreeLettersAndSaysWhenNothingMatches() throws Exception {
        openAddressForm();
        app.click("et_search_address");
        // With two letters the search has not run after the wait, so the result list stays empty
        // and the no-match panel stays hidden too.
        app.type("et_product_search_keyword", "ho");
        // Past the pause the field waits for before it searches.
        Thread.sleep(600);
        app.settle();
        assertEquals(View.GONE, app.find("ll_empty_search").getVisibility());
        assertEquals(0, ((RecyclerView) app.find("rv_search_address_result")).getAdapter().getItemCount());

        // A keyword of enough letters that matches nothing shows the no-match panel instead of an
        // empty list.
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
        // Robolectric keeps a Geocoder's answers with the instance: the form's own.
        Field geocoder = AddAddressActivity.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(form)).setFromLocation(Collections.singletonList(there));
        // Called directly, as the map calls it once the camera stops, so the form asks its
        // Geocoder for the address at the camera's point.
        form.onCameraIdle();
        app.settle();

        app.waitFor("the address there", () -> "Olaya St".equals(text("et_address_street")));
        assertEquals("Saudi Arabia", text("et_address_country"));
        assertEquals("Riyadh", text("et_address_state"));
        assertEquals("Riyadh", text("et_address_city"));
        assertEquals("+966", text("tv_area_code"));
        // The country from the Geocoder also fills the prefixes, the same +966 and 50 as picking
        // Saudi Arabia by hand.
        assertEquals("50", text("tv_operator_number"));
    }

    @Test
    public void selectCountryListsTheCountriesOfTheShop() throws Exception {
        startMain();
        // With type_data country the screen lists countries; item 1, Saudi Arabia, comes back in
        // the result intent under country_bean, carrying its two provinces.
        Activity list = startSelect(new Intent().putExtra("type_data", "country"));
        assertTrue(app.screen().toString(), app.shows("Saudi Arabia") && app.shows("Spain") && app.shows("United States"));
        app.pick("rv_address_country", 1);
        CountryBean country = shadowOf(list).getResultIntent().getParcelableExtra("country_bean");
        assertEquals("Saudi Arabia", country.getCountryName());
        assertEquals(2, country.getProvinces().size());

        // The state list is given the chosen country and shows its provinces.
        startSelect(new Intent().putExtra("type_data", "state").putExtra("country_bean", country));
        assertTrue(app.screen().toString(), app.shows("Makkah") && app.shows("Riyadh"));

        // The city list is given the first province and loads its cities without blocking, so the
        // test waits for one; item 0, Riyadh, comes back under select_cities.
        Activity cities = startSelect(new Intent().putExtra("type_data", "city")
                .putExtra("province_bean", country.getProvinces().get(0)));
        app.waitFor("the cities", () -> app.shows("Al Kharj"));
        assertTrue(app.screen().toString(), app.shows("Riyadh"));
        app.pick("rv_address_country", 0);
        CityBean city = shadowOf(cities).getResultIntent().getParcelableExtra("select_cities");
        assertEquals("Riyadh", city.getCity());
    }

    /**
     * SelectCountryActivity as a caller would start it; nothing in the app starts it yet.
     */
    private Activity startSelect(Intent intent) throws Exception {
        // Sets the explicit target on the caller's extras, lets the main looper run so the screen
        // lays out, and returns the screen after checking it is current.
        app.start(intent.setClass(RuntimeEnvironment.getApplication(), SelectCountryActivity.class));
        app.settle();
        return app.current(SelectCountryActivity.class);
    }

    private AddAddressActivity openAddressForm() throws Exception {
        // Signing in comes first, since the address book is reached from the account tab.
        signIn();
        app.click("nav_account");
        app.click("tv_user_address_book");
        app.current(AddressActivity.class);
        app.click("ll_user_address_add");
        return app.current(AddAddressActivity.class);
    }

    /**
     * Where the form's map looks.
     */
    private void assertCamera(AddAddressActivity form, double latitude, double longitude) throws Exception {
        // A one-slot array lets the callback hand the map out; settling runs the getMapAsync
        // callback, so map[0] is set before it is read. Coordinates must match to within 1e-6
        // degrees.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) form.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        app.settle();
        LatLng target = map[0].getCameraPosition().target;
        assertEquals(latitude, target.latitude, 1e-6);
        assertEquals(longitude, target.longitude, 1e-6);
    }
}
