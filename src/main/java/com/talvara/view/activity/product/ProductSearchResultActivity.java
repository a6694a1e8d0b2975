/*
 * Shows search results by hosting a search ProductListFragment under a toolbar. The keyword comes
 * from SEARCH_KEY_WORD and the title from TOOLBAR_TITLE in the intent. onCreate only logs the
 * analytics screen.
 */
package com.talvara.view.activity.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.product.ProductListFragment;
import com.talvara.view.activity.base.ToolbarFragmentActivity;

public class ProductSearchResultActivity extends ToolbarFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_product_search_result))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_product_search_result))
                .buildScreen();
    }

    @Override
    protected String getToolbarTitle() {
        String title=getIntent().getStringExtra("TOOLBAR_TITLE");
        // A null or empty TOOLBAR_TITLE falls back to the fixed text "Search Result".
        return TextUtil.isEmpty(title)?"Search Result":title;
    }

    @Override
    public Fragment createFragment() {
        // The keyword is passed even when null, together with a fixed true flag.
        return ProductListFragment.newSearchInstance(getIntent().getStringExtra("SEARCH_KEY_WORD"),true);
    }
}
