/*
 * Hosts SearchFragment, built from the categoryId and from_main intent extras, and hides the base
 * activity's header view. An EventBus subscriber hands UriEvent links to DeepLinkHandler on the
 * main thread with this activity's referrer.
 */
package com.talvara.view.activity.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvara.base.YSBaseActivity;
import com.talvara.event.UriEvent;
import com.talvara.util.DeepLinkHandler;
import com.talvara.view.fragment.home.SearchFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends YSBaseActivity {
    @Override
    public Fragment createFragment() {
        return SearchFragment.newInstance(getIntent().getStringExtra("categoryId"), getIntent().getBooleanExtra("from_main", false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is hidden only if the base activity created one, so a null headerView is
        // skipped.
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeeplinkJump(UriEvent event) {
        if (event != null) {
            DeepLinkHandler.handleDeepLink(SearchActivity.this, event.getUri(), getReferrer());
        }
    }
}
