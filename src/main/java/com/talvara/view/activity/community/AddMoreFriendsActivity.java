package com.talvara.view.activity.community;

import android.support.v4.app.Fragment;

import com.talvara.MyApplication;
import com.talvara.presenter.user.CommunityPresenter;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.community.SuggestedUsersFragment;

/**
 * Finds people to follow: the suggested-users list, each row with its follow button.
 */
public class AddMoreFriendsActivity extends ToolbarFragmentActivity<CommunityPresenter, Void> {

    @Override
    public void inject() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    public Fragment createFragment() {
        return new SuggestedUsersFragment();
    }
}
