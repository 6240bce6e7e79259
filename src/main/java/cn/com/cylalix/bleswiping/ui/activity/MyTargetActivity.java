/*
 * Lets the user choose a daily step target on a seek bar where each unit is 1000 steps, and shows
 * the estimated cycling, running and walking minutes, the distance and the calories for it. The
 * target is stored in shared preferences under "step" as a count of thousands; onResume reads it
 * and initTarget draws it, and seekbar changes redraw the same figures live. The OK button saves
 * the bar's value, may ask WatchNotifyService to push it to the watch, then posts SET_SPORT_TARGET
 * so handleEventMsg can toast and close.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.controller.BleHealthController;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.text.DecimalFormat;

/**
 * 设置运动目标
 */
public class MyTargetActivity extends DeviceObserverActivity {

    private View tv_ok;
    private SeekBar mseekbar;
    private static final int SET_SPORT_TARGET = 2;
    private TextView tv_target, tv_step, tv_bike, tv_run, tv_walk, tv_kio_cal;
    private LinearLayout layout_back;
    /**
     * Stays true unless onResume finds a named profile that is not an A1501; when false and the
     * target changed, the OK button also starts WatchNotifyService.
     */
    private boolean isMLBle = true;
    /**
     * Target in thousands of steps as a string, so "10" means 10000 steps; it must parse as an
     * int.
     */
    private String step = "10";
    private BleHealthController m_ctrlBleHealth = null;
    private ImageView tv_move_man;

    @Override
    protected int getResID() {
        return R.layout.fragment_my_target;
    }

    /**
     * Set in onProgressChanged once the bar differs from the stored step; the OK button checks it
     * before contacting the watch.
     */
    private boolean isChanged = false;

    @Override
    protected void intLayout() {
        mseekbar = (SeekBar) findViewById(R.id.seekBar);
        tv_target = (TextView) findViewById(R.id.tv_target);
        tv_step = (TextView) findViewById(R.id.tv_target);
        tv_bike = (TextView) findViewById(R.id.tv_bike);
        tv_run = (TextView) findViewById(R.id.tv_run);
        tv_walk = (TextView) findViewById(R.id.tv_walk);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        tv_move_man = (ImageView) findViewById(R.id.tv_move_man);
        tv_kio_cal = (TextView) findViewById(R.id.tv_kio_cal);
        tv_ok = findViewById(R.id.btn_ok);
        m_ctrlBleHealth = BleHealthController.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no profile or an empty name, isMLBle keeps its previous value.
        if (mBleProfile != null && !Utils.isNull(mBleProfile.getName())) {
            if (DeviceType.isA1501(mBleProfile)) {
                isMLBle = true;
            } else {
                isMLBle = false;
            }
        }
        step = SharePreferencesUtil.getValue("step", "10");
        // A blank stored value is replaced by the default 10 and written back.
        if (Utils.isNull(step)) {
            SharePreferencesUtil.setValue("step", "10");
            step = "10";
        }
        initTarget(step);
    }

    /**
     * Fills every label from a thousands value. For "10": target 10000, bike 100*0.65/5 = 13 min,
     * run 100*1.95/4 = 48.75 min, walk 100*3.90/4 = 97.5 min, distance 6.5 km, calories
     * 65*6.5*1.036 = 437.7; "#.#" keeps one decimal.
     */
    private void initTarget(String step) {
        if (!Utils.isNull(step)) {
            int position = Integer.parseInt(step);
            tv_target.setText(position * 1000 + "步");
            mseekbar.setProgress(position);
            DecimalFormat df = new DecimalFormat("#.#");
            double bikespeed = getSpeed(0, position * 10);
            double runspeed = getSpeed(1, position * 10);
            double walkspeed = getSpeed(2, position * 10);
            tv_bike.setText(df.format(bikespeed) + "分钟");
            tv_run.setText(df.format(runspeed) + "分钟");
            tv_walk.setText(df.format(walkspeed) + "分钟");
            tv_step.setText(position * 1000 + "");
            // stepTokm(position)*10 equals stepTokm(position*10), position*0.65 km, priced at a
            // fixed 65 kg body weight.
            double cal = getCal_2(65, stepTokm(position) * 10);
            String mcal = df.format(cal);
            double kilo = stepTokm(position * 10);
            String mkilo = df.format(kilo);
            tv_kio_cal.setText("步行约" + mkilo + "公里 消耗" + mcal + "千卡");

            DisplayMetrics localDisplayMetrics = getApplicationContext()
                    .getResources().getDisplayMetrics();
            int x = localDisplayMetrics.widthPixels;
            // Integer arithmetic before the float cast: width 1080 px at density 3 gives
            // (1080-120)*10/33 = 290.
            float curX = (x - dip2px(this, 40)) * position / 33;

            LogUtil.e("seek", "init curX " + curX);
            tv_move_man.setX(curX);
            tv_move_man.invalidate();
        }

    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 40 dp at density 3 is 120.5,
     * giving 120.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void setListener() {
        mseekbar.setOnSeekBarChangeListener(mseekbarChange);
        layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        tv_ok.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The bar's progress is already in thousands, so it is stored as is.
                step = String.valueOf(mseekbar.getProgress());
                if ("0".equals(step)) {
                    showToast("运动目标不能小于1000哦");
                } else {
                    SharePreferencesUtil.setValue("step",
                            step);
                    // The watch is told only if the value moved, the device is not an A1501 and
                    // StateNotifier reports BLE ready; the value itself is already saved.
                    if (isChanged && !isMLBle && StateNotifier.isBleStateOK()) {
                        Intent serviceIntent = new Intent(MyTargetActivity.this,
                                WatchNotifyService.class);
                        serviceIntent.putExtra("command",
                                36);
                        startService(serviceIntent);
                    }

                    // Toasting and finishing are left to handleEventMsg, which handles what 2.
                    baseHandler.sendEmptyMessage(SET_SPORT_TARGET);
                }
            }
        });
    }

    /**
     * SeekBar变化
     */
    private SeekBar.OnSeekBarChangeListener mseekbarChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Pushes the bar back to 1, which fires this listener again with progress 1, so the
            // labels always show at least 1000 steps.
            if (progress < 1) {
                seekBar.setProgress(1);
            } else {
                int position = seekBar.getProgress();
                float x = seekBar.getWidth();
                float seekbarWidth = seekBar.getX();
                // Places the figure at the bar's left edge plus progress/34 of its width, a
                // different scale from initTarget's /33 over screen width.
                float curX = seekbarWidth + progress * x / 34;
                LogUtil.e("seek", "curX" + curX);

                DecimalFormat df1 = new DecimalFormat("#.#");
                double bikespeed = getSpeed(0, position * 10);
                double runspeed = getSpeed(1, position * 10);
                double walkspeed = getSpeed(2, position * 10);

                tv_bike.setText(df1.format(bikespeed) + "分钟");
                tv_run.setText(df1.format(runspeed) + "分钟");
                tv_walk.setText(df1.format(walkspeed) + "分钟");

                // 卡路里=体重x公里数x1.036
                DecimalFormat df2 = new DecimalFormat("#.#");
                double cal2 = getCal_2(65, stepTokm(position * 10));
                String mcal = df2.format(cal2);

                tv_step.setText(position * 1000 + "");
                double kilo = stepTokm(position * 10);
                String mkilo = df2.format(kilo);
                tv_kio_cal.setText("步行约" + mkilo + "公里 消耗" + mcal + "千卡");
                tv_target.setText(String.valueOf(position * 1000));
                tv_target.invalidate();
                tv_move_man.setX(curX);
                tv_move_man.invalidate();
                // Compares with the last saved target; the flag is only set here, so moving back
                // to the saved value leaves it true.
                if (Integer.parseInt(step) != position) {
                    isChanged = true;
                } else {
                    LogUtil.e("_Logger", "目标未变");
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * 卡路里=体重x运动时间x系数
     *
     * @return
     */
    public double getCal_1(double weight, Double time, double K) {
        Double mcal = time * weight * K;
        return mcal;
    }

    // 卡路里=体重x运动的公里数x1.036
    public double getCal_2(double weight, double K) {
        // Calories from body weight and kilometres: 65 kg over 6.5 km gives 437.71.
        double mcal = weight * K * 1.036;
        return mcal;
    }

    public Double stepTokm(int step) {
        // Kilometres from a step count in hundreds at 0.65 m per step: 100 gives 6.5.
        double mkm = (step * 0.65) / 10;
        return mkm;
    }

    /**
     * Minutes for a step count in hundreds: type 0 is bike, 1 run, 2 walk; any other type returns
     * 0.
     */
    private double getSpeed(int Type, int step) {
        double speed = 0;
        switch (Type) {
            case 0:
                speed = (step * 0.65) / 5;
                break;
            case 1:
                speed = (step * 1.95) / 4;
                break;
            case 2:
                speed = (step * 3.90) / 4;
                break;
            default:
                break;
        }
        return speed;
    }

    @Override
    public void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {

            // Same value as SET_SPORT_TARGET, posted by the OK button after saving.
            case 2:
                showToast("设置成功");
                finish();
                break;
        }
    }


}
