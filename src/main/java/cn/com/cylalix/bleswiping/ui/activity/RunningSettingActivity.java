/*
 * Lets the user view and change the running voice-prompt settings kept in a RunningSetEntity,
 * which SharePreferencesUtil loads and stores. onCreate runs intLayout, which binds the views and
 * builds the three option pickers. It then runs initModule, which loads or seeds the stored
 * settings and paints them, and then setListener, which reloads the entity and wires the toggles
 * and picker callbacks. The prompt toggle gates the other rows: enableRunSetting and
 * disableRunSetting recolor them and switch their clickability. Each toggle or picker change
 * updates the shared setEntity field and writes the whole object back at once.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.entity.RunningSetEntity;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.bigkoo.pickerview.OptionsPopupWindow;

import java.util.ArrayList;

/**
 * Implements OnCheckedChangeListener so that both toggle buttons route to the single
 * onCheckedChanged below, which tells them apart by view id.
 */
public class RunningSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "RunningSettingActivity";
    /**
     * 返回键
     */
    private View backView;
    /**
     * 跑步提示音整体布局
     */
    private RelativeLayout runningSoundLayout;
    /**
     * 播报频率整体布局
     */
    private RelativeLayout runningFrequencyLayout;
    /**
     * 播报截止时间整体布局
     */
    private RelativeLayout runningDeadlineLayout;
    /**
     * 声音类型整体布局
     */
    private RelativeLayout soundTypeLayout;
    /**
     * 心率关键点提醒整体布局
     */
    private RelativeLayout heartRatePointLayout;
    /**
     * 播报频率名称
     */
    private TextView runningFrequencyText;
    /**
     * 播报频率
     */
    private TextView runningFrequencyDistance;
    /**
     * 播报截止时间名称
     */
    private TextView runningDeadlineText;
    /**
     * 播报截止时间
     */
    private TextView runningDeadlineTime;
    /**
     * 声音类型名称
     */
    private TextView soundTypeText;
    /**
     * 采用的声音
     */
    private TextView soundChooseText;
    /**
     * 心率关键点提醒名称1
     */
    private TextView heartRatePointText1;
    /**
     * 心率关键点提醒名称2
     */
    private TextView heartRatePointText2;
    /**
     * 跑步提示音设置开关
     */
    private ToggleButton runningSoundToggleButton;
    /**
     * 心率关键点提醒设置开关
     */
    private ToggleButton heartRatePointToggleButton;
    /**
     * 跑步设置信息
     */
    private RunningSetEntity setEntity;
    /**
     * Picker for the prompt distance, filled from options1Items; pwOptions2 and pwOptions3 pick
     * the cutoff seconds and the voice from options2Items and options3Items. All three are created
     * in pickerLintener and must exist before setListener attaches their callbacks.
     */
    OptionsPopupWindow pwOptions;
    OptionsPopupWindow pwOptions2;
    OptionsPopupWindow pwOptions3;
    /**
     * Display strings for each picker. The select callbacks map the chosen index back through
     * these lists, so the stored value is the list entry itself; for example, index 0 of
     * options1Items stores "0.5".
     */
    private ArrayList<String> options1Items = new ArrayList<String>();
    private ArrayList<String> options2Items = new ArrayList<String>();
    private ArrayList<String> options3Items = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: intLayout binds the views and creates the pickers, initData then
        // needs those views, and setListener needs the pickers to be non-null.
        super.onCreate(savedInstanceState);
        intLayout();
        initModule();
        setListener();
    }

    @Override
    protected int getResID() {
        // Layout resource id handed to BaseActivity for this screen.
        return R.layout.activity_running_setting;
    }

    @Override
    protected void intLayout() {
        backView = findViewById(R.id.layout_back);

        runningSoundLayout = (RelativeLayout) findViewById(R.id.runningSoundLayout);
        runningFrequencyLayout = (RelativeLayout) findViewById(R.id.runningFrequencyLayout);
        runningDeadlineLayout = (RelativeLayout) findViewById(R.id.runningDeadlineLayout);
        soundTypeLayout = (RelativeLayout) findViewById(R.id.soundTypeLayout);
        heartRatePointLayout = (RelativeLayout) findViewById(R.id.heartRatePointLayout);

        runningFrequencyText = (TextView) findViewById(R.id.runningFrequencyText);
        runningFrequencyDistance = (TextView) findViewById(R.id.runningFrequencyDistance);
        runningDeadlineText = (TextView) findViewById(R.id.runningDeadlineText);
        runningDeadlineTime = (TextView) findViewById(R.id.runningDeadlineTime);
        soundTypeText = (TextView) findViewById(R.id.soundTypeText);
        soundChooseText = (TextView) findViewById(R.id.soundChooseText);
        heartRatePointText1 = (TextView) findViewById(R.id.heartRatePointText1);
        heartRatePointText2 = (TextView) findViewById(R.id.heartRatePointText2);

        runningSoundToggleButton = (ToggleButton) findViewById(R.id.runningSoundToggleButton);
        heartRatePointToggleButton = (ToggleButton) findViewById(R.id.heartRatePointToggleButton);

        // Pickers are built here, during layout binding, so they already exist when setListener
        // registers their select and dismiss listeners.
        pickerLintener();
    }

    @Override
    protected void initModule() {
        initData();
    }

    @Override
    protected void setListener() {
        backView.setOnClickListener(onClickListener);
        /**
         * 跑步提示音设置开关，默认为开，可编辑
         */
        setEntity = (RunningSetEntity) SharePreferencesUtil.getObject(RunningSetEntity.class);
        // setEntity is reloaded from preferences here, replacing the copy initData loaded. The
        // toggles are set before their listeners are attached just below, so these programmatic
        // setChecked calls do not reach onCheckedChanged and rewrite storage.
        if (setEntity.isRunningSound()) {
            runningSoundToggleButton.setChecked(true);
            enableRunSetting();
        } else {
            runningSoundToggleButton.setChecked(false);
            disableRunSetting();
        }
        runningSoundToggleButton.setOnCheckedChangeListener(this);
        heartRatePointToggleButton.setOnCheckedChangeListener(this);
        /**
         * pickerView监听
         */
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the selected row index; for example, picking row 2 yields "2", shows
                // "2公里" and stores "2" as the frequency.
                String distance = options1Items.get(options1);
                runningFrequencyDistance.setText(distance + "公里");
                //写入SharePreferance
                setEntity.setSoundFrequency(distance);
                SharePreferencesUtil.setObject(setEntity);
            }
        });
        pwOptions.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the window alpha to fully opaque whenever the picker closes, whether or
                // not a value was chosen.
                backgroundAlpha(1f);
            }
        });
        pwOptions2.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The first index again selects the row, here from the seconds list; for example,
                // row 2 yields "10", shown as "10秒".
                String deadlineTime = options2Items.get(options1);
                runningDeadlineTime.setText(deadlineTime + "秒");
                setEntity.setSoundDeadlineTime(deadlineTime);
                SharePreferencesUtil.setObject(setEntity);
            }
        });
        pwOptions2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        pwOptions3.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String soundType = options3Items.get(options1);
                soundChooseText.setText(soundType);
                // The voice is stored as a code rather than its label: "标准男声" is saved as "1" and
                // any other choice (only "标准女声" exists) as "0".
                if ("标准男声".equals(soundType)) {
                    setEntity.setSoundType("1");
                } else {
                    setEntity.setSoundType("0");
                }
                SharePreferencesUtil.setObject(setEntity);
            }
        });
        pwOptions3.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Treats an entity whose frequency, deadline and type are all null as never configured and
     * seeds defaults: prompts and the heart-rate reminder on, "1" km, "3" seconds and voice code
     * "1", saved at once. Otherwise it paints the stored values into the labels and toggles, and
     * the prompt flag decides whether the dependent rows are enabled.
     */
    private void initData() {
        setEntity = (RunningSetEntity) SharePreferencesUtil.getObject(RunningSetEntity.class);
        if (setEntity.getSoundFrequency() == null && setEntity.getSoundDeadlineTime() == null && setEntity.getSoundType() == null) {
            setEntity.setRunningSound(true);
            setEntity.setHeartRatePoint(true);
            setEntity.setSoundFrequency("1");
            setEntity.setSoundDeadlineTime("3");
            setEntity.setSoundType("1");
            SharePreferencesUtil.setObject(setEntity);
            runningSoundToggleButton.setChecked(true);
            heartRatePointToggleButton.setChecked(true);
            enableRunSetting();
        } else {
            runningFrequencyDistance.setText(setEntity.getSoundFrequency() + "公里");
            runningDeadlineTime.setText(setEntity.getSoundDeadlineTime() + "秒");
            // Only code "1" shows the male voice; every other stored value shows the female voice.
            if ("1".equals(setEntity.getSoundType())) {
                soundChooseText.setText("标准男声");
            } else {
                soundChooseText.setText("标准女声");
            }
            if (setEntity.isHeartRatePoint()) {
                heartRatePointToggleButton.setChecked(true);
            } else {
                heartRatePointToggleButton.setChecked(false);
            }
            if (setEntity.isRunningSound()) {
                runningSoundToggleButton.setChecked(true);
                enableRunSetting();
            } else {
                runningSoundToggleButton.setChecked(false);
                disableRunSetting();
            }
        }


    }

    /**
     * Clears the lists first so that a repeated call does not duplicate entries. It builds three
     * pickers with cancel and confirm buttons, and their initial rows (index 1 = "1" km, index 0 =
     * "3" seconds, index 0 = male voice) match the defaults that initData seeds.
     */
    private void pickerLintener() {
        //选项选择器
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();

        pwOptions = new OptionsPopupWindow(RunningSettingActivity.this);
        pwOptions.setBtnText("取消", "确定");
        options1Items.add("0.5");
        options1Items.add("1");
        options1Items.add("2");
        options1Items.add("5");
        pwOptions.setPicker(options1Items);
        pwOptions.setSelectOptions(1);
        pwOptions.setLabels("公里");

        pwOptions2 = new OptionsPopupWindow(RunningSettingActivity.this);
        pwOptions2.setBtnText("取消", "确定");
        options2Items.add("3");
        options2Items.add("5");
        options2Items.add("10");
        options2Items.add("15");
        pwOptions2.setPicker(options2Items);
        pwOptions2.setSelectOptions(0);
        pwOptions2.setLabels("秒");

        pwOptions3 = new OptionsPopupWindow(RunningSettingActivity.this);
        pwOptions3.setBtnText("取消", "确定");
        options3Items.add("标准男声");
        options3Items.add("标准女声");
        pwOptions3.setPicker(options3Items);
        pwOptions3.setSelectOptions(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Grays every label and makes the three picker rows, the heart-rate row and its toggle
     * unclickable. The rows keep their click listener, but setClickable(false) stops it from
     * firing.
     */
    private void disableRunSetting() {
        setTextDraw(runningFrequencyText, R.color.gray);
        setTextDraw(runningFrequencyDistance, R.color.gray);
        runningFrequencyLayout.setClickable(false);
        setTextDraw(runningDeadlineText, R.color.gray);
        setTextDraw(runningDeadlineTime, R.color.gray);
        runningDeadlineLayout.setClickable(false);
        setTextDraw(soundTypeText, R.color.gray);
        setTextDraw(soundChooseText, R.color.gray);
        soundTypeLayout.setClickable(false);
        setTextDraw(heartRatePointText1, R.color.gray);
        setTextDraw(heartRatePointText2, R.color.gray);
        heartRatePointLayout.setClickable(false);
        heartRatePointToggleButton.setClickable(false);
    }

    /**
     * Whitens the labels and makes the picker rows clickable again. It then attaches the shared
     * click listener to them, which also marks each view clickable. The heart-rate row itself
     * stays unclickable while its toggle becomes clickable.
     */
    private void enableRunSetting() {
        setTextDraw(runningFrequencyText, R.color.white);
        setTextDraw(runningFrequencyDistance, R.color.white);
        runningFrequencyLayout.setClickable(true);
        setTextDraw(runningDeadlineText, R.color.white);
        setTextDraw(runningDeadlineTime, R.color.white);
        runningDeadlineLayout.setClickable(true);
        setTextDraw(soundTypeText, R.color.white);
        setTextDraw(soundChooseText, R.color.white);
        soundTypeLayout.setClickable(true);
        setTextDraw(heartRatePointText1, R.color.white);
        setTextDraw(heartRatePointText2, R.color.white);
        heartRatePointLayout.setClickable(false);
        heartRatePointToggleButton.setClickable(true);

        runningFrequencyLayout.setOnClickListener(onClickListener);
        runningDeadlineLayout.setOnClickListener(onClickListener);
        soundTypeLayout.setOnClickListener(onClickListener);
    }

    private void setTextDraw(TextView tv, int color) {
        // Resolves the color resource id into an actual color value before applying it.
        tv.setTextColor(getResources().getColor(color));
    }

    /**
     * Shared click handler that dispatches on view id. Each picker row shows its picker and then
     * preselects the row that matches the value currently in preferences.
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    // Logs the full current settings before closing the screen.
                    Logger.e(TAG + " runningSound:" + setEntity.isRunningSound() + " ,soundFrequency:" + setEntity.getSoundFrequency() + "公里 ,soundDeadlineTime:" + setEntity.getSoundDeadlineTime() + "秒 ,soundType:" + setEntity.getSoundType() + " ,heartRatePoint:" + setEntity.isHeartRatePoint());
                    finish();
                    break;
                case R.id.runningFrequencyLayout: {
                    /**
                     * 初始化获得设置里面的参数
                     */
                    backgroundAlpha(1f);
                    // The picker is shown first and then repositioned from freshly read
                    // preferences. For example, a stored "5" selects index 3, while a value with
                    // no matching case leaves the selection as it was.
                    pwOptions.showAtLocation(runningFrequencyLayout, Gravity.BOTTOM, 0, 0);
                    RunningSetEntity frequencyEntity = (RunningSetEntity) SharePreferencesUtil.getObject(RunningSetEntity.class);
                    if (!Utils.isNull(frequencyEntity.getSoundFrequency())){
                        String frequencyDistance = frequencyEntity.getSoundFrequency();
                        switch (frequencyDistance) {
                            case "0.5":
                                pwOptions.setSelectOptions(0);
                                break;
                            case "1":
                                pwOptions.setSelectOptions(1);
                                break;
                            case "2":
                                pwOptions.setSelectOptions(2);
                                break;
                            case "5":
                                pwOptions.setSelectOptions(3);
                                break;
                            case "0.1":
                                pwOptions.setSelectOptions(4);
                                break;
                        }
                    }
                    break;
                }
                case R.id.runningDeadlineLayout: {
                    backgroundAlpha(1f);
                    pwOptions2.showAtLocation(runningDeadlineLayout, Gravity.BOTTOM, 0, 0);
                    RunningSetEntity deadlineEntity = (RunningSetEntity) SharePreferencesUtil.getObject(RunningSetEntity.class);
                    if (!Utils.isNull(deadlineEntity.getSoundDeadlineTime())){
                        // The stored deadline must be integer text for parseInt, which throws
                        // NumberFormatException otherwise; the pickers and defaults in this class
                        // only ever write "3", "5", "10" or "15".
                        int deadlineTime = Integer.parseInt(deadlineEntity.getSoundDeadlineTime());
                        switch (deadlineTime) {
                            case 3:
                                pwOptions2.setSelectOptions(0);
                                break;
                            case 5:
                                pwOptions2.setSelectOptions(1);
                                break;
                            case 10:
                                pwOptions2.setSelectOptions(2);
                                break;
                            case 15:
                                pwOptions2.setSelectOptions(3);
                                break;
                        }
                    }
                    break;
                }
                case R.id.soundTypeLayout: {
                    backgroundAlpha(1f);
                    pwOptions3.showAtLocation(soundTypeLayout, Gravity.BOTTOM, 0, 0);
                    RunningSetEntity typeEntity = (RunningSetEntity) SharePreferencesUtil.getObject(RunningSetEntity.class);
                    if (!Utils.isNull(typeEntity.getSoundType())){
                        String soundType = typeEntity.getSoundType();
                        // This mirrors the encoding in the select callback: code "1" maps to row 0
                        // (male), and any other non-null code maps to row 1 (female).
                        if ("1".equals(soundType)) {
                            pwOptions3.setSelectOptions(0);
                        } else {
                            pwOptions3.setSelectOptions(1);
                        }
                    }

                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch reads the toggle's own state, which equals isChecked. The prompt toggle
        // persists the flag and enables or disables the dependent rows, while the heart-rate
        // toggle only persists its flag.
        switch (buttonView.getId()) {
            case R.id.runningSoundToggleButton:
                if (!runningSoundToggleButton.isChecked()) {
                    setEntity.setRunningSound(false);
                    SharePreferencesUtil.setObject(setEntity);
                    disableRunSetting();
                } else {
                    setEntity.setRunningSound(true);
                    SharePreferencesUtil.setObject(setEntity);
                    enableRunSetting();
                }
                break;
            case R.id.heartRatePointToggleButton:
                if (!heartRatePointToggleButton.isChecked()) {
                    setEntity.setHeartRatePoint(false);
                    SharePreferencesUtil.setObject(setEntity);
                } else {
                    setEntity.setHeartRatePoint(true);
                    SharePreferencesUtil.setObject(setEntity);
                }
                break;
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        // Sets the whole window's alpha from 0.0 (transparent) to 1.0 (opaque); every call in this
        // class passes 1f.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
