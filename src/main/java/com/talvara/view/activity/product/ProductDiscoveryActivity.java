/*
 * Shows a discovery channel by hosting HomeChannelFragment in a toolbar activity. CHANNEL_ID,
 * CHANNEL_NAME and GENDER from the intent build the fragment, and CHANNEL_NAME also gives the
 * toolbar title. onCreate only logs the analytics screen.
 */
package com.talvara.view.activity.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.enums.Gender;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.home.HomeChannelFragment;

public class ProductDiscoveryActivity extends ToolbarFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_product_discovery))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_product_discovery))
                .buildScreen();
    }

    @Override
    protected String getToolbarTitle() {
        String channelName=getIntent().getStringExtra("CHANNEL_NAME");
        // A null or empty CHANNEL_NAME gives an empty title rather than null.
        return TextUtil.isEmpty(channelName)?"":channelName;
    }
    @Override
    public Fragment createFragment() {
        String channelId=getIntent().getStringExtra("CHANNEL_ID");
        String channelName=getIntent().getStringExtra("CHANNEL_NAME");
        Gender gender=(Gender)getIntent().getSerializableExtra("GENDER");
        // A missing GENDER extra falls back to Gender.NORMAL; the id and name are passed even when
        // null.
        return HomeChannelFragment.newInstance(channelId,channelName,gender==null?Gender.NORMAL:gender);
    }
}
