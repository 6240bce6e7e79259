// Stand-in for the AMap map SDK's Polyline: a line put on the map.
package com.amap.api.maps.model;

public class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
