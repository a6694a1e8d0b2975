package com.talvara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvatec.library.logger.Logger;
import com.talvara.MyApplication;

/**
 * Registered by MainActivity for {@link Intent#ACTION_LOCALE_CHANGED}: when the device language
 * changes, the application reloads its language (the one chosen in the app still wins, else the
 * new device language).
 */
public class LocalChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("LocalChangedReceiver>>>locale changed");
        MyApplication.refreshLanguage();
    }
}
