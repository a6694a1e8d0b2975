// Stand-in for Google's AdWords conversion tracking (com.google.ads.conversiontracking), which no
// registry serves here: takes a conversion and reports it nowhere.
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
    }
}
