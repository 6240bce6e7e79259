/*
 * Shows the running entry screen. While the screen is visible it takes AMap location fixes, sends
 * an air-quality query for the fix's city code through CommManager, and turns the fix's satellite
 * count into one of four signal icons. The air-quality reply comes back as a handler message to
 * handleEventMsg, which fills in the PM2.5 and quality text and stops further queries. A broadcast
 * receiver keeps currentGPSState in step with the GPS provider, and onLocationChanged reads that
 * flag to decide whether satellites count at all. Taps open the record, settings, indoor and
 * outdoor screens, and the outdoor screen opens only when GPS is on.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.AndroidBug54971Workaround;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.cn.cylalix.tyjlsdk.entity.response.QueryAQResponse;
import com.cn.cylalix.tyjlsdk.manager.CommManager;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

public class RunningEntryActivity extends BaseActivity implements AMapLocationListener, WeatherSearch.OnWeatherSearchListener {
    private final static String TAG = "IndoorRunning_Logger";
    private View backView,runningSetView,indoorView, outdoorView;
    private Button recordBtn;
    private TextView pm25Tv, weatherTv;
    private CommManager commManager;
    private ImageView runNoSignal, runOneSignal, runTwoSignal, runThreeSignal;
    /*******高德地图***********/
    private AMapLocationClient locationClient = null;
    /**
     * Built when the activity is created, then configured in place by getDefaultOption before
     * initLocation hands it to the client.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private String mCity, mCityCode;
    private WeatherSearchQuery weatherSearchQuery;
    private WeatherSearch weatherSearch;
    private int gpsCount = 0;
    /**
     * isAQChecked only becomes true when the air-quality reply arrives, so every fix before that
     * sends another query. currentGPSState is first read in initData and then kept current by
     * GpsStatusReceiver.
     */
    private boolean isAQChecked = false, isTQChecked = false, currentGPSState;
    private LinearLayout entryLayout;
    private AndroidBug54971Workaround workaround;
    /**
     * Registered in initData (from onCreate) and unregistered in onDestroy, so it is live for the
     * whole lifetime of the activity.
     */
    private BroadcastReceiver receiver = new GpsStatusReceiver();
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setListener attaches listeners to views that intLayout looks up, so intLayout must run
        // first.
        intLayout();
        initModule();
        setListener();
    }

    @Override
    protected int getResID() {
        return R.layout.act_running_entry;
    }

    @Override
    protected void intLayout() {
        backView = (View) findViewById(R.id.back);
        runningSetView = (View) findViewById(R.id.runningSetting);
        indoorView = (View) findViewById(R.id.indoorView);
        outdoorView = (View) findViewById(R.id.outdoorView);

        pm25Tv = (TextView) findViewById(R.id.pm25Tv);
        weatherTv = (TextView) findViewById(R.id.weatherTv);
        recordBtn = (Button)findViewById(R.id.recordBtn);

        runNoSignal = (ImageView) findViewById(R.id.runNoSignal);
        runOneSignal = (ImageView) findViewById(R.id.runOneSignal);
        runTwoSignal = (ImageView) findViewById(R.id.runTwoSignal);
        runThreeSignal = (ImageView) findViewById(R.id.runThreeSignal);
        // The zero-signal icon shows until the first fix or failure calls setGpsView.
        runNoSignal.setVisibility(View.VISIBLE);

        entryLayout = (LinearLayout) findViewById(R.id.entryLayout);
        // Toggled on and off through setTime in onResume and onPause.
        workaround = new AndroidBug54971Workaround(findViewById(R.id.entryLayout), 0);

    }

    @Override
    protected void initModule() {
        initData();
        initLocation();
    }

    @Override
    protected void setListener() {
        backView.setOnClickListener(onClickListener);
        runningSetView.setOnClickListener(onClickListener);
        recordBtn.setOnClickListener(onClickListener);
        indoorView.setOnClickListener(onClickListener);
        outdoorView.setOnClickListener(onClickListener);
    }

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);

        switch (msg.what){

            // The message that carries the reply to queryAQ. It reaches here because commManager
            // was built with baseHandler, and msg.obj is expected to hold a QueryAQResponse.
            case 131134:
                QueryAQResponse queryAQResponse = (QueryAQResponse)msg.obj;

                pm25Tv.setText("PM2.5:"+queryAQResponse.getPm25());
                // weatherTv shows the air-quality text here, not a weather description.
                weatherTv.setText(queryAQResponse.getQuality());
                // Stops onLocationChanged from sending further air-quality queries for the rest of
                // this activity's life.
                isAQChecked = true;
                break;

            default:
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        if (rCode == 1000) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                LocalWeatherLive weatherLive = weatherLiveResult.getLiveResult();
                weatherTv.setText(weatherLive.getWeather());
                isTQChecked = true;
            }
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {

    }

    private void initData() {
        // Passing baseHandler routes CommManager replies back into handleEventMsg.
        commManager = new CommManager(RunningEntryActivity.this, baseHandler);

        // Must be set before isGpsOpen below, which calls a method on it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取GPS状态广播
        registerReceiver();
        //获取当前GPS是否开启
        currentGPSState = isGpsOpen();
    }

    /**
     * Checks only the GPS provider, so network-based location alone still counts as GPS being off.
     */
    private boolean isGpsOpen() {
        //GPS定位
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsStatus;
    }


    /**
     * Both buttons dismiss the dialog, and the second one also opens the system location settings.
     * Nothing is rechecked when the user comes back, because gotoOutRunning checks GPS again on
     * each tap.
     */
    private void showGPSInfoDialog() {
        String info = "GPS还未开启,需要开启GPS\n    才可记录哦~";
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(info).contentTextColor(getResources().getColor(R.color.text_black)).title("")
                .btnText("稍后开启", "立即开启").style(1)
                .showAnim(new FlipVerticalSwingEnter());
        dialog.show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                openGPS();
            }
        });
    }

    private void openGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * 注册GPS状态广播
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The system sends this action whenever a location provider is turned on or off, which is
        // what GpsStatusReceiver reacts to.
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 注销GPS状态广播
     */
    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Only creates and configures the client; updates begin when onResume calls startLocation and
     * end in onPause.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(this);
    }

    /**
     * Sets up continuous high-accuracy fixes every 3000 ms with address data included, because
     * onLocationChanged reads the city and city code from each fix.
     */
    private AMapLocationClientOption getDefaultOption() {
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(3000);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setLocationCacheEnable(true);
        return locationOption;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 is the only case treated as a usable fix; a null fix or any other
        // code goes to the failure branch.
        if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
            mCity = aMapLocation.getCity();
            mCityCode = aMapLocation.getCityCode();
            if (!isAQChecked) {
                queryAQ(userEntity.getUserName(), userEntity.getToken(), mCityCode);
            }
            // With GPS off, the satellite count is ignored and the icon is forced to no signal,
            // even if the fix came from another source.
            if (currentGPSState) {
                gpsCount = aMapLocation.getSatellites();
                setGpsView(gpsCount);
            } else {
                gpsCount = 0;
                setGpsView(gpsCount);
            }
        } else {
            // A failed fix is logged and the icon drops back to no signal.
            String errText = null == aMapLocation ? "定位失败"
                    : "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
            gpsCount = 0;
            setGpsView(gpsCount);
        }
    }

    private void queryAQ(String userName, String token, String areaCode) {
        commManager.queryAQ(userName, token, areaCode);
    }

    /**
     * 请求天气数据
     */
    private void queryWeather(String city) {
        weatherSearchQuery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        weatherSearch = new WeatherSearch(this);
        weatherSearch.setOnWeatherSearchListener(this);
        weatherSearch.setQuery(weatherSearchQuery);
        weatherSearch.searchWeatherAsyn(); //异步搜索
    }

    /**
     * Maps the satellite count to a single visible icon: 0–2 gives none, 3–5 one, 6–8 two, and
     * anything else (9 or more, or a negative value) three. For example, 7 satellites shows only
     * runTwoSignal.
     */
    private void setGpsView(int gpsNum) {
        if (gpsNum <= 2 && gpsNum >= 0) {
            runNoSignal.setVisibility(View.VISIBLE);
            runOneSignal.setVisibility(View.GONE);
            runTwoSignal.setVisibility(View.GONE);
            runThreeSignal.setVisibility(View.GONE);
        } else if (gpsNum <= 5 && gpsNum >= 3) {
            runNoSignal.setVisibility(View.GONE);
            runOneSignal.setVisibility(View.VISIBLE);
            runTwoSignal.setVisibility(View.GONE);
            runThreeSignal.setVisibility(View.GONE);
        } else if (gpsNum <= 8 && gpsNum >= 6) {
            runNoSignal.setVisibility(View.GONE);
            runOneSignal.setVisibility(View.GONE);
            runTwoSignal.setVisibility(View.VISIBLE);
            runThreeSignal.setVisibility(View.GONE);
        } else {
            runNoSignal.setVisibility(View.GONE);
            runOneSignal.setVisibility(View.GONE);
            runTwoSignal.setVisibility(View.GONE);
            runThreeSignal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check matters because onDestroy sets locationClient to null.
        if (null != locationClient) {
            locationClient.startLocation();
        }
        Logger.e("RunningEntryActivity onResume");
        // Paired with setTime(0) in onPause.
        workaround.setTime(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != locationClient) {
            locationClient.stopLocation();
        }
        workaround.setTime(0);
    }

    @Override
    protected void onDestroy() {
        // Stops the client before destroying it, then nulls it so the lifecycle checks skip it.
        // The receiver registered in initData is released here.
        super.onDestroy();
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        unregisterReceiver();
    }

    private void gotoRunningRecord() {
        startActivity(new Intent(this, RunningRecordActivity.class));
    }

    private void gotoIndoorRunning() {
        startActivity(new Intent(this, IndoorRunningActivity.class));
    }

    private void gotoOutRunning() {
        // Reads the provider state at tap time rather than relying on currentGPSState.
        if (isGpsOpen()) {
            startActivity(new Intent(this, OutdoorRunningActivity.class));
        } else {
            showGPSInfoDialog();
        }
    }

    private void gotoRunningSetting(){
        startActivity(new Intent(this, RunningSettingActivity.class));
    }

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            // Each id is tested on its own, and because ids are distinct, at most one branch runs
            // per tap.
            if (view.getId() == R.id.recordBtn) {
                gotoRunningRecord();
            }

            if (view.getId() == R.id.back) {
                finish();
            }

            if (view.getId() == R.id.runningSetting){
                gotoRunningSetting();
            }

            if (view.getId() == R.id.indoorView) {
                gotoIndoorRunning();
            }


                if (view.getId() == R.id.outdoorView) {
                    gotoOutRunning();
                }

            }


    };

    private String orientation() { //获取 屏幕方向
        int ori = getResources().getConfiguration().orientation;    //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return "ORIENTATION_PORTRAIT--";
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return "ORIENTATION_LANDSCAPE--";
        } else {
            return "null orientation";
        }
    }

    private int width() { //获取屏幕（宽度）
        Display d = getWindowManager().getDefaultDisplay();
        int screenWidth = d.getWidth();
        return screenWidth;
    }

    private int heighth() {  //获取屏幕（高度）
        Display d = getWindowManager().getDefaultDisplay();
        int screenHeight = d.getHeight();
        return screenHeight;
    }

    private class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only turning GPS off changes the icon right away; when GPS comes back on, the icon
            // waits for the next fix in onLocationChanged.
            if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                currentGPSState = isGpsOpen();
                if (!currentGPSState) {
                    setGpsView(0);
                }
            }
        }
    }
}
