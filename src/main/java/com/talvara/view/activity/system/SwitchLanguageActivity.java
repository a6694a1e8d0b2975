/*
 * Hosts ChangeLanguageFragment and sets the toolbar title to the language string. setLanguageTitle
 * reads the inherited toolbar field, so it must run after super.onCreate.
 */
package com.talvara.view.activity.system;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;

/**
 * Switch language;
 */
public class SwitchLanguageActivity extends YSBaseActivity {
    @Override
    public Fragment createFragment() {
        return new ChangeLanguageFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLanguageTitle();
    }
    public void setLanguageTitle(){
       toolbar.setTitle(R.string.text_language);
    }


}
