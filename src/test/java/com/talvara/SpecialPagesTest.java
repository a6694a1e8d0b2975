package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvara.moudel.categroy.SubjectActivity;
import com.talvara.moudel.categroy.VmCategoryActivity;
import com.talvara.moudel.categroy.activity.CategoryDetailActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.user.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The category tab's guides: a virtual category (VmCategoryActivity) and a special page
 * (SubjectActivity) with its pictures, coupon, gift and channels of goods.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpecialPagesTest extends ShopAppTestBase {

    @Test
    public void aVirtualCategoryShowsItsGoodsThatOpenTheirPages() throws Exception {
        openGuide(1);
        VmCategoryActivity virtual = app.current(VmCategoryActivity.class);
        assertEquals("Best Sellers", virtual.getSupportActionBar().getTitle().toString());
        app.waitFor("the goods", () -> !shown("tv_shop_price").isEmpty());
        assertEquals(Arrays.asList("$9.99", "$19.99", "$14.00", "$27.80"), shown("tv_shop_price").subList(0, 4));

        app.pick("recycler_view", 0);
        assertEquals("1005", app.current(ProductDetailActivity.class).getIntent().getStringExtra("productId"));
    }

    @Test
    public void anUnknownVirtualCategoryTellsSo() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), VmCategoryActivity.class).putExtra("CAT_NAME", "Nothing"));
        app.settle();
        assertEquals("No such category", app.toasts().get(app.toasts().size() - 1));
        assertTrue(shown("tv_shop_price").isEmpty());
    }

    @Test
    public void aSpecialPageShowsItsGiftAndFirstChannelAndItsPictureOpensACategory() throws Exception {
        openSpecial();
        assertEquals("Summer Party", app.current(SubjectActivity.class).getSupportActionBar().getTitle().toString());
        // The gift, Basic Crew T-Shirt, then the channels Dresses and Socks, with the first page of
        // Dresses' goods.
        assertEquals(Arrays.asList("$9.99"), shown("tv_price"));
        assertTrue(app.shows("Dresses"));
        assertEquals(10, goodsRows((RecyclerView) app.find("recycler_view")));

        // The first picture leads to the Dresses category.
        app.pick("auto_weight_view", 0);
        CategoryDetailActivity category = app.current(CategoryDetailActivity.class);
        assertEquals("Dresses", category.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aChannelTabShowsItsGoodsPageByPage() throws Exception {
        openSpecial();
        app.pick("subject_view_pager", 1);
        final RecyclerView list = (RecyclerView) app.find("recycler_view");
        assertEquals(6, goodsRows(list));
        assertEquals(Arrays.asList("$2.00", "$3.50"), shown("tv_shop_price").subList(0, 2));

        // Back on Dresses, its 21 goods come 10 at a time from special/get-channel-goods.
        app.pick("subject_view_pager", 0);
        assertEquals(10, goodsRows(list));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.waitFor("the second page", () -> goodsRows(list) == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.waitFor("the third page", () -> goodsRows(list) == 21);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.waitFor("the end of the channel", () -> app.shows("No more data"));
        assertTrue(app.shows("$32.50"));
    }

    @Test
    public void aSpecialPagesGoodsOpenTheirPages() throws Exception {
        openSpecial();
        app.click("rl_item_view");
        ProductDetailActivity product = app.current(ProductDetailActivity.class);
        assertEquals("1001", product.getIntent().getStringExtra("productId"));
        assertEquals("1", product.getIntent().getStringExtra("productWid"));
    }

    @Test
    public void theCouponAndTheGiftAskALoggedOutUserToLogIn() throws Exception {
        openSpecial();
        app.pick("auto_weight_view", 1);
        app.current(LoginActivity.class);

        app.back();
        app.current(SubjectActivity.class);
        app.click("iv_cart");
        app.current(LoginActivity.class);
    }

    @Test
    public void anEndedSpecialPageTellsSo() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("CAT_ID", "99"));
        app.settle();
        assertEquals("This event has ended", app.toasts().get(app.toasts().size() - 1));
        assertTrue(shown("tv_shop_price").isEmpty());
    }

    /**
     * Picks a guide of the category tab's first category: 0 Summer Party, 1 Best Sellers.
     */
    private void openGuide(int guide) throws Exception {
        startMain();
        app.click("nav_category");
        app.waitFor("the guides", () -> app.shows("Best Sellers"));
        // Row 0 is the banner, row 1 the guides' title.
        app.pick("recyclerView", 2 + guide);
    }

    private void openSpecial() throws Exception {
        openGuide(0);
        app.current(SubjectActivity.class);
        app.waitFor("the special page", () -> app.shows("Socks"));
    }


    /**
     * The goods rows of the special page's list.
     */
    private static int goodsRows(RecyclerView list) {
        int rows = 0;
        for (Object row : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            rows += ((com.talvara.moudel.categroy.entity.CategoryItemAlt) row).itemType == 1 ? 1 : 0;
        }
        return rows;
    }
}
