/*
 * Hosts the wish list in a toolbar screen and keeps the title showing the item count.
 * onMessageEvent, delivered on the main thread by EventBus, first passes each event to the base
 * class. For code 1 it reads the count from the event data and rewrites the title.
 */
package com.talvara.view.activity.user;

import android.support.v4.app.Fragment;

import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.NumberUtil;
import com.talvara.R;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.user.WishListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public  class WishListActivity extends ToolbarFragmentActivity {


    @Override
    protected String getTitleText() {
        return getString(R.string.text_menu_my_wish_list);
    }


    @Override
    public Fragment createFragment() {
        return new WishListFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(Event event) {
        super.onMessageEvent(event);

        switch (event.code) {
            // event 1 carries the wish list item count
            case 1:
                // A count of 0 shows the plain title; a count of 3 adds "(3)" after it.
                int count = NumberUtil.toInt(event.data);
                final String originalTitle = getString(R.string.text_menu_my_wish_list);
                final String fullTitle = (count == 0) ? originalTitle : originalTitle + "(" + count + ")";
                setTitle(fullTitle);
                break;
        }
    }
}
