// Stand-in for the AMap search SDK's WeatherSearch (weather service): finds nothing (live result without weather) unless a test gives the live weather.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WeatherSearch {
    /** The result code of an answered search. */
    public static final int CODE_SUCCESS = 1000;

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private static LocalWeatherLive liveAnswer;

    /** For tests: the live weather every live search finds; null finds nothing again. */
    public static void setLiveAnswer(LocalWeatherLive live) {
        liveAnswer = live;
    }

    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final OnWeatherSearchListener target = listener;
        final WeatherSearchQuery asked = query;
        final LocalWeatherLive live = liveAnswer;
        if (target == null || asked == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (asked.getType() == WeatherSearchQuery.WEATHER_TYPE_LIVE) {
                    // Every search here reports CODE_SUCCESS, unlike AMap's, which reports another
                    // code when the search fails, as without a network.
                    target.onWeatherLiveSearched(new LocalWeatherLiveResult(asked, live), CODE_SUCCESS);
                } else {
                    target.onWeatherForecastSearched(new LocalWeatherForecastResult(asked), CODE_SUCCESS);
                }
            }
        });
    }
}
