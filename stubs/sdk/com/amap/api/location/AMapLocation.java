// Stand-in for the AMap location SDK's AMapLocation: a fix from Android's LocationManager, or an error; no address lookup: city and city code are what the fix carries in its extras (null when not).
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    void setError(int code, String info) {
        errorCode = code;
        errorInfo = info;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** The city the fix carries in its extras ("city"), as whoever feeds the LocationManager put it; null when not. */
    public String getCity() {
        Bundle extras = getExtras();
        return extras == null ? null : extras.getString("city");
    }

    /** The city code the fix carries in its extras ("cityCode"); null when not. */
    public String getCityCode() {
        Bundle extras = getExtras();
        return extras == null ? null : extras.getString("cityCode");
    }

    /** The satellites used for the fix, as the GPS provider reports them in the extras; 0 when not reported. */
    public int getSatellites() {
        Bundle extras = getExtras();
        return extras == null ? 0 : extras.getInt("satellites", 0);
    }
}
