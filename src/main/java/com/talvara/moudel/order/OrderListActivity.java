/*
 * Hosts OrderListFragment and keeps the toolbar title in step with an order count that arrives as
 * an event-bus Event. The screen finishes itself when request 257 returns without success.
 */
package com.talvara.moudel.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.NumberUtil;
import com.talvara.R;
import com.talvara.base.YSBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListActivity extends YSBaseActivity {

    @Override
    public Fragment createFragment() {
        return new OrderListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(getString(R.string.text_menu_my_orders));
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the toolbar update below needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // event code 2 carries the order count shown in the title
        if (event.code == 2) {
            // For example, data converting to 5 gives the base title followed by (5); a count of 0
            // leaves the plain title.
            int count = NumberUtil.toInt(event.data);
            String title = getString(R.string.text_menu_my_orders);
            if (count != 0) {
                title += "(" + count + ")";
            }
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for request 257, cancel included, closes this screen;
        // the base handler still runs afterwards.
        if (requestCode == 257) {
            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }
}
