package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatec.library.view.widget.SmartRecyclerView;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.view.activity.product.StoreDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The store page against the shop stand-in, opened from a product page's store row: the store's
 * goods page by page, and where they lead. On the start command's phone screen.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreTest extends ShopAppTestBase {

    @Test
    public void productStoreRowOpensTheStoreWithItsGoodsPageByPage() throws Exception {
        // Floral Wrap Dress is sold by Talvara Dresses.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", "1001")
                .putExtra("productWid", "1"));
        final TextView storeRow = (TextView) app.find("tv_product_detail_store");
        app.waitFor("the store row", () -> "Sold by Talvara Dresses".equals(storeRow.getText().toString()));
        app.click("tv_product_detail_store");
        StoreDetailActivity store = app.current(StoreDetailActivity.class);
        assertEquals(1, store.getIntent().getIntExtra("storeId", -1));
        app.waitFor("the store's first page", () -> app.shows("$19.99") && app.shows("$24.50"));
        assertTrue(app.screen().toString(), app.shows("Talvara Dresses"));

        // The shop pages two goods at a time. Two leave room on the phone's screen, so the list asks
        // for the next page without a scroll: the store's header and its three goods, each once.
        final SmartRecyclerView list = (SmartRecyclerView) app.find("srv_store_product_list");
        app.waitFor("the store's second page", () -> list.getInternalAdapter().getItemCount() == 4);
        app.waitFor("the Pleated Midi Dress", () -> {
            list.scrollBy(0, 500);
            return app.shows("$36.00");
        });
        assertEquals(4, list.getInternalAdapter().getItemCount());
        // The last page ends the loading.
        View footer = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());
    }

    @Test
    public void storeGoodsOpenTheirProductPage() throws Exception {
        openStore(1, "Talvara Dresses");
        app.waitFor("the store's goods", () -> app.shows("$24.50"));
        // Item 0 is the store's own header; item 2 the Striped Shirt Dress.
        app.pick("srv_store_product_list", 2);
        ProductDetailActivity product = app.current(ProductDetailActivity.class);
        assertEquals("1002", product.getIntent().getStringExtra("productId"));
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
