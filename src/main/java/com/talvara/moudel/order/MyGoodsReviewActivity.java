/*
 * Hosts ReviewTabsFragment and adjusts the app bar: its shadow is removed and the toolbar is set
 * to scroll away with the content.
 */
package com.talvara.moudel.order;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;

public class MyGoodsReviewActivity extends YSBaseActivity {

    @Override
    public Fragment createFragment() {
        return new ReviewTabsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && appBarLayout != null) {
                // A state animator with one entry for the empty state set matches every state, so
                // elevation is animated to 0 whatever state the bar is in.
                StateListAnimator stateListAnimator = new StateListAnimator();
                stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation",
                    0));
                appBarLayout.setStateListAnimator(stateListAnimator);
            }
            if (toolbar != null) {
                // The cast requires the toolbar's layout params to be AppBarLayout ones; a failure
                // is caught below and also skips setting the title.
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                toolbar.setTitle(this.getString(R.string.my_good_reviews));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
