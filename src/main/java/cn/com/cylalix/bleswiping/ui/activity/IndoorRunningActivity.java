/*
 * Time comes from a one-second ticker on baseHandler and steps from the sensor callback; both only
 * add to the counters seconds and steps. Every 60 ticks takeSpeed turns the steps since the last
 * mark into a speed and moves the mark. stopRunning, reached from the button or from back, stops
 * both sources and takes a last speed. It then works out the totals once and uploads them when a
 * user is signed in. Finally it hands the formatted values on as extras and finishes.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;
import com.fenleren.utilities.listener.OnSingleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Indoor run: counts the running time from the moment the screen opens and the steps the phone's
 * step detector reports (none without one). Distance, calories, pace and speeds follow
 * IndoorRunningDisplayActivity's rules: 0.65 m a step, 65 kg × km × 1.036 kcal, pace in minutes
 * per km, speeds in km/h taken over each minute (the lowest and highest are kept). Stop uploads
 * the run (code 1416, run type "1", no track) and shows it in IndoorRunningDisplayActivity.
 */
public class IndoorRunningActivity extends BaseActivity implements SensorEventListener {
    private static final String RUN_TYPE_INDOOR = "1";
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private TextView chronometer, disTv;
    private View stopBtn;
    private SensorManager sensorManager;
    /**
     * Wall-clock start, sent with the end time in the upload; the duration sent is the tick count
     * in seconds, not the difference of the two.
     */
    private Date startRunTime;
    private int seconds;
    private int steps;
    /**
     * Step and tick counts at the last speed taken, so each speed covers only the stretch since
     * then.
     */
    private int stepsAtMinute, secondsAtMinute;
    /**
     * Until the first speed is taken minSpeed and maxSpeed stay 0.0, which is what a run stopped
     * before its first tick shows.
     */
    private boolean isFirstSpeed = true;
    private double minSpeed, maxSpeed; // km/h

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            seconds++;
            chronometer.setText(formatTime(seconds));
            if (seconds % 60 == 0) {
                takeSpeed();
            }
            // Reposts itself, so the count runs until removeCallbacks in stopRunning or onDestroy;
            // ticks, not a clock, drive seconds.
            baseHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getResID() {
        return R.layout.act_indoor_running;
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

    @Override
    protected void initModule() {
        super.initModule();
        startRunTime = new Date();
        chronometer.setText(formatTime(0));
        disTv.setText(decimalFormat.format(0));
        baseHandler.postDelayed(ticker, 1000);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // Phones without a step detector register nothing, so steps, distance and speeds stay 0
        // while the time still runs.
        if (stepDetector != null) {
            sensorManager.registerListener(this, stepDetector, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The step detector reports one event for each step.
        steps++;
        // Each step refreshes the distance at once; 1000 steps show "0.65".
        disTv.setText(decimalFormat.format(stepTokm(steps)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** The speed (km/h) since the last one taken; the first sets both the lowest and the highest. */
    private void takeSpeed() {
        int time = seconds - secondsAtMinute;
        // Avoids dividing by zero when stop comes on the same tick as the last minute mark.
        if (time <= 0) {
            return;
        }
        // Example: 120 steps over a 60 s stretch give 0.078 km / 60 × 3600 = 4.68 km/h.
        double speed = stepTokm(steps - stepsAtMinute) / time * 3600;
        stepsAtMinute = steps;
        secondsAtMinute = seconds;
        if (isFirstSpeed) {
            isFirstSpeed = false;
            minSpeed = speed;
            maxSpeed = speed;
        } else {
            minSpeed = Math.min(minSpeed, speed);
            maxSpeed = Math.max(maxSpeed, speed);
        }
    }

    private void stopRunning() {
        baseHandler.removeCallbacks(ticker);
        sensorManager.unregisterListener(this);
        // The last, partial stretch counts as a speed too; a 90 s run gives one speed at 60 s and
        // one over the last 30 s.
        takeSpeed();
        double km = stepTokm(steps);
        double calories = 65 * km * 1.036;
        // Zero seconds gives 0 instead of a division by zero.
        double averageSpeed = seconds > 0 ? km / seconds * 3600 : 0;
        String runDistance = decimalFormat.format(km);
        // Without a signed-in user the run is not uploaded but is still shown.
        if (userEntity != null) {
            new HealthDataManager(this, baseHandler).uploadRunningData(userEntity.getUserName(),
                    userEntity.getToken(), RUN_TYPE_INDOOR, timeFormat.format(startRunTime),
                    timeFormat.format(new Date()), String.valueOf(seconds), km, maxSpeed,
                    minSpeed, averageSpeed, calories, 0, "");
        }
        Intent intent = new Intent(this, IndoorRunningDisplayActivity.class);
        intent.putExtra("type", IndoorRunningDisplayActivity.TYPE_DISPLAY);
        intent.putExtra("time", seconds);
        intent.putExtra("runDistance", runDistance);
        intent.putExtra("runCalory", decimalFormat.format(calories));
        intent.putExtra("minSpeed", decimalFormat.format(minSpeed));
        intent.putExtra("maxSpeed", decimalFormat.format(maxSpeed));
        // km is reformatted with US symbols so the text always has a dot that Double.parseDouble
        // reads, and pace is worked from the two-decimal distance shown.
        intent.putExtra("runPace", calcuPace(Double.parseDouble(new DecimalFormat("0.00",
                DecimalFormatSymbols.getInstance(Locale.US)).format(km)), seconds));
        intent.putExtra("heartRate", "0");
        startActivity(intent);
        finish();
    }

    /** 0.65 m a step, as IndoorRunningDisplayActivity.stepTokm. */
    private static double stepTokm(int step) {
        return step * 0.65 / 1000;
    }

    /** Minutes per km as IndoorRunningDisplayActivity shows a queried run ("0.00" at no distance). */
    private static String calcuPace(double kmNum, int timeNum) {
        String pace = null;
        if (kmNum == 0) {
            pace = "0.00";
        } else {
            // Example: 2.00 km in 660 s gives 330 s a km, 5.5 minutes, paceMin 5 and paceSecond
            // 50, so "5.50"; the digits after the dot are hundredths of a minute, not seconds.
            double pacePer = timeNum / kmNum;
            int paceMin = (int) (pacePer / 60);
            int paceSecond = (int) (((pacePer / 60) - paceMin) * 100);
            // Pads to two digits, so 5 hundredths shows as "05".
            String paceFrac = (paceSecond < 10 ? "0" : "") + paceSecond;
            if (paceMin != 0) {
                pace = paceSecond != 0 ? paceMin + "." + paceFrac : paceMin + ".00";
            } else {
                pace = paceSecond != 0 ? "0." + paceFrac : null;
            }
        }
        return pace;
    }

    /** Seconds as HH:mm:ss. */
    private static String formatTime(int seconds) {
        // Example: 3725 s shows as "01:02:05".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
                seconds % 60);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the run like the stop button, so no run is lost.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopRunning();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticker and the sensor when the screen goes away without stopRunning, so
        // neither outlives it.
        baseHandler.removeCallbacks(ticker);
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }
}
