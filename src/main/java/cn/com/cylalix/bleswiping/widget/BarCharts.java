/*
 * Configures an MPAndroidChart bar chart for sleep-style timelines and builds the BarData and
 * data-set lists that callers hand to it. The library's constructors run init(), which applies the
 * fixed look. initParams() and setYHeight() are separate calls a caller makes to turn off gestures
 * and set the vertical range. The builder methods only return data and never attach it, so the
 * caller must pass their result to the chart. The single-set builders give one bar per slot, pick
 * a height and color from a code per slot, and set spacing to zero so the bars join into one
 * strip.
 */
package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 柱状图
 */
public class BarCharts extends BarChart {

    /**
     * Kept so onMeasure can reach the display metrics; it is assigned only after super returns, so
     * it is still null while the superclass constructor runs init().
     */
    private Context mContext;

    public BarCharts(Context context) {
        super(context);
        mContext = context;
    }


    public BarCharts(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BarCharts(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * The chart library's constructors call this, so it runs once per instance before mContext is
     * set and must not use that field. The max of 100 set on the hidden left axis is the scale
     * until setYHeight changes it.
     */
    @Override
    protected void init() {
        super.init();

        setDescription("");
        animateY(1000);

        setTouchEnabled(true);
        getAxisRight().setEnabled(false);
        getAxisLeft().setEnabled(false);

        Legend mLegend = getLegend();  //设置比例图标示
        mLegend.setForm(Legend.LegendForm.SQUARE);
        mLegend.setFormSize(4f);
        mLegend.setTextColor(Color.parseColor("#7e7e7e"));  //设置标示的颜色
        mLegend.setEnabled(false);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置x轴的位置
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(0f);//设置x轴线宽
        // Drawing every label means the start and end labels placed by the builders are not
        // thinned out among the blank ones around them.
        xAxis.setLabelsToSkip(0); // 数值间不间隔

        getAxisLeft().setAxisMaxValue(100);

        invalidate();
    }

    /**
     * Not called by init; a caller invokes it after construction to make the chart static,
     * otherwise drag, scale and double-tap zoom keep the library defaults.
     */
    public void initParams() {
        setDragEnabled(false);  //是否可以拖拽
        setScaleEnabled(false);  //是否可以缩放
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);  //设置按两下的时候放大 default : true
    }

    /**
     * The left axis is not drawn, but bar data sets plot against it by default, so its range still
     * scales the bars: with MaxValue 100 an entry of 80 rises to 80% of the plot height.
     */
    public void setYHeight(int MaxValue)  //设置Y值的高度
    {
        YAxis yAxis = getAxisLeft();
        yAxis.setStartAtZero(true);
        yAxis.setAxisMaxValue(MaxValue);
    }

    /**
     * Builds count bars with text only at both ends and a randomly chosen level for each bar.
     */
    public BarData getBarData(int count, String starTime, String endTime) {

        ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();

        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        int[] COLORS = new int[count];

        // Only the first and last slots get text; count 1 yields just starTime, and count 0 yields
        // no bars and no labels.
        for (int i = 0; i < count; i++) // 根据次数来设置x轴坐标
        {
            if(i == 0){
                xValues.add(starTime);
            }else if(i != 0 && i < count -1){
                xValues.add("");
            }else{
                xValues.add(endTime);
            }
        }
        for (int i = 0; i < count; i++) {
            // value lies in [3, 63): below 30 gives height 20, 30 up to 50 gives 35, and the rest
            // give 50, each level with its own color; for example 41.7 maps to 35.
            float value = (float) ((Math.random() * 60) + 3);
            if (value < 30) {
                yValues.add(new BarEntry(20, i));
                COLORS[i] = Color.parseColor("#F26077");
            } else if (value >= 30 && value < 50) {
                yValues.add(new BarEntry(35, i));
                COLORS[i] = Color.parseColor("#f1c40f");
            } else {
                yValues.add(new BarEntry(50, i));
                COLORS[i] = Color.parseColor("#3498db");
            }
        }

        BarDataSet barDataSet = new BarDataSet(yValues, null);
        barDataSet.setColors(COLORS);
        barDataSet.setDrawValues(false); //是否显示每个柱上面的值
        barDataSet.setHighlightEnabled(false); //是否可点击
        barDataSet.setBarSpacePercent(0); //每个柱的间距 改为0 柱看上去是连起来的
        barDataSets.add(barDataSet);

        BarData barData = new BarData(xValues, barDataSets);
        return barData;
    }

    /**
     * Maps level codes to the same three heights and colors as the random builder: 0 gives 20, 1
     * gives 35, and any other value gives 50. Only the data set is returned, so the caller must
     * pair it with x labels covering arraySize.length slots.
     */
    public ArrayList<IBarDataSet> getDataSet(int[] arraySize) {
        ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();

        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        int[] COLORS = new int[arraySize.length];

        for (int i = 0; i < arraySize.length; i++) {
            if (arraySize[i] == 0) {
                yValues.add(new BarEntry(20, i));
                COLORS[i] = Color.parseColor("#F26077");
            } else if (arraySize[i] == 1) {
                yValues.add(new BarEntry(35, i));
                COLORS[i] = Color.parseColor("#f1c40f");
            } else {
                yValues.add(new BarEntry(50, i));
                COLORS[i] = Color.parseColor("#3498db");
            }
        }

        BarDataSet barDataSet = new BarDataSet(yValues, "睡眠数据");
        barDataSet.setColors(COLORS);
        barDataSet.setDrawValues(false); //是否显示每个柱上面的值
        barDataSet.setHighlightEnabled(false); //是否可点击
        barDataSet.setBarSpacePercent(0); //每个柱的间距 改为0 柱看上去是连起来的
        barDataSets.add(barDataSet);



        return barDataSets;
    }

    /**
     * Returns three fixed sets of twelve bars at heights 40, 60 and 90, one per sleep-stage label
     * and each in a single color; all three use x indices 0 to 11, so they share the same twelve
     * slots.
     */
    public ArrayList<IBarDataSet> getDataSet(){
        ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
        BarEntry v1e1 = new BarEntry(40, 0);
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(40, 1);
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(40, 2);
        valueSet1.add(v1e3);
        BarEntry v1e4 = new BarEntry(40, 3);
        valueSet1.add(v1e4);
        BarEntry v1e5 = new BarEntry(40, 4);
        valueSet1.add(v1e5);
        BarEntry v1e6 = new BarEntry(40, 5);
        valueSet1.add(v1e6);
        BarEntry v1e7 = new BarEntry(40, 6);
        valueSet1.add(v1e7);
        BarEntry v1e8 = new BarEntry(40, 7);
        valueSet1.add(v1e8);
        BarEntry v1e9 = new BarEntry(40, 8);
        valueSet1.add(v1e9);
        BarEntry v1e10 = new BarEntry(40, 9);
        valueSet1.add(v1e10);
        BarEntry v1e11 = new BarEntry(40, 10);
        valueSet1.add(v1e11);
        BarEntry v1e12 = new BarEntry(40, 11);
        valueSet1.add(v1e12);

        ArrayList<BarEntry> valueSet2 = new ArrayList<BarEntry>();
        BarEntry v2e1 = new BarEntry(60, 0);
        valueSet2.add(v2e1);
        BarEntry v2e2 = new BarEntry(60, 1);
        valueSet2.add(v2e2);
        BarEntry v2e3 = new BarEntry(60, 2);
        valueSet2.add(v2e3);
        BarEntry v2e4 = new BarEntry(60, 3);
        valueSet2.add(v2e4);
        BarEntry v2e5 = new BarEntry(60, 4);
        valueSet2.add(v2e5);
        BarEntry v2e6 = new BarEntry(60, 5);
        valueSet2.add(v2e6);
        BarEntry v2e7 = new BarEntry(60, 6);
        valueSet2.add(v2e7);
        BarEntry v2e8 = new BarEntry(60, 7);
        valueSet2.add(v2e8);
        BarEntry v2e9 = new BarEntry(60, 8);
        valueSet2.add(v2e9);
        BarEntry v2e10 = new BarEntry(60, 9);
        valueSet2.add(v2e10);
        BarEntry v2e11 = new BarEntry(60, 10);
        valueSet2.add(v2e11);
        BarEntry v2e12 = new BarEntry(60, 11);
        valueSet2.add(v2e12);

        ArrayList<BarEntry> valueSet3 = new ArrayList<BarEntry>();
        BarEntry v3e1 = new BarEntry(90, 0);
        valueSet3.add(v3e1);
        BarEntry v3e2 = new BarEntry(90, 1);
        valueSet3.add(v3e2);
        BarEntry v3e3 = new BarEntry(90, 2);
        valueSet3.add(v3e3);
        BarEntry v3e4 = new BarEntry(90, 3);
        valueSet3.add(v3e4);
        BarEntry v3e5 = new BarEntry(90, 4);
        valueSet3.add(v3e5);
        BarEntry v3e6 = new BarEntry(90, 5);
        valueSet3.add(v3e6);
        BarEntry v3e7 = new BarEntry(90, 6);
        valueSet3.add(v3e7);
        BarEntry v3e8 = new BarEntry(90, 7);
        valueSet3.add(v3e8);
        BarEntry v3e9 = new BarEntry(90, 8);
        valueSet3.add(v3e9);
        BarEntry v3e10 = new BarEntry(90, 9);
        valueSet3.add(v3e10);
        BarEntry v3e11 = new BarEntry(90, 10);
        valueSet3.add(v3e11);
        BarEntry v3e12 = new BarEntry(90, 11);
        valueSet3.add(v3e12);

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "深睡眠"); // 创建数据集合
        barDataSet1.setColor(Color.parseColor("#F26077"));
        barDataSet1.setBarShadowColor(Color.parseColor("#01000000"));

        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "中度睡眠");
        barDataSet2.setColor(Color.parseColor("#00C0BF"));
        barDataSet2.setBarShadowColor(Color.parseColor("#01000000"));

        BarDataSet barDataSet3 = new BarDataSet(valueSet3, "浅睡眠");
        barDataSet3.setColor(Color.parseColor("#DEAD26"));
        barDataSet3.setBarShadowColor(Color.parseColor("#01000000"));

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(barDataSet1); // 添加第一个柱状图的数据
        dataSets.add(barDataSet2); // 添加第二个柱状图的数据
        dataSets.add(barDataSet3); // 添加第三个柱状图的数据
        return dataSets;

    }

    public ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<String>();

        return xAxis;
    }

    /**
     * Holds two labels only, so it fits data with exactly two x slots.
     */
    public ArrayList<String> getXAxisValues(String starTime, String endTime) {
        ArrayList<String> xAxis = new ArrayList<String>();
        xAxis.add(starTime);

        xAxis.add(endTime);
        return xAxis;
    }

    /**
     * Builds a sleep timeline from one stage code per slot; index is the quarter-hour slot of the
     * first bar and is used to time-stamp each entry's data string.
     */
    public BarData getBarData(byte[] arraySize, String starTime, String endTime,int index) {

        ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();

        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        int[] COLORS = new int[arraySize.length];

        for (int i = 0; i < arraySize.length; i++) // 根据次数来设置x轴坐标
        {
            // Series under 10 bars label the first and last bars; from 10 bars up, the labels move
            // in by one to slots 1 and length-2, so 12 bars label slots 1 and 10.
            if(arraySize.length < 10){
                if(i == 0){
                    xValues.add(starTime);
                }else if(i != 0 && i < arraySize.length -1){
                    xValues.add("");
                }else{
                    xValues.add(endTime);
                }
            }else{
                if(i == 1) {
                    xValues.add(starTime);
                }else if(i == arraySize.length-2){
                    xValues.add(endTime);
                }else{
                    xValues.add("");
                }
            }



        }
        // Every bar has height 80, so only color shows the stage: 0 is deep sleep, 1 or 2 is light
        // sleep, and any other value, negative bytes included, is awake. Each entry carries its
        // stage name plus a clock time, for example index 40 with i 2 gives slot 42, shown as
        // 10:30.
        for (int i = 0; i < arraySize.length; i++) {
            if (arraySize[i] == 0) {
                yValues.add(new BarEntry(80, i ,"深睡眠\n"+getTagString(i +index)));
                COLORS[i] = Color.parseColor("#37aeff");
            } else if (arraySize[i] == 1||arraySize[i] == 2) {
                yValues.add(new BarEntry(80, i ,"浅睡眠\n"+getTagString(i+index)));
                COLORS[i] = Color.parseColor("#a1d7fb");
            }else{
                yValues.add(new BarEntry(80, i ,"唤醒\n"+getTagString(i+index)));
                COLORS[i] = Color.parseColor("#ffcc5b");
            }
        }

        BarDataSet barDataSet = new BarDataSet(yValues, null);
        barDataSet.setColors(COLORS);
        barDataSet.setDrawValues(false); //是否显示每个柱上面的值
        barDataSet.setHighlightEnabled(false); //是否可点击
        barDataSet.setBarSpacePercent(0); //每个柱的间距 改为0 柱看上去是连起来的
        barDataSets.add(barDataSet);

        BarData barData = new BarData(xValues, barDataSets);
        return barData;
    }

    /**
     * Converts a quarter-hour slot to HH:mm with two-digit fields: slot 37 gives hour 9 and minute
     * 15, so it reads 09:15.
     */
    private String getTagString(int index){

        // A single subtraction maps slots 96 to 191 back into 0 to 95, so slot 97 becomes 1 and
        // reads 00:15.
        if(index > 95){
            index = index - 96;
        }
        int hour = index/4;
        int minute = (index%4)*15;

        DecimalFormat df = new DecimalFormat("00");
        return df.format(hour)+":"+df.format(minute);

    }


    /**
     * When a context exists, the layout's specs are ignored: width is the full screen width in
     * pixels and height is 1.5 times the screen density in dpi, so a 480 dpi screen gives a chart
     * 720 pixels tall.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mContext != null){
            DisplayMetrics localDisplayMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
            float radio = 1.5f;
            setMeasuredDimension(localDisplayMetrics.widthPixels, (int)(localDisplayMetrics.densityDpi * radio));
        }else{
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
