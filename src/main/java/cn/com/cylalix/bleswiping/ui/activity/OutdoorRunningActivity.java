/*
 * Runs a workout from two callbacks that share this activity's fields. The ticker counts whole
 * seconds through baseHandler. Each GPS fix in onLocationChanged adds to the distance, the speed
 * extremes, the point list and the coloured PathRecord. initModule starts both sources, so the
 * fields hold a run only after it has run. stopRunning, reached from the stop button or from Back,
 * stops both sources, then works out kilometres, calories and km/h speeds from the fields, uploads
 * them when a user is known, and hands the track to the display screen before finishing.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.entity.PathRecord;

import com.cn.cylalix.tyjlsdk.entity.RunData;
import com.cn.cylalix.tyjlsdk.entity.RunningPoint;
import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Outdoor run: records the GPS fixes (Android's LocationManager, GPS provider) as one track,
 * adding up the distance, while the running time counts. Stop uploads the run (code 1416, run
 * type "2", speeds in km/h, the track as runData {"dataArray":[[points]], point speeds in m/s})
 * and shows it in OutdoorRunningDisplayActivity.
 */
public class OutdoorRunningActivity extends BaseActivity implements LocationListener {
    /**
     * Sent as the run type in the upload.
     */
    private static final String RUN_TYPE_OUTDOOR = "2";
    /** kcal per kg of body weight and km run. */
    private static final double KCAL_PER_KG_KM = 1.036;
    /**
     * Formats the run's start time and stop time for the upload.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private TextView chronometer, disTv;
    private View stopBtn;
    private LocationManager locationManager;
    private final List<RunningPoint> points = new ArrayList<RunningPoint>();
    private final PathRecord pathRecord = new PathRecord();
    private Location lastLocation;
    private float distance; // metres
    private float maxSpeed, minSpeed = -1; // m/s
    private Date startRunTime;
    /**
     * Whole seconds counted by the ticker. The upload and the display take the elapsed time from
     * this count, not from the gap between the start time and the stop time.
     */
    private int seconds;

    /**
     * Posts itself again every second, so it keeps ticking until removeCallbacks runs in
     * stopRunning or onDestroy. initModule posts the first tick.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            seconds++;
            chronometer.setText(formatTime(seconds));
            baseHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getResID() {
        return R.layout.act_outdoor_running;
    }

    @Override
    protected void intLayout() {
        chronometer = (TextView) findViewById(R.id.tv_run_time);
        disTv = (TextView) findViewById(R.id.tv_run_distance);
        stopBtn = findViewById(R.id.btn_stop_run);
    }

    @Override
    protected void setListener() {
        stopBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                stopRunning();
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void initModule() {
        super.initModule();
        // Taken before the first tick, so it is the start time the upload reports.
        startRunTime = new Date();
        chronometer.setText(formatTime(0));
        disTv.setText(decimalFormat.format(0));
        // The first tick comes one second later and turns 00:00:00 into 00:00:01.
        baseHandler.postDelayed(ticker, 1000);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Asks for fixes about once a second with no minimum distance, so a runner who stands
        // still still adds points. Each fix arrives in onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix only sets the starting place. After that, distance grows by the straight
        // line between consecutive fixes: for example, fixes 12 m and 15 m apart add 27 m.
        if (lastLocation != null) {
            distance += lastLocation.distanceTo(location);
        }
        lastLocation = location;
        float speed = location.getSpeed();
        maxSpeed = Math.max(maxSpeed, speed);
        // minSpeed starts at -1 to mean no fix yet, so the first fix's speed becomes the minimum
        // instead of being compared with -1.
        minSpeed = minSpeed < 0 ? speed : Math.min(minSpeed, speed);
        RunningPoint point = new RunningPoint();
        point.latitude = String.valueOf(location.getLatitude());
        point.longitude = String.valueOf(location.getLongitude());
        point.speed = String.valueOf(speed);
        // Each point goes to points, which feeds the upload and the start and end points, and to
        // pathRecord together with its colour, so every drawn point has a colour.
        points.add(point);
        pathRecord.addpoint(point);
        pathRecord.addColor(getSpeedColor(speed));
        // Shown in km with two decimals: 1234 m becomes 1.234, shown as 1.23.
        disTv.setText(decimalFormat.format(distance / 1000));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** Same speed colours (m/s) as the run's display. */
    private int getSpeedColor(float speed) {
        // Below 3 m/s is slow, 3 up to but not including 8 is mid, and anything else is fast,
        // including 8 and above or a negative speed.
        if (speed >= 0 && speed < 3)
            return getResources().getColor(R.color.speed_slow);
        else if (speed >= 3 && speed < 8)
            return getResources().getColor(R.color.speed_mid);
        else
            return getResources().getColor(R.color.speed_fast);
    }

    private void stopRunning() {
        // Both sources stop first, so no tick or fix can change the values read below.
        baseHandler.removeCallbacks(ticker);
        locationManager.removeUpdates(this);
        double km = distance / 1000.0;
        double calories = 0;
        if (userEntity != null && userEntity.getWeight() != null) {
            try {
                // For example, 60 kg over 5 km gives 60 * 5 * 1.036 = 310.8 kcal. A weight that
                // does not parse leaves calories at 0.
                calories = Double.parseDouble(userEntity.getWeight()) * km * KCAL_PER_KG_KM;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        ArrayList<PathRecord> records = new ArrayList<PathRecord>();
        RunData runData = new RunData();
        runData.dataArray = new ArrayList<List<RunningPoint>>();
        // With no fix at all, the record list stays empty and dataArray holds no track, so the
        // display gets no path.
        if (points.size() > 0) {
            pathRecord.setmStartPoint(points.get(0));
            pathRecord.setmEndPoint(points.get(points.size() - 1));
            records.add(pathRecord);
            runData.dataArray.add(points);
        }
        if (userEntity != null) {
            // The record's speeds are in km/h (the run's display shows them as 公里/小时).
            double averageSpeed = seconds > 0 ? km / seconds * 3600 : 0;
            // m/s times 3.6 gives km/h. minSpeed is clamped at 0, so a run with no fix sends 0
            // rather than -3.6. The average is 5 km in 1800 s = 5 / 1800 * 3600 = 10 km/h, and
            // zero seconds gives 0 instead of dividing by zero.
            new HealthDataManager(this, baseHandler).uploadRunningData(userEntity.getUserName(),
                    userEntity.getToken(), RUN_TYPE_OUTDOOR, timeFormat.format(startRunTime),
                    timeFormat.format(new Date()), String.valueOf(seconds), km,
                    maxSpeed * 3.6, Math.max(minSpeed, 0) * 3.6, averageSpeed, calories, 0,
                    new Gson().toJson(runData));
        }
        // The display gets the raw values: time in seconds and distance in metres, not the rounded
        // km shown on this screen.
        Intent intent = new Intent(this, OutdoorRunningDisplayActivity.class);
        intent.putExtra("type", OutdoorRunningDisplayActivity.TYPE_DISPLAY);
        intent.putExtra("time", seconds);
        intent.putExtra("mDistance", distance);
        intent.putExtra("mCalories", calories);
        intent.putExtra("heartRate", 0);
        intent.putParcelableArrayListExtra("recordList", records);
        startActivity(intent);
        // Finishing leads to onDestroy, which removes the ticker and the location updates again.
        finish();
    }

    /** Seconds as HH:mm:ss. */
    private static String formatTime(int seconds) {
        // For example, 3725 s gives 01:02:05. Hours are not wrapped at 24.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
                seconds % 60);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the run like the stop button, so no run is lost.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so the default handling does not also close the
            // screen.
            stopRunning();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Also covers leaving the screen without stopRunning, so no tick or fix reaches a finished
        // activity.
        baseHandler.removeCallbacks(ticker);
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
