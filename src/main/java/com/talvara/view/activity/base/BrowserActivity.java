package com.talvara.view.activity.base;

import android.support.v4.app.Fragment;

import com.fenvatec.library.presenter.MvpView;
import com.talvara.view.fragment.system.BrowserFragment;

/**
 * Shows a web page in a {@link BrowserFragment}. The intent extras become the fragment's
 * arguments: WEB_VIEW_URL (the page), WEB_VIEW_TITLE (the toolbar title) and the fragment's
 * other options (CATCH_TITLE, is_share_enable, SHARE_*, REMOVE_ALL_COOKIE).
 */
public class BrowserActivity extends ToolbarFragmentActivity<MvpView, Void> {

    @Override
    public Fragment createFragment() {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(getBundle());
        return fragment;
    }

    @Override
    protected String getTitleText() {
        return getBundle().getString("WEB_VIEW_TITLE");
    }

    /**
     * Back goes to the previous page of the web view first, and closes the screen only when there
     * is none.
     */
    @Override
    public void onBackPressed() {
        BrowserFragment fragment = findFragment(BrowserFragment.class);
        if (fragment != null && fragment.canGoBack()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
