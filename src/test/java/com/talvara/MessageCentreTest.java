/*
 * Drives the message centre screen through the shared app helper and checks its boxes, their
 * unread badges, opening, reading and deleting messages, and the empty and signed-out cases. Each
 * test resets the shop first, then signs in and launches MessageCenterActivity by explicit intent
 * through openCentre, which waits for loading to settle. Rows are picked by position against the
 * seeded order of boxes: 0 promotions, 1 orders and shipping, 2 coupons. Unread counts come from
 * badge(), which reads the badge widget's badgeText field by reflection and so needs the row laid
 * out on screen.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.message.CouponsMessageActivity;
import com.talvara.view.activity.message.MessageCenterActivity;
import com.talvara.view.activity.message.OrderAndShippingMessageActivity;
import com.talvara.view.activity.message.PromotionSaleMessageActivity;
import com.talvara.moudel.order.OrderDetailNewActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.activity.user.MyCouponsActivity;
import com.talvara.view.widget.badge.BadgeFrameLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/**
 * The message centre (MessageCenterActivity) against the shop stand-in: its boxes with their unread
 * counts (message-box/index), each box's messages (message-box/list), reading and deleting them
 * (message-box/status). Nothing in the app starts the centre, so the tests open it as its intent.
 */
public class MessageCentreTest extends ShopAppTestBase {

    /**
     * Runs before every test, so a message read or deleted in one test cannot change the counts
     * another expects.
     */
    @Before
    public void resetShop() throws Exception {
        // The first test expects the promotions badge to go from 1 to 0, which only holds if the
        // earlier reads are undone here.
        shop.reset();
    }

    @Test
    public void theCentreShowsEachBoxAndAReadPromotionLowersItsCount() throws Exception {
        openCentre();
        assertTrue(app.screen().toString(), app.shows("Promotions and Sales"));
        assertTrue(app.shows("Up to 50% off dresses and tops."));
        assertTrue(app.shows("Pay order 70001 within 24 hours to keep its goods."));
        assertTrue(app.shows("$5 off orders over $50."));
        // One unread promotion before anything is opened.
        assertEquals("1", badge(0));

        // Row 0 is the promotions box, so this opens its message list.
        app.pick("recycler_view", 0);
        app.current(PromotionSaleMessageActivity.class);
        assertTrue(app.screen().toString(), app.shows("Summer Sale"));
        // The unread mark shows while the message has not been followed.
        assertEquals(View.VISIBLE, app.find("iv_sale_status").getVisibility());

        // View more follows the message's link and marks it read.
        app.click("tv_view_more");
        // The product id 1001 in the extra comes from the message's link.
        assertEquals("1001", app.current(ProductDetailActivity.class).getIntent().getStringExtra("productId"));
        app.back();
        app.current(PromotionSaleMessageActivity.class);
        // Back on the box, the mark is INVISIBLE rather than GONE, so the row keeps its layout
        // once read.
        assertEquals(View.INVISIBLE, app.find("iv_sale_status").getVisibility());
        app.back();
        app.current(MessageCenterActivity.class);
        // Reading moved the promotions count from 1 to 0.
        assertEquals("0", badge(0));
        // The order box still shows 1, so a read only lowers the count of its own box.
        assertEquals("1", badge(1));
    }

    @Test
    public void anOrderMessageOpensItsOrderAndIsRead() throws Exception {
        openCentre();
        // Row 1 is the orders and shipping box.
        app.pick("recycler_view", 1);
        app.current(OrderAndShippingMessageActivity.class);
        // An unpaid order's message shows the order: its state, goods and amount, and Pay Now.
        assertTrue(app.screen().toString(), app.shows("Unpaid"));
        assertTrue(app.shows("Floral Wrap Dress"));
        assertTrue(app.shows("Red, M"));
        assertTrue(app.shows("$45.98"));
        assertEquals(View.VISIBLE, app.find("iv_order_status").getVisibility());

        // Pay Now leads to the order detail rather than straight to payment.
        app.click("tv_my_orders_pay_now");
        // The extra holds the bare number 70001, while the order list shows it as TV70001.
        assertEquals("70001", app.current(OrderDetailNewActivity.class).getIntent().getStringExtra("ORDER_ID"));
        app.back();
        app.current(OrderAndShippingMessageActivity.class);
        // Following the order marks the message read in the same way as a promotion.
        assertEquals(View.INVISIBLE, app.find("iv_order_status").getVisibility());
    }

    @Test
    public void aCouponMessageOpensTheCouponsAndIsRead() throws Exception {
        openCentre();
        app.pick("recycler_view", 2);
        app.current(CouponsMessageActivity.class);
        assertTrue(app.screen().toString(), app.shows("A coupon for you"));
        assertTrue(app.shows("$5.00"));
        assertEquals(View.VISIBLE, app.find("iv_coupons_unread_status").getVisibility());

        // Checking the coupons is what marks this message read, as the next assertions show after
        // coming back.
        app.click("tv_check_my_coupons");
        app.current(MyCouponsActivity.class);
        app.back();
        app.current(CouponsMessageActivity.class);
        assertEquals(View.INVISIBLE, app.find("iv_coupons_unread_status").getVisibility());
    }

    @Test
    public void aLongPressDeletesAMessageOnceConfirmed() throws Exception {
        openCentre();
        app.pick("recycler_view", 1);
        app.current(OrderAndShippingMessageActivity.class);
        // The shipped order's message is present before any delete is tried.
        assertTrue(app.screen().toString(), app.shows("Order 70000 is on its way."));

        // Cancel keeps the message.
        app.hold("recycler_view", 1);
        // A long press asks for confirmation rather than deleting at once.
        assertTrue(app.screen().toString(), app.shows("Delete this message?"));
        // button2 is the dialog's negative button, so this cancels.
        app.click("button2");
        assertTrue(app.shows("Order 70000 is on its way."));

        // OK deletes it: the shop's answer is told and the list comes again without it.
        app.hold("recycler_view", 1);
        // button1 is the dialog's positive button, which sends the delete.
        app.click("button1");
        assertTrue(app.toasts().toString(), app.toasts().contains("The message is deleted."));
        // The list is loaded again, and the deleted message no longer appears.
        assertFalse(app.screen().toString(), app.shows("Order 70000 is on its way."));
        // The other order message remains, so only the held row was removed.
        assertTrue(app.shows("Pay order 70001 within 24 hours to keep its goods."));
    }

    @Test
    public void aBoxWithoutMessagesSaysSoAndDoesNotOpen() throws Exception {
        // The second seeded account has no messages in any box.
        signIn("ben@example.com", "benpass1");
        app.start(new Intent(app.current(), MessageCenterActivity.class));
        app.settle();
        assertTrue(app.screen().toString(), app.shows("No messages"));
        // An empty box's row takes no clicks, so it cannot open an empty list.
        assertFalse(app.find("rl_message").isClickable());
        // With no unread count the badge text stays unset, and badge() returns null.
        assertEquals(null, badge(0));
    }

    @Test
    public void aGuestIsAskedToLogInAndLeavesWithoutIt() throws Exception {
        // Starts the app without signing in.
        startMain();
        app.start(new Intent(app.current(), MessageCenterActivity.class));
        app.settle();
        // The centre hands a guest over to the login screen.
        app.current(LoginActivity.class);
        app.back();
        // Backing out of login does not return to the centre, so the centre has already finished
        // itself.
        assertFalse(app.current() instanceof MessageCenterActivity);
    }

    /**
     * The unread count a row of the centre shows on its icon (BadgeFrameLayout draws it).
     */
    private String badge(int row) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows on screen can be read.
        RecyclerView list = (RecyclerView) app.find("recycler_view");
        View badge = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.bfl_message_log);
        // The count is taken from the widget's own field instead of from drawn pixels.
        Field text = BadgeFrameLayout.class.getDeclaredField("badgeText");
        // Lifts the access check so the field can be read whatever its visibility.
        text.setAccessible(true);
        return (String) text.get(badge);
    }

    /**
     * Opens the message centre logged in, as the intent of its class.
     */
    private void openCentre() throws Exception {
        // Signs in with the default account, the one whose seed has messages.
        signIn();
        app.start(new Intent(app.current(), MessageCenterActivity.class));
        // Lets the box counts load before any row is picked.
        app.settle();
        // Fails early if the centre did not stay open, for example after a redirect to login.
        app.current(MessageCenterActivity.class);
    }
}
