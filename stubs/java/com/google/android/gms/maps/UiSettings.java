// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves here: the map's
// controls. The plain stand-in map draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
