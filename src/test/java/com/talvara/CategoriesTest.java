/*
 * Robolectric tests drive the category tab and a category's goods screen through the inherited app
 * helper: each test opens the tab, picks a row by the data behind it and asserts on the formatted
 * prices that shown("tv_shop_price") reads back. Sorting goes through a popup, and filtering
 * through a drawer that only moves while its window is drawn, so openFilter and applyFilter draw a
 * frame on every poll of their waits. Paging is measured on the adapter's data rather than on
 * laid-out rows, so the count includes goods scrolled off screen.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.talvara.bean.category.CategoryListBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.moudel.categroy.activity.CategoryDetailActivity;
import com.talvara.moudel.categroy.adapter.CategoryRightAdapter;
import com.talvara.moudel.categroy.entity.CategoryItem;
import com.talvara.moudel.product.ProductDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The category tab and a category's goods (CategoryDetailActivity): the stand-in lists, sorts,
 * filters and pages the goods of its catalogue. On the start command's phone screen.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoriesTest extends ShopAppTestBase {

    @Test
    public void aTopCategoryShowsItsGroupsAndTheirChildren() throws Exception {
        openCategoryTab();
        // Opening the tab is enough for the first top category's group and its children to be
        // listed, with no pick made.
        assertTrue(app.shows("Clothing") && app.shows("Dresses") && app.shows("Tops"));

        // The second top category, Men, shows its own group and children instead.
        app.pick("rg_category", 1);
        // The right-hand list refills after the pick, so the test polls for a men's child before
        // asserting on the rest of the list.
        app.waitFor("the men's categories", () -> app.shows("T-Shirts"));
        assertTrue(app.shows("Jeans"));
        // Dresses being gone shows the list was replaced, not extended with the men's rows.
        assertFalse(app.shows("Dresses"));
    }

    @Test
    public void seeAllAndAChildOpenTheirCategorysGoods() throws Exception {
        openCategoryTab();
        // The group's row with "See all" lists the goods of all its children.
        pickCategory("Accessories");
        // current hands back the activity in front as the given class, which also proves the row
        // opened the goods screen.
        CategoryDetailActivity detail = app.current(CategoryDetailActivity.class);
        assertEquals("Accessories", detail.getSupportActionBar().getTitle().toString());
        // The bag of Bags, then the socks of Socks.
        assertEquals(Arrays.asList("$32.00", "$2.00", "$3.50"), shown("tv_shop_price").subList(0, 3));

        // Going back returns to the same tab list, so pickCategory can search it again for a child
        // row.
        app.back();
        pickCategory("Tops");
        assertEquals("Tops", app.current(CategoryDetailActivity.class).getSupportActionBar().getTitle().toString());
        // The whole list is compared, so Tops must hold exactly one product.
        assertEquals(Collections.singletonList("$14.00"), shown("tv_shop_price"));
    }

    @Test
    public void sortOrdersTheGoods() throws Exception {
        openCategory("Socks");
        app.click("ll_sort");
        // Popup row 3 is the high-to-low sort, as the label checked next confirms.
        app.pick("popup", 3);
        assertEquals("Price: High to Low", ((TextView) app.find("tv_sort")).getText().toString());
        assertEquals(Arrays.asList("$9.50", "$8.00", "$6.50"), shown("tv_shop_price").subList(0, 3));

        app.click("ll_sort");
        // Row 2 sorts low to high: $2.00, $3.50 and $5.00 are the three cheapest socks.
        app.pick("popup", 2);
        assertEquals(Arrays.asList("$2.00", "$3.50", "$5.00"), shown("tv_shop_price").subList(0, 3));
    }

    @Test
    public void aFilterKeepsTheGoodsWithTheChosenValueUntilReset() throws Exception {
        openCategory("Dresses");
        openFilter();
        // ll_title is clicked before any value is picked, so that the value rows are laid out in
        // rv_right for pickFilterValue to find.
        app.click("ll_title");
        pickFilterValue("Blue");
        assertEquals("Blue", ((TextView) app.find("tv_selected")).getText().toString());
        applyFilter();
        // Only one dress carries Blue, the one at $24.50.
        assertEquals(Collections.singletonList("$24.50"), shown("tv_shop_price"));

        openFilter();
        app.click("tv_reset_refine");
        applyFilter();
        // After the reset the first three goods come back in their unsorted order.
        assertEquals(Arrays.asList("$19.99", "$24.50", "$36.00"), shown("tv_shop_price").subList(0, 3));
    }

    @Test
    public void aPriceRangeKeepsTheGoodsWithinItWhicheverEndComesFirst() throws Exception {
        openCategory("Socks");
        openFilter();
        app.type("edit_min_price", "4");
        app.type("edit_max_price", "7");
        applyFilter();
        // Of the socks, only $5.00 and $6.50 lie between 4 and 7.
        assertEquals(Arrays.asList("$5.00", "$6.50"), shown("tv_shop_price"));

        // A minimum above the maximum is read the other way round, and the fields swap.
        openFilter();
        app.type("edit_min_price", "7");
        app.type("edit_max_price", "4");
        applyFilter();
        assertEquals(Arrays.asList("$5.00", "$6.50"), shown("tv_shop_price"));
        openFilter();
        // Reopening the drawer shows the swapped bounds written back into the fields.
        assertEquals("4", ((TextView) app.find("edit_min_price")).getText().toString());
        assertEquals("7", ((TextView) app.find("edit_max_price")).getText().toString());

        // Without a maximum there is no upper end.
        app.type("edit_max_price", "");
        applyFilter();
        // The minimum of 4 still holds, so $2.00 and $3.50 stay out while everything above $5.00
        // returns.
        assertEquals(Arrays.asList("$5.00", "$6.50", "$8.00", "$9.50"), shown("tv_shop_price"));
    }

    @Test
    public void aFilterTakesAtMostFiveValuesOfAnAttribute() throws Exception {
        openCategory("Socks");
        openFilter();
        app.click("ll_title");
        // Six colours are picked in a row: the first five are taken and Red, the sixth, is
        // refused.
        for (String colour : Arrays.asList("White", "Black", "Grey", "Pink", "Navy", "Red")) {
            pickFilterValue(colour);
        }
        // The last toast is read from the end of the list, because earlier toasts may also be
        // recorded.
        assertEquals("Please select the product options.", app.toasts().get(app.toasts().size() - 1));
        // Chosen values are joined with bare commas in the order they were picked, and Red is
        // missing.
        assertEquals("White,Black,Grey,Pink,Navy", ((TextView) app.find("tv_selected")).getText().toString());
    }

    @Test
    public void theGoodsComePageByPage() throws Exception {
        // Dresses holds 21 dresses: one page of 20, then one of 1.
        openCategory("Dresses");
        // The list is final so that the polling lambdas below can capture it.
        final RecyclerView list = (RecyclerView) app.find("recycler_view");
        assertEquals(20, productCount(list));

        // Scrolling to the last loaded item makes the list ask for the next page, and the wait
        // holds until the 21st dress is in the data.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.waitFor("the second page", () -> productCount(list) == 21);
        // A second scroll to the end asks for a third page, which comes back empty and shows the
        // end marker.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.waitFor("the end of the list", () -> app.shows("No more data"));
        assertTrue(app.shows("$32.50"));
    }

    @Test
    public void noMatchingGoodsShowTheEmptyState() throws Exception {
        // The six socks all cost less: none stays on screen.
        openCategory("Socks");
        openFilter();
        // Only a minimum is set, so there is no upper bound to the range.
        app.type("edit_min_price", "100");
        applyFilter();
        assertTrue(app.shows("No products match your filters."));
        // An empty list of prices proves no row is left behind the empty-state text.
        assertTrue(shown("tv_shop_price").isEmpty());
    }

    @Test
    public void aProductOpensItsPage() throws Exception {
        openCategory("Dresses");
        // Row 1 is the second dress, whose ids reach the product page as string extras.
        app.pick("recycler_view", 1);
        ProductDetailActivity product = app.current(ProductDetailActivity.class);
        assertEquals("1002", product.getIntent().getStringExtra("productId"));
        assertEquals("1", product.getIntent().getStringExtra("productWid"));
    }

    private void openCategoryTab() throws Exception {
        startMain();
        app.click("nav_category");
        // Clothing being shown marks the tab's data as loaded.
        app.waitFor("the categories", () -> app.shows("Clothing"));
    }

    private void openCategory(String name) throws Exception {
        openCategoryTab();
        pickCategory(name);
        app.current(CategoryDetailActivity.class);
        // At least one price on screen means the first page of goods has arrived.
        app.waitFor("the goods", () -> !shown("tv_shop_price").isEmpty());
    }

    /**
     * Picks the row of the category tab's list that shows this category or guide.
     */
    private void pickCategory(String name) throws Exception {
        // The tab's list has the id recyclerView, which is not the goods screen's recycler_view.
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        // Each item wraps either a category, matched on cat_name, or a banner, matched on name;
        // items of any other type never match.
        List<CategoryItem> items = ((CategoryRightAdapter) list.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i).data;
            // && binds tighter than ||, so each instanceof check is paired with its own name
            // check.
            if (data instanceof CategoryListBean.CategoryBean && name.equals(((CategoryListBean.CategoryBean) data).cat_name)
                    || data instanceof BannerBean && name.equals(((BannerBean) data).name)) {
                app.pick("recyclerView", i);
                return;
            }
        }
        // Reaching here means no item matched, so the test fails, naming the category it looked
        // for.
        fail("no category " + name);
    }

    /**
     * Opens the filter drawer and lets it slide in, drawing the frames a phone would draw.
     */
    private void openFilter() throws Exception {
        app.click("ll_filter");
        final DrawerLayout drawer = (DrawerLayout) app.find("drawer_layout");
        // drawn() always returns true, so every poll first draws a frame that advances the slide
        // and only then checks whether the drawer is open.
        app.waitFor("the filter drawer to open", () -> drawn() && drawer.isDrawerOpen(Gravity.END));
    }

    /**
     * Done in the filter drawer; the drawer slides out.
     */
    private void applyFilter() throws Exception {
        app.click("tv_do_refine");
        final DrawerLayout drawer = (DrawerLayout) app.find("drawer_layout");
        // isDrawerVisible stays true while any part of the drawer is on screen, so the wait lasts
        // until the slide-out has finished.
        app.waitFor("the filter drawer to close", () -> drawn() && !drawer.isDrawerVisible(Gravity.END));
        // Settling after the drawer closes lets the refiltered goods load before the caller
        // asserts.
        app.settle();
    }

    /**
     * Draws the screen once: the drawer moves on as its parent draws it.
     */
    private boolean drawn() {
        // The 1×1 bitmap only gives the draw pass a target; what is drawn is discarded.
        app.current().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return true;
    }

    /**
     * Picks the row of the filter list that shows this value.
     */
    private void pickFilterValue(String value) throws Exception {
        RecyclerView list = (RecyclerView) app.find("rv_right");
        // Only children that are laid out are searched, so the value has to be on screen already.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            // Rows whose id is not ll_content are skipped, even if they hold a tv_name with the
            // same text.
            if (name != null && value.equals(name.getText().toString()) && list.getChildAt(i).getId() == R.id.ll_content) {
                // The child's adapter position is passed, not its child index, because the two
                // differ once the list has scrolled.
                app.pick("rv_right", list.getChildAdapterPosition(list.getChildAt(i)));
                return;
            }
        }
        // The failure message includes a dump of the screen to show what was there instead.
        fail("no filter value " + value + " in " + app.screen());
    }


    private static int productCount(RecyclerView list) {
        // The raw adapter's data size counts every product loaded across pages, including rows not
        // laid out.
        return ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size();
    }
}
