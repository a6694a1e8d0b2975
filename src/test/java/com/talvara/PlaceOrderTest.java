/*
 * Drives the signed-in shopper's checkout through the app under Robolectric and then checks both
 * the screens and the order the shop recorded. Each test starts from a freshly reset shop, so
 * order numbers and sent codes come from that test alone. Most tests follow one path: place an
 * order or open checkout through the base class, reach a payment screen, follow its "return" link,
 * and land on the order list or the success page. Some tests also change the shop between steps,
 * by marking an order paid or reading the last code sent, to steer what the app sees next.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talvara.moudel.order.CheckOutOrderActivity;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.moudel.order.OrderListFragment;
import com.talvara.moudel.payment.SOAPayActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.payments.PayPalActivity;
import com.talvara.view.activity.payments.WebCollectActivity;
import com.talvara.view.activity.payments.WesternUnionActivity;
import com.talvara.view.activity.payments.WorldPayActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.activity.user.PayOrderSuccessActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Placing the order of checkout against the shop stand-in, and paying it. The seed's shopper
 * orders her bag ($271.99, free standard shipping) to her default address; each payment method
 * opens its page of the stand-in's payment service, which tells the app whether the order is paid:
 * it is not, unless the test marks it paid. Cash on delivery ($6.99 shipping, a $3.00 fee, rounded up
 * to $282.00) is checked by a code sent to the address's phone. A group buy is ordered on its own.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaceOrderTest extends ShopAppTestBase {

    /**
     * The phone on the shopper's default address; the code check reads the code sent to it and
     * also shows it in its phone field.
     */
    private static final String PHONE = "+1 3235550147";

    /**
     * Runs before every test, so no order, paid mark, sent code or cancel reason carries over from
     * an earlier test.
     */
    @Before
    public void resetShop() throws Exception {
        shop.reset();
    }

    /**
     * Index 0 leads to PayPalActivity, which loads the shop's payment URL for the order's number
     * directly rather than posting a form.
     */
    @Test
    public void aPayPalOrderLeavesTheBagAndOpensItsPaymentPage() throws Exception {
        String sn = placeOrder(0);
        app.current(PayPalActivity.class);
        assertEquals(shop.rootUrl() + "pay/paypal?order_sn=" + sn, shadowOf(webView()).getLastLoadedUrl());
        JSONObject order = shop.order(sn);
        assertEquals("unpaid", order.getString("status"));
        assertEquals(271.99, order.getDouble("order_amount"), 0.001);
        // Two lines for a three-line bag: the sold-out bag is not ordered, which is why it is
        // still in the bag below.
        assertEquals(2, order.getJSONArray("lines").length());
        // The order takes the address with id 9001, the shopper's default one.
        assertEquals("9001", order.getJSONObject("address").getString("address_id"));

        // The page says the order is not paid: the app tells so and shows the orders.
        app.link("return");
        // The toast list goes into the message so a failure shows every toast the app raised.
        assertTrue(app.toasts().toString(), app.toasts().contains("Payment failed. Please try again."));
        app.current(OrderListActivity.class);
        // The ordered goods have left the bag; the sold-out bag stays.
        app.back();
        // One back press from the order list reaches the main screen, where the bottom navigation
        // opens the bag.
        app.current(MainActivity.class);
        app.click("nav_cart");
        assertTrue(app.screen().toString(), app.shows("Quilted Shoulder Bag"));
        assertFalse(app.shows("Floral Wrap Dress"));
    }

    /**
     * Marking the order paid before following the return link makes the shop's answer "paid", so
     * the app goes to the success page instead of the order list.
     */
    @Test
    public void aPaidOrderGoesOnToTheSuccessPage() throws Exception {
        String sn = placeOrder(0);
        shop.markPaid(sn);
        app.link("return");
        app.current(PayOrderSuccessActivity.class);
        assertTrue(app.screen().toString(), app.shows("Order Placed"));
        assertEquals("Order No.: " + sn, text("tv_order_sn"));
        // The payment-method line is only for cash on delivery; a paid online order hides it.
        assertFalse(app.find("tv_payment_method").isShown());

        app.click("btn_check_my_orders");
        app.current(OrderListActivity.class);
    }

    /**
     * Index 1 opens WebCollectActivity, which loads an HTML form through loadDataWithBaseURL, so
     * the test reads that data and not the last loaded URL.
     */
    @Test
    public void aCardOrderSendsItsFormToThePaymentPage() throws Exception {
        String sn = placeOrder(1);
        app.current(WebCollectActivity.class);
        String form = shadowOf(webView()).getLastLoadDataWithBaseURL().data;
        // The form must post to the shop's payment address for this order and carry the order
        // number in its orderid field.
        assertTrue(form, form.contains("ACTION=\"" + shop.rootUrl() + "pay/webcollect?order_sn=" + sn + "\""));
        assertTrue(form, form.contains("name=\"orderid\" id=\"orderid\" value=\"" + sn + "\""));

        app.link("return");
        assertTrue(app.toasts().toString(), app.toasts().contains("Payment failed. Please try again."));
        app.current(OrderListActivity.class);
    }

    /**
     * Index 2 opens WorldPayActivity; here the order is marked paid only after its page opened,
     * which is enough because the shop is asked again when the return link is followed.
     */
    @Test
    public void aWorldPayOrderPaidGoesOnToTheSuccessPage() throws Exception {
        String sn = placeOrder(2);
        app.current(WorldPayActivity.class);
        shop.markPaid(sn);
        app.link("return");
        app.current(PayOrderSuccessActivity.class);
        assertEquals("Order No.: " + sn, text("tv_order_sn"));
    }

    /**
     * Index 3 opens WesternUnionActivity; its return goes to the order list and leaves the order
     * unpaid in the shop.
     */
    @Test
    public void aWesternUnionPageLeadsToTheOrders() throws Exception {
        String sn = placeOrder(3);
        app.current(WesternUnionActivity.class);
        assertEquals(shop.rootUrl() + "pay/westernunion?order_sn=" + sn, shadowOf(webView()).getLastLoadedUrl());
        app.link("return");
        app.current(OrderListActivity.class);
        assertEquals("unpaid", shop.order(sn).getString("status"));
    }

    /**
     * First return from the unpaid page leaves one failure toast; the later checks rely on that
     * count.
     */
    @Test
    public void anOrderFromTheOrderListIsPaidOnItsPage() throws Exception {
        String sn = placeOrder(0);
        app.link("return");
        OrderListActivity orders = app.current(OrderListActivity.class);
        // As the order's Pay button asks (pay/new-submit).
        orderList(orders).payOrder(sn);
        app.settle();
        app.current(SOAPayActivity.class);
        assertEquals(shop.rootUrl() + "pay/soa?order_sn=" + sn, shadowOf(webView()).getLastLoadedUrl());
        shop.markPaid(sn);
        app.link("return");
        // Returning from a paid order comes back to the same order list instance and adds no
        // second failure toast, so the count stays at one.
        assertEquals(orders, app.current());
        assertEquals(1, Collections.frequency(app.toasts(), "Payment failed. Please try again."));

        // A paid order has nothing left to pay.
        orderList(orders).payOrder(sn);
        app.settle();
        assertTrue(app.toasts().toString(), app.toasts().contains("This order cannot be paid now."));
        assertEquals(orders, app.current());
    }

    /**
     * Cash-on-delivery total: $271.99 goods + $6.99 COD shipping + $3.00 fee = $281.98, which the
     * app rounds up to $282.00.
     */
    @Test
    public void aCashOnDeliveryOrderIsPlacedWithTheCodeSentToThePhone() throws Exception {
        openCashOnDelivery();
        assertEquals("COD Shipping (5-8 business days)", text("tv_shipping_name"));
        assertEquals("$282.00", text("tv_check_out_total_price"));
        assertEquals("Cash on delivery total rounded up to a whole amount.", text("tv_discount_tip"));
        app.click("tv_check_out");
        assertEquals("Amount to pay on delivery: $282.00", text("tv_amount"));
        assertEquals(PHONE, text("et_phone"));

        app.click("btn_send_sms");
        assertTrue(app.toasts().toString(), app.toasts().contains("The verification code has been sent."));
        // After sending, the button counts down as "Resend (Ns)" and stays disabled until the
        // countdown ends.
        assertTrue(text("btn_send_sms"), text("btn_send_sms").matches("Resend \\(\\d+s\\)"));
        assertFalse(app.find("btn_send_sms").isEnabled());
        // The code typed is the last one the shop sent to the phone, so the check passes only if
        // the app sent it to that number.
        app.type("et_verify_code", shop.lastSmsCode(PHONE));
        app.click("btn_verify");
        PayOrderSuccessActivity success = app.current(PayOrderSuccessActivity.class);
        // The shop was reset before the test, so the only order of the shopper is the one just
        // placed.
        String sn = shop.orderSns(SHOPPER_EMAIL).get(0);
        assertEquals("Order No.: " + sn, text("tv_order_sn"));
        assertEquals("Payment Method: Cash on Delivery", text("tv_payment_method"));
        assertEquals("Order Amount: $282.00", text("tv_order_amount"));
        JSONObject order = shop.order(sn);
        assertEquals("cod", order.getString("status"));
        assertEquals(282.0, order.getDouble("order_amount"), 0.001);
        // Once a code has placed an order the shop no longer has it for the phone, so it cannot be
        // used twice.
        assertNull(shop.lastSmsCode(PHONE));
    }

    /**
     * Typing a character and then clearing the field raises the empty-code error before any code
     * was sent.
     */
    @Test
    public void onlyTheCodeLastSentPlacesTheOrder() throws Exception {
        openCashOnDelivery();
        app.click("tv_check_out");
        app.type("et_verify_code", "1");
        app.type("et_verify_code", "");
        assertEquals("Please enter the verification code.", text("edit_text_error"));

        app.click("btn_send_sms");
        String code = shop.lastSmsCode(PHONE);
        // Picks "2222" when the sent code is "1111", else "1111", so the typed code always differs
        // from the one sent.
        app.type("et_verify_code", code.equals("1111") ? "2222" : "1111");
        app.click("btn_verify");
        assertEquals("The verification code is incorrect.", text("edit_text_error"));
        // A wrong code keeps the shopper on checkout and creates no order in the shop.
        app.current(CheckOutOrderActivity.class);
        assertTrue(shop.orderSns(SHOPPER_EMAIL).isEmpty());
    }

    /**
     * The close icon on the code check opens a list of cancel reasons instead of simply closing.
     */
    @Test
    public void closingTheCodeCheckAsksWhy() throws Exception {
        openCashOnDelivery();
        app.click("tv_check_out");
        app.click("icon_close");
        assertTrue(app.screen().toString(), app.shows("Why do you want to cancel this order?"));
        // Picking row 1 closes the dialog and sends a cancel record with cancel_type "2", along
        // with the address's phone, receiver and the amount.
        app.pick("recyclerView", 1);
        assertNull(app.dialog());

        List<JSONObject> reasons = shop.codCancels();
        assertEquals(1, reasons.size());
        assertEquals("2", reasons.get(0).getString("cancel_type"));
        assertEquals(PHONE, reasons.get(0).getString("phone"));
        assertEquals("Anna Lee", reasons.get(0).getString("receiver"));
        // The amount is the double 282.0 written as text, the same rounded cash-on-delivery total
        // the checkout showed.
        assertEquals("282.0", reasons.get(0).getString("amount"));
        assertTrue(shop.orderSns(SHOPPER_EMAIL).isEmpty());
    }

    @Test
    public void theSuccessPageTellsTheShopTheCampaignOfTheOrder() throws Exception {
        // Kept as the main activity so the campaign intent can be handed to it directly, as the
        // system would on a notification tap.
        MainActivity main = signIn();
        // A push notification of a campaign opens the app.
        main.handleIntent(new Intent().putExtra("af", "{\"pid\":\"push\",\"c\":\"spring\",\"is_retargeting\":\"true\"}"));
        app.settle();
        app.click("nav_cart");
        app.click("btn_cart_buy");
        // Row 4 of the payment list is cash on delivery, the path that reaches the success page
        // without a payment screen.
        app.pick("rv_order_payments", 4);
        app.click("tv_check_out");
        app.click("btn_send_sms");
        app.type("et_verify_code", shop.lastSmsCode(PHONE));
        app.click("btn_verify");
        app.current(PayOrderSuccessActivity.class);
        JSONObject attribution = shop.order(shop.orderSns(SHOPPER_EMAIL).get(0)).getJSONObject("attribution");
        assertEquals("push", attribution.getString("pid"));
        assertEquals("spring", attribution.getString("c"));
        assertEquals("true", attribution.getString("is_retargeting"));
    }

    /**
     * Turning points on and applying WELCOME10 changes the total before the order is placed, and
     * the shop must store both.
     */
    @Test
    public void anOrderSpendsItsCouponAndPoints() throws Exception {
        openCheckout();
        app.click("sc_points_switch");
        app.click("tv_use_coupon_tip");
        app.type("et_use_coupon", "WELCOME10");
        app.click("tv_use_button");
        // $271.99 − $27.20 coupon = $244.79, and the 120 points take off the remaining $1.20 to
        // give $243.59.
        assertEquals("$243.59", text("tv_check_out_total_price"));
        app.click("tv_check_out");

        JSONObject order = shop.order(shop.orderSns(SHOPPER_EMAIL).get(0));
        assertEquals("WELCOME10", order.getString("coupon_code"));
        assertEquals(27.2, order.getDouble("coupon_save"), 0.001);
        assertEquals(120, order.getInt("points_used"));
        assertEquals(243.59, order.getDouble("order_amount"), 0.001);
    }

    /**
     * A group-buy order must hold only the one joined item at its own price and must leave the bag
     * as it was.
     */
    @Test
    public void aGroupBuyIsOrderedAloneAtItsPriceAndTheBagStays() throws Exception {
        // Join order on the Floral Wrap Dress: one Red M at the group price, $15.99, shipping $4.99.
        signIn();
        // Opens the product page with the same extras the product lists use: productId "1001" and
        // productWid "1".
        app.start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", "1001")
                .putExtra("productWid", "1"));
        // The title is empty until the product has loaded, so the test waits before tapping.
        app.waitFor("the product", () -> !text("tv_product_detail_title").isEmpty());
        app.click("ln_join_order");
        app.click("tv_attr_value_name", "Red");
        // Each pick updates the page's attribute line, and waiting for it keeps the second pick
        // from running before the first is applied.
        app.waitFor("Red", () -> "Red".equals(text("tv_product_attribute")));
        app.click("tv_attr_value_name", "M");
        app.waitFor("Red, M", () -> "Red, M".equals(text("tv_product_attribute")));
        app.click("btn_attribute_continue");
        app.current(CheckOutOrderActivity.class);
        assertEquals("$15.99", text("tv_check_out_products_price"));
        // $15.99 group price + $4.99 shipping = $20.98.
        assertEquals("$20.98", text("tv_check_out_total_price"));

        app.click("tv_check_out");
        app.current(PayPalActivity.class);
        JSONObject order = shop.order(shop.orderSns(SHOPPER_EMAIL).get(0));
        assertEquals(1, order.getJSONArray("lines").length());
        assertEquals(15.99, order.getJSONArray("lines").getJSONObject(0).getDouble("goods_price"), 0.001);
        assertEquals(20.98, order.getDouble("order_amount"), 0.001);

        // The bag is as it was: its own Floral Wrap Dress and the seven Pleated Midi Dresses.
        app.link("return");
        app.current(OrderListActivity.class);
        // Two back presses from the order list lead back to the product page, whose bag button
        // opens the bag.
        app.back();
        app.back();
        app.current(ProductDetailActivity.class);
        app.click("btn_product_detail_cart");
        app.current(CartActivity.class);
        // Quantities 1, 7 and 1 and the $271.99 total are the bag as seeded, so the group buy took
        // nothing out of it.
        assertEquals(Arrays.asList("1", "7", "1"), shown("et_number_center"));
        assertEquals("$271.99", text("tvTotalPrice"));
    }

    /**
     * Opens checkout for the bag and picks row 4 of the payment list, the cash-on-delivery row.
     */
    private void openCashOnDelivery() throws Exception {
        openCheckout();
        app.pick("rv_order_payments", 4);
    }

    /**
     * Returns the first OrderListFragment the activity holds, and fails the test with an
     * AssertionError if it holds none.
     */
    private OrderListFragment orderList(OrderListActivity orders) {
        for (android.support.v4.app.Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderListFragment) {
                return (OrderListFragment) fragment;
            }
        }
        throw new AssertionError("no order list");
    }

    /**
     * The payment screens show their pages in the view with id progress_WebView; the tests read
     * what it loaded through its Robolectric shadow.
     */
    private WebView webView() {
        return (WebView) app.find("progress_WebView");
    }
}
