/*
 * Checks My Orders end to end: the paged list, an order's detail, cancelling, paying, buying again
 * and parcel tracking. Each test resets the shop, and openOrders signs in and waits until the list
 * holds order rows. The list adapter flattens each order into several rows (status, goods, total,
 * buttons for some states, then a gap), so the constants and the numbers passed to row() are fixed
 * positions in the seeded layout. The helpers row() and texts() scroll each position into view and
 * settle before reading, because only bound rows have view holders. Calls such as markPaid change
 * the shop's state between UI steps, so the app meets an order whose state has changed under it.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvara.moudel.order.DetailLogisticsActivity;
import com.talvara.moudel.order.OrderDetailNewActivity;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.moudel.order.adapter.OrderItem;
import com.talvara.moudel.payment.SOAPayActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.message.MessageCenterActivity;
import com.talvara.view.activity.message.OrderAndShippingMessageActivity;
import com.talvara.view.activity.user.CartActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * My orders against the shop stand-in: the list (order/list) page by page, an order's detail
 * (order/detail), cancelling (order/cancel) and paying an unpaid order (pay/new-submit), buying an
 * order again (order/buy-again) and tracking its parcel (order/gettracking). Anna's seed orders,
 * newest first: 70001 unpaid (two dresses, $45.98), 70000 shipped (two T-shirts), 69999 cancelled
 * (jeans and a bag, now out of stock) and 69998 delivered (a midi dress).
 */
public class OrdersTest extends ShopAppTestBase {

    // The list's rows: each order has a status row, goods, its total, buttons for some states and a gap.
    private static final int UNPAID_BUTTONS = 4;
    /**
     * The unpaid order fills rows 0 to 5: status at 0, goods at 1 and 2, total at 3, buttons at 4
     * and the gap at 5; so the shipped order's status is at 6 and its goods at 7.
     */
    private static final int SHIPPED_GOODS = 7;
    /**
     * The shipped order has no button row (rows 6 to 9), so the cancelled order takes rows 10 to
     * 14, with its buttons at 13.
     */
    private static final int CANCELLED_BUTTONS = 13;
    /**
     * The delivered order starts at 15, so its goods are at 16, its total at 17 and its two
     * buttons at 18.
     */
    private static final int DELIVERED_GOODS = 16;

    /**
     * Runs before every test, since some tests cancel, pay or add orders in the shop.
     */
    @Before
    public void resetShop() throws Exception {
        shop.reset();
    }

    @Test
    public void myOrdersShowEachOrderWithItsStateAndAmount() throws Exception {
        openOrders();
        // The title carries the order count, 4 for the seed.
        assertEquals("My Orders(4)", app.current(OrderListActivity.class).getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Unpaid"), row(0));
        assertEquals(Arrays.asList("$45.98"), row(3));
        // The unpaid order can be paid, the shipped one has no buttons, the cancelled one is bought
        // again, the delivered one also reviewed.
        assertEquals(Arrays.asList("Pay Now"), row(UNPAID_BUTTONS));
        assertEquals(Arrays.asList("Shipped"), row(6));
        assertEquals(Arrays.asList("Basic Crew T-Shirt", "Navy, L"), row(SHIPPED_GOODS));
        assertEquals(Arrays.asList("$24.97"), row(8));
        assertEquals(Arrays.asList("Cancelled"), row(10));
        assertEquals(Arrays.asList("$59.80"), row(12));
        assertEquals(Arrays.asList("Buy again"), row(CANCELLED_BUTTONS));
        assertEquals(Arrays.asList("Delivered"), row(15));
        assertEquals(Arrays.asList("$40.99"), row(17));
        assertEquals(Arrays.asList("Buy again", "Write a Review"), row(18));
        // 20 rows: 6 for the unpaid order, 4 for the shipped one, and 5 each for the cancelled and
        // delivered orders.
        assertEquals(20, ((BaseQuickAdapter<?, ?>) list().getAdapter()).getData().size());
    }

    @Test
    public void ordersComePageByPage() throws Exception {
        // Adds 17 copies of order 70000, giving 21 orders, one more than a first page holds.
        shop.repeatOrder("TV70000", 17);
        openOrders();
        // 21 orders: the first page brings 20, the end of the list the last one.
        assertEquals(20, orderRows());
        // Loading the next page is asynchronous, so this is retried until it arrives.
        app.waitFor("the last order", () -> {
            // Scrolls to the current last row on each try, because a new page appends rows and
            // moves the end.
            list().scrollToPosition(list().getAdapter().getItemCount() - 1);
            // orderRows counts only status rows, so 21 means every order arrived, however many
            // rows each takes.
            return orderRows() == 21;
        });
        // The oldest order's status row, before its goods, total, buttons and gap.
        assertEquals(Arrays.asList("Delivered"), row(((BaseQuickAdapter<?, ?>) list().getAdapter()).getData().size() - 5));
    }

    @Test
    public void noOrdersShowTheWayToTheShop() throws Exception {
        signIn("ben@example.com", "benpass1");
        app.click("nav_account");
        app.click("tv_user_order");
        assertTrue(app.screen().toString(), app.shows("You have no orders yet. Go shopping"));
        // With no orders the title carries no count at all, not (0).
        assertEquals("My Orders", app.current(OrderListActivity.class).getSupportActionBar().getTitle().toString());
        app.click("empty_back_to_home_page");
        app.current(MainActivity.class);
    }

    @Test
    public void anOrdersDetailShowsItsGoodsAddressTotalsAndState() throws Exception {
        openOrders();
        // Tapping the status area of row 0 opens that order's detail.
        app.click("recycler_view", 0, "ll_status");
        app.current(OrderDetailNewActivity.class);
        assertEquals("Unpaid", text("tv_order_detail_order_state"));
        assertEquals("TV70001", text("tv_order_detail_order_number"));
        assertEquals("Anna Lee", text("tv_address_name"));
        assertEquals("Apt 4, 6801 Hollywood Blvd, Los Angeles, California, United States, 90028", text("tv_address_info"));
        assertEquals("+1 3235550147", text("tv_address_phone"));
        assertEquals("Standard Shipping", text("tv_order_detail_order_shipping_method_info"));
        assertEquals("PayPal", text("tv_order_detail_order_payment_info"));
        // The goods total is 19.99 + 24.50 = 44.49.
        assertEquals("$44.49", text("tv_check_out_products_price"));
        assertEquals("$4.99", text("tv_check_out_shipping_cost"));
        assertEquals("-$3.50", text("tv_user_y_point_save"));
        // 44.49 + 4.99 shipping - 3.50 saved = 45.98, the amount the list shows.
        assertEquals("$45.98", text("tv_order_detail_grand_total"));
        assertTrue(texts("rv_order_products").toString(), texts("rv_order_products").containsAll(Arrays.asList(
                "US Warehouse", "Floral Wrap Dress", "Red, M", "$19.99", "x1", "Striped Shirt Dress", "Blue, M", "$24.50")));
        // An unpaid order keeps its goods for a day: the time left runs, and it can be cancelled or paid.
        assertEquals(View.VISIBLE, app.find("cod_countdown_ll").getVisibility());
        // Only 21 or 22 hours match, so the timer is checked as running within the day rather than
        // to the second.
        assertTrue(text("tv_countdown_timer"), text("tv_countdown_timer").matches("2[12]:\\d\\d:\\d\\d"));
        assertTrue(app.find("tv_cancel").isShown() && app.find("tv_pay").isShown());
        // An unpaid order has no parcel section shown.
        assertFalse(app.find("rl_logistics_container").isShown());
    }

    @Test
    public void aProductOfAnOrderOpensItsPage() throws Exception {
        openOrders();
        // Opens the delivered order's detail from its goods row.
        app.click("recycler_view", DELIVERED_GOODS, "rl_order_single_product");
        app.click("rv_order_products", 1, "rl_product");
        ProductDetailActivity product = app.current(ProductDetailActivity.class);
        // The product page gets both the product id and the productWid extra from the order's
        // line.
        assertEquals("100706", product.getIntent().getStringExtra("productId"));
        assertEquals("1", product.getIntent().getStringExtra("productWid"));
        assertEquals("Pleated Midi Dress", text("tv_product_detail_title"));
    }

    @Test
    public void cancellingAnUnpaidOrderAsksFirst() throws Exception {
        openOrders();
        app.click("recycler_view", 0, "ll_status");
        app.click("tv_cancel");
        assertTrue(app.shows("Are you sure you want to cancel this order?"));
        // Cancelling the question leaves the order unpaid in the shop, so no cancel was sent.
        app.click("button2");
        assertEquals("unpaid", shop.order("TV70001").getString("status"));

        app.click("tv_cancel");
        // Confirming sends the cancel to the shop.
        app.click("button1");
        assertTrue(app.toasts().toString(), app.toasts().contains("The order has been cancelled."));
        // The detail closes and the list shows the order cancelled, to be bought again.
        app.current(OrderListActivity.class);
        // The list reloads on return, and the first order's status now reads Cancelled.
        assertEquals("Cancelled", app.texts(list(), "tv_orders_status").get(0));
        assertEquals("cancelled", shop.order("TV70001").getString("status"));
        // A cancelled order loses its Pay Now button.
        assertFalse(app.screen().toString(), app.shows("Pay Now"));
    }

    @Test
    public void anOrderPaidMeanwhileIsNotCancelled() throws Exception {
        openOrders();
        app.click("recycler_view", 0, "ll_status");
        // The order is paid in the shop after the detail has shown it as unpaid.
        shop.markPaid("TV70001");
        app.click("tv_cancel");
        app.click("button1");
        // The shop refuses the cancel, and the app reports the failure.
        assertTrue(app.toasts().toString(), app.toasts().contains("Failed to cancel the order."));
        // On failure the detail stays open instead of returning to the list.
        app.current(OrderDetailNewActivity.class);
        assertEquals("paid", shop.order("TV70001").getString("status"));
    }

    @Test
    public void anUnpaidOrderIsPaidOnItsPaymentPage() throws Exception {
        openOrders();
        // The list's own Pay Now is on the button row, not on the status row.
        app.click("recycler_view", UNPAID_BUTTONS, "tv_pay");
        app.current(SOAPayActivity.class);
        // The payment page loads the shop's pay/soa address with the order number TV70001.
        assertEquals(shop.rootUrl() + "pay/soa?order_sn=TV70001", shadowOf((WebView) app.find("progress_WebView")).getLastLoadedUrl());
        // Not paid on the page: the app says so, back on the list.
        app.link("return");
        // Following the page's return link while the order is still unpaid is reported as a failed
        // payment.
        assertTrue(app.toasts().toString(), app.toasts().contains("Payment failed. Please try again."));

        // The detail's Pay goes to the same page and leaves the detail.
        app.current(OrderListActivity.class);
        // Row 0 is the same unpaid order, opened this time through its detail.
        app.click("recycler_view", 0, "ll_status");
        app.click("tv_pay");
        app.current(SOAPayActivity.class);
        // Paying in the shop before the return link makes the app's check find the order paid.
        shop.markPaid("TV70001");
        app.link("return");
        app.current(OrderListActivity.class);
        // Back on the list, the first order now shows as Paid.
        assertEquals(Arrays.asList("Paid"), row(0));
    }

    @Test
    public void anOrderIsBoughtAgainIntoTheBag() throws Exception {
        openOrders();
        app.click("recycler_view", DELIVERED_GOODS, "rl_order_single_product");
        // Buying the delivered order again puts its goods in the bag and opens it.
        app.click("tv_repurchase");
        app.current(CartActivity.class);
        assertTrue(texts("recycler_view").toString(), texts("recycler_view").containsAll(Arrays.asList("Pleated Midi Dress", "Green, M")));
    }

    @Test
    public void buyingAgainTellsOfGoodsNoLongerAvailable() throws Exception {
        openOrders();
        // The cancelled order's Buy again is on its button row.
        app.click("recycler_view", CANCELLED_BUTTONS, "tv_repurchase");
        app.current(CartActivity.class);
        // Some of this order's goods are out of stock, so the app warns that only part of the
        // order was added.
        assertTrue(app.screen().toString(), app.shows(
                "Some items in this order are no longer available. The available items have been added to your cart."));
        // The warning must be dismissed before the bag's rows can be read.
        app.click("button1");
        // The available jeans were still added.
        assertTrue(texts("recycler_view").toString(), texts("recycler_view").containsAll(Arrays.asList("Slim Fit Jeans", "Indigo, 32")));
    }

    @Test
    public void aShippedOrdersParcelIsTracked() throws Exception {
        openOrders();
        app.click("recycler_view", SHIPPED_GOODS, "rl_order_single_product");
        // Opened from the shipped order's goods row.
        assertEquals("Shipped", text("tv_order_detail_order_state"));
        // The newest event of the parcel.
        assertEquals("Arrived at the sorting centre", text("text_content"));
        // Tapping the parcel section opens the full tracking history.
        app.click("rl_logistics_container");
        app.current(DetailLogisticsActivity.class);
        assertEquals("Shipping Method: Standard Shipping", text("text_shiping_methord"));
        assertEquals("Tracking Number: TRK70000", text("text_tracking_number"));
        // Events are listed newest first.
        assertEquals(Arrays.asList("Arrived at the sorting centre", "Picked up by the carrier [US Warehouse]"),
                app.texts(app.find("ll_shipping_info_container"), "tv_shipping_info_way"));
    }

    @Test
    public void aPaidOrderHasNoParcelYet() throws Exception {
        // Paid before the list opens, so the first order loads as Paid from the start.
        shop.markPaid("TV70001");
        openOrders();
        app.click("recycler_view", 0, "ll_status");
        assertEquals("Paid", text("tv_order_detail_order_state"));
        // A paid order has no tracking yet, and the section says so.
        assertEquals("No logistics information yet.", text("text_no_data"));
        app.click("rl_logistics_container");
        // Tapping the section without tracking stays on the detail.
        app.current(OrderDetailNewActivity.class);
        // A paid order shows no action bar for cancel or pay.
        assertFalse(app.find("ll_function").isShown());
    }

    @Test
    public void anOrderMessageLeadsToTheOrder() throws Exception {
        // Reaches the same unpaid order from its message instead of from the list.
        signIn();
        app.start(new Intent(app.current(), MessageCenterActivity.class));
        app.settle();
        app.pick("recycler_view", 1);
        app.current(OrderAndShippingMessageActivity.class);
        app.click("tv_my_orders_pay_now");
        app.current(OrderDetailNewActivity.class);
        // The message leads to order TV70001 and its full amount.
        assertEquals("TV70001", text("tv_order_detail_order_number"));
        assertEquals("$45.98", text("tv_order_detail_grand_total"));
    }

    /**
     * Signs Anna in and opens My Orders from the account tab.
     */
    private void openOrders() throws Exception {
        // Signs in with the default account, the one whose seed has the four orders.
        signIn();
        app.click("nav_account");
        app.click("tv_user_order");
        // Both checks are needed: the list screen opens before its orders load.
        app.waitFor("the orders", () -> app.current() instanceof OrderListActivity && orderRows() > 0);
    }

    /**
     * The texts of a row of the list, scrolled into view.
     */
    private List<String> row(int position) throws Exception {
        // Scrolls first, because findViewHolderForAdapterPosition returns null for rows that are
        // not laid out.
        list().scrollToPosition(position);
        // Lets the scroll bind the row before it is read.
        app.settle();
        // A null id collects every text in the row.
        return app.texts(list().findViewHolderForAdapterPosition(position).itemView, null);
    }

    /**
     * The texts of all rows of a list, each scrolled into view in turn.
     */
    private List<String> texts(String listId) throws Exception {
        RecyclerView rows = (RecyclerView) app.find(listId);
        // Texts are gathered in row order, each row's texts together.
        List<String> texts = new java.util.ArrayList<>();
        // The count comes from the adapter, not from what is on screen, so rows outside the view
        // are reached too.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            app.settle();
            // Reads each row right after its scroll, while it is still bound.
            texts.addAll(app.texts(rows.findViewHolderForAdapterPosition(i).itemView, null));
        }
        return texts;
    }

    private RecyclerView list() {
        // Looks up the list again on each call, so it finds the current screen's list.
        return (RecyclerView) app.find("recycler_view");
    }

    /**
     * The orders the list holds (their status rows).
     */
    private int orderRows() {
        // Counts orders rather than rows.
        int orders = 0;
        for (Object row : ((BaseQuickAdapter<?, ?>) list().getAdapter()).getData()) {
            // Type 0 is an order's status row, and each order has exactly one.
            orders += ((OrderItem) row).type == 0 ? 1 : 0;
        }
        return orders;
    }
}
