/*
 * Shows one week of either step data (type 0) or sleep data (any other type) as a seven-bar chart,
 * a centre text panel and one highlighted summary line. initLayout builds the chart and text views
 * that match the type, and shows zeros when there is no network. backListener, forwardListener and
 * refresh ask the ServerManager for a week's data; the replies come back through the handler,
 * which fills the chart from the list and the totals from shared preferences. weekShow holds a
 * date inside the shown week and is the state that navigation moves by one week.
 * compareWithPreWeek and compareWithWeek set the arrow images and nextWeekClickable. Only the
 * (Context, int) constructor creates the manager, so navigation and refresh depend on that
 * constructor being used.
 */
package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.entity.AnalysisEntity;
import cn.com.cylalix.bleswiping.ui.entity.AnalysisHistoryEntity;
import cn.com.cylalix.bleswiping.ui.entity.SleepHisEntity;
import cn.com.cylalix.bleswiping.ui.entity.SleepListEntity;
import cn.com.cylalix.bleswiping.ui.manager.ServerManager;
import cn.com.cylalix.bleswiping.ui.utils.CalendarUtil;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 显示周视图经典版和健康版TabControl的布局和逻辑控制类
 *
 */
public class WeekTabView extends AnanlysisTabView {

    //核心Chart
    private BaseGraphView analysisGraph;

    //中心部分的文本显示
    private LinearLayout textLayout;

    //记录显示的日期
    private String weekShow;

    //后面是否能够前进
    private boolean nextWeekClickable = false;

    //是否正在下拉刷新
    private boolean isRefreshing = false;

    //接收服务器返回的数据并更新UI
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reply ends a running pull-to-refresh, calls showData and then casts msg.obj to
            // the list type of its case, so the message code must match the tab type.
            switch (msg.what) {
                case 4098:
                    // Message 4098 tells the user the login has timed out and logs them out
                    // through LogOutUtil.
                    Toast.makeText(m_context, "登录超时，请退出重新登录！", Toast.LENGTH_SHORT).show();
                    LogOutUtil.exitLogin(m_context);
                    break;
                case 4101:
                    if (isRefreshing) {
                        pf_layout.refreshFinish(0);
                        isRefreshing = false;
                    }
                    showData();
                    // The per-day list only feeds the chart and the count of days that met the
                    // goal; the three totals below come from the stored AnalysisHistoryEntity.
                    ArrayList<AnalysisEntity> mlist = (ArrayList<AnalysisEntity>) msg.obj;
                    setStepWeekData(mlist);
                    AnalysisHistoryEntity analysisHisEntity = (AnalysisHistoryEntity) SharePreferencesUtil.getObject(AnalysisHistoryEntity.class);
                    // If the entity, its week distance or its week calorie is null, the text panel
                    // and the summary line keep their previous values.
                    if (analysisHisEntity != null && analysisHisEntity.getWeekCalorie() != null && analysisHisEntity.getWeekDistance() != null) {
                        double s = 0.0;
                        double s1 = 0;
                        s = Double.valueOf(analysisHisEntity.getWeekDistance()) / 1.0;
                        s1 = Double.valueOf(analysisHisEntity.getWeekCalorie());
                        // This pattern keeps at most one decimal and drops a trailing zero, so
                        // 12.34 shows as 12.3 and 12.0 shows as 12.
                        DecimalFormat df = new DecimalFormat("##0.#");
                        ((StepTextView) textLayout).setStep(String.valueOf(analysisHisEntity.getWeekStep()));
                        ((StepTextView) textLayout).setDis(df.format(s));
                        ((StepTextView) textLayout).setCal(df.format(s1));

                        String detail_text = "";
                        // The stored target is in thousands of steps, with "10" as the default, so
                        // the default goal is 10000 steps.
                        String target = SharePreferencesUtil.getValue("step", "10");
                        if (!Utils.isNull(target)) {
                            long goal = Integer.parseInt(target) * 1000;
                            int day = 0;
                            // A day counts when its steps reach the goal. With a goal of 10000 and
                            // days of 12000, 8000 and 10000 steps, day ends at 2.
                            for (AnalysisEntity entity : mlist) {
                                if (entity.getStep() >= goal) {
                                    day++;
                                }
                            }
                            detail_text = "本周达标天数为：" + day + "天";
                        }

                        SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);
                        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue));
                        // The span starts after the full-width colon, so only the count and its
                        // unit turn blue.
                        builder.setSpan(blueSpan, detail_text.indexOf("：") + 1, detail_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_analysis_detail.setText(builder);
                    }
                    break;
                case 4104:
                    if (isRefreshing) {
                        pf_layout.refreshFinish(0);
                        isRefreshing = false;
                    }
                    showData();
                    // Message 4104 carries the week's sleep entries, and the totals come from the
                    // stored SleepHisEntity.
                    ArrayList<SleepListEntity> mlist1 = (ArrayList<SleepListEntity>) msg.obj;
                    setSleepWeekData(mlist1);
                    SleepHisEntity sleepHisEntity = (SleepHisEntity) SharePreferencesUtil.getObject(SleepHisEntity.class);
                    if (sleepHisEntity != null) {
                        ((SleepTextView) textLayout).setDeep(sleepHisEntity.getWeekDeepTime() / 60 + "时" + sleepHisEntity.getWeekDeepTime() % 60 + "分");
                        ((SleepTextView) textLayout).setLight(sleepHisEntity.getWeekLightTime() / 60 + "时" + sleepHisEntity.getWeekLightTime() % 60 + "分");
                        ((SleepTextView) textLayout).setAwake(sleepHisEntity.getWeekAwTime() / 60 + "时" + sleepHisEntity.getWeekAwTime() % 60 + "分");

                        // Only days with some deep or light sleep count. Awake time is left out of
                        // the average, and with zero sleep days the average stays 0 instead of
                        // dividing by zero. For example, deep 600 plus light 900 over 5 days gives
                        // 300, shown as "5时0分".
                        int sleepDay = getSleepDay(mlist1);//获取该周的睡眠天数
                        int averageTime = 0;
                        if (sleepDay > 0) {
                            averageTime = (sleepHisEntity.getWeekDeepTime() + sleepHisEntity.getWeekLightTime()) / sleepDay;
                        }
                        String detail_text = "日均睡眠时长：" + averageTime / 60 + "时" + averageTime % 60 + "分";
                        SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);
                        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue));
                        builder.setSpan(blueSpan, detail_text.indexOf("：") + 1, detail_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_analysis_detail.setText(builder);
                    }
                    break;
            }
        }
    };

    private ServerManager manager;

    /**
     * This constructor does not create manager, so refresh and the arrow listeners cannot send
     * requests when it is used.
     */
    public WeekTabView(Context context) {
        super(context);
    }


    public WeekTabView(Context context, int type) {
        super(context, type);
        // The manager is given this view's handler, so its replies arrive as the messages handled
        // above.
        manager = new ServerManager(m_context, handler);
    }

    public WeekTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLayout() {
        //设置当前的时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获取当前时间
        Date date = new Date();
        // weekShow starts as the current date and time. The later "yyyy-MM-dd" parsing reads only
        // the leading date and ignores the rest.
        weekShow = dateFormat.format(date);

        // 初始化数据
        if (type == 0) {//经典版
            // The handler and the data setters cast these fields to StepGraph/StepTextView or
            // SleepGraph/SleepTextView, so both choices must follow the same type.
            analysisGraph = new StepGraph(m_context);
            textLayout = new StepTextView(m_context);
        } else {//健康版
            analysisGraph = new SleepGraph(m_context);
            textLayout = new SleepTextView(m_context);
        }

        analysisGraph.setType(0);
        chart_test.addView(analysisGraph);

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        id_circle_menu_item_center.addView(textLayout, param);

        // Offline, the empty lists give seven zero bars and the summary line shows zero; nothing
        // is requested from the server here.
        if (!NetworkUtil.checkNet(m_context)) {//无网络
            if (type == 0) {//经典版
                List<AnalysisEntity> weekSportList = new ArrayList<AnalysisEntity>();
                setStepWeekData(weekSportList);

                String detail_text = "本周达标天数为：" + 0 + "天";
                SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue));
                builder.setSpan(blueSpan, detail_text.indexOf("：") + 1, detail_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_analysis_detail.setText(builder);
            } else {//健康版
                List<SleepListEntity> weekSleepList = new ArrayList<SleepListEntity>();
                setSleepWeekData(weekSleepList);

                String detail_text = "日均睡眠时长：" + 0 + "时" + 0 + "分";
                SpannableStringBuilder builder = new SpannableStringBuilder(detail_text);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.slm_blue));
                builder.setSpan(blueSpan, detail_text.indexOf("：") + 1, detail_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_analysis_detail.setText(builder);
            }
        }

    }

    @Override
    public void backListener() {
        // The view moves back only when the shown week's Monday is later than the registration
        // date.
        if (compareWithPreWeek(weekShow)) {
            //返回上一周
            String lastWeek = CalendarUtil.getPreWeek(weekShow);

            //获取用户信息查看是否登录
            UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            // A request is sent only when a user with a token is stored, but the label and
            // weekShow move back either way.
            if (mUserEntity != null && mUserEntity.getToken() != null) {
                //单纯的获取数据,不做其他操作

                //获取设备编号
                BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
                String adress = "";
                // With no stored BLE profile or address, an empty device code is sent.
                if (objBle != null && objBle.getAddr() != null) {
                    adress = objBle.getAddr();
                }
                String devicecode = adress;
                //获取该周的数据，经典版和健康版不能混着访问
                if (type == 0) {  //获取经典版本每日的数据，上一周
                    manager.getWeekStepData(devicecode, lastWeek);
                } else {           //获取睡眠版周数据
                    manager.getWeekSleepData(lastWeek);
                }
            }

            tv_show_date.setText(CalendarUtil.getWeek(lastWeek));
            iv_date_forward.setImageResource(R.drawable.analysis_right);
            // Any earlier week has a later one, so the forward arrow is always enabled after
            // moving back.
            nextWeekClickable = true;
            weekShow = lastWeek;

            //判断当前周是否合理
            compareWithPreWeek(weekShow);

        } else {
            //当前是最早的一周
            Toast.makeText(m_context, "没有更早之前的数据", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void forwardListener() {
        // compareWithWeek runs before the request and turns nextWeekClickable off once nextWeek is
        // the current week. It returns "本周" in that case, and that text replaces the date range in
        // the label.
        if (nextWeekClickable) {
            //获取下周
            String nextWeek = CalendarUtil.getNextWeek(weekShow);
            //比较如果当前周是本周则不可以前进
            String text = compareWithWeek(nextWeek);

            //获取用户信息查看是否登录
            UserEntity mUserEntity1 = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            if (mUserEntity1 != null && mUserEntity1.getToken() != null) {
                //单纯的获取数据

                //获取设备编号
                BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
                String adress = "";
                if (objBle != null && objBle.getAddr() != null) {
                    adress = objBle.getAddr();
                }

                String devicecode = adress;
                //获取该周的数据，经典版和健康版不能混着访问
                if (type == 0) {
                    manager.getWeekStepData(devicecode, nextWeek);
                } else {
                    manager.getWeekSleepData(nextWeek);
                }

            }

            if ("".equals(text)) {
                tv_show_date.setText(CalendarUtil.getWeek(nextWeek));
            } else {
                tv_show_date.setText(text);
            }

            weekShow = nextWeek;
            // Moving forward means an earlier week exists, so the back arrow is restored.
            iv_date_back.setImageResource(R.drawable.analysis_left);
        }
    }

    @Override
    public void refresh() {
        // The flag lets the next reply in the handler close the pull-to-refresh layout. Unlike
        // navigation, this reloads weekShow without checking the login.
        isRefreshing = true;
        if (type == 0) {  //获取经典版本当前周的数据
            //获取设备编号
            BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);
            String adress = "";
            if (objBle != null && objBle.getAddr() != null) {
                adress = objBle.getAddr();
            }
            String devicecode = adress;
            manager.getWeekStepData(devicecode, weekShow);
        } else {           //获取睡眠版周数据

            manager.getWeekSleepData(weekShow);

        }
    }

    /**
     * 获取周睡眠天数（从周睡眠数据中获取）
     */
    private int getSleepDay(ArrayList<SleepListEntity> mlist) {
        int totalDay = 0;
        for (SleepListEntity listEntity : mlist) {
            // An entry with zero deep and zero light time, even with awake time, does not count as
            // a sleep day. Two entries for the same day are counted twice.
            if (listEntity.getDeepTime() != 0 || listEntity.getLightTime() != 0) {
                totalDay++;
            }
        }
        return totalDay;
    }

    /**
     * 比较当前时间和上一周,并控制和修改显示控件
     *
     * @param date
     * @return
     */
    private boolean compareWithPreWeek(String date) {
        // An empty date returns false without touching the back arrow image.
        if (!date.equals("")) {
            //比较两个时间只比较时间即可
            Calendar ca = Calendar.getInstance();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // If parsing fails, ca keeps the current time.
                ca.setTime(sf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so dayOfWeek is 0 for Sunday. For
            // Wednesday it is 3, and the offset of -2 gives Monday. Sunday needs -6 because the
            // formula would give +1.
            int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK) - 1;
            // Calculate the offset to get the Monday of the current week
            int offset = 1 - dayOfWeek;
            //周日
            if (0 == dayOfWeek) {
                offset = -6;
            }

            //周一
            else if (1 == dayOfWeek) {
                offset = 0;
            }
            // Shift the given calendar by the offset
            ca.add(Calendar.DAY_OF_MONTH, offset);

            //获取注册时间
            UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
            String registDate = mUserEntity.getCreateTime();
            Calendar ca2 = Calendar.getInstance();
            try {
                // If the create time is null or unparsable, ca2 stays at the current time.
                ca2.setTime(sf.parse(registDate));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            //使用注册日期
            if (ca.compareTo(ca2) < 1) {//小于1表示ca<=ca2
                iv_date_back.setImageResource(R.drawable.left_back);
                return false;
            } else {//表示能够继续向下查看
                iv_date_back.setImageResource(R.drawable.analysis_left);
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * 这里是协助前进按钮的,如果前进到今天需要处理,前进到非今天则不需要处理(不影响)
     *
     * @param date
     * @return 返回用来修改TextView显示的字符,本周则显示本周,非本周则为""
     */
    private String compareWithWeek(String date) {
        // The method returns "" when the week of date is fully in the past; otherwise it returns
        // "本周". It also sets nextWeekClickable and the forward arrow image as it goes.
        String text = "";
        Calendar ca = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            ca.setTime(sf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK) - 1;
        // Calculate the offset to get the Monday of the current week
        int offset = 1 - dayOfWeek;
        //周日
        if (0 == dayOfWeek) {
            offset = -6;
        }
        //周一
        else if (1 == dayOfWeek) {
            offset = 0;
        }
        // Shift the given calendar by the offset
        ca.add(Calendar.DAY_OF_MONTH, offset);

        Calendar ca2 = Calendar.getInstance();
        Date date2 = new Date();
        ca2.setTime(date2);
        String day_2 = sf.format(date2);
        // ca is Monday at midnight and ca2 is now with its time of day. So a Monday in the future,
        // or any case where compareTo does not give exactly -1, counts as the current week.
        if (ca.compareTo(ca2) == -1) {//-1表示ca在ca2之前,注意比较获取本周的ca和ca2并不是同一个
            // Adding 6 moves ca to that week's Sunday. The week is past only if that Sunday is
            // before now and is not today's date, because a Sunday that is today is also before
            // now at midnight.
            ca.add(Calendar.DAY_OF_MONTH, 6);
            String day_1 = sf.format(ca.getTime());
            //转化当前日期为一周
            if (ca.compareTo(ca2) < 0 && !day_1.equals(day_2)) {//可以前进
                nextWeekClickable = true;
                iv_date_forward.setImageResource(R.drawable.analysis_right);
            } else {//不能前进因为当前周显示的是本周且时间已经是之后的时间了
                nextWeekClickable = false;
                iv_date_forward.setImageResource(R.drawable.right_back);
                text = "本周";
            }
        } else {
            nextWeekClickable = false;
            iv_date_forward.setImageResource(R.drawable.right_back);
            text = "本周";
        }
        return text;
    }

    /**
     * 初始化数据（7）
     */
    private void setStepWeekData(List<AnalysisEntity> mlist) {

        // The seven slots run Monday to Sunday, matching the titles below; days with no entry stay
        // 0.
        int steplist[] = {0, 0, 0, 0, 0, 0, 0};
        double kelolist[] = {0, 0, 0, 0, 0, 0, 0};
        int calolist[] = {0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < mlist.size(); i++) {
            String date = mlist.get(i).getCreatTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            int day_index = -1;
            try {
                Date m_date = sdf.parse(date);
                // Date.getDay gives 0 for Sunday up to 6 for Saturday. Sunday becomes 7, so
                // index-1 is 0 for Monday and 6 for Sunday.
                day_index = m_date.getDay();
                if (day_index == 0) {
                    day_index = 7;
                }


            } catch (Exception e) {

            }
            // An entry whose date fails to parse keeps -1 and is skipped. A later entry for the
            // same weekday overwrites the earlier one.
            if (day_index > 0) {
                steplist[day_index - 1] = Integer.valueOf(mlist.get(i).getStep());
                kelolist[day_index - 1] = Double.valueOf(mlist.get(i).getDis());
                // The cast to int drops any fraction of the calorie value.
                calolist[day_index - 1] = Integer.valueOf((int) mlist.get(i).getCal());
            }

        }
        String[] title = new String[]{"周一", "周二",
                "周三", "周四", "周五", "周六", "周日"};
        analysisGraph.setxTitles(title);
        ((StepGraph) analysisGraph).updateData(steplist, kelolist, calolist);

    }

    /**
     * 设置数据
     */
    private void setSleepWeekData(List<SleepListEntity> mlist) {

        int deeplist[] = {0, 0, 0, 0, 0, 0, 0};
        int lightlist[] = {0, 0, 0, 0, 0, 0, 0};
        int awakelist[] = {0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < mlist.size(); i++) {
            // Sleep entries are placed by the date of eTime, which decides the weekday slot.
            String date = mlist.get(i).geteTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            int day_index = -1;
            try {
                Date m_date = sdf.parse(date);
                day_index = m_date.getDay();
                if (day_index == 0) {
                    day_index = 7;
                }
            } catch (Exception e) {

            }
            if (day_index > 0 && mlist.size() > 0) {
                // As with steps, a later entry on the same weekday replaces the earlier one, and
                // unparsable dates are skipped.
                deeplist[day_index - 1] = mlist.get(i).getDeepTime();
                lightlist[day_index - 1] = mlist.get(i).getLightTime();
                awakelist[day_index - 1] = mlist.get(i).getAwTime();
            }

        }
        String[] title = new String[]{"周一", "周二",
                "周三", "周四", "周五", "周六", "周日"};
        // The cast below requires the sleep graph, which initLayout builds for any type other than
        // 0.
        this.analysisGraph.setxTitles(title);
        ((SleepGraph) analysisGraph).updateData(deeplist, lightlist, awakelist);


    }
}
