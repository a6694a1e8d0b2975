/*
 * Runs a product search screen in which a keyword field in the toolbar feeds a ProductListFragment
 * in fragmentContainer that shows the results. performSearch is the shared step for typed
 * keywords, an initial keyword from the intent, and event code 14. It records an AppsFlyer search
 * event, hides the keyboard, hands the keyword to the fragment, and saves it to history through
 * the presenter. Event code 15 instead treats its data as a link, fills the field from the link's
 * name parameter, and passes the link to DeepLinkHandler. The search type from the argument bundle
 * only decides which analytics event the cancel action sends.
 */
package com.talvara.moudel.product;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.KeyboardUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.db.SearchHistoryBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.util.DeepLinkHandler;
import com.talvara.view.activity.base.OldBaseActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductSearchActivity extends OldBaseActivity<ProductPresenter, Void> {

    /**
     * This is 0 when the argument bundle has no type. handleCancel sends a home event for 0 and a
     * category event for 1.
     */
    private int searchType;
    private EditText searchEditText;
    private String categoryId;
    private ProductListFragment searchFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_search;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fragmentContainer;
    }

    @Override
    public void injectDependencies() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsHelper.getInstance().sendScreenView((Context) this,getResources().getString(R.string.screen_name_product_search),(String) null);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_product_search))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_product_search))
                .buildScreen();
        searchType = getArgumentBundle().getInt("type", 0);
        categoryId = getArgumentBundle().getString("categoryId");
        String keyword = getIntent().getStringExtra("keyword");
        Logger.debug("categoryId = " + categoryId);
        Logger.debug("GAv4", "search,type:" + searchType);

        // After recreation the FragmentManager has already restored the earlier fragment into the
        // container, and reusing it here keeps a second copy from being added over it.
        if (searchFragment == null) {
            Fragment restoredFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if (restoredFragment instanceof ProductListFragment) {
                searchFragment = (ProductListFragment) restoredFragment;
            }
        }
        boolean isNewFragment = searchFragment == null;
        if (searchFragment == null) {
            // Built with an empty keyword, so results appear only after performSearch passes one
            // in.
            searchFragment = ProductListFragment.newSearchInstance("", false,true);
            Logger.debug("morgan", "debug addFragment");
        }
        searchEditText = (EditText) findViewById(R.id.et_keyword);
        searchEditText.setHint(getString(R.string.hint_i_am_shopping_for));
        ImageView backButton = (ImageView) findViewById(R.id.img_arrow);
        backButton.setVisibility(View.VISIBLE);
        initToolbar();
        setNavigationIcon(R.mipmap.arrow_back);
        // A new fragment is added, then shown in a second transaction. Both are committed
        // asynchronously.
        if (isNewFragment) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, searchFragment)
                    .commit();
        }
        // Runs for restored fragments too, so a fragment left hidden is made visible.
        getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the hardware Enter key. When a key event comes with the action,
                // only ACTION_UP searches, so one press (down then up) searches once, and both
                // events are still reported as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    Logger.debug("actionId"+actionId + ",event:"+event);
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            performSearch(getKeyword());
                        }
                    } else {
                        performSearch(getKeyword());
                    }
                    return true;
                }
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An initial keyword is placed in the field with the cursor at its end, and the search
        // runs right away.
        if (!TextUtils.isEmpty(keyword)) {
            if (!StringUtil.isEmpty(keyword) && searchEditText != null) {
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
                KeyboardUtil.hideSoftInput(searchEditText);
            }
            performSearch(keyword);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        super.onMessageEvent(event);
        String keyword = "";
        // 14: search by keyword, 15: open the search link
        if (event.code == 14 || event.code == 15) {
            keyword = NumberUtil.asString(event.data);
            if (event.code == 14) {
                performSearch(keyword);
            }else if (event.code == 15){
                // getQueryParameter throws on a non-hierarchical URI, and the keyword then becomes
                // empty. Tracking and deep-link handling still run. This path never calls
                // performSearch, so nothing is saved to history.
                Uri uri = Uri.parse(keyword);
                try {
                    keyword = uri.getQueryParameter("name");
                }catch (Exception e){
                    keyword = "";
                    e.printStackTrace();
                }
                trackSearchEvent(keyword);
                DeepLinkHandler.handleDeepLink(this, uri, getReferrer());
            }
        }
        // Only a non-empty keyword replaces the field text. For code 14 that is the raw event
        // data, and for code 15 it is the link's name parameter.
        if((event.code == 14 || event.code == 15) && !StringUtil.isEmpty(keyword) && searchEditText!=null){
            searchEditText.setText(keyword);
        }

    }

    private void trackSearchEvent(String keyword) {
        HashMap<String, Object> searchEvent = new HashMap<>();
        // The search page is always "normal_search", and the keyword goes under af_content_type.
        searchEvent.put("af_search_page", "normal_search");
        searchEvent.put("af_content_type", keyword);
        AppsFlyerHelper.getInstance().trackEvent(context, "af_search", searchEvent);
    }

    private String getKeyword() {
        // Leading and trailing spaces are trimmed, so a field holding only spaces gives an empty
        // keyword and performSearch does nothing.
        return searchEditText.getText().toString().trim();
    }

    private void performSearch(String keyword) {
        // An empty keyword is ignored entirely: nothing is tracked, passed to the fragment, or
        // saved.
        if (!TextUtil.isEmpty(keyword)) {
            trackSearchEvent(keyword);
            Logger.debug("morgan", "debug keyword不为空");
            KeyboardUtil.hideSoftInput(searchEditText);
            searchFragment.setSearchKeyword(keyword);
            Logger.debug("morgan", "debug setKeyword");
            SearchHistoryBean bean = new SearchHistoryBean();
            bean.setKeyword(keyword);
            presenter.saveSearchHistory(bean);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The keyboard is hidden again whenever the activity returns from being stopped.
        KeyboardUtil.hideSoftInput(searchEditText);
    }

    @Override
    public void handleCancel() {
        // Any other type sends no event, and the screen closes either way.
        if (searchType == 0) {
            GoogleAnalyticsHelper.getInstance().sendEvent(this, "Home", "Home - Top Bar", "Home - Search Cancel");
        } else if (searchType == 1) {
            GoogleAnalyticsHelper.getInstance().sendEvent(this, "Category", "Cate - Top Bar", "Cate - Search Cancel");
        }
        finish();
    }

}
