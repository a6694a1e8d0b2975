// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves here: a camera
// move for GoogleMap.moveCamera, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
