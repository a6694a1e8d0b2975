// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves here:
// the install-referrer receiver. With no Analytics service there is no campaign to record.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
