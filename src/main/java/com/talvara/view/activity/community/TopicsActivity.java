/*
 * Hosts a TopicsFragment in the activity_community_topics layout. The fragment goes into the
 * fragmentContainer view that OldBaseActivity asks for, and leaving the screen simply finishes it
 * with no confirmation step.
 */
package com.talvara.view.activity.community;

import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.fragment.community.TopicsFragment;

public final class TopicsActivity extends OldBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_community_topics;
    }

    @Override
    public Fragment createFragment() {
        return new TopicsFragment();
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fragmentContainer;
    }

    @Override
    public void exitActivity() {
        finish();
    }
}
