/*
 * Checks how the app keeps what brought an install and acts on it at a later start. Each test
 * feeds data into a hook the app set up: the Facebook handler captured by ShadowAppLinkData, the
 * AppsFlyer conversion listener read out of AppsFlyerLib by reflection, or a broadcast of the Play
 * Store's install-referrer intent. It then reads what was kept through PreferenceUtil and
 * AppConfigManager, or starts the app from the launcher again to see which screen a kept link
 * opens.
 */
package com.talvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.applinks.AppLinkData;
import com.fenvatec.library.util.PreferenceUtil;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.session.AppConfigManager;
import com.talvara.shadows.ShadowAppLinkData;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.product.ProductSearchResultActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * What brought the install: the deferred app link from Facebook or AppsFlyer, kept until the next
 * start opens it, and the Play Store's install referrer.
 */
public class DeferredLinksTest extends ShopAppTestBase {

    @Test
    public void facebookDeferredLinkOpensOnTheNextStart() throws Exception {
        startMain();
        // The handler only exists once the app has asked for the deferred link, so the test waits
        // for it before answering.
        app.waitFor("the deferred link fetch", () -> ShadowAppLinkData.handler() != null);
        Bundle applink = new Bundle();
        // The target URL goes inside an al_applink_data bundle, the form
        // AppLinkData.createFromAlApplinkData reads.
        applink.putString("target_url", "talvara://action?actiontype=4&url=dress");
        ShadowAppLinkData.handler().onDeferredAppLinkDataFetched(
                AppLinkData.createFromAlApplinkData(new Intent().putExtra("al_applink_data", applink)));

        // The link is not opened when it arrives; the next launcher start is expected to open the
        // search result with the link's url value as keyword.
        app.startFromLauncher();
        app.waitFor("the search result", () -> app.current() instanceof ProductSearchResultActivity);
        assertEquals("dress", app.current().getIntent().getStringExtra("SEARCH_KEY_WORD"));
        // It opens once.
        app.startFromLauncher();
        app.current(MainActivity.class);
    }

    @Test
    public void appsFlyerFirstLaunchKeepsTheCampaignAndTheLink() throws Exception {
        startMain();
        // A first-launch attribution carries both the campaign and the af_dp link.
        conversionListener().onInstallConversionDataLoaded(attribution("true"));
        assertEquals("summer", AppConfigManager.getInstance().getCampaign());
        // Parameters are kept joined by "##"; only the leading media source and campaign are
        // checked, since the other entries come from a HashMap.
        assertTrue(PreferenceUtil.getString("af_params").startsWith("media_source=facebook##campaign=summer##"));
        assertEquals("talvara://action?actiontype=3&url=1005,1", PreferenceUtil.getString("af_deeplink"));

        app.startFromLauncher();
        app.waitFor("the product page", () -> app.current() instanceof ProductDetailActivity);
        // The link's url value "1005,1" leads to the product page with id 1005.
        assertEquals("1005", app.current().getIntent().getStringExtra("productId"));
    }

    @Test
    public void appsFlyerKeepsNoLinkAfterTheFirstLaunch() throws Exception {
        startMain();
        // Not a first launch: the campaign is still kept, but the next start stays on the main
        // screen.
        conversionListener().onInstallConversionDataLoaded(attribution("false"));
        assertEquals("summer", AppConfigManager.getInstance().getCampaign());

        app.startFromLauncher();
        app.current(MainActivity.class);
    }

    @Test
    public void installReferrerKeepsTheFacebookLinkId() throws Exception {
        // utm_content is percent-encoded; decoded it reads "ad&lkid=fb123&x=1", which holds the
        // link id fb123.
        String referrer = "utm_source=facebook&utm_content=ad%26lkid%3Dfb123%26x%3D1";
        referrer(referrer);
        // The referrer is kept as received, still encoded.
        assertEquals(referrer, PreferenceUtil.getString("googleReferer"));
        assertEquals("fb123", AppConfigManager.getInstance().getFbLinkId());

        // A referrer without a Facebook link id drops the one kept before.
        referrer("utm_source=google&utm_medium=cpc");
        assertEquals("utm_source=google&utm_medium=cpc", PreferenceUtil.getString("googleReferer"));
        // The earlier id is replaced by an empty string rather than kept.
        assertEquals("", AppConfigManager.getInstance().getFbLinkId());
    }

    /**
     * The Play Store's broadcast after an install.
     */
    private static void referrer(String referrer) {
        // setPackage limits the broadcast to this app's own receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", referrer));
        // Running the main looper delivers the broadcast, so the receiver has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Attribution data as AppsFlyer sends it for a Facebook ad install that links a product.
     */
    private static Map<String, String> attribution(String firstLaunch) {
        // A HashMap, so entries come back in no fixed order; is_first_launch is passed as the text
        // "true" or "false".
        Map<String, String> data = new HashMap<>();
        data.put("af_status", "Non-organic");
        data.put("media_source", "facebook");
        data.put("campaign", "summer");
        data.put("is_first_launch", firstLaunch);
        data.put("af_dp", "talvara://action?actiontype=3&url=1005,1");
        return data;
    }

    /**
     * The listener the app registered with the AppsFlyer stand-in, which AppsFlyer calls with the
     * attribution of the install.
     */
    private static AppsFlyerConversionListener conversionListener() throws Exception {
        // The listener lives in a private field of the AppsFlyerLib singleton, so it is read
        // through reflection.
        Field listener = AppsFlyerLib.class.getDeclaredField("conversionListener");
        listener.setAccessible(true);
        return (AppsFlyerConversionListener) listener.get(AppsFlyerLib.getInstance());
    }
}
