/*
 * Activity that supplies MessageFragment through createFragment and sets the title bar to the
 * message-center string after super.onCreate.
 */
package com.talvara.moudel.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;

public class MessageActivity extends YSBaseActivity {
    @Override
    public Fragment createFragment() {
        return new MessageFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.message_center));
    }
}
