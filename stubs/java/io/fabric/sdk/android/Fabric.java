// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves here: takes the kits to start
// and starts nothing, so no report leaves the device.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    /**
     * The first call sets the instance up with its kits; later calls return it unchanged.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
