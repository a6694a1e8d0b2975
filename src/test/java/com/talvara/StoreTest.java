package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatec.library.view.widget.SmartRecyclerView;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.product.StoreDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The store page against the shop stand-in, opened as a product page's store row opens it: the
 * store's goods page by page, and where they lead.
 */
public class StoreTest extends ShopAppTestBase {

    @Test
    public void storePageShowsItsGoodsPageByPage() throws Exception {
        openStore(7, "Talvara Studio");
        app.waitFor("the store's first page", () -> app.shows("$19.99") && app.shows("$24.50"));
        assertTrue(app.screen().toString(), app.shows("Talvara Studio"));

        // The shop pages four goods at a time; scrolling to the end brings the last two.
        final RecyclerView list = (RecyclerView) app.find("srv_store_product_list");
        app.waitFor("the store's second page", () -> {
            list.scrollBy(0, 500);
            return app.shows("$9.99");
        });
        // The store's header and its six goods, each once; the last page ends the loading.
        assertEquals(7, ((SmartRecyclerView) list).getInternalAdapter().getItemCount());
        View footer = list.findViewHolderForAdapterPosition(7).itemView;
        assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());
    }

    @Test
    public void storeGoodsOpenTheirProductPage() throws Exception {
        openStore(7, "Talvara Studio");
        app.waitFor("the store's goods", () -> app.shows("$19.99"));
        // Item 0 is the store's own header; item 1 the Floral Wrap Dress.
        app.pick("srv_store_product_list", 1);
        ProductDetailActivity product = app.current(ProductDetailActivity.class);
        assertEquals("1001", product.getIntent().getStringExtra("productId"));
        assertEquals("1", product.getIntent().getStringExtra("productWid"));
    }

    @Test
    public void aStoreTheShopDoesNotHaveShowsNoGoods() throws Exception {
        openStore(99, "Gone Store");
        app.waitFor("the empty page", () -> app.shows("No data found"));
        assertTrue(app.shows("Gone Store"));
    }

    /**
     * Opens the store page with the extras a product page's store row gives it.
     */
    private void openStore(int storeId, String storeName) throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("storeId", storeId)
                .putExtra("storeName", storeName));
        app.current(StoreDetailActivity.class);
    }
}
