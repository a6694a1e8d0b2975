/*
 * Tests the product page under Robolectric: the values it shows, the currency it uses, its
 * dialogs, and what its buttons send or store. Each test opens the page through the open helper,
 * which waits for the product to load, then taps ids through the base class's app helper. Checks
 * read the screen, the shop, the clipboard, the Facebook SDK's launch intent, or the app's
 * greenDAO tables. A new DAO session with no identity scope is used for each query, so polling
 * sees rows as they are written. The remaining helpers collect views by resource-id name in a view
 * tree and read what the page shows, such as the bag badge and the heart's drawable.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.fenvatec.library.view.widget.SmartRecyclerView;
import com.talvara.bean.db.DaoSession;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.db.LookedProductBean;
import com.talvara.bean.db.LookedProductBeanDao;
import com.talvara.bean.db.RecentViewsBean;
import com.talvara.bean.db.RecentViewsBeanDao;
import com.talvara.moudel.order.CheckOutOrderActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.view.activity.product.ProductPreviewActivity;
import com.talvara.view.activity.product.ProductReviewsActivity;
import com.talvara.view.activity.product.StoreDetailActivity;
import com.talvara.view.activity.system.ChatWindowActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.dialog.JoinOrderDialog;
import com.talvara.view.dialog.ProductAttributeDialog;
import com.talvara.view.dialog.ServiceDescriptionDialog;
import com.talvara.view.dialog.ShareDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The product page against the shop stand-in: what it shows of a product, and its jobs. The seed's
 * Floral Wrap Dress (1001) comes in Red, sizes S, M and L (only 2 of L), with a group-buy price,
 * four open group buys, 22 reviews and a store; each choice of values has a goods id of its own.
 */
public class ProductPageTest extends ShopAppTestBase {

    /**
     * Checks the page for a guest, as main started without signing in.
     */
    @Test
    public void productPageShowsTheProduct() throws Exception {
        startMain();
        open(1001);
        assertEquals("Floral Wrap Dress", text("tv_product_detail_title"));
        assertEquals("$19.99", text("tv_product_detail_price"));
        assertEquals("$29.99", text("tv_product_detail_market_price"));
        // 19.99 / 29.99 ≈ 0.667, so about 33.3% is taken off, shown as a whole "33% OFF".
        assertEquals("33% OFF", text("tv_product_detail_cutoff"));
        // The picture counter starts at the first of the two pictures, the same two the preview
        // shows.
        assertEquals("1/2", text("tv_nums"));
        assertEquals(View.GONE, app.find("fl_out_of_stock").getVisibility());
        assertEquals("Select size, color", text("tv_product_attribute"));
        assertEquals("Ships in 1-3 business days", text("tv_product_detail_delivery_time"));
        assertEquals("Sold by Talvara Dresses", text("tv_product_detail_store"));
        assertEquals("Reviews (22)", text("tv_product_detail_reviews"));
        assertEquals("4.3", text("tv_reviews"));
        assertEquals("4 people joined", text("tv_join_people"));
        // Six other dresses of its category, with their prices.
        assertEquals(6, ((RecyclerView) app.find("rv_product_detail")).getAdapter().getItemCount());
        assertEquals(asList("$24.50", "$36.00"), texts(app.find("rv_product_detail"), "tv_shop_price").subList(0, 2));
    }

    @Test
    public void pricesShowInTheChosenCurrency() throws Exception {
        startMain();
        // Saving the rate before the page opens makes the page draw every price in euros from the
        // start.
        CurrencyManager.getInstance().saveExchange(new ExchangeBean("€", 0.92, "EUR", 2));
        open(1001);
        // 19.99 × 0.92 = 18.3908 and 15.99 × 0.92 = 14.7108; the expected €18.40 and €14.72 are
        // these figures rounded up to the cent.
        assertEquals("€18.40", text("tv_product_detail_price"));
        assertEquals("€14.72", text("ctv_join_order_price"));
    }

    @Test
    public void aProductWithoutStockSaysSo() throws Exception {
        startMain();
        open(1004);
        assertEquals(View.VISIBLE, app.find("fl_out_of_stock").getVisibility());
        assertEquals("Out of Stock", text("tv_out_of_stock"));
        // Nothing is left to put in the bag.
        app.click("ln_add_cart");
        // With no stock the attribute dialog disables its continue button and shows the stock
        // message instead of a count.
        assertFalse(app.find("btn_attribute_continue").isEnabled());
        assertEquals("Out of Stock", text("tv_stock_tip"));
    }

    @Test
    public void servicePicturesAndStoreOpenFromThePage() throws Exception {
        startMain();
        ProductDetailActivity page = open(1001);
        app.click("rl_service_guarantee");
        // The service dialog is found by its fragment tag; its confirm button must close every
        // dialog.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("Service Description") instanceof ServiceDescriptionDialog);
        app.click("btn_define");
        assertNull(app.dialog());

        ViewPager pictures = (ViewPager) app.find("vp_product_picture");
        // Picture pages are added after loading, so the test waits for a child before clicking the
        // first one.
        app.waitFor("the pictures", () -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).performClick();
        app.settle();
        ProductPreviewActivity preview = app.current(ProductPreviewActivity.class);
        assertEquals(2, ((ViewPager) app.find("vp_preview_product")).getAdapter().getCount());
        app.click("img_clear");
        app.current(ProductDetailActivity.class);

        app.click("tv_product_detail_store");
        StoreDetailActivity store = app.current(StoreDetailActivity.class);
        // The store page gets the store's id and name from the intent extras, read here with -1 as
        // the missing-id default.
        assertEquals(1, store.getIntent().getIntExtra("storeId", -1));
        assertEquals("Talvara Dresses", store.getIntent().getStringExtra("storeName"));
    }

    @Test
    public void pickedValuesGoIntoTheBag() throws Exception {
        startMain();
        ProductDetailActivity page = open(1001);
        app.click("rl_product_detail_attr");
        // The page's attribute row opens the same dialog, tagged "select_attr_dialog", that the
        // add-to-bag button uses.
        assertTrue(attributeDialog(page).isDialogShowing());
        // Red and M make goods 100106 (Red, M): the page and the open dialog show that choice.
        chooseRed("M");
        // Choosing values updates the page but keeps the dialog open with the chosen chip
        // selected.
        assertTrue(attributeDialog(page).isDialogShowing());
        assertTrue(chip("M").isSelected());
        int bag = bagCount();
        app.click("btn_attribute_continue");
        // Added: the dialog closes and the bag count grows by the one dress.
        assertNull(attributeDialog(page));
        assertEquals(bag + 1, bagCount());
    }

    @Test
    public void addingWithoutChoosingValuesIsRefused() throws Exception {
        startMain();
        // Product 1002 is opened and added with no values chosen, so the dialog refuses with a
        // toast and the bag count stays the same.
        ProductDetailActivity page = open(1002);
        int bag = bagCount();
        app.click("ln_add_cart");
        app.click("btn_attribute_continue");
        assertEquals("Please select the product options.", last(app.toasts()));
        assertEquals(bag, bagCount());
    }

    @Test
    public void theBagTakesNoMoreThanTheStock() throws Exception {
        startMain();
        ProductDetailActivity page = open(1001);
        app.click("ln_add_cart");
        chooseRed("L");
        // Size L has 2 in stock, and the dialog says so as soon as it is chosen.
        assertEquals("Only 2 left in stock", text("tv_stock_tip"));
        // The number stops at the stock.
        TextView number = (TextView) app.find("et_number_center");
        // Three taps would take the count from 1 to 4; it stops at 2, the stock. The 600 ms
        // real-time pause before each tap keeps it from being taken as part of a quick repeat.
        for (int i = 0; i < 3; i++) {
            app.find("iv_number_right").performClick();
            Thread.sleep(600);
            app.settle();
        }
        assertEquals("2", number.getText().toString());
        int bag = bagCount();
        app.click("btn_attribute_continue");
        assertEquals(bag + 2, bagCount());
        // The bag holds both; one more is past the stock.
        app.click("ln_add_cart");
        app.click("btn_attribute_continue");
        assertEquals("Only 2 left in stock", last(app.toasts()));
        assertEquals(bag + 2, bagCount());
    }

    @Test
    public void joiningAGroupBuyAsksAGuestToSignIn() throws Exception {
        startMain();
        ProductDetailActivity page = open(1001);
        app.click("tv_join_more");
        // The group-buy list opens as a dialog fragment tagged "joindialog"; its rows are read
        // from the dialog's window.
        JoinOrderDialog groups = (JoinOrderDialog) page.getSupportFragmentManager().findFragmentByTag("joindialog");
        assertTrue(groups.getDialog().isShowing());
        assertEquals("4 people joined", texts(groups.getDialog().getWindow().getDecorView(), "tv_join_people").get(0));
        // The four buyers, then the row that says only the latest are shown.
        assertEquals(5, ((RecyclerView) groups.getDialog().findViewById(R.id.rl_join_list)).getAdapter().getItemCount());
        assertEquals(asList("Layla", "Sofia", "Nora"), texts(groups.getDialog().getWindow().getDecorView(), "tv_join_name_up").subList(0, 3));
        // Joining picks the values, then adds the dress as a group buy and goes on to check out,
        // which for a guest starts with signing in.
        app.click("tv_join_area");
        // Joining first opens the attribute dialog so the group item has its values before
        // checkout.
        assertTrue(attributeDialog(page).isDialogShowing());
        chooseRed("S");
        app.click("btn_attribute_continue");
        // A guest is sent to sign in before checkout can open.
        app.current(LoginActivity.class);
    }

    @Test
    public void joiningAGroupBuyGoesOnToCheckOut() throws Exception {
        signIn();
        ProductDetailActivity page = open(1001);
        app.click("tv_join_more");
        app.click("tv_join_area");
        chooseRed("M");
        app.click("btn_attribute_continue");
        CheckOutOrderActivity checkout = app.current(CheckOutOrderActivity.class);
        // The checkout intent carries is_pin_tuan = 2 for an order that came from joining a group
        // buy.
        assertEquals(2, checkout.getIntent().getIntExtra("is_pin_tuan", 0));
    }

    @Test
    public void theWishlistTakesAndDropsTheProduct() throws Exception {
        signIn();
        open(1002);
        assertEquals("0", text("tv_like_num"));
        // Each tap toggles the wish, raises its toast and sets the count shown beside the heart.
        tapHeart("Added to your wish list", "1");
        // The shop keeps the wish: the page opened again shows it.
        app.back();
        open(1002);
        assertEquals(R.mipmap.menu_wish_sel, heart());
        tapHeart("Removed from your wish list", "0");
        app.back();
        open(1002);
        assertEquals(R.mipmap.menu_wish, heart());
    }

    @Test
    public void chatOpensWithTheShoppersNameAndEmail() throws Exception {
        signIn();
        open(1001);
        app.click("icon_ke_fu");
        app.current(ChatWindowActivity.class);
        // The chat view's config object has no getters, so its fields are read by reflection.
        Object chat = field(app.find("embedded_chat_window"), "config");
        assertEquals("Anna Lee", field(chat, "visitorName"));
        assertEquals(SHOPPER_EMAIL, field(chat, "visitorEmail"));
    }

    @Test
    public void aGuestIsAskedToSignInForTheWishlistAndChat() throws Exception {
        startMain();
        open(1001);
        // For a guest the heart opens the sign-in screen and is not toggled, as the unchanged
        // drawable after going back shows.
        app.click("cb_like");
        app.current(LoginActivity.class);
        app.back();
        assertEquals(R.mipmap.menu_wish, heart());
        app.click("icon_ke_fu");
        LoginActivity login = app.current(LoginActivity.class);
        // Chat sends a guest to the sign-in screen with tabIndex 0.
        assertEquals(0, login.getIntent().getIntExtra("tabIndex", -1));
    }

    @Test
    public void reviewsComePageByPage() throws Exception {
        startMain();
        open(1001);
        app.click("rl_product_detail_reviews");
        app.current(ProductReviewsActivity.class);
        final SmartRecyclerView list = (SmartRecyclerView) app.find("recyclerView");
        app.waitFor("the reviews", () -> list.getInternalAdapter().getItemCount() > 0);
        assertEquals("22 Reviews", text("tv_product_reviews_total"));
        assertEquals("4.3", text("tv_product_reviews_grade"));
        // The first page holds 20 of the 22 reviews.
        assertEquals(20, list.getInternalAdapter().getItemCount());
        // Scrolling to the end brings the second page, the last.
        for (int i = 0; i < 50 && list.getInternalAdapter().getItemCount() < 22; i++) {
            list.scrollBy(0, 400);
            app.settle();
        }
        assertEquals(22, list.getInternalAdapter().getItemCount());
    }

    @Test
    public void shareCopiesTheLinkAndTheSkuCopiesFromThePrice() throws Exception {
        startMain();
        ProductDetailActivity page = open(1001);
        app.click("action_share");
        // The share sheet may show as a ShareDialogFragment tagged by class name or as a plain
        // dialog, so either one passes.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getName()) != null
                || app.dialog() != null);
        app.click("tv_copy");
        assertEquals("Link copied", last(app.toasts()));
        // The copied link is the shop's product page for id 1001.
        assertEquals(shop.rootUrl() + "m/goods/1001.html", clip());

        // One tap on the price copies nothing; two taps copy the SKU.
        View price = app.find("tv_product_detail_price");
        // The 600 ms pause keeps the single tap apart from the share taps; one tap alone raises no
        // new toast, so the last toast is still the link one.
        Thread.sleep(600);
        price.performClick();
        app.settle();
        assertEquals("Link copied", last(app.toasts()));
        Thread.sleep(600);
        // Two taps in a row count as a double tap, which copies the SKU "TD1001" and raises its
        // own toast.
        price.performClick();
        price.performClick();
        app.settle();
        assertEquals("SKU copied to clipboard", last(app.toasts()));
        assertEquals("TD1001", clip());
    }

    @Test
    public void facebookShareHandsTheLinkToTheSdkAndTellsItsResult() throws Exception {
        startMain();
        open(1001);
        app.click("action_share");
        app.click("tv_facebook");
        // The SDK's feed dialog (which cannot post from here) gets the product's link.
        FacebookActivity facebook = app.current(FacebookActivity.class);
        // The share button starts the SDK's FacebookActivity; its protocol arguments name the
        // "feed" action and hold the product link under params.
        Bundle call = facebook.getIntent().getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS);
        assertEquals("feed", call.getString("action"));
        assertEquals(shop.rootUrl() + "m/goods/1001.html", call.getBundle("params").getString("link"));
        // Its answer of a post closes the share with its message.
        Bundle post = new Bundle();
        post.putString("post_id", "1");
        // Builds the SDK's result intent with a post_id, as a finished post would send it;
        // finishing the activity hands that result back to the product page.
        facebook.setResult(Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(facebook.getIntent(), post, null));
        facebook.finish();
        app.settle();
        app.current(ProductDetailActivity.class);
        assertEquals("Shared on Facebook", last(app.toasts()));
        // A successful share closes the share sheet and raises the shared toast.
        assertNull(app.dialog());
    }

    @Test
    public void viewedProductsAreKeptForLater() throws Exception {
        startMain();
        open(1003);
        // The page writes one recent-view row and one looked-at row for product 1003, off the main
        // thread, so the test polls until both appear.
        app.waitFor("the recent view", () -> recentViews("1003").size() == 1 && lookedProducts("1003").size() == 1);
        String firstView = recentViews("1003").get(0).getViewTimes();
        assertEquals("Lace Trim Blouse", recentViews("1003").get(0).getGoods_name());
        app.back();
        // A second view of the product replaces its first.
        Thread.sleep(5);
        open(1003);
        // Still one recent-view row, now with a new view time, so the second view replaced the
        // first row rather than adding one.
        app.waitFor("the new view", () -> recentViews("1003").size() == 1 && !firstView.equals(recentViews("1003").get(0).getViewTimes()));

        // Goods put in the bag leave the looked-at list: the bag's White, M blouse is goods 100304.
        app.back();
        // Opening goods id 100304 directly records that goods id as looked at.
        open(100304);
        app.waitFor("the looked-at blouse", () -> lookedProducts("100304").size() == 1);
        app.click("ln_add_cart");
        app.click("btn_attribute_continue");
        app.waitFor("the blouse to leave the looked-at list", () -> lookedProducts("100304").isEmpty());
        // Adding to the bag removes only the row for goods 100304; the row for 1003 stays.
        assertEquals(1, lookedProducts("1003").size());
    }

    /**
     * Rows of the recent-views table whose Goods_id equals the given text.
     */
    private static List<RecentViewsBean> recentViews(String goodsId) {
        return session().getRecentViewsBeanDao().queryBuilder().where(RecentViewsBeanDao.Properties.Goods_id.eq(goodsId)).list();
    }

    /**
     * Rows of the looked-at table whose Goods_id equals the given text.
     */
    private static List<LookedProductBean> lookedProducts(String goodsId) {
        return session().getLookedProductBeanDao().queryBuilder().where(LookedProductBeanDao.Properties.Goods_id.eq(goodsId)).list();
    }

    /**
     * A new session with no identity scope keeps no cached entities, so each query reads the rows
     * as they are now, which the polling waits need.
     */
    private static DaoSession session() {
        return MyApplication.getInstance().getDaoMaster().newSession(IdentityScopeType.None);
    }

    /**
     * Opens a product's page as the lists do, and waits until it shows the product.
     */
    private ProductDetailActivity open(int goodsId) throws Exception {
        // Both ids go in as strings, as the lists send them, with productWid fixed at "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", String.valueOf(goodsId))
                .putExtra("productWid", "1");
        app.start(intent);
        final ProductDetailActivity page = app.current(ProductDetailActivity.class);
        app.waitFor("the product", () -> !text("tv_product_detail_title").isEmpty());
        // Settle after loading lets the rest of the page's requests finish before the test reads
        // it.
        app.settle();
        return page;
    }

    /**
     * Picks Red and a size in the open attribute dialog, and waits until the page shows that choice.
     */
    private void chooseRed(String size) throws Exception {
        // Waiting for "Red" before picking a size keeps the second click from landing before the
        // first is applied.
        app.click("tv_attr_value_name", "Red");
        app.waitFor("Red", () -> "Red".equals(text("tv_product_attribute")));
        app.click("tv_attr_value_name", size);
        app.waitFor("Red, " + size, () -> ("Red, " + size).equals(text("tv_product_attribute")));
    }

    /**
     * Taps the heart, then checks the toast it raised and the count shown beside it.
     */
    private void tapHeart(String message, String wishes) throws Exception {
        app.click("cb_like");
        assertEquals(message, last(app.toasts()));
        assertEquals(wishes, text("tv_like_num"));
    }

    /**
     * The heart's picture: R.mipmap.menu_wish_sel when the product is on the wishlist.
     */
    private int heart() {
        // Compares resource ids through the drawable's Robolectric shadow; menu_wish is the
        // picture when the product is not on the wishlist.
        return shadowOf(((ImageView) app.find("cb_like")).getDrawable()).getCreatedFromResId();
    }

    /**
     * The number of goods in the bag, as the page's badge shows it.
     */
    private int bagCount() {
        View badge = app.find("tv_product_detail_num");
        // A hidden badge counts as an empty bag, so this returns 0 rather than parsing its text.
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(((TextView) badge).getText().toString()) : 0;
    }

    private ProductAttributeDialog attributeDialog(ProductDetailActivity page) {
        // Returns null once the dialog fragment is gone, which the tests use to check that it
        // closed.
        return (ProductAttributeDialog) page.getSupportFragmentManager().findFragmentByTag("select_attr_dialog");
    }

    /**
     * Searches only the top dialog's window, and fails the test if no value view has exactly that
     * text.
     */
    private View chip(String text) {
        List<View> found = new ArrayList<>();
        collect(app.dialog().getWindow().getDecorView(), "tv_attr_value_name", found);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no value " + text);
    }

    /**
     * Texts of every view with that id under root, in depth-first order; each match must be a
     * TextView.
     */
    private static List<String> texts(View root, String id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        List<String> texts = new ArrayList<>();
        for (View view : found) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Walks the tree depth-first and adds each view whose id equals the named id resource of the
     * app's package; the resource id is looked up again for every view visited.
     */
    private static void collect(View view, String id, List<View> found) {
        Context context = RuntimeEnvironment.getApplication();
        if (view.getId() == context.getResources().getIdentifier(id, "id", context.getPackageName())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * A field of the LiveChat stand-in, which has no getters since the app reads none.
     */
    private static Object field(Object owner, String name) throws Exception {
        // Only fields declared by the object's own class are found; getDeclaredField does not look
        // into superclasses.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the first item of the primary clip, coerced to text.
        return clipboard.getPrimaryClip().getItemAt(0).coerceToText(RuntimeEnvironment.getApplication()).toString();
    }

    private static String last(List<String> list) {
        // Returns null for an empty list, so an assertion reports a missing toast instead of
        // throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static List<String> asList(String... values) {
        // Fixed-size list, compared with equals against the texts the page shows.
        return java.util.Arrays.asList(values);
    }
}
