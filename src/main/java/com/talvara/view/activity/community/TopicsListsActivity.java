/*
 * Shows a topic search list. The intent extras supply a "topic_label" string, used both as the
 * toolbar title and as a fragment argument, and a "directory" int; both go to
 * TopicSearchFragment.newInstance.
 */
package com.talvara.view.activity.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.community.TopicSearchFragment;

public class TopicsListsActivity extends ToolbarFragmentActivity {

    @Override
    protected String getTitleText() {
        Bundle bundle = getExtrasBundle();
        return bundle.getString("topic_label");
    }

    @Override
    public Fragment createFragment() {
        Bundle bundle = getExtrasBundle();
        // A missing "directory" extra reaches the fragment as 0, Bundle.getInt's default.
        return TopicSearchFragment.newInstance(bundle.getInt("directory"),
                bundle.getString("topic_label"));
    }
}
