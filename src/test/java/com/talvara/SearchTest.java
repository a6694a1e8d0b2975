/*
 * Drives search end to end through AppDriver against the ShopServer that ShopAppTestBase starts
 * once per class. Each test reaches SearchActivity from a toolbar or a link, types and enters
 * keywords with search(), and then reads what the screen and the lists hold. The hot words arrive
 * after the page opens, so tests wait for the tag count before reading the words. tags() collects
 * the tv_search_tag text of each child of a tag layout, and goods() counts what a result list's
 * BaseQuickAdapter holds.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvara.moudel.categroy.SubjectActivity;
import com.talvara.moudel.categroy.VmCategoryActivity;
import com.talvara.moudel.categroy.activity.CategoryActivity;
import com.talvara.moudel.categroy.activity.CategoryDetailActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.moudel.product.ProductSearchActivity;
import com.talvara.view.activity.product.ProductSearchResultActivity;
import com.talvara.view.activity.product.SearchActivity;
import com.talvara.view.activity.product.StoreDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Search against the shop stand-in: the search page from the toolbars with its hot words, the search
 * by keyword with its pages and empty cases, a product opened from the results and the results a
 * link opens.
 */
public class SearchTest extends ShopAppTestBase {

    @Test
    public void homeSearchBoxOpensSearchWithTheHomeHotWords() throws Exception {
        startMain();
        app.click("et_keyword");
        app.current(SearchActivity.class);
        // The test waits until three tags are present, so the check never reads a layout that is
        // still being filled.
        app.waitFor("the hot words", () -> tags("tfl_hot").size() == 3);
        // containsAll leaves the order unchecked; the next test depends on the order changing
        // after a tap.
        assertTrue(tags("tfl_hot").containsAll(Arrays.asList("Dresses", "Denim", "Blouse")));
    }

    @Test
    public void tappedHotWordIsCountedAndOpensItsSearch() throws Exception {
        openSearch();
        // The position is looked up by text because the shop's ranking decides the order; if Denim
        // were missing, indexOf would give -1.
        app.pick("tfl_hot", tags("tfl_hot").indexOf("Denim"));
        // The word's link (actiontype 4) opens the results of its keyword under that title.
        app.current(ProductSearchResultActivity.class);
        app.waitFor("the results", () -> app.shows("$27.80"));
        assertTrue(app.shows("jeans"));

        // search/save-trends counted the tap, so the shop now ranks Denim first.
        while (app.current() instanceof ProductSearchResultActivity) {
            app.back();
        }
        // One more back leaves the search page, and clicking the home box opens it again, so its
        // hot words load anew.
        app.back();
        app.click("et_keyword");
        app.waitFor("the hot words", () -> tags("tfl_hot").size() == 3);
        // Denim comes first only because the tap earlier in this same test was counted.
        assertEquals("Denim", tags("tfl_hot").get(0));
    }

    @Test
    public void keywordSearchShowsMatchingGoodsPageByPage() throws Exception {
        openSearch();
        search("dress");
        ProductSearchActivity results = app.current(ProductSearchActivity.class);
        RecyclerView list = (RecyclerView) results.findViewById(R.id.recycler_view);
        // Counting the adapter's data rather than the children on screen tells when the first page
        // has arrived.
        app.waitFor("the first page", () -> goods(list) > 0);
        // 21 of the shop's goods are dresses: 20 on the first page, the last one on the second.
        assertEquals(20, goods(list));
        assertTrue(app.shows("$19.99"));
        // The list is scrolled 400 px at a time, and the main looper is idled so load-more can
        // fetch page two. The loop stops once the count leaves 20, or after 200 steps, so a list
        // that never grows fails the 21 check instead of hanging.
        for (int step = 0; step < 200 && goods(list) == 20; step++) {
            list.scrollBy(0, 400);
            shadowOf(Looper.getMainLooper()).idle();
            app.settle();
        }
        assertEquals(21, goods(list));
        // Position 20 is the 21st item, the one from the second page, so its $32.50 price must be
        // on screen.
        list.scrollToPosition(20);
        app.settle();
        assertTrue(app.shows("$32.50"));
    }

    @Test
    public void blankKeywordsStartNoSearchAndUnknownOnesFindNothing() throws Exception {
        openSearch();
        // A blank keyword on the search page starts nothing.
        app.enter("et_keyword");
        app.current(SearchActivity.class);

        // A word no product holds shows the empty search.
        search("zzz");
        app.current(ProductSearchActivity.class);
        app.waitFor("the empty search", () -> app.shows("No data found"));

        // A blank keyword on the results page keeps what it shows.
        search("blouse");
        app.waitFor("the results", () -> app.shows("$14.00"));
        // Three spaces cover a keyword that is blank only after trimming. The $14.00 still shown
        // means no new search replaced the results.
        search("   ");
        assertTrue(app.shows("$14.00"));
    }

    @Test
    public void productFromTheResultsOpensItsDetail() throws Exception {
        openSearch();
        search("blouse");
        app.waitFor("the results", () -> app.shows("$14.00"));
        // The productId and productWid extras are strings. The flag is "search_" followed by the
        // keyword, for example "search_blouse".
        app.pick("recycler_view", 0);
        Intent detail = app.current(ProductDetailActivity.class).getIntent();
        assertEquals("1003", detail.getStringExtra("productId"));
        assertEquals("1", detail.getStringExtra("productWid"));
        assertEquals("search_blouse", detail.getStringExtra("open_product_detail_flag"));
    }

    @Test
    public void searchLinkOpensTheResultsOfItsKeyword() throws Exception {
        startMain();
        // The extras DeepLinkHandler gives a link of actiontype 4.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ProductSearchResultActivity.class);
        link.putExtra("SEARCH_KEY_WORD", "bag");
        link.putExtra("TOOLBAR_TITLE", "Bags");
        app.start(link);
        app.current(ProductSearchResultActivity.class);
        app.waitFor("the results", () -> app.shows("$32.00"));
        // The title comes from TOOLBAR_TITLE. The blouse price being absent shows the results are
        // limited to "bag".
        assertTrue(app.shows("Bags"));
        assertFalse(app.shows("$14.00"));
    }

    @Test
    public void categoryToolbarOpensSearchWithTheCategorysHotWords() throws Exception {
        startMain();
        app.click("nav_category");
        app.waitFor("the categories", () -> app.shows("Clothing"));
        // Position 2 of the category list opens a category whose toolbar search passes its own hot
        // words.
        app.pick("recyclerView", 2);
        app.current(CategoryDetailActivity.class);
        app.menu("action_search");
        app.current(SearchActivity.class);
        // The test waits for more than zero tags rather than three, because this category has a
        // single word, "Midi".
        app.waitFor("the hot words", () -> tags("tfl_hot").size() > 0);
        assertEquals(Arrays.asList("Midi"), tags("tfl_hot"));
    }

    @Test
    public void storeSpecialAndOtherCategoryToolbarsOpenSearch() throws Exception {
        startMain();
        // Each page with the extras its caller gives it: ProductDetailFragment a store,
        // DeepLinkHandler the special, all-categories and virtual category pages.
        Intent store = page(StoreDetailActivity.class);
        store.putExtra("storeId", 7);
        store.putExtra("storeName", "Talvara Store");
        Intent special = page(SubjectActivity.class);
        special.putExtra("CAT_ID", "5");
        special.putExtra("title", "Summer");
        Intent categories = page(CategoryActivity.class);
        categories.putExtra("TYPE", "2");
        Intent virtual = page(VmCategoryActivity.class);
        virtual.putExtra("CAT_NAME", "new");
        virtual.putExtra("title", "New");
        // Each page is checked to be on top by its class name before search is opened from its
        // menu. The two backs leave the search page and then that page, so the next one starts
        // from the same place.
        for (Intent page : Arrays.asList(store, special, categories, virtual)) {
            app.start(page);
            app.settle();
            assertEquals(page.getComponent().getClassName(), app.current().getClass().getName());
            app.menu("action_search");
            app.current(SearchActivity.class);
            app.waitFor("the hot words", () -> tags("tfl_hot").size() == 3);
            app.back();
            app.back();
        }
    }

    /**
     * Builds an explicit intent on the application context; the caller adds the extras that page
     * reads.
     */
    private static Intent page(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    /**
     * Unlike the history tests, the history is not cleared here, and the helper returns only once
     * the home hot words are shown.
     */
    private void openSearch() throws Exception {
        startMain();
        app.click("et_keyword");
        app.current(SearchActivity.class);
        app.waitFor("the hot words", () -> tags("tfl_hot").size() == 3);
    }

    private void search(String keyword) throws Exception {
        app.type("et_keyword", keyword);
        app.enter("et_keyword");
    }

    /**
     * Each child of the layout must hold a tv_search_tag TextView; the words come back in layout
     * order.
     */
    private List<String> tags(String layout) {
        List<String> tags = new ArrayList<>();
        ViewGroup group = (ViewGroup) app.find(layout);
        for (int i = 0; i < group.getChildCount(); i++) {
            View tag = group.getChildAt(i);
            tags.add(((TextView) tag.findViewById(R.id.tv_search_tag)).getText().toString());
        }
        return tags;
    }

    /**
     * Items that are loaded but scrolled off screen are counted too, which lets the paging test
     * see page two arrive.
     */
    private static int goods(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
