// Stand-in for the AMap map SDK's Polyline: a line put on the map.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }
}
