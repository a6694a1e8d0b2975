/*
 * Robolectric tests check out the seed shopper's bag and follow each choice on the order summary
 * (shipping method, insurance, points, coupon, address and the cash-on-delivery limit) through to
 * the total. The shop is reset before each test, because tests change the bag, the addresses and
 * the applied coupon. Each side screen returns to CheckOutOrderActivity, and app.current confirms
 * that before the updated summary is read. The products' price is 19.99 + 7 × 36.00 = 271.99, and
 * the other totals here are built on it.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvara.moudel.order.CheckOutOrderActivity;
import com.talvara.moudel.order.OrderProductListsActivity;
import com.talvara.moudel.order.OrderShippingActivity;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.user.AddAddressActivity;
import com.talvara.view.activity.user.AddressActivity;
import com.talvara.view.activity.user.SelectCouponsActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The order summary of checkout against the shop stand-in: the seed's shopper checks out her bag
 * (one Floral Wrap Dress at $19.99 and seven Pleated Midi Dresses at $36.00 from the US warehouse;
 * the sold-out bag stays behind), $271.99, to her default address in Los Angeles, with 120 points
 * worth $1.20 and three coupons that fit. Standard shipping is free from $49 on, insurance costs 2%.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckoutTest extends ShopAppTestBase {

    @Before
    public void resetShop() throws Exception {
        // Without this reset, a dress added or unchecked, an address added or a coupon applied by
        // one test would change the totals another test expects.
        shop.reset();
    }

    @Test
    public void theSummaryShowsTheOrderOfTheBag() throws Exception {
        openCheckout();
        // The two spaces between the names are part of the text the view shows.
        assertEquals("Anna  Lee", text("tv_address_name"));
        assertEquals("Apt 4, 6801 Hollywood Blvd, Los Angeles, California, United States, 90028", text("tv_address_info"));
        assertEquals(Arrays.asList("PayPal", "Credit Card", "WorldPay", "Western Union", "Cash on Delivery (Recommended)"),
                app.texts(app.find("rv_order_payments"), "tv_name"));
        assertEquals("Standard Shipping (7-15 business days)", text("tv_shipping_name"));
        assertEquals("US Warehouse", text("tv_warehouse_name"));
        // The count is of product lines, two here, not of the eight pieces.
        assertEquals("2 Items", text("tv_num"));
        // 2% of 271.99 is 5.4398, which is shown as $5.44.
        assertEquals("$5.44", text("tv_check_out_add_num_price"));
        assertEquals("120", text("tv_points_amount"));
        // 120 points are worth $1.20, one cent a point.
        assertEquals("$1.20", text("tv_points_save"));
        assertEquals("3 coupon(s) available", text("tv_use_coupon_tip"));
        assertEquals("$271.99", text("tv_check_out_products_price"));
        // 271.99 is above the $49 threshold, so standard shipping is free.
        assertEquals("$0.00", text("tv_check_out_shipping_cost"));
        // No switch or coupon is on yet, so the total equals the products' price.
        assertEquals("$271.99", text("tv_check_out_total_price"));

        // The goods of the warehouse open in a list of their own.
        app.click("tv_num");
        app.current(OrderProductListsActivity.class);
        // The screen dump is the failure message, so a failing check shows what was listed
        // instead.
        assertTrue(app.screen().toString(), app.shows("Floral Wrap Dress"));
        assertTrue(app.screen().toString(), app.shows("Pleated Midi Dress"));
    }

    @Test
    public void anotherShippingMethodChangesTheTotal() throws Exception {
        openCheckout();
        app.click("rl_shipping");
        app.current(OrderShippingActivity.class);
        View list = app.find("rv_shipping");
        assertEquals(Arrays.asList("Standard Shipping (7-15 business days)", "Express Shipping (3-5 business days)",
                "COD Shipping (5-8 business days)"), app.texts(list, "tv_shipping_name"));
        // The prices are listed in the same order as the names above.
        assertEquals(Arrays.asList("$0.00", "$14.99", "$6.99"), app.texts(list, "tv_shipping_price"));
        // Cash-on-delivery shipping goes only with cash on delivery.
        assertFalse(app.views(list, "rl_shipping").get(2).isEnabled());

        // Row 1 is Express; picking it closes the list and returns to the summary.
        app.pick("rv_shipping", 1);
        app.current(CheckOutOrderActivity.class);
        assertEquals("Express Shipping (3-5 business days)", text("tv_shipping_name"));
        assertEquals("$14.99", text("tv_check_out_shipping_cost"));
        // 271.99 + 14.99 = 286.98.
        assertEquals("$286.98", text("tv_check_out_total_price"));
    }

    @Test
    public void insuranceAddsToTheTotal() throws Exception {
        openCheckout();
        app.click("iv_shipping_insurance_help");
        assertTrue(app.screen().toString(), app.dialog() != null);
        app.click("btn_dialog_confirm");
        // Confirming the help dialog dismisses it, and no dialog stays in front.
        assertTrue(app.dialog() == null);

        app.click("sc_insurance_switch");
        // Switching insurance on shows the 2% charge of $5.44, and 271.99 + 5.44 = 277.43.
        assertEquals("$5.44", text("tv_check_out_shipping_insurance"));
        assertEquals("$277.43", text("tv_check_out_total_price"));
        // Switching it off again takes the charge back out of the total.
        app.click("sc_insurance_switch");
        assertEquals("$271.99", text("tv_check_out_total_price"));
    }

    @Test
    public void pointsPayPartOfTheOrder() throws Exception {
        openCheckout();
        app.click("sc_points_switch");
        assertEquals("-$1.20", text("tv_user_y_point_save"));
        // 271.99 − 1.20 = 270.79, and the saving line shows the amount negated.
        assertEquals("$270.79", text("tv_check_out_total_price"));
    }

    @Test
    public void aChosenCouponTakesItsSavingOff() throws Exception {
        openCheckout();
        app.click("iv_coupons_tips");
        assertTrue(app.screen().toString(), app.dialog() != null);
        // The coupon tips dialog has to be confirmed before the tip row underneath can be clicked.
        app.click("btn_dialog_confirm");

        app.click("tv_use_coupon_tip");
        app.current(SelectCouponsActivity.class);
        // Page 0 of the coupon screen holds the three coupons that fit the order.
        assertEquals(Arrays.asList("WELCOME10", "SAVE5", "DRESSES-TIERS"), couponCodes(0));
        app.menu("action_search");
        assertTrue(app.screen().toString(), app.dialog() != null);
        app.click("btn_dialog_confirm");
        // Tapping row 0 of the list copies its code into the input field.
        app.tap("srl_coupons", 0);
        assertEquals("WELCOME10", text("et_use_coupon"));
        app.click("tv_use_button");
        app.current(CheckOutOrderActivity.class);
        assertEquals("$27.20", text("tv_coupons_save_price"));
        assertEquals("-$27.20", text("tv_user_coupon_save"));
        // 271.99 − 27.20 = 244.79.
        assertEquals("$244.79", text("tv_check_out_total_price"));

        // Opened again, the screen offers to take the code off.
        app.click("ll_coupons_save_price_container");
        assertEquals("WELCOME10", text("et_use_coupon"));
        // With a code already applied, the same button reads Clear and removes it.
        assertEquals("Clear", text("tv_use_button"));
        app.click("tv_use_button");
        app.current(CheckOutOrderActivity.class);
        // Once cleared, the saving row is hidden and the total is back at the full price.
        assertFalse(app.find("ll_coupons_save_price_container").isShown());
        assertEquals("$271.99", text("tv_check_out_total_price"));
    }

    @Test
    public void aCouponThatTheGoodsDoNotReachIsRefused() throws Exception {
        signIn();
        app.click("nav_cart");
        // Only the Floral Wrap Dress ($19.99) is checked out.
        bagRow("Pleated Midi Dress").findViewById(R.id.cbCartSelect).performClick();
        app.settle();
        app.click("btn_cart_buy");
        app.current(CheckOutOrderActivity.class);
        // 24.98 − 19.99 = 4.99: at $19.99 the order is below $49, so standard shipping is no
        // longer free.
        assertEquals("$24.98", text("tv_check_out_total_price"));
        assertEquals("1 coupon(s) available", text("tv_use_coupon_tip"));

        app.click("tv_use_coupon_tip");
        // Only WELCOME10 still fits the smaller order.
        assertEquals(Arrays.asList("WELCOME10"), couponCodes(0));
        app.pick("coupons_info", 1);
        // Page 1 lists the coupons this order does not reach.
        assertEquals(Arrays.asList("SAVE5", "DRESSES-TIERS"), couponCodes(1));
        app.pick("coupons_info", 0);
        // SAVE5 is typed by hand even though it is listed as unavailable, so that the refusal path
        // runs.
        app.type("et_use_coupon", "SAVE5");
        app.click("tv_use_button");
        assertTrue(app.screen().toString(), app.shows("The coupon SAVE5 cannot be used for this order."));
        // button1 is the positive button of a platform AlertDialog.
        app.click("button1");
        assertFalse(app.find("ll_coupons_save_price_container").isShown());
        // The refused code changes neither the saving row nor the total.
        assertEquals("$24.98", text("tv_check_out_total_price"));
    }

    @Test
    public void theOrderGoesToAnotherAddressOfTheBook() throws Exception {
        openCheckout();
        app.click("rl_address_container");
        app.current(AddressActivity.class);
        app.pick("srv_user_address", 1);
        app.current(CheckOutOrderActivity.class);
        assertEquals("350 5th Ave, New York City, New York, United States, 10118", text("tv_address_info"));
        // The total is the same for this address, so shipping here does not depend on which
        // address is chosen.
        assertEquals("$271.99", text("tv_check_out_total_price"));
    }

    @Test
    public void withoutAnAddressTheOrderAsksForOne() throws Exception {
        // Dan has two T-shirts in his bag and no address.
        signIn("dan@example.com", "danpass1");
        app.click("nav_cart");
        app.click("btn_cart_buy");
        app.current(CheckOutOrderActivity.class);
        assertEquals("Please add a shipping address first.", text("tv_status"));
        // Placing the order stays disabled until there is an address.
        assertFalse(app.find("tv_check_out").isEnabled());

        app.click("tv_add_address");
        app.current(AddAddressActivity.class);
        app.type("et_address_first_name", "Dan");
        app.type("et_address_last_name", "Okafor");
        app.click("et_address_country");
        // The country and the state are each taken as row 1 of their index lists, and the test
        // checks only the street and city that follow.
        app.pick("azindexlayout", 1);
        app.click("et_address_state");
        app.pick("azindexlayout", 1);
        app.type("et_address_street", "Olaya St");
        app.type("et_address_city", "Jeddah");
        app.type("et_address_phone", "1234567");
        app.type("et_address_zip", "12345");
        app.click("btn_address_submit");
        app.current(CheckOutOrderActivity.class);
        assertTrue(text("tv_address_info"), text("tv_address_info").startsWith("Olaya St, Jeddah"));
        // Saving the address returns to the summary with the order button enabled.
        assertTrue(app.find("tv_check_out").isEnabled());
        assertEquals("$24.97", text("tv_check_out_total_price"));
    }

    @Test
    public void cashOnDeliveryStopsAtItsLargestOrder() throws Exception {
        signIn();
        app.click("nav_cart");
        // Another Floral Wrap Dress brings the order to $291.98.
        bagRow("Floral Wrap Dress").findViewById(R.id.iv_number_right).performClick();
        app.settle();
        app.click("btn_cart_buy");
        app.current(CheckOutOrderActivity.class);
        View payments = app.find("rv_order_payments");
        // Row 4 is cash on delivery; its name now carries the reason it is unavailable.
        assertEquals("Cash on Delivery (Not available for this order)", app.texts(payments, "tv_name").get(4));
        // The tip appears on that one row only, since the list holds exactly one tip.
        assertEquals(Arrays.asList("Cash on Delivery is available for orders up to $280.00."), app.texts(payments, "tv_cod_tip"));
        assertFalse(app.views(payments, "rl_payment").get(4).isEnabled());
        // With cash on delivery disabled, the first method is the one checked.
        assertTrue(((CompoundButton) app.views(payments, "iv_select_payment").get(0)).isChecked());
        assertEquals("$291.98", text("tv_check_out_total_price"));
    }

    /**
     * The codes of the coupons on page 0 (available) or 1 (unavailable) of the coupon screen.
     */
    private List<String> couponCodes(int page) throws Exception {
        // Settling first lets the pager's pages build their rows before the codes are read.
        app.settle();
        ViewPager pager = (ViewPager) app.find("coupons_info");
        Fragment list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        // The codes come from the fragment's own view, in the order its list shows them.
        return app.texts(list.getView(), "tv_coupons_code");
    }

    /**
     * The bag's row of the goods with this title.
     */
    private View bagRow(String title) {
        for (View name : app.views(app.find("recycler_view"), "tvCartGoodsTitle")) {
            if (title.contentEquals(((TextView) name).getText())) {
                View row = name;
                // The loop climbs from the title view until its parent is the RecyclerView, which
                // makes the view reached the bag's whole row.
                while (!(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        // An AssertionError fails the test, with the screen dump showing which rows were there.
        throw new AssertionError("No row " + title + " in " + app.screen());
    }
}
