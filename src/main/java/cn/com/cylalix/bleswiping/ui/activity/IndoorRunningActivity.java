package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;
import com.fenleren.utilities.listener.OnSingleClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Indoor run: counts the running time from the moment the screen opens. Stop uploads the run
 * (code 1416, run type "1"; indoors no distance or speed is measured, so those are sent as 0) and
 * shows it in IndoorRunningDisplayActivity.
 */
public class IndoorRunningActivity extends BaseActivity {
    private static final String RUN_TYPE_INDOOR = "1";
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private TextView chronometer;
    private View stopBtn;
    private Date startRunTime;
    private int seconds;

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
        return R.layout.act_indoor_running;
    }

    @Override
    protected void intLayout() {
        chronometer = (TextView) findViewById(R.id.tv_run_time);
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
        baseHandler.postDelayed(ticker, 1000);
    }

    private void stopRunning() {
        baseHandler.removeCallbacks(ticker);
        if (userEntity != null) {
            new HealthDataManager(this, baseHandler).uploadRunningData(userEntity.getUserName(),
                    userEntity.getToken(), RUN_TYPE_INDOOR, timeFormat.format(startRunTime),
                    timeFormat.format(new Date()), String.valueOf(seconds), 0.0, 0.0, 0.0, 0.0,
                    0.0, 0, "");
        }
        Intent intent = new Intent(this, IndoorRunningDisplayActivity.class);
        intent.putExtra("type", IndoorRunningDisplayActivity.TYPE_DISPLAY);
        intent.putExtra("time", seconds);
        intent.putExtra("runDistance", "0.00");
        intent.putExtra("runCalory", "0.00");
        intent.putExtra("minSpeed", "0.00");
        intent.putExtra("maxSpeed", "0.00");
        intent.putExtra("runPace", "0.00");
        intent.putExtra("heartRate", "0");
        startActivity(intent);
        finish();
    }

    /** Seconds as HH:mm:ss. */
    private static String formatTime(int seconds) {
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
        baseHandler.removeCallbacks(ticker);
        super.onDestroy();
    }
}
