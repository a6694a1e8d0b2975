/*
 * Checks the wish list screen from start to end. It covers opening the list from the account tab,
 * adding a wish to the bag, refusing a wish with no values chosen, offering only Delete on a
 * sold-out wish, opening a wish's product page, and deleting wishes after a confirm dialog. Most
 * tests go through openWishList, which waits until the row titles appear because the rows only
 * fill in after the screen opens. Rows are read by view id inside recycler_view through texts(id).
 * Actions on a row go through its include_select view, which opens a popup menu that app.menu
 * picks from.
 */
package com.talvara;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.user.WishListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The wishlist against the shop stand-in. The seed's shopper wished a T-shirt in Navy, L, a blouse
 * with no values chosen, a bag that is sold out and jeans; the second user a dress and a T-shirt.
 */
@Config(qualifiers = "h900dp")
public class WishListTest extends ShopAppTestBase {

    @Test
    public void theAccountTabOpensTheWishList() throws Exception {
        openWishList();
        // The title carries the number of wishes, so four rows give "(4)".
        assertEquals("My Wish List(4)", app.current().getTitle().toString());
        assertEquals(asList("Basic Crew T-Shirt", "Lace Trim Blouse", "Quilted Shoulder Bag", "Slim Fit Jeans"), texts("tvTittle"));
        assertEquals(asList("T-Shirts", "Tops", "Bags", "Jeans"), texts("tvDesc"));
        assertEquals(asList("$9.99", "$14.00", "$32.00", "$27.80"), texts("tvPrice"));
        // views() skips any view that is not VISIBLE, so only the sold-out bag's label counts
        // here.
        assertEquals(asList("Sold Out"), texts("tv_out_of_stock"));
    }

    @Test
    public void addToBagPutsTheWishedChoiceInTheBag() throws Exception {
        openWishList();
        app.back();
        int bag = bagCount();
        app.click("tv_user_wish_list");
        // Row 0 is the T-shirt with Navy, L chosen, so adding it can succeed.
        app.click("recycler_view", 0, "include_select");
        app.menu("tv_cart_add_wish");
        assertTrue(app.toasts().toString(), app.toasts().contains("Success"));
        app.back();
        app.current(MainActivity.class);
        // One add raises the Cart tab's number by exactly one, so 2 before the add must read 3
        // after it.
        assertEquals(bag + 1, bagCount());
    }

    @Test
    public void aWishWithoutValuesIsNotAddedAndASoldOutOneOffersOnlyDelete() throws Exception {
        openWishList();
        // Row 1 is the blouse with no values chosen, so the add is refused with a toast.
        app.click("recycler_view", 1, "include_select");
        app.menu("tv_cart_add_wish");
        assertTrue(app.toasts().toString(), app.toasts().contains("Please select the product options."));
        app.click("recycler_view", 2, "include_select");
        // Row 2 is the sold-out bag, and its popup holds a single item.
        assertEquals(asList("[tv_cart_delete] Delete"), app.popupItems());
    }

    @Test
    public void tappingAWishOpensItsProductPageWithTheWishedValues() throws Exception {
        openWishList();
        // Clicking the row root rather than include_select opens the product page instead of the
        // menu.
        app.click("recycler_view", 0, "wish_list_root");
        app.current(ProductDetailActivity.class);
        // The page fills in only after the product arrives, so the title is waited for rather than
        // read at once.
        app.waitFor("the product", () -> "Basic Crew T-Shirt".equals(text("tv_product_detail_title")));
        assertEquals("Navy, L", text("tv_product_attribute"));
    }

    @Test
    public void removingAWishAsksFirstAndTheLastOneLeavesTheEmptyList() throws Exception {
        // This user's list holds the dress and then the T-shirt.
        signIn("ben@example.com", "benpass1");
        app.click("nav_account");
        app.click("tv_user_wish_list");
        app.waitFor("the wishes", () -> texts("tvTittle").size() == 2);

        // No keeps it.
        app.click("recycler_view", 0, "include_select");
        app.menu("tv_cart_delete");
        assertTrue(app.shows("Remove this product from your wish list?"));
        // button2 is the dialog's negative button, which find resolves through the android id
        // package; both rows stay.
        app.click("button2");
        assertEquals(asList("Pleated Midi Dress", "Basic Crew T-Shirt"), texts("tvTittle"));

        app.click("recycler_view", 0, "include_select");
        app.menu("tv_cart_delete");
        // button1 is the positive button, which confirms the delete.
        app.click("button1");
        assertTrue(app.toasts().toString(), app.toasts().contains("Deleted successfully"));
        assertEquals(asList("Basic Crew T-Shirt"), texts("tvTittle"));
        assertEquals("My Wish List(1)", app.current().getTitle().toString());

        app.click("recycler_view", 0, "include_select");
        app.menu("tv_cart_delete");
        app.click("button1");
        app.waitFor("the empty list", () -> app.shows("Your wish list is empty."));
        // With no wishes left, the title drops the count and its brackets.
        assertEquals("My Wish List", app.current().getTitle().toString());
    }

    private void openWishList() throws Exception {
        signIn();
        app.click("nav_account");
        app.click("tv_user_wish_list");
        app.current(WishListActivity.class);
        // Steps the app until at least one row title shows, and fails once the driver's settle
        // limit has passed.
        app.waitFor("the wishes", () -> !texts("tvTittle").isEmpty());
    }

    /**
     * The number of goods in the bag, as the main screen's Cart tab shows it.
     */
    private int bagCount() {
        // A null id makes app.texts return every shown TextView text under the Cart tab, and the
        // first all-digit one is taken as the count.
        for (String text : app.texts(app.find("nav_cart"), null)) {
            if (text.matches("\\d+")) {
                return Integer.parseInt(text);
            }
        }
        // When no digit text shows, as with no badge, the bag counts as empty.
        return 0;
    }

    /**
     * The texts of the wishlist's rows with this id.
     */
    private List<String> texts(String id) {
        // Returns the texts in layout order, only from visible views, so a hidden label on a row
        // adds nothing.
        return app.texts(app.find("recycler_view"), id);
    }
}
