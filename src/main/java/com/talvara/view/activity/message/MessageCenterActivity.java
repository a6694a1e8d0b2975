/*
 * Hosts the message index in a toolbar screen and logs a Firebase screen view on creation, using
 * one string resource as both name and class. It also watches activity results: when the login
 * flow launched by the fragment returns anything other than RESULT_OK, the message center closes
 * itself instead of staying on screen without a login.
 */
package com.talvara.view.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.message.MessageIndexFragment;

public class MessageCenterActivity extends ToolbarFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_message))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_message))
                .buildScreen();
    }

    @Override
    public Fragment createFragment() {
        return new MessageIndexFragment();
    }

    @Override
    protected String getTitleText() {
        return ResourceUtil.getString2(R.string.text_message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login is started by MessageIndexFragment, so its code arrives here with the
        // fragment's index in the high bits.
        if ((requestCode & 0xffff) == 258 && resultCode != RESULT_OK) {
            finish();
        }
        // Super is still called after finish(), so FragmentActivity can route the result back to
        // the fragment that started the request.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
