// Stand-in for the AMap map SDK's PolylineOptions: the points, width and colours of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private float width = 10f;
    private boolean gradient;
    private List<Integer> colorValues;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions useGradient(boolean gradient) {
        this.gradient = gradient;
        return this;
    }

    public PolylineOptions colorValues(List<Integer> colors) {
        this.colorValues = colors;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
