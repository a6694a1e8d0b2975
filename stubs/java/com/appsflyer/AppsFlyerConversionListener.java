// Stand-in for the AppsFlyer SDK (com.appsflyer), which no registry serves here: the listener for
// install and app-open attribution data. The stand-in fetches no attribution, so it is never called.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
