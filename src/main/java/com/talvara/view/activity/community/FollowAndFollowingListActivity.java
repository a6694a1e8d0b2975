/*
 * Hosts a follow list: FollowListFragment is built from the USER_ID extra (default "0") and the
 * FOLLOW_TYPE extra, and the toolbar title comes from the TITLE extra, empty if absent;
 * MyStyleActivity supplies all three.
 */
package com.talvara.view.activity.community;

import android.support.v4.app.Fragment;

import com.talvara.bean.request.community.FollowAndFollowingListRequest;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.community.FollowListFragment;

/**
 * 粉丝和关注列表
 */
public class FollowAndFollowingListActivity extends ToolbarFragmentActivity {

    @Override
    public Fragment createFragment() {
        return FollowListFragment.newInstance(getBundle()
                    .getString("USER_ID", "0")
                , (FollowAndFollowingListRequest.FollowType) getBundle()
                    .getSerializable("FOLLOW_TYPE"));
    }

    @Override
    protected String getTitleText() {
        return getBundle().getString("TITLE", "");
    }
}
