package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvara.bean.db.SearchHistoryBean;
import com.talvara.local.DbManager;
import com.talvara.moudel.product.ProductSearchActivity;
import com.talvara.view.activity.product.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The search history (SearchHistoryBean table): what is searched is kept once, in the order of the
 * searches, at most eleven keywords; the search page shows it, searches a tapped keyword again and
 * clears it.
 */
public class SearchHistoryTest extends ShopAppTestBase {

    @Test
    public void searchedKeywordShowsInHistoryAndATapSearchesItAgain() throws Exception {
        openSearch();
        search("dress");
        app.current(ProductSearchActivity.class);
        app.back();
        app.current(SearchActivity.class);
        assertEquals(Arrays.asList("dress"), history());

        app.pick("tfl_history", 0);
        app.current(ProductSearchActivity.class);
        assertEquals("dress", ((TextView) app.find("et_keyword")).getText().toString());
        app.waitFor("the results", () -> app.shows("$19.99"));
    }

    @Test
    public void historyKeepsEachKeywordOnceInTheOrderOfTheSearches() throws Exception {
        openSearch();
        search("jeans");
        search("blouse");
        search("jeans");
        app.back();
        assertEquals(Arrays.asList("blouse", "jeans"), history());
    }

    @Test
    public void historyKeepsTheElevenLatestKeywords() throws Exception {
        openSearch();
        for (int i = 1; i <= 12; i++) {
            search("k" + i);
        }
        app.back();
        assertEquals(Arrays.asList("k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11", "k12"), history());
    }

    @Test
    public void clearingTheHistoryAsksFirst() throws Exception {
        openSearch();
        search("bag");
        app.back();
        assertEquals(Arrays.asList("bag"), history());

        app.click("img_history_delete");
        assertTrue(app.shows("Clear your search history?"));
        app.click("button2");
        assertEquals(Arrays.asList("bag"), history());

        app.click("img_history_delete");
        app.click("button1");
        assertFalse(app.find("ln_history_group").isShown());
        // The table is empty: a new visit shows no history either.
        app.back();
        app.click("et_keyword");
        app.current(SearchActivity.class);
        assertFalse(app.find("ln_history_group").isShown());
    }

    /**
     * The search page from the home search box, with no history left by an earlier test (the app's
     * database stays open across the tests of a class).
     */
    private void openSearch() throws Exception {
        startMain();
        DbManager.getInstance().deleteAllSync(SearchHistoryBean.class);
        app.click("et_keyword");
        app.current(SearchActivity.class);
    }

    private void search(String keyword) throws Exception {
        app.type("et_keyword", keyword);
        app.enter("et_keyword");
    }

    private List<String> history() {
        List<String> tags = new ArrayList<>();
        if (!app.find("ln_history_group").isShown()) {
            return tags;
        }
        ViewGroup group = (ViewGroup) app.find("tfl_history");
        for (int i = 0; i < group.getChildCount(); i++) {
            View tag = group.getChildAt(i);
            tags.add(((TextView) tag.findViewById(R.id.tv_search_tag)).getText().toString());
        }
        return tags;
    }
}
