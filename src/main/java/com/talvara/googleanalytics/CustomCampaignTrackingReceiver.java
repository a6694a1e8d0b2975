/*
 * Handles the install-referrer broadcast. It first hands the intent to the Analytics library's own
 * CampaignTrackingReceiver, then saves the raw referrer under "googleReferer". It also saves the
 * value of an "lkid" parameter under "fbLinkId", or an empty string when there is none. Everything
 * runs inside one try block, so a failure at any step is printed and the broadcast still completes
 * without throwing.
 */
package com.talvara.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.SpUtil;
import com.fenvatec.library.util.TextUtil;

public class CustomCampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwarding comes first, so the library's campaign handling still runs even if the
        // parsing below fails.
        try {
            //redirect
            new CampaignTrackingReceiver().onReceive(context, intent);

            //referrer
            Logger.debug("ReferralReceiver", "in  CustomCampaignTrackingReceiver,action-->" + intent.getAction());
            Logger.debug("ReferralReceiver", "in  CustomCampaignTrackingReceiver,dataString-->" + intent.getDataString());
            Logger.debug("ReferralReceiver", "in  CustomCampaignTrackingReceiver,intent-->" + intent.toString());

            String referrer = intent.getStringExtra("referrer");
            // The raw, still-encoded referrer is stored as received, even when it is null.
            SpUtil.put("googleReferer",referrer);
            Logger.debug("ReferralReceiver", "in  CustomCampaignTrackingReceiver,referrer-->" + referrer);
            String fbLinkId = "";
            // Example: "utm_source=x%26lkid%3D123%26a%3Db" becomes "utm_source=x&lkid=123&a=b"
            // once decoded. The text after "lkid=" is "123&a=b", which is cut at the first "&" to
            // give "123".
            if (!TextUtil.isNullString(referrer) && referrer.contains("lkid")) {
                Logger.debug("ReferralReceiver", "in  CustomCampaignTrackingReceiver,contain FB lkid information");
                /*
					%3D is '=', %26 is '&'
				 */
                referrer = referrer.replaceAll("%26", "&").replaceAll("%3D", "=");
                Logger.debug("ReferralReceiver", "in  CustomCampaignTrackingReceiver,formatted referrer-->" + referrer);
                // Only "%26" and "%3D" are decoded; any other percent escapes stay in the
                // extracted id.
                String lastUtmFlag = "lkid=";
                int lastUtmStartIndex = referrer.indexOf(lastUtmFlag);
                try {
                    fbLinkId = referrer.substring(lastUtmStartIndex + lastUtmFlag.length());
                    // If lkid is the last parameter there is no "&", and the rest of the string is
                    // the id.
                    if (fbLinkId.contains("&")) {
                        fbLinkId = fbLinkId.substring(0, fbLinkId.indexOf("&"));
                    }
                    Logger.debug("ReferralReceiver", "FB latest linkId:" + fbLinkId);
                } catch (Exception e) {
                    e.printStackTrace();
                    fbLinkId = "";
                }
                // The key is written on both branches, so an id from an earlier referrer is always
                // replaced, either with the new id or with "".
                SpUtil.put("fbLinkId",fbLinkId);
            } else {
                Logger.debug("ReferralReceiver", "in  CustomCampaignTrackingReceiver, does not contain FB lkid information");
                SpUtil.put("fbLinkId","");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
