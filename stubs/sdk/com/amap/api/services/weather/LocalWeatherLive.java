// Stand-in for the AMap search SDK's LocalWeatherLive: the live weather of a city.
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private String weather;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
