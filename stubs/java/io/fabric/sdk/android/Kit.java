// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves here: a kit that
// Fabric.with starts, such as Crashlytics.
package io.fabric.sdk.android;

public abstract class Kit {
}
