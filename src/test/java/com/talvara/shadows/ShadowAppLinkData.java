// Stand-in for the Facebook SDK's server side of deferred app links: AppLinkData asks Facebook's Graph
// API for the link that brought this install, which no run may call. This shadow makes no request and
// keeps the app's completion handler, so a test can hand it the link data Facebook would send.
package com.talvara.shadows;

import android.content.Context;

import com.facebook.applinks.AppLinkData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppLinkData.class)
public class ShadowAppLinkData {
    private static volatile AppLinkData.CompletionHandler handler;

    @Implementation
    protected static void fetchDeferredAppLinkFromServer(Context context, String applicationId,
                                                         AppLinkData.CompletionHandler completionHandler) {
        handler = completionHandler;
    }

    /**
     * The handler of the latest fetch, or null while the SDK has not asked yet.
     */
    public static AppLinkData.CompletionHandler handler() {
        return handler;
    }
}
