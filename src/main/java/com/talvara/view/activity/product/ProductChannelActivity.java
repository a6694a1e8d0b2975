/*
 * Shows the product list for one channel in a toolbar activity. The intent extras CHANNEL_ID,
 * CHANNEL_NAME and GENDER set up the ProductListFragment, and CHANNEL_NAME also gives the toolbar
 * title. onCreate logs the analytics screen and sets the title on the toolbar directly.
 */
package com.talvara.view.activity.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.enums.Gender;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.product.ProductListFragment;
import com.talvara.view.activity.base.ToolbarFragmentActivity;

public class ProductChannelActivity extends ToolbarFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_product_channel))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_product_channel))
                .buildScreen();
        // Any exception from reaching the toolbar is printed and ignored, so a failed title set
        // does not stop the screen.
        try {
            this.getToolbar().setTitle(this.getIntent().getStringExtra("CHANNEL_NAME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment createFragment() {
        String channelId=getIntent().getStringExtra("CHANNEL_ID");
        String channelName=getIntent().getStringExtra("CHANNEL_NAME");
        Gender gender=(Gender)getIntent().getSerializableExtra("GENDER");
        // A missing GENDER extra falls back to Gender.NORMAL; the channel id and name are passed
        // even when null.
        return ProductListFragment.newInstance(channelId,channelName,gender==null?Gender.NORMAL:gender);
    }

    @Override
    protected String getToolbarTitle() {
        String channelName=getIntent().getStringExtra("CHANNEL_NAME");
        Logger.info("channelName:"+channelName);
        // A null or empty channel name gives an empty title rather than null.
        return TextUtil.isEmpty(channelName)?"":channelName;
    }
}
