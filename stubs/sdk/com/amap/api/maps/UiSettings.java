// Stand-in for the AMap map SDK's UiSettings: the map's on-screen controls.
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;

    /**
     * Only stores the flag, unlike AMap, which shows or hides the map's location button.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
