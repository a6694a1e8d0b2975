/*
 * Toolbar page that shows a HelpFragment under the help menu title and logs a Firebase screen view
 * on creation.
 */
package com.talvara.view.activity.system;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.system.HelpFragment;

public class HelpActivity extends ToolbarFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_help))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_help))
                .buildScreen();
    }

    @Override
    public Fragment createFragment() {
        // A new fragment instance is returned on each call.
        return new HelpFragment();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.text_menu_help);
    }
}
