/*
 * Drives the category tab's guides end to end through the app driver and shop backend that
 * ShopAppTestBase gives as app and shop. Each test resets the shop first. It then reaches the
 * virtual category or the Summer Party special page, either through the main screen (openGuide,
 * openSpecial) or by starting the activity with an Intent. Assertions read the screen through the
 * base class's shown(id) text lists and through local helpers: goodsRows counts product rows in
 * the list's adapter, and bagCount reads the bag badge on a product page and comes back. Coupon
 * and gift actions need a logged-in user, so tests either call signIn up front or pass through
 * LoginActivity on the way.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvara.moudel.categroy.SubjectActivity;
import com.talvara.moudel.categroy.VmCategoryActivity;
import com.talvara.moudel.categroy.activity.CategoryDetailActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.activity.user.MyCouponsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The category tab's guides: a virtual category (VmCategoryActivity) and a special page
 * (SubjectActivity) with its pictures, coupon, gift and channels of goods.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpecialPagesTest extends ShopAppTestBase {

    /**
     * The shop keeps claimed coupons and bag contents, so without a reset a coupon claimed in one
     * test would read as already received in the next.
     */
    @Before
    public void resetShop() throws Exception {
        shop.reset();
    }

    @Test
    public void aVirtualCategoryShowsItsGoodsThatOpenTheirPages() throws Exception {
        startMain();
        openGuide(1);
        VmCategoryActivity virtual = app.current(VmCategoryActivity.class);
        assertEquals("Best Sellers", virtual.getSupportActionBar().getTitle().toString());
        // Prices only appear once the shop has answered, so the test waits for the first one;
        // subList(0, 4) checks just the first four, and goods beyond them don't affect the result.
        app.waitFor("the goods", () -> !shown("tv_shop_price").isEmpty());
        assertEquals(Arrays.asList("$9.99", "$19.99", "$14.00", "$27.80"), shown("tv_shop_price").subList(0, 4));

        // Row 0 is the first good, so the product page it opens must carry productId 1005.
        app.pick("recycler_view", 0);
        assertEquals("1005", app.current(ProductDetailActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void anUnknownVirtualCategoryTellsSo() throws Exception {
        // Starting the screen with a CAT_NAME the shop doesn't know skips the category tab; settle
        // lets the request and its failure toast run.
        app.start(new Intent(RuntimeEnvironment.getApplication(), VmCategoryActivity.class).putExtra("CAT_NAME", "Nothing"));
        app.settle();
        expectToast("No such category");
        assertTrue(shown("tv_shop_price").isEmpty());
    }

    @Test
    public void aSpecialPageShowsItsGiftAndFirstChannelAndItsPictureOpensACategory() throws Exception {
        startMain();
        openSpecial();
        assertEquals("Summer Party", app.current(SubjectActivity.class).getSupportActionBar().getTitle().toString());
        // The gift, Basic Crew T-Shirt, then the channels Dresses and Socks, with the first page of
        // Dresses' goods.
        assertEquals(Arrays.asList("$9.99"), shown("tv_price"));
        // app.shows looks for the text anywhere on screen, while goodsRows counts only goods rows,
        // so the gift row and the channel tabs don't add to the 10.
        assertTrue(app.shows("Dresses"));
        assertEquals(10, goodsRows((RecyclerView) app.find("recycler_view")));

        // The first picture leads to the Dresses category.
        app.pick("auto_weight_view", 0);
        CategoryDetailActivity category = app.current(CategoryDetailActivity.class);
        assertEquals("Dresses", category.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aChannelTabShowsItsGoodsPageByPage() throws Exception {
        startMain();
        openSpecial();
        // Page 1 of the pager is Socks, whose six goods fit in one page of 10.
        app.pick("subject_view_pager", 1);
        // The same RecyclerView serves both channel tabs, so this reference still holds the
        // Dresses goods after the switch back below.
        final RecyclerView list = (RecyclerView) app.find("recycler_view");
        assertEquals(6, goodsRows(list));
        assertEquals(Arrays.asList("$2.00", "$3.50"), shown("tv_shop_price").subList(0, 2));

        // Back on Dresses, its 21 goods come 10 at a time from special/get-channel-goods.
        app.pick("subject_view_pager", 0);
        assertEquals(10, goodsRows(list));
        // Scrolling to the last adapter position makes the list ask for the next page; the running
        // totals go 10, 20, then 21 of Dresses' 21 goods.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.waitFor("the second page", () -> goodsRows(list) == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.waitFor("the third page", () -> goodsRows(list) == 21);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A fourth scroll finds nothing more, so the footer shows No more data; $32.50 must be
        // among the goods loaded by then.
        app.waitFor("the end of the channel", () -> app.shows("No more data"));
        assertTrue(app.shows("$32.50"));
    }

    @Test
    public void aSpecialPagesGoodsOpenTheirPages() throws Exception {
        startMain();
        openSpecial();
        // The first rl_item_view row is the first channel good, product 1001 with productWid 1.
        app.click("rl_item_view");
        ProductDetailActivity product = app.current(ProductDetailActivity.class);
        assertEquals("1001", product.getIntent().getStringExtra("productId"));
        assertEquals("1", product.getIntent().getStringExtra("productWid"));
    }

    @Test
    public void aLoggedOutUserClaimsTheCouponOnceLoggedIn() throws Exception {
        startMain();
        openSpecial();
        // Picture 1 is the coupon, picture 0 the Dresses link; a logged-out user is sent to the
        // login screen first.
        app.pick("auto_weight_view", 1);
        app.current(LoginActivity.class);
        app.type("et_login_email", SHOPPER_EMAIL);
        app.type("et_login_password", SHOPPER_PASSWORD);
        app.click("bt_login");
        // Back from the login, the page claims the coupon it was asked for.
        expectToast("Coupon received: $5 off");
        // The login closes, leaving the special page on top again.
        app.current(SubjectActivity.class);
    }

    @Test
    public void aClaimedCouponJoinsTheUsersCoupons() throws Exception {
        // Logging in first lets the coupon claim go through on the first pick, with no login
        // screen.
        signIn();
        openSpecial();
        app.pick("auto_weight_view", 1);
        expectToast("Coupon received: $5 off");

        // Back leaves the special page for the main screen, where the account tab leads to My
        // Coupons.
        app.back();
        app.click("nav_account");
        app.click("rl_account_my_coupon");
        app.current(MyCouponsActivity.class);
        // SUMMER5 is the claimed coupon's code, which appears once the coupon list has loaded.
        app.waitFor("the new coupon", () -> app.shows("SUMMER5"));
    }

    @Test
    public void aCouponClaimedBeforeShowsThatItWasReceived() throws Exception {
        signIn();
        openSpecial();
        app.pick("auto_weight_view", 1);
        expectToast("Coupon received: $5 off");

        // A second pick of the same coupon gets the tip dialog instead of a toast; confirming
        // closes it, leaving no dialog.
        app.pick("auto_weight_view", 1);
        assertEquals(Arrays.asList("You have already received this coupon"), shown("tv_tip"));
        app.click("tv_confirm");
        assertNull(app.dialog());
    }

    @Test
    public void theGiftAsksALoggedOutUserToLogIn() throws Exception {
        startMain();
        openSpecial();
        app.click("iv_cart");
        app.current(LoginActivity.class);
    }

    @Test
    public void theGiftGoesToTheBagWithTheChosenValues() throws Exception {
        signIn();
        openSpecial();
        // The count is read before adding, so the check at the end can expect exactly one more.
        int before = bagCount();
        app.click("iv_cart");
        assertEquals(Arrays.asList("Basic Crew T-Shirt"), shown("tv_goods_name"));
        // Each value fetches the goods of that choice (item/index); Confirm adds it (cart/add).
        clickChip("Navy");
        clickChip("L");
        // Both values are chosen, so Confirm adds the gift, shows Success and closes the dialog.
        app.click("btn_attribute_continue");
        expectToast("Success");
        assertNull(app.dialog());

        assertEquals(before + 1, bagCount());
    }

    @Test
    public void theGiftNeedsAllItsValuesChosen() throws Exception {
        signIn();
        openSpecial();
        app.click("iv_cart");
        // Only Navy is chosen and the size is left open, so Confirm is refused.
        clickChip("Navy");
        app.click("btn_attribute_continue");
        expectToast("Please select the product options.");
    }

    @Test
    public void anEndedSpecialPageTellsSo() throws Exception {
        // CAT_ID 99 names no running event, so the page shows the ended toast and no goods.
        app.start(new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("CAT_ID", "99"));
        app.settle();
        expectToast("This event has ended");
        assertTrue(shown("tv_shop_price").isEmpty());
    }

    /**
     * Picks a guide of the category tab's second category, Men: 0 Summer Party, 1 Best Sellers.
     */
    private void openGuide(int guide) throws Exception {
        // Women being shown means the category list has loaded.
        app.click("nav_category");
        app.waitFor("the categories", () -> app.shows("Women"));
        // Index 1 of rg_category is Men, the category that holds both guides.
        app.pick("rg_category", 1);
        app.waitFor("the guides", () -> app.shows("Best Sellers"));
        // Row 0 is the guides' title.
        app.pick("recyclerView", 1 + guide);
    }

    /**
     * Opens Summer Party from the category tab of the main screen.
     */
    private void openSpecial() throws Exception {
        // Socks is the last channel tab, so seeing it means the special page's channels have all
        // loaded.
        openGuide(0);
        app.current(SubjectActivity.class);
        app.waitFor("the special page", () -> app.shows("Socks"));
    }

    /**
     * The number of goods in the bag, as the page of the special page's first goods shows it.
     */
    private int bagCount() throws Exception {
        // The product page is opened only for its bag badge; going back leaves the caller on the
        // special page again.
        app.click("rl_item_view");
        app.current(ProductDetailActivity.class);
        app.settle();
        TextView badge = (TextView) app.find("tv_product_detail_num");
        // A hidden badge means an empty bag, so it counts as 0 rather than parsing its text.
        int count = badge.isShown() ? Integer.parseInt(badge.getText().toString()) : 0;
        app.back();
        app.current(SubjectActivity.class);
        return count;
    }

    private void expectToast(String text) throws Exception {
        // Matches any entry in app.toasts(), not only the latest, so an earlier toast with the
        // same text would also pass.
        app.waitFor("the toast " + text, () -> app.toasts().contains(text));
    }

    /**
     * Clicks the value with this text in the open attribute dialog.
     */
    private void clickChip(String value) throws Exception {
        // The decor view holds every view of the dialog's window, so the search covers the whole
        // dialog.
        ViewGroup root = (ViewGroup) app.dialog().getWindow().getDecorView();
        TextView chip = chip(root, value);
        assertNotNull("no value " + value, chip);
        // settle lets the request for that choice finish before the next value is clicked.
        chip.performClick();
        app.settle();
    }

    private static TextView chip(View view, String value) {
        // Depth-first, returning the first match in child order; the whole text must match, so "L"
        // doesn't pick "XL".
        if (view.getId() == R.id.tv_attr_value_name && value.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView chip = chip(((ViewGroup) view).getChildAt(i), value);
            if (chip != null) {
                return chip;
            }
        }
        return null;
    }

    /**
     * The goods rows of the special page's list.
     */
    private static int goodsRows(RecyclerView list) {
        int rows = 0;
        // getData holds every row of the list; rows of any type other than 1 are skipped.
        for (Object row : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            rows += ((com.talvara.moudel.categroy.entity.CategoryItemAlt) row).itemType == 1 ? 1 : 0;
        }
        return rows;
    }
}
