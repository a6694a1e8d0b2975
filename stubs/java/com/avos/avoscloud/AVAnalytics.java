// Stand-in for the LeanCloud push SDK (com.avos.avoscloud), which no registry serves here: its app-open
// statistics, which the stand-in sends nowhere.
package com.avos.avoscloud;

import android.content.Intent;

public class AVAnalytics {

    public static void trackAppOpened(Intent intent) {
    }
}
