/*
 * Shows the users who liked one review by hosting ReviewLikesFragment for the REVIEW_ID extra
 * under a fixed title, and reports the screen view to both analytics services when created.
 */
package com.talvara.view.activity.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.community.ReviewLikesFragment;

public class LikesUserListActivity extends ToolbarFragmentActivity {

    @Override
    public Fragment createFragment() {
        // No default is given, so a missing REVIEW_ID passes null to the fragment.
        return ReviewLikesFragment.newInstance(getBundle().getString("REVIEW_ID"));
    }

    @Override
    protected String getTitleText() {
        return ResourceUtil.getString2(R.string.title_they_liked_your_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same screen name string is sent to Google Analytics and used as both the Firebase
        // screen name and screen class.
        GoogleAnalyticsHelper.getInstance().sendScreenView(this,
                ResourceUtil.getString2(R.string.screen_name_like_list), null);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_like_list))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_like_list))
                .buildScreen();
    }
}
