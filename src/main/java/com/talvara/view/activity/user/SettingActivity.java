/*
 * Gives the toolbar base class the settings menu text as its title and a new SettingsFragment as
 * the screen's content.
 */
package com.talvara.view.activity.user;

import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.system.SettingsFragment;

public class SettingActivity extends ToolbarFragmentActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.text_menu_settings);
    }
    @Override
    public Fragment createFragment() {
        return new SettingsFragment();
    }
}
