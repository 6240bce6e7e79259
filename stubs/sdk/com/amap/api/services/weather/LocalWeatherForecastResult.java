// Stand-in for the AMap search SDK's LocalWeatherForecastResult: a forecast answer; the stand-in never has a forecast.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
    private final WeatherSearchQuery query;

    LocalWeatherForecastResult(WeatherSearchQuery query) {
        this.query = query;
    }
}
