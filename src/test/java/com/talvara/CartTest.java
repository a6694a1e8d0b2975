/*
 * Drives the bag tab and the bag's own screen through the shared app helper, after the shop is
 * reset to its seed before each test, and checks the figures they show against the seed's bag.
 * Most tests sign in through openBag, then act on a row found by goods title, reading and clicking
 * its views by resource name. assertTotals checks three figures at once: the total of checked
 * lines, the checked count on the checkout button and the count of all goods on the tab badge.
 * Guest tests fill the phone's bag table or upload lines with putInBag before signing in, to see
 * how the two bags join.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvara.bean.cart.CartBean;
import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.local.DbManager;
import com.talvara.moudel.order.CheckOutOrderActivity;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.CartManager;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.remote.session.UserManager;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.activity.user.LoginActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The bag (the cart tab) against the shop stand-in. The seed's shopper has in her bag one Floral
 * Wrap Dress in red, M ($19.99, market $29.99), seven Pleated Midi Dresses in green, S ($36.00,
 * market $48.00, all seven in stock) and a Quilted Shoulder Bag that is out of stock.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest extends ShopAppTestBase {

    /**
     * Each test starts from the seed's bag, so quantities, deletions and wishes made by one test
     * never reach the next.
     */
    @Before
    public void resetShop() throws Exception {
        shop.reset();
    }

    @Test
    public void aGuestsEmptyBagLeadsToShopping() throws Exception {
        startMain();
        app.click("nav_cart");
        assertTrue(app.screen().toString(), app.shows("Your bag is empty. Go shopping"));

        // With an empty bag the message is a link to shopping: tapping it leaves the bag for the
        // home content.
        app.click("emptyStateContentTextView");
        assertFalse(app.shows("Your bag is empty. Go shopping"));
        assertTrue(app.screen().toString(), app.shows("Discover"));

        // The bag's own screen, as the category and product screens open it.
        app.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        app.settle();
        // On the bag's own screen the same link returns to MainActivity.
        app.click("emptyStateContentTextView");
        app.current(MainActivity.class);
        assertTrue(app.screen().toString(), app.shows("Discover"));
    }

    @Test
    public void theBagsOwnScreenShowsTheBagWithItsCountInTheTitle() throws Exception {
        signIn();
        app.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        app.settle();
        app.current(CartActivity.class);
        // The title counts goods, not lines: 1 Floral Wrap Dress plus 7 Pleated Midi Dresses is 8,
        // leaving out the sold-out bag; no tab badge shows on this screen.
        assertTrue(app.screen().toString(), app.shows("Cart(8)"));
        assertEquals("$19.99", text("Floral Wrap Dress", "tvCartGoodsPrice"));
        assertTotals("$271.99", 8, "");
    }

    @Test
    public void theBagShowsItsLinesAndTheShopsTotals() throws Exception {
        openBag();
        assertEquals("$19.99", text("Floral Wrap Dress", "tvCartGoodsPrice"));
        assertEquals("1", text("Floral Wrap Dress", "et_number_center"));
        assertEquals("Red, M", text("Floral Wrap Dress", "tvCartGoodsDesc"));
        assertEquals("US Warehouse", text("Floral Wrap Dress", "tvCartWarehouse"));
        assertEquals("$36.00", text("Pleated Midi Dress", "tvCartGoodsPrice"));
        assertEquals("7", text("Pleated Midi Dress", "et_number_center"));
        assertEquals("Green, S", text("Pleated Midi Dress", "tvCartGoodsDesc"));
        assertTrue(app.shows("Invalid items"));
        assertEquals("Sold Out", text("Quilted Shoulder Bag", "tv_out_of_stock"));

        // 1 × 19.99 + 7 × 36.00 = 271.99 for 8 goods. The deduction is the market total less that:
        // 29.99 + 7 × 48.00 = 365.99, and 365.99 − 271.99 = 94.00.
        assertTotals("$271.99", 8, "8");
        assertEquals("$94.00", text("tvDeduction"));
        assertTrue(((CompoundButton) selectAll()).isChecked());
    }

    @Test
    public void changingAQuantityUpdatesTheTotalsAndTheCount() throws Exception {
        openBag();
        // Plus on the dress gives 2 × 19.99 + 252.00 = 291.98 for 9 goods; minus on the midi
        // dresses then gives 39.98 + 6 × 36.00 = 255.98 for 8.
        clickIn("Floral Wrap Dress", "iv_number_right");
        assertEquals("2", text("Floral Wrap Dress", "et_number_center"));
        assertTotals("$291.98", 9, "9");

        clickIn("Pleated Midi Dress", "iv_number_left");
        assertEquals("6", text("Pleated Midi Dress", "et_number_center"));
        assertTotals("$255.98", 8, "8");
    }

    @Test
    public void aQuantityStaysBetweenOneAndTheStock() throws Exception {
        openBag();
        // Minus at 1 and plus at the stock of 7 both leave the quantity as it was; leaving the tab
        // and coming back shows what the bag kept.
        clickIn("Floral Wrap Dress", "iv_number_left");
        clickIn("Pleated Midi Dress", "iv_number_right");
        app.click("nav_home");
        app.click("nav_cart");
        assertEquals("1", text("Floral Wrap Dress", "et_number_center"));
        assertEquals("7", text("Pleated Midi Dress", "et_number_center"));
        assertTotals("$271.99", 8, "8");
    }

    @Test
    public void tickingLinesAndSelectAllChooseWhatTheTotalCounts() throws Exception {
        openBag();
        // Unticking the dress drops its 19.99 from the total and its one good from the checkout
        // count, while the badge still counts all 8 goods.
        clickIn("Floral Wrap Dress", "cbCartSelect");
        assertTotals("$252.00", 7, "8");
        assertFalse(((CompoundButton) selectAll()).isChecked());

        // The first press ticks every line again; the second unticks every line, so the total
        // falls to $0.00 and the button loses its count.
        click(selectAll());
        assertTotals("$271.99", 8, "8");

        click(selectAll());
        assertTotals("$0.00", 0, "8");
        assertFalse(((CompoundButton) row("Floral Wrap Dress").findViewById(R.id.cbCartSelect)).isChecked());
    }

    @Test
    public void deletingALineTakesItOutOfTheBag() throws Exception {
        openBag();
        // The row's selector opens its menu of actions, which app.menu then picks from.
        clickIn("Floral Wrap Dress", "include_select");
        app.menu("tv_cart_delete");
        assertFalse(app.shows("Floral Wrap Dress"));
        // Only the midi dresses are left: 7 × 36.00 = 252.00, and the badge drops to 7.
        assertTotals("$252.00", 7, "7");
    }

    @Test
    public void clearingTheInvalidLinesAfterAsking() throws Exception {
        openBag();
        app.click("tv_empty");
        assertTrue(app.screen().toString(), app.shows("Remove all invalid items from your cart?"));
        // button1 is the dialog's positive button; only the sold-out line goes, so the totals of
        // the valid lines stay as before.
        app.click("button1");
        assertFalse(app.shows("Invalid items"));
        assertFalse(app.shows("Quilted Shoulder Bag"));
        assertTrue(app.shows("Floral Wrap Dress"));
        assertTotals("$271.99", 8, "8");
    }

    @Test
    public void checkingOutOpensTheOrderOfTheCheckedLines() throws Exception {
        openBag();
        app.click("btn_cart_buy");
        CheckOutOrderActivity checkout = app.current(CheckOutOrderActivity.class);
        // The checkout screen gets the checked lines in this extra; here it holds "8", the same as
        // the checked count.
        assertEquals("8", checkout.getIntent().getStringExtra("GOODS_SN_AND_NUMBER"));
    }

    @Test
    public void checkingOutNeedsACheckedLine() throws Exception {
        openBag();
        click(selectAll());
        app.click("btn_cart_buy");
        // With nothing ticked, checkout only shows a toast and the bag stays on screen.
        assertTrue(app.toasts().toString(), app.toasts().contains("Please select at least one product."));
        app.current(MainActivity.class);
    }

    @Test
    public void aGuestIsAskedToLogInToCheckOutOrToWish() throws Exception {
        startMain();
        putInBag("100304", 2);
        app.click("nav_cart");
        assertEquals("2", text("Lace Trim Blouse", "et_number_center"));
        // Nothing here signs in, so checkout and the wish action both lead to the login screen.
        app.click("btn_cart_buy");
        app.current(LoginActivity.class);

        app.back();
        clickIn("Lace Trim Blouse", "include_select");
        app.menu("tv_cart_add_wish");
        app.current(LoginActivity.class);
    }

    @Test
    public void aLineMovesToTheWishlist() throws Exception {
        openBag();
        clickIn("Floral Wrap Dress", "include_select");
        app.menu("tv_cart_add_wish");
        assertTrue(app.toasts().toString(), app.toasts().contains("Success"));

        // Shown again from the shop's answer, the line is one of the wishes: no second offer.
        app.click("nav_home");
        app.click("nav_cart");
        clickIn("Floral Wrap Dress", "include_select");
        try {
            // app.menu throws IllegalArgumentException when the menu has no such item, which is
            // the expected path; the catch then deletes the line so it leaves the bag.
            app.menu("tv_cart_add_wish");
            fail("The wishlist is offered again");
        } catch (IllegalArgumentException expected) {
            app.menu("tv_cart_delete");
        }
        assertFalse(app.shows("Floral Wrap Dress"));
    }

    @Test
    public void theGuestsBagJoinsTheAccountsAtLoginAndIsGoneAtLogout() throws Exception {
        // The guest's bag on this phone (the table) and on the shop (by the device).
        DbManager.getInstance().saveAll(Arrays.asList(dressLine("0", "2")));
        startMain();
        putInBag("100304", 1);

        signIn();
        app.click("nav_cart");
        // At sign-in the table's 2 dresses join the account's 1 to make 3, and the uploaded blouse
        // joins too. 3 × 19.99 + 7 × 36.00 = 311.97, so the blouse line adds 14.00 to reach
        // 325.97, for 3 + 7 + 1 = 11 goods.
        assertEquals("3", text("Floral Wrap Dress", "et_number_center"));
        assertEquals("1", text("Lace Trim Blouse", "et_number_center"));
        assertTotals("$325.97", 11, "11");
        // After the join the table keeps a single row, and it now belongs to the account, user
        // 501, instead of the guest's 0.
        List<CartGoodsBean> rows = DbManager.getInstance().loadAllSync(CartGoodsBean.class);
        assertEquals(1, rows.size());
        assertEquals("501", rows.get(0).getUser_id());

        // None of the joined bag stays shown for the signed-out user.
        logOut();
        app.click("nav_cart");
        assertTrue(app.screen().toString(), app.shows("Your bag is empty. Go shopping"));
    }

    @Test
    public void aGuestsLineJoinsTheAccountsOwnLineOfTheSameGoodsAtLogin() throws Exception {
        // The guest's line is read before the account's own line of the same goods and size.
        DbManager.getInstance().saveAll(Arrays.asList(dressLine("0", "2"), dressLine("501", "1")));

        // Both rows share goods 100106 and wid 1, so sign-in adds 2 to 1 and leaves one row
        // instead of two.
        signIn();
        app.click("nav_cart");
        assertEquals("3", text("Floral Wrap Dress", "et_number_center"));
        assertEquals(1, DbManager.getInstance().loadAllSync(CartGoodsBean.class).size());
    }

    @Test
    public void theBagShowsPricesInTheChosenCurrency() throws Exception {
        openBag();
        // Saving the rate alone does not redraw; the event posted on the default bus makes the bag
        // show its prices in the new rate.
        CurrencyManager.getInstance().saveExchange(new ExchangeBean("€", 0.92, "EUR", 2));
        EventBus.getDefault().post(new EventExchangeCurrent());
        app.settle();
        // 36.00 × 0.92 = 33.12 per midi dress; the dress shows €18.40.
        assertEquals("€18.40", text("Floral Wrap Dress", "tvCartGoodsPrice"));
        assertEquals("€33.12", text("Pleated Midi Dress", "tvCartGoodsPrice"));

        app.click("nav_home");
        app.click("nav_cart");
        // The total sums the converted line prices: 18.40 + 7 × 33.12 = 250.24, one cent more than
        // 271.99 × 0.92 = 250.23.
        assertEquals("€250.24", text("tvTotalPrice"));
    }

    /**
     * A checked line of the Floral Wrap Dress (goods 100106, wid 1) in the bag table, of this user
     * ("0" for a guest).
     */
    private static CartGoodsBean dressLine(String userId, String number) {
        // The line goes straight into the bag table, without the shop, so it is one already saved
        // on the phone.
        CartGoodsBean line = new CartGoodsBean();
        line.setUser_id(userId);
        line.setGoods_id("100106");
        line.setWid("1");
        line.setGoods_number(number);
        line.setIs_checked(1);
        return line;
    }

    /**
     * Logs the seed's shopper in and opens the bag tab.
     */
    private void openBag() throws Exception {
        // Waiting on one title lets the shop's answer arrive and the list bind before a test reads
        // rows.
        signIn();
        app.click("nav_cart");
        app.waitFor("the bag", () -> app.shows("Floral Wrap Dress"));
    }

    private void logOut() throws Exception {
        app.click("nav_account");
        // Signing out asks to confirm; button1 confirms it, and the user manager must then report
        // no login.
        app.click("tv_sign_out");
        app.click("button1");
        assertFalse(UserManager.getInstance().isLogin());
    }

    /**
     * Adds goods to the bag of whoever uses the app, through cart/upload as the bag sends its
     * lines (a line of flag 1 adds its number).
     */
    private void putInBag(String goodsId, int number) throws Exception {
        // The upload is one JSON string holding a goods_list of one ticked line in warehouse 1.
        RequestParam params = new RequestParam();
        params.setJson(new JSONObject().put("goods_list", new JSONArray().put(new JSONObject()
                .put("goods_id", goodsId).put("wid", "1").put("goods_number", number)
                .put("is_checked", 1).put("flag", 1))).toString());
        // A one-slot array lets the callback report back; it is set only from a successful result,
        // so the wait ends only after the upload succeeds.
        final boolean[] done = {false};
        CartManager.getInstance().fetchCart(params, new ResultObserver<NetResult<CartBean>>(app.current(), false, CartBean.class) {
            @Override
            public void onSuccess(NetResult<CartBean> result) {
                done[0] = result.isSuccess();
            }
        });
        app.waitFor("the upload", () -> done[0]);
    }

    /**
     * The total, the count of checked goods on the checkout button, and the count of all goods on
     * the bag tab.
     */
    private void assertTotals(String total, int checked, String all) {
        assertEquals(total, text("tvTotalPrice"));
        // With no checked goods the button reads plain Checkout; with 8 it reads Checkout(8).
        assertEquals(checked == 0 ? "Checkout" : "Checkout(" + checked + ")", text("btn_cart_buy"));
        assertEquals(all, badge());
    }

    /**
     * The number on the bag tab, or "" without one.
     */
    private String badge() {
        for (String line : app.screen()) {
            // The screen dump lists the badge as a line like "[] 8  (in nav_cart)"; the number
            // runs from index 3 to the next space, so that line gives "8" and "[] 11  (in
            // nav_cart)" gives "11".
            if (line.matches("\\[\\] \\d+  \\(in nav_cart\\)")) {
                return line.substring(3, line.indexOf(' ', 3));
            }
        }
        return "";
    }

    private View selectAll() {
        // The bottom bar has its own cbCartSelect, the same id each row uses, so it is looked up
        // inside ll_cart_bottom_view.
        return app.find("ll_cart_bottom_view").findViewById(R.id.cbCartSelect);
    }

    /**
     * The bag's row of the goods with this title.
     */
    private View row(String title) {
        RecyclerView list = (RecyclerView) app.find("recycler_view");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling each position into view and idling the main looper for 50 ms lets its row
            // bind; an unbound row gives a null holder and is skipped. No match fails with the
            // screen dump.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView name = row == null ? null : (TextView) row.itemView.findViewById(R.id.tvCartGoodsTitle);
            if (name != null && title.contentEquals(name.getText())) {
                return row.itemView;
            }
        }
        throw new AssertionError("No row " + title + " in " + app.screen());
    }

    private String text(String title, String id) {
        return ((TextView) row(title).findViewById(id(id))).getText().toString();
    }

    private void clickIn(String title, String id) throws Exception {
        click(row(title).findViewById(id(id)));
    }

    private void click(View view) throws Exception {
        view.performClick();
        app.settle();
    }

    private static int id(String name) {
        // Turns a view name into the app's resource id, so callers can name views as strings.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.talvara");
    }
}
