/*
 * Lets the user edit two wristband alarms (on/off, hour and minute, weekday repeat) and, when the
 * screen is left, writes them to the band over BLE before saving them locally. intLayout reads the
 * saved values from SharePreferencesUtil into the alarm fields. The click and toggle listeners
 * change those fields and set isChanged. The back row or the back key posts a send routine to a
 * HandlerThread and arms a 15-second timeout. The controller's setAlarm callback becomes
 * MSG_SET_SUCCESS or MSG_SET_FAIL: when DeviceType.isA1501() is true both alarms go out in one
 * list, otherwise they are written one at a time, chained through the index field, and only after
 * the last success are the settings persisted and the screen finished.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.controller.BleHealthController;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleDeviceListener;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.bigkoo.pickerview.TimePopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description：闹钟设置
 */

public class AlarmSettingActivity extends BaseActivity implements IBleDeviceListener {

    /**
     * TAG also names the worker HandlerThread created in intLayout.
     */
    private static String TAG = "AlarmSettingActivity";
    /**
     * Message codes dispatched in handleEventMsg.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_SET_SUCCESS = 1;
    private static final int MSG_SET_FAIL = 2;
    private static final int MSG_GET_SUCCESS = 3;
    private static final int MSG_GET_TIME_OUT = 4;
    private static final int MSG_FIRST_SET = 5;
    /**
     * Milliseconds a pending send may take before MSG_TIME_OUT reports failure and closes the
     * screen: 15 000 ms.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Pads hours and minutes to two digits, so 7 and 5 display as "07:05".
     */
    DecimalFormat df = new DecimalFormat("00");

    BleProfileEntity bleProfileEntity = null;

    private Dialog dateChooseDialog;
    private Dialog loadProgress;
    private ExecutorService m_esThread = null;

    private ToggleButton btn_alarm_open1;
    private ToggleButton btn_alarm_open2;
    private LinearLayout layout_time1, layout_time2;
    private LinearLayout layout_repeat1, layout_repeat2;
    private TextView tv_time1, tv_time2;
    private TextView tv_repeat1, tv_repeat2;
    private LinearLayout layout_back;

    /**
     * Checked state of the weekday toggles, Monday at index 0 through Sunday at index 6, one array
     * per alarm; passed to the repeat dialog so it opens with the current choice. Defaults to
     * Monday to Friday.
     */
    private boolean[] areaState = {true, true, true, true, true, false, false};
    private boolean[] areaState2 = {true, true, true, true, true, false, false};

    /**
     * The same weekday choice as 0/1 ints, read by getWeekText, createString, createInt and
     * createXRZInt; kept in step with areaState by the dialog listeners and by getWeek.
     */
    private int[] repeatDate1 = {1, 1, 1, 1, 1, 0, 0};
    private int[] repeatDate2 = {1, 1, 1, 1, 1, 0, 0};

    private boolean bAlarm1 = false;
    private boolean bAlarm2 = false;

    /**
     * Defaults of 07:00 that stay in place when nothing has been saved yet.
     */
    private int alarm1Hour = 7;
    private int alarm1Minute = 0;
    private int alarm2Hour = 7;
    private int alarm2Minute = 0;

    private TimePopupWindow pwTime1, pwTime2;
    /**
     * 1 means the alarm is switched on and 0 means off; this is the value sent as the AlarmEntity
     * mode and saved locally.
     */
    private int alarm1Mode;
    private int alarm2Mode;


    private boolean isMLBle = true;

    /**
     * Worker thread and its handler; every sendAlarm* routine is posted here, so the BLE write
     * runs off the main thread.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private int tryTime;
    /**
     * Progress marker for the send sequence: 3 after sendAlarm has written alarm 1 and alarm 2 is
     * still due, 1 when the write in flight is the last one. MSG_SET_SUCCESS reads it to decide
     * whether to send again or save and finish.
     */
    private int index = 0;
    /**
     * Set by every edit; when true, leaving the screen always sends the alarms.
     */
    private boolean isChanged = false; // 闹钟是否修改过
    private boolean isSilent = true; // 静默设置

    /**
     * Fetched again from BleHealthController.getInstance() before each send; it is also the object
     * this activity registers with as a device listener.
     */
    private BleHealthController m_ctrlBleHealth = null;

    /**
     * Shared click handler for the two time rows, the two on/off toggles and the two repeat rows.
     * Each branch only edits the in-memory alarm fields; nothing is sent until the screen is left.
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {

                case R.id.layout_time1_set:
                    // Window alpha 1 keeps the page fully opaque behind the picker; the dismiss
                    // listeners below set the same value back.
                    backgroundAlpha(1);
                    pwTime1.showAtLocation(layout_time1, Gravity.BOTTOM, 0, 0, new Date());
                    break;
                case R.id.layout_time2_set:
                    backgroundAlpha(1);
                    pwTime2.showAtLocation(layout_time2, Gravity.BOTTOM, 0, 0, new Date());
                    break;

                // Any tap on an on/off toggle marks the alarms as edited, even if the
                // checked-change listener then reverts the toggle.
                case R.id.alarm1_open:
                    isChanged = true;
                    break;
                case R.id.alarm2_open:
                    isChanged = true;
                    break;

                case R.id.layout_repeat1_set:
                    // Builds a fresh dialog seeded from areaState. The listener passed in copies
                    // the seven toggles back in Monday-to-Sunday order and closes the dialog only
                    // when at least one day is chosen; otherwise a toast is shown and the dialog
                    // stays open.
                    dateChooseDialog = DialogUtils.getAlarmDateDialog(AlarmSettingActivity.this, areaState, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isChanged = true;
                            ToggleButton iv_Monday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Monday_choose);
                            ToggleButton iv_Tuesday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Tuesday_choose);
                            ToggleButton iv_Wednesday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Wednesday_choose);
                            ToggleButton iv_Thursday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Thursday_choose);
                            ToggleButton iv_Friday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Friday_choose);
                            ToggleButton iv_Saturday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Saturday_choose);
                            ToggleButton iv_Sunday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Sunday_choose);
                            areaState[0] = iv_Monday_choose.isChecked();
                            areaState[1] = iv_Tuesday_choose.isChecked();
                            areaState[2] = iv_Wednesday_choose.isChecked();
                            areaState[3] = iv_Thursday_choose.isChecked();
                            areaState[4] = iv_Friday_choose.isChecked();
                            areaState[5] = iv_Saturday_choose.isChecked();
                            areaState[6] = iv_Sunday_choose.isChecked();

                            boolean isChoosed = false;
                            // Mirrors the booleans into repeatDate1 as 0/1 and records whether any
                            // day is set; for example, Monday and Wednesday checked give
                            // {1,0,1,0,0,0,0}.
                            for (int i = 0; i < 7; i++) {
                                repeatDate1[i] = areaState[i] ? 1 : 0;
                                if (areaState[i]) {
                                    isChoosed = true;
                                }
                            }
                            if (isChoosed) {
                                tv_repeat1.setText(getWeekText(repeatDate1));
                                // dateChooseDialog is cleared after dismissal, so a later tap on a
                                // repeat row builds a new dialog.
                                if (dateChooseDialog != null && dateChooseDialog.isShowing()) {
                                    dateChooseDialog.dismiss();
                                    dateChooseDialog = null;
                                }
                            } else {
                                showToast("请选择至少一天");
                            }

                        }
                    });
                    dateChooseDialog.show();
                    break;

                case R.id.layout_repeat2_set:
                    // Same flow as the alarm 1 dialog, but it reads and writes areaState2,
                    // repeatDate2 and tv_repeat2.
                    dateChooseDialog = DialogUtils.getAlarmDateDialog(AlarmSettingActivity.this, areaState2, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isChanged = true;
                            ToggleButton iv_Monday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Monday_choose);
                            ToggleButton iv_Tuesday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Tuesday_choose);
                            ToggleButton iv_Wednesday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Wednesday_choose);
                            ToggleButton iv_Thursday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Thursday_choose);
                            ToggleButton iv_Friday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Friday_choose);
                            ToggleButton iv_Saturday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Saturday_choose);
                            ToggleButton iv_Sunday_choose = (ToggleButton) dateChooseDialog
                                    .findViewById(R.id.iv_Sunday_choose);
                            areaState2[0] = iv_Monday_choose.isChecked();
                            areaState2[1] = iv_Tuesday_choose.isChecked();
                            areaState2[2] = iv_Wednesday_choose.isChecked();
                            areaState2[3] = iv_Thursday_choose.isChecked();
                            areaState2[4] = iv_Friday_choose.isChecked();
                            areaState2[5] = iv_Saturday_choose.isChecked();
                            areaState2[6] = iv_Sunday_choose.isChecked();

                            boolean isChoosed = false;
                            for (int i = 0; i < 7; i++) {
                                repeatDate2[i] = areaState2[i] ? 1 : 0;
                                if (areaState2[i]) {
                                    isChoosed = true;
                                }
                            }
                            if (isChoosed) {
                                tv_repeat2.setText(getWeekText(repeatDate2));
                                if (dateChooseDialog != null && dateChooseDialog.isShowing()) {
                                    dateChooseDialog.dismiss();
                                    dateChooseDialog = null;
                                }
                            } else {
                                showToast("请选择至少一天");
                            }
                        }
                    });
                    dateChooseDialog.show();
                    break;

            }

            // These listeners are set again on every click, after the switch; a picker opened
            // above already has them before the user can choose a time.
            pwTime1.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date) {
                    isChanged = true;
                    // Only the hour and minute of the picked Date are kept, read with the Date
                    // getters in the default time zone; for example, 06:30 gives alarm1Hour 6 and
                    // alarm1Minute 30.
                    alarm1Hour = date.getHours();
                    alarm1Minute = date.getMinutes();
                    tv_time1.setText(df.format(alarm1Hour) + ":" + df.format(alarm1Minute));

                }
            });

            pwTime1.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

            pwTime2.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date) {
                    isChanged = true;
                    alarm2Hour = date.getHours();
                    alarm2Minute = date.getMinutes();
                    tv_time2.setText(df.format(alarm2Hour) + ":" + df.format(alarm2Minute));

                }
            });

            pwTime2.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

        }
    };

    /**
     * Reacts to the MSG_* codes this class posts. Failure or timeout clears INIT_ALARM, shows a
     * toast and closes the screen without saving locally. Success either starts the second write
     * or saves and closes.
     */
    @Override
    public void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            case MSG_TIME_OUT:
                SharePreferencesUtil.setValue("INIT_ALARM", false);
                showToast("设置失败，请检查手环连接状态后再试一次");
                finish();
                break;
            case MSG_FIRST_SET:
                dismissProgress();
                break;
            case MSG_SET_SUCCESS:
                // index 3 means sendAlarm has just written alarm 1 alone, so the second alarm is
                // posted to the worker thread. index is set to 1 first, so the next success takes
                // the save branch.
                if (index == 3) {
                    index = 1;
                    if (DeviceType.isA1501()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendAlarm15012();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendAlarm2();
                            }
                        });
                    }
                } else {
                    // All writes are acknowledged. The six values are stored as
                    // "mode,hour,minute,mode,hour,minute," (for example "1,7,0,0,7,30,") and each
                    // weekday set in createString's dash format, which is the form getSetting
                    // reads back.
                    SharePreferencesUtil.setValue("INIT_ALARM", false);
                    showToast("设置成功");
                    int[] is = new int[]{alarm1Mode, alarm1Hour, alarm1Minute, alarm2Mode, alarm2Hour, alarm2Minute};
                    SettingEntity entity = (SettingEntity) SharePreferencesUtil.getObject(SettingEntity.class);
                    String alarm = setAlarms(is);
                    entity.setAlarms_settings(alarm);
                    entity.setOne_alarm_week(createString(repeatDate1));
                    entity.setTwo_alarm_week(createString(repeatDate2));
                    SharePreferencesUtil.setObject(entity);
                    finish();
                }
                break;

            // Any non-zero state from the device's setAlarm callback ends here.
            case MSG_SET_FAIL:
                SharePreferencesUtil.setValue("INIT_ALARM", false);
                showToast("设置失败，请检查手环连接状态后再试一次");
                finish();
                break;
            case MSG_GET_TIME_OUT:
                dismissProgress();
                break;
        }
    }

    @Override
    protected int getResID() {
        return R.layout.activity_alarm_set;
    }


    /**
     * Order matters here: the views must be found before getSetting writes to tv_time1 and
     * tv_time2, and getSetting must run before initAlarm so the toggles and labels show the saved
     * values.
     */
    @Override
    protected void intLayout() {
        index = 0;
        m_esThread = Executors.newSingleThreadExecutor();

        btn_alarm_open1 = (ToggleButton) findViewById(R.id.alarm1_open);
        btn_alarm_open2 = (ToggleButton) findViewById(R.id.alarm2_open);

        layout_time1 = (LinearLayout) findViewById(R.id.layout_time1_set);
        layout_time2 = (LinearLayout) findViewById(R.id.layout_time2_set);

        layout_repeat1 = (LinearLayout) findViewById(R.id.layout_repeat1_set);
        layout_repeat2 = (LinearLayout) findViewById(R.id.layout_repeat2_set);

        tv_time1 = (TextView) findViewById(R.id.tv_time1_show);
        tv_time2 = (TextView) findViewById(R.id.tv_time2_show);

        tv_repeat1 = (TextView) findViewById(R.id.tv_repeat1_show);
        tv_repeat2 = (TextView) findViewById(R.id.tv_repeat2_show);

        layout_back = (LinearLayout) findViewById(R.id.layout_back);

        getSetting();
        initAlarm();
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        m_ctrlBleHealth = BleHealthController.getInstance();
        m_ctrlBleHealth.addDeviceListener(this);
    }

    /**
     * Loads the saved alarms. When alarms_settings is null nothing was stored, and the field
     * defaults (07:00, off, Monday to Friday) stay. When it is present, both week strings are
     * expected too, since getWeek splits them without a null check.
     */
    private void getSetting() {
        SettingEntity entity = (SettingEntity) SharePreferencesUtil.getObject(SettingEntity.class);
        String alarms_settings = entity.getAlarms_settings();
        int[] is = new int[6];
        if (alarms_settings != null) {//不为空说明本地有存过
            getAlarms(alarms_settings, is);
            alarm1Mode = is[0];
            alarm1Hour = is[1];
            alarm1Minute = is[2];
            alarm2Mode = is[3];
            alarm2Hour = is[4];
            alarm2Minute = is[5];
            String alarm1 = entity.getOne_alarm_week();
            getWeek(alarm1, repeatDate1, areaState);
            String alarm2 = entity.getTwo_alarm_week();
            getWeek(alarm2, repeatDate2, areaState2);
            tv_time1.setText(df.format(alarm1Hour) + ":" + df.format(alarm1Minute));
            tv_time2.setText(df.format(alarm2Hour) + ":" + df.format(alarm2Minute));
        }
    }


    /**
     * Pushes the current field values into the two toggles and the time and repeat labels; mode 1
     * checks a toggle and any other value unchecks it.
     */
    public void initAlarm() {
        if (alarm1Mode == 1) {
            btn_alarm_open1.setChecked(true);
        } else {
            btn_alarm_open1.setChecked(false);
        }
        tv_time1.setText(df.format(alarm1Hour) + ":" + df.format(alarm1Minute));
        tv_repeat1.setText(getWeekText(repeatDate1));

        if (alarm2Mode == 1) {
            btn_alarm_open2.setChecked(true);
        } else {
            btn_alarm_open2.setChecked(false);
        }
        tv_time2.setText(df.format(alarm2Hour) + ":" + df.format(alarm2Minute));
        tv_repeat2.setText(getWeekText(repeatDate2));
    }

    /**
     * Turns a Monday-to-Sunday 0/1 array into a label. Monday to Friday alone gives the workday
     * label, Saturday and Sunday alone give the weekend label, and all seven give the every-day
     * label. Any other pattern lists the chosen day names separated by spaces: {1,0,1,0,0,0,1}
     * gives "周一 周三 周日", and an all-zero array gives an empty string.
     */
    private String getWeekText(int[] weekdate) {
        String week = "";
        // The preset checks come first, so Monday to Friday is labelled as workdays rather than
        // listed day by day.
        if (weekdate[0] == 1 && weekdate[1] == 1 && weekdate[2] == 1 && weekdate[3] == 1 && weekdate[4] == 1 && weekdate[5] == 0
                && weekdate[6] == 0) {
            week = "工作日";
        } else if (weekdate[0] == 0 && weekdate[1] == 0 && weekdate[2] == 0 && weekdate[3] == 0 && weekdate[4] == 0 && weekdate[5] == 1
                && weekdate[6] == 1) {
            week = "周末";
        } else if (weekdate[0] == 1 && weekdate[1] == 1 && weekdate[2] == 1 && weekdate[3] == 1 && weekdate[4] == 1 && weekdate[5] == 1
                && weekdate[6] == 1) {
            week = "每天";
        } else {
            if (weekdate[0] == 1)
                week += "周一 ";
            if (weekdate[1] == 1)
                week += "周二 ";
            if (weekdate[2] == 1)
                week += "周三 ";
            if (weekdate[3] == 1)
                week += "周四 ";
            if (weekdate[4] == 1)
                week += "周五 ";
            if (weekdate[5] == 1)
                week += "周六 ";
            if (weekdate[6] == 1)
                week += "周日";
        }
        return week;

    }

    /**
     * Parses six comma-terminated integers into setting. Every value, including the last, must be
     * followed by a comma, as setAlarms writes it; otherwise indexOf returns -1 and substring
     * throws. "1,7,0,0,7,30," fills {1,7,0,0,7,30}, and a null string leaves setting untouched.
     */
    public void getAlarms(String alarms_settings, int[] setting) {
        if (alarms_settings != null) { // 如果字符串不为空
            int startIndex = 0;
            for (int i = 0; i < 6; i++) {
                int endIndex = alarms_settings.indexOf(",", startIndex);// 开始下标与","下标之间的字符串就是所需要的数据
                setting[i] = Integer.valueOf(alarms_settings.substring(startIndex, endIndex));
                startIndex = endIndex + 1;
            }
        }
    }

    /**
     * Appends a comma after each value, so {1,7,0,0,7,30} becomes "1,7,0,0,7,30,"; this is the
     * inverse of getAlarms.
     */
    public String setAlarms(int[] alarms) {
        String alarms_settings = "";
        for (int i = 0; i < alarms.length; i++) {
            alarms_settings += alarms[i] + ",";
        }
        return alarms_settings;// 返回数据
    }

    /**
     * Reverses createString(int[]). The first six parts arrive in Saturday-to-Monday order and are
     * flipped back, while the last part is Sunday and stays last. "0-1-1-1-1-1-0" gives
     * {1,1,1,1,1,0,0}. The string must have no more parts than the arrays have slots.
     */
    private void getWeek(String src, int[] a, boolean[] areaState) {
        String[] arr = src.split("-");
        int i;
        for (i = 0; i < arr.length - 1; i++) {
            a[i] = Integer.parseInt(arr[arr.length - 2 - i]);
        }
        a[arr.length - 1] = Integer.parseInt(arr[arr.length - 1]);

        for (i = 0; i < arr.length; i++) {
            areaState[i] = (a[i] == 1 ? true : false);
        }
    }

    @Override
    protected void setListener() {
        btn_alarm_open1.setOnClickListener(onClickListener);
        // Turning alarm 1 on requires at least one repeat day. Otherwise the toggle is forced back
        // off, which re-enters this listener with false and sets alarm1Mode to 0 before the
        // return.
        btn_alarm_open1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean isChoosed = false;
                    for (int i = 0; i < 7; i++) {
                        if (areaState[i]) {
                            isChoosed = true;
                        }
                    }
                    if (!isChoosed) {
                        showToast("请先设置重复后再开启闹钟");
                        btn_alarm_open1.setChecked(false);
                        isChanged = true;
                        return;
                    }
                }
                bAlarm1 = isChecked;
                if (bAlarm1) {
                    alarm1Mode = 1;
                } else {
                    alarm1Mode = 0;
                }

            }
        });

        btn_alarm_open2.setOnClickListener(onClickListener);
        // Same rule for alarm 2, but instead of returning it falls through with isChecked false,
        // so alarm2Mode ends at 0 both in the re-entered call and here.
        btn_alarm_open2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean isChoosed = false;
                    for (int i = 0; i < 7; i++) {
                        if (areaState2[i]) {
                            isChoosed = true;
                        }
                    }
                    if (!isChoosed) {
                        showToast("请先设置重复后再开启闹钟");
                        isChecked = false;
                        isChanged = true;
                        btn_alarm_open2.setChecked(isChecked);
                    }
                }
                bAlarm2 = isChecked;
                if (bAlarm2) {
                    alarm2Mode = 1;
                } else {
                    alarm2Mode = 0;
                }
            }
        });

        layout_time1.setOnClickListener(onClickListener);
        layout_time2.setOnClickListener(onClickListener);
        layout_repeat1.setOnClickListener(onClickListener);
        layout_repeat2.setOnClickListener(onClickListener);

        // Leaving by the on-screen back row. With edits, the alarms are sent and the timeout is
        // armed. With no edits but INIT_ALARM still true (it reads as true when absent), they are
        // sent anyway; every outcome handled in this class clears it to false, so after one of
        // them an unedited exit just closes the screen.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSilent = false;
                boolean initChange = SharePreferencesUtil.getBooleanValue("INIT_ALARM", true); // 第一次不设置闹钟直接退出时
                if (isChanged) {
                    if (DeviceType.isA1501()) {
                        showProgress("", getString(R.string.setalarm));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendAlarm1501();
                            }
                        });
                    } else {
                        showProgress("", getString(R.string.setalarm));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendAlarm();
                            }
                        });
                    }
                    // Armed after posting the send; if no setAlarm result has closed the screen
                    // within TIMEOUT, MSG_TIME_OUT reports failure and closes it.
                    baseHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIMEOUT);
                } else if (initChange) {
                    showProgress("", getString(R.string.setalarm));
                    if (DeviceType.isA1501()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendAlarm1501();
                            }
                        });
                    } else {
                        showProgress("", getString(R.string.setalarm));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendAlarm();
                            }
                        });
                    }
                    tryTime = 2;
                    baseHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIMEOUT);
                } else {
                    finish();
                }
            }
        });
        pickerLintener();
    }

    /**
     * The hardware back key follows the same send-or-finish rules as the back row. It is consumed
     * by returning true, so the default back handling does not close the screen while a write is
     * pending; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean initChange = SharePreferencesUtil.getBooleanValue("INIT_ALARM", true); // 第一次不设置闹钟直接退出时
            isSilent = false;
            if (isChanged) {
                if (DeviceType.isA1501()) {
                    showProgress("", getString(R.string.setalarm));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendAlarm1501();
                        }
                    });
                } else {
                    showProgress("", getString(R.string.setalarm));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendAlarm();
                        }
                    });
                }
                tryTime = 2;
                baseHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIMEOUT);
            } else if (initChange) {
                if (DeviceType.isA1501()) {
                    showProgress("", getString(R.string.setalarm));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendAlarm1501();
                        }
                    });
                } else {
                    showProgress("", getString(R.string.setalarm));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendAlarm();
                        }
                    });
                }
                tryTime = 2;
                baseHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIMEOUT);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on the worker thread and writes both alarms in one setAlarm call, with device indices 1
     * and 2 and createInt bit order. index 1 means the next success saves and finishes. Unless
     * Bluetooth is on and GATT is connected, nothing is sent: INIT_ALARM is cleared and the screen
     * closes.
     */
    private void sendAlarm1501() {
        index = 1;
        ArrayList<AlarmEntity> alarmEntityArrayList = new ArrayList<>();
        AlarmEntity alarmEntity = new AlarmEntity();
        alarmEntity.setIndex(1);
        alarmEntity.setMode(alarm1Mode);
        alarmEntity.setHour(alarm1Hour);
        alarmEntity.setMinute(alarm1Minute);
        alarmEntity.setRepeat(createInt(repeatDate1));
        alarmEntityArrayList.add(alarmEntity);

        AlarmEntity alarmEntity1 = new AlarmEntity();
        alarmEntity1.setIndex(2);
        alarmEntity1.setMode(alarm2Mode);
        alarmEntity1.setHour(alarm2Hour);
        alarmEntity1.setMinute(alarm2Minute);
        alarmEntity1.setRepeat(createInt(repeatDate2));
        alarmEntityArrayList.add(alarmEntity1);

        if (StateNotifier.isBleOn && StateNotifier.isGattConnected) {
            m_ctrlBleHealth = BleHealthController.getInstance();
            if (m_ctrlBleHealth != null) {
                m_ctrlBleHealth.setAlarm(alarmEntityArrayList);
            }
        } else {
            SharePreferencesUtil.setValue("INIT_ALARM", false);
            showToast("请保持蓝牙连接正常");
            finish();
        }
    }

    /**
     * First step of the two-write sequence. It sends only alarm 1, as device index 0 in
     * createXRZInt bit order, and sets index to 3 so that MSG_SET_SUCCESS then posts sendAlarm2.
     */
    private void sendAlarm() {
        index = 3;
        ArrayList<AlarmEntity> alarmEntityArrayList = new ArrayList<>();
        AlarmEntity alarmEntity = new AlarmEntity();
        alarmEntity.setIndex(0);
        alarmEntity.setMode(alarm1Mode);
        alarmEntity.setHour(alarm1Hour);
        alarmEntity.setMinute(alarm1Minute);
        alarmEntity.setRepeat(createXRZInt(repeatDate1));
        alarmEntityArrayList.add(alarmEntity);

        if (StateNotifier.isBleOn && StateNotifier.isGattConnected) {
            m_ctrlBleHealth = BleHealthController.getInstance();
            if (m_ctrlBleHealth != null) {
                m_ctrlBleHealth.setAlarm(alarmEntityArrayList);
            }
        } else {
            SharePreferencesUtil.setValue("INIT_ALARM", false);
            showToast("请保持蓝牙连接正常");
            finish();
        }
    }

    /**
     * Second step for devices where isA1501() is false: alarm 2 as device index 1 in createXRZInt
     * order, with index 1 so its success is the final one.
     */
    private void sendAlarm2() {
        index = 1;
        ArrayList<AlarmEntity> alarmEntityArrayList = new ArrayList<>();
        AlarmEntity alarmEntity1 = new AlarmEntity();
        alarmEntity1.setIndex(1);
        alarmEntity1.setMode(alarm2Mode);
        alarmEntity1.setHour(alarm2Hour);
        alarmEntity1.setMinute(alarm2Minute);
        alarmEntity1.setRepeat(createXRZInt(repeatDate2));
        alarmEntityArrayList.add(alarmEntity1);
        if (StateNotifier.isBleOn && StateNotifier.isGattConnected) {
            m_ctrlBleHealth = BleHealthController.getInstance();
            m_ctrlBleHealth.setAlarm(alarmEntityArrayList);
        } else {
            SharePreferencesUtil.setValue("INIT_ALARM", false);
            showToast("请保持蓝牙连接正常");
            finish();
        }
    }

    /**
     * Alarm 2 alone as device index 1 in createInt bit order; MSG_SET_SUCCESS posts it when index
     * was 3 and isA1501() is true.
     */
    private void sendAlarm15012() {
        index = 1;
        ArrayList<AlarmEntity> alarmEntityArrayList = new ArrayList<>();
        AlarmEntity alarmEntity1 = new AlarmEntity();
        alarmEntity1.setIndex(1);
        alarmEntity1.setMode(alarm2Mode);
        alarmEntity1.setHour(alarm2Hour);
        alarmEntity1.setMinute(alarm2Minute);
        alarmEntity1.setRepeat(createInt(repeatDate2));
        alarmEntityArrayList.add(alarmEntity1);
        if (StateNotifier.isBleOn && StateNotifier.isGattConnected) {
            m_ctrlBleHealth = BleHealthController.getInstance();
            m_ctrlBleHealth.setAlarm(alarmEntityArrayList);
        } else {
            SharePreferencesUtil.setValue("INIT_ALARM", false);
            showToast("请保持蓝牙连接正常");
            finish();
        }
    }


    /**
     * Creates both hour-and-minute pickers preset to the current time; their select and dismiss
     * listeners are attached later by the click handler.
     */
    private void pickerLintener() {
        pwTime1 = new TimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS);
        pwTime1.setTime(new Date());

        pwTime2 = new TimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS);
        pwTime2.setTime(new Date());

    }

    /**
     * Serialises a Monday-to-Sunday array for storage. The first six entries are written in
     * reverse (Saturday down to Monday), Sunday stays last, and they are joined by dashes:
     * {1,1,1,1,1,0,0} becomes "0-1-1-1-1-1-0". Needs a non-empty array.
     */
    private String createString(int[] data) {
        String s = "";
        int[] change = new int[data.length];
        int i;
        for (i = 0; i < data.length - 1; i++) {
            change[i] = data[data.length - 2 - i];
        }
        change[data.length - 1] = data[data.length - 1];

        for (i = 0; i < change.length - 1; i++) {
            s += change[i] + "-";
        }
        s += change[i];
        return s;
    }

    /**
     * Splits a 7-bit mask so that day[k] holds bit 6-k. day[0] is the whole value shifted right by
     * 6, so it is a single bit only for values below 128. The string lists day[6] down to day[0],
     * bit 0 first, so week 2 gives "0-1-0-0-0-0-0".
     */
    private String createString(int week) {
        String alarmWeek = "";
        int[] day = new int[7];
        day[0] = week >> 6;
        int i;
        for (i = 1; i < 7; i++) {
            // Subtracting twice the next-higher shift isolates one bit; for week 2 and i 5: (2>>1)
            // - 2*(2>>2) = 1 - 0 = 1.
            day[i] = (week >> (6 - i)) - (week >> (7 - i)) * 2;
        }
        for (i = 6; i > 0; i--)
            alarmWeek += String.valueOf(day[i]) + "-";
        alarmWeek += String.valueOf(day[0]);
        return alarmWeek;
    }

    /**
     * Same bit split as createString(int), but written day[0] first (bit 6 first), so week 2 gives
     * "0-0-0-0-0-1-0".
     */
    private String createString2(int week) {
        String alarmWeek = "";
        int[] day = new int[7];
        day[0] = week >> 6;
        int i;
        for (i = 1; i < 7; i++) {
            day[i] = (week >> (6 - i)) - (week >> (7 - i)) * 2;
        }
        for (i = 0; i < 6; i++)
            alarmWeek += String.valueOf(day[i]) + "-";
        alarmWeek += String.valueOf(day[6]);
        return alarmWeek;
    }

    private String createString(AlarmEntity[] alarm) {
        return null;
    }

    /**
     * Packs a Monday-to-Sunday array into an int, first entry most significant, after reordering
     * as in createString: Saturday is bit 6, Monday bit 1 and Sunday bit 0. Monday alone
     * {1,0,0,0,0,0,0} gives 2, and Monday to Friday gives 62.
     */
    private int createInt(int[] data) {
        int s = 0;
        int[] change = new int[data.length];
        int i;
        for (i = 0; i < data.length - 1; i++) {
            change[i] = data[data.length - 2 - i];
        }
        change[data.length - 1] = data[data.length - 1];
        for (i = 0; i < change.length; i++) {
            s = (s << 1) + change[i];
        }
        LogUtil.e("alarm", "repeat " + Integer.toBinaryString(s) + "--" + s);
        return s;

    }

    /**
     * Packs with Sunday as bit 6, then Monday at bit 5 down to Saturday at bit 0. Monday alone
     * gives 32, while Monday to Friday still gives 62 because that pattern reads the same under
     * both orders.
     */
    private int createXRZInt(int[] data) {
        int s = 0;
        int[] change = new int[data.length];
        for (int i = 1; i < data.length; i++) {
            change[i] = data[i - 1];
        }
        change[0] = data[data.length - 1];

        for (int i = 0; i < change.length; i++) {
            s = (s << 1) + change[i];
        }
        LogUtil.e("alarm", "repeat2 " + Integer.toBinaryString(s) + "--" + s);
        return s;

    }

    /**
     * Changes the alpha of the whole activity window through its layout attributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloads the stored BleProfileEntity each time the screen returns to the foreground.
        bleProfileEntity = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Deregisters so the controller stops calling back into this destroyed activity, then
        // shuts down the single-thread executor.
        super.onDestroy();
        if (m_ctrlBleHealth != null) {
            m_ctrlBleHealth.removeDeviceListener(this);
        }
        if (m_esThread != null) {
            m_esThread.shutdown();
            m_esThread = null;
        }
    }

    /**
     * Callbacks other than setAlarm do nothing here beyond a log line in getAlarm.
     */
    @Override
    public void getBattery(int battery) {
    }

    @Override
    public void getAlarm(ArrayList<AlarmEntity> alarm) {
        LogUtil.e(TAG, "getAlarm");
    }

    /**
     * State 0 means the device accepted the write. The result is sent to baseHandler as a message
     * rather than acted on in this callback.
     */
    @Override
    public void setAlarm(int state) {
        LogUtil.e(TAG, "setAlarm：" + state);
        baseHandler.sendEmptyMessage(state == 0 ? MSG_SET_SUCCESS : MSG_SET_FAIL);
    }

    @Override
    public void getVersion(String fireware, String software) {
    }

    @Override
    public void setNotifySwitch(int state) {
    }

    @Override
    public void getNotifySwitch(ArrayList<NotifySwitchEntity> arrayList) {

    }

    @Override
    public void getBalanceSwitch(int on) {

    }

    @Override
    public void setFindPhoneSwitch(int state) {

    }

    @Override
    public void getFindPhoneSwitch(int on) {

    }

    @Override
    public void deviceCall(int type) {

    }
}
