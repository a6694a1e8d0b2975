/*
 * Hosts the chat window fragment in a plain content layout, with swipe-back on and the drawer off.
 * onCreate sets the layout before it places the fragment into fl_content, because the container
 * must exist first. A null fragment skips the transaction.
 */
package com.talvara.view.activity.system;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;
import com.talvara.view.fragment.system.ChatWindowFragment;

public class ChatWindowActivity extends YSBaseActivity{
    @Override
    public Fragment createContentFragment() {
        return ChatWindowFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);
        //create fragment
        Fragment fragment =createContentFragment();
        if (fragment!=null){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content,fragment)
                    .commit();
        }

    }

    @Override
    public boolean isDrawerEnabled() {
        return false;
    }
    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the default back action.
        handleBackPress();
        super.onBackPressed();
    }
}
