/*
 * Opens the detail list for one message type. createFragment copies the "message_type" and
 * "message_title" extras into a new MessageDetailFragment's arguments. onCreate titles the bar
 * with that title, or with a default string when the title is empty.
 */
package com.talvara.moudel.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;
import com.fenvatec.library.util.StringUtil;

public class MessageListDetailActivity extends YSBaseActivity {

    private int messageType;
    private String messageTitle;
    @Override
    public Fragment createFragment() {
        // A missing type extra becomes 0. messageTitle is read here, and onCreate falls back to
        // the default title whenever it is still null or empty.
        messageType = getIntent().getIntExtra("message_type", 0);
        messageTitle = getIntent().getStringExtra("message_title");
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("message_type", messageType);
        bundle.putString("message_title", messageTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(StringUtil.isNotNullOrNull(messageTitle) ? messageTitle:getString(R.string.text_message));
    }
}
