/*
 * Shows a finished outdoor run on an AMap map with its distance, calories, pace, heart rate and
 * elapsed time, and lets the user share a composed screenshot of it. In display mode the stats and
 * path segments arrive in the launching Intent and are drawn at once in initModule. In query mode
 * initModule asks HealthDataManager for the record by id, and handleEventMsg draws the reply when
 * it arrives. Both paths follow the same order: fill records, build one gradient polyline per
 * record, update the text views, draw the lines, then place start and end markers and fit the
 * camera. Sharing stacks the content view, the map image and a footer into one PNG at picName and
 * hands that file to the Umeng or Tencent share APIs, whose listeners close the progress dialog.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.PathRecord;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.cn.cylalix.tyjlsdk.entity.RunData;
import com.cn.cylalix.tyjlsdk.entity.RunningPoint;
import com.cn.cylalix.tyjlsdk.entity.response.QueryRunningDetailResponse;
import com.cn.cylalix.tyjlsdk.manager.HealthDataManager;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutdoorRunningDisplayActivity extends BaseActivity {

    private static final String TAG = "OutRunDisplay_Logger";

    /**
     * Server id of the run, read from the "id" extra in query mode only.
     */
    private String recordId;

    /**
     * Read from the "type" extra and defaulting to TYPE_DISPLAY; initModule acts only on the two
     * constants below, so any other value loads nothing.
     */
    private int type;
    public static final int TYPE_DISPLAY = 0;
    public static final int TYPE_QUERY = 1;

    private MapView mapView;

    /**
     * Taken once from mapView in initMapData; every marker, polyline and camera call goes through
     * it.
     */
    private AMap mAMap;
    /**
     * 起点,终点图标
     */
    private Marker mOriginEndMarker;
    private Marker mOriginStartMarker;
    /**
     * One PathRecord per continuous segment of the run; setupRecord puts its markers at the first
     * segment's start point and the last segment's end point.
     */
    private List<PathRecord> records = new ArrayList<PathRecord>();
    /**
     * Filled by buildPolylineOptionsList, which appends one entry per record on each call.
     */
    private List<PolylineOptions> polylineOptionsList = new ArrayList<PolylineOptions>();

    //远动时间
    private int time;
    //距离
    private double mDistance;
    //消耗
    private double mCalories;
    /**
     * Shown only when above zero, so a run without heart data leaves hrTv with its layout text.
     */
    private int mHeartRate;

    private TextView disTv, calTv, speedTv, hrTv, shareTv;
    private Chronometer chronometer;


    /**
     * Two fixed decimals for distance, calories and pace, e.g. 5.0 becomes "5.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private static final String runType = "2";
    private HealthDataManager healthDataManager;
    private QueryRunningDetailResponse detailResponse;

    /**
     * shareView opens the share chooser blankView; llView is the content captured for sharing, and
     * bottomView is the footer stacked under it.
     */
    private View back, shareView, blankView, shareCancel, shareToWeixin, shareToWeixinCircle,
            shareToQQ, shareToQzone, shareTitle, bottomView, titleView, llView;

    private Tencent mTencent;

    /**
     * File path where getSceenShot writes the composed PNG and where screenShot reads it back.
     */
    private String picName;

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        // Three message codes are handled here: one opens the loading dialog, one carries the
        // QueryRunningDetailResponse, and one carries an error string for a toast.
        switch (msg.what) {
            case 5250:
                showProgress("", "正在加载...");
                break;
            case 5248:
                dismissProgress();
                detailResponse = (QueryRunningDetailResponse) msg.obj;
                // reloadUIData must run first, because the polylines, texts and markers that
                // follow are all built from the records and stats it fills.
                reloadUIData(detailResponse);
                buildPolylineOptionsList();
                updateRunningView();
                drawLines();
                setupRecord();
                break;
            case 5249:
                dismissProgress();
                String queryErr = (String) msg.obj;
                if (!Utils.isNull(queryErr))
                    showToast(queryErr);
                break;
        }
    }

    @Override
    protected int getResID() {
        return R.layout.act_outdoor_running_display;
    }

    @Override
    protected void intLayout(Bundle savedInstanceState) {
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.mapView);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // Sets mAMap here so that initModule can draw on it in display mode.
        initMapData();
    }

    @Override
    protected void intLayout() {
        back = findViewById(R.id.back);
        shareView = findViewById(R.id.shareView);
        llView = findViewById(R.id.contentView);

        titleView = findViewById(R.id.titleView);
        shareView = findViewById(R.id.shareView);
        blankView = findViewById(R.id.blankView);
        shareCancel = findViewById(R.id.share_cancel);
        shareToWeixin = findViewById(R.id.share_to_wx);
        shareToWeixinCircle = findViewById(R.id.share_to_wx_circle);
        shareToQQ = findViewById(R.id.share_to_qq);
        shareToQzone = findViewById(R.id.share_to_qzone);
        shareTitle = findViewById(R.id.shareTitle);

        disTv = (TextView) findViewById(R.id.disTv);
        calTv = (TextView) findViewById(R.id.calTv);
        speedTv = (TextView) findViewById(R.id.speedTv);
        hrTv = (TextView) findViewById(R.id.hrTv);
        shareTv = (TextView) findViewById(R.id.shareTv);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        bottomView = findViewById(R.id.shareBottom);
    }

    @Override
    protected void setListener() {
        // All clickable views share one OnSingleClickListener that branches on the view id.
        back.setOnClickListener(onClickListener);
        shareView.setOnClickListener(onClickListener);
        shareView.setOnClickListener(onClickListener);
        blankView.setOnClickListener(onClickListener);
        shareCancel.setOnClickListener(onClickListener);
        shareToWeixin.setOnClickListener(onClickListener);
        shareToWeixinCircle.setOnClickListener(onClickListener);
        shareToQQ.setOnClickListener(onClickListener);
        shareToQzone.setOnClickListener(onClickListener);
    }

    @Override
    protected void initModule() {
        super.initModule();
        // The Tencent instance serves the QQ and Qzone branches of screenShot.
        mTencent = Tencent.createInstance(AppConst.APP_ID, this);
        picName = "/sdcard/SLM_OutRun_SceenShot.png";
        // Replies from the manager arrive through baseHandler and are handled in handleEventMsg.
        healthDataManager = new HealthDataManager(this, baseHandler);
        type = getIntent().getIntExtra("type", TYPE_DISPLAY);
        if (type == TYPE_DISPLAY) {
            time = getIntent().getIntExtra("time", 0);
            // Distance is read as a float extra and kept in metres, since updateRunningView
            // divides by 1000 to show kilometres.
            mDistance = getIntent().getFloatExtra("mDistance", 0f);
            mCalories = getIntent().getDoubleExtra("mCalories", 0);
            mHeartRate = getIntent().getIntExtra("heartRate", 0);
            Bundle bundle = getIntent().getExtras();
            // Setting the class loader lets the bundle rebuild the PathRecord parcelables from
            // this app's classes.
            bundle.setClassLoader(getClass().getClassLoader());
            List<PathRecord> recordList = bundle.getParcelableArrayList("recordList");
            records.addAll(recordList);
            buildPolylineOptionsList();
            updateRunningView();
            // Clears the map before the lines and markers are added.
            mAMap.clear(true);
            drawLines();
            setupRecord();
        } else if (type == TYPE_QUERY) {
            recordId = getIntent().getStringExtra("id");
            // Nothing is drawn until the reply reaches handleEventMsg.
            healthDataManager.queryRunningDetail(userEntity.getUserName(), userEntity.getToken(), recordId);
        }

    }

    private void initMapData() {
        // The null check means the map is taken and set up only once, however often this is
        // called.
        if (mAMap == null) {
            mAMap = mapView.getMap();
            setUpMap();
        }
    }



    /**
     * 设置amap属性
     */
    private void setUpMap() {
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);    // 是否显示定位按钮
    }

    /**
     * 用查询结果更新运动数据和轨迹记录
     */
    private void reloadUIData(QueryRunningDetailResponse response) {
        // runTime is parsed as whole seconds, the unit formatMiss expects; a non-numeric value
        // throws NumberFormatException.
        time = Integer.parseInt(response.getRunTime());
        // The reply gives kilometres; multiplying by 1000 stores metres as in display mode, e.g.
        // 5.2 becomes 5200.
        mDistance = response.getKmNumber() * 1000;
        mCalories = response.getCalorieNumber();
        mHeartRate = response.getHeartRate();
        Gson gson = new Gson();
        // Cleared before rebuilding, so a repeated reply replaces the segments instead of
        // extending them.
        records.clear();
        // runData is a JSON string whose dataArray holds one list of points per segment.
        RunData runData = gson.fromJson(response.getRunData(), RunData.class);
        if (runData != null && runData.dataArray != null && runData.dataArray.size() > 0) {
            for (List<RunningPoint> list : runData.dataArray) {
                PathRecord pathRecord = new PathRecord();
                // Null or empty segments are skipped, so each stored PathRecord has at least one
                // point and non-null start and end points.
                if (list != null && list.size() > 0) {
                    for (RunningPoint point : list) {
                        pathRecord.addpoint(point);
                        // Each point also gets a colour from its speed, which keeps the colour
                        // list as long as the point list for the gradient polyline.
                        pathRecord.addColor(getSpeedColor(Float.parseFloat(point.speed)));
                    }
                    RunningPoint startLoc = list.get(0);
                    RunningPoint endLoc = list.get(list.size() - 1);
                    pathRecord.setmStartPoint(startLoc);
                    pathRecord.setmEndPoint(endLoc);
                    records.add(pathRecord);
                }
            }
        }
    }

    /**
     * 更新运动状态view
     */
    private void updateRunningView() {
        String dis = decimalFormat.format(mDistance / 1000);
        String cal = decimalFormat.format(mCalories);
        // Pace in minutes per kilometre; time / 60 is integer division, so a 1859 s run over 5000
        // m gives 30 / 5.0 = 6.00.
        String speedReciprocal = decimalFormat.format((time / 60) / (mDistance / 1000));
        // The chronometer is used only as a text view here, showing formatMiss's HH:mm:ss.
        chronometer.setText(formatMiss(time));
        disTv.setText(dis);
        calTv.setText(cal);
        speedTv.setText(speedReciprocal);
        if (mHeartRate > 0)
            hrTv.setText(mHeartRate + "");
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The first resume only counts; later ones, such as returning from a share app, close any
        // progress dialog left open by screenShot.
        if (number > 0) dismissProgress();
        number++;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the Umeng share resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    /**
     * 添加起点、终点标记并移动镜头到轨迹范围
     */
    private void setupRecord() {
        if (records != null && records.size() > 0) {
            PathRecord startRecord = records.get(0); // 起點
            PathRecord endRecord = records.get(records.size() - 1); // 終點
            RunningPoint startLoc = startRecord.getmStartPoint();
            RunningPoint endLoc = endRecord.getmEndPoint();

            // Markers and the camera move are skipped when either end point is missing.
            if (startLoc != null && endLoc != null) {
                LatLng startLatLng = new LatLng(Double.parseDouble(startLoc.latitude),
                        Double.parseDouble(startLoc.longitude));
                LatLng endLatLng = new LatLng(Double.parseDouble(endLoc.latitude),
                        Double.parseDouble(endLoc.longitude));
                mOriginStartMarker = mAMap.addMarker(new MarkerOptions().position(startLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
                mOriginEndMarker = mAMap.addMarker(new MarkerOptions().position(endLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));

                // Fits every track point with 50 px padding; getBounds is reached only here, after
                // records is known to be non-empty.
                mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getBounds(), 50));
            }
        } else {
            Log.i("MY", "mRecord == null");
        }
    }

    /**
     * 绘制轨迹线
     */
    private void drawLines() {
        if (polylineOptionsList.size() > 0) {
            for (PolylineOptions options : polylineOptionsList) {
                // Polylines without points are not added to the map.
                if (options.getPoints().size() > 0) {
                    mAMap.addPolyline(options);
                }
            }
        }
    }

    private void buildPolylineOptionsList() {
        for (PathRecord pathRecord : records) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // Width 15 with gradient mode, so the line blends between the per-point colours from
            // getColorValues, which must line up with the points added below.
            polylineOptions.width(15);
            polylineOptions.useGradient(true);
            polylineOptions.colorValues(pathRecord.getColorValues());
            for (RunningPoint point : pathRecord.getmPathLinePoints()){
                LatLng loc = new LatLng(Double.parseDouble(point.latitude),
                        Double.parseDouble(point.longitude));
                polylineOptions.add(loc);
            }
            polylineOptionsList.add(polylineOptions);
        }
    }

    /**
     * @param time 获取时间
     * @return 格式化后的时间字符串
     */
    @SuppressLint("SimpleDateFormat")
    private String getcueDate(long time) {
        // 定义时间显示格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        // time is epoch milliseconds; the pattern ends with a space, and that space stays in the
        // returned text.
        Date curDate = new Date(time);
        String date = formatter.format(curDate);

        return date;

    }


    /**
     * 计算包含所有轨迹点的范围
     */
    private LatLngBounds getBounds() {
        // Includes every point of every segment, so the camera fits the whole route and not just
        // its ends.
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (records == null) {
            return b.build();
        }
        for (PathRecord re : records) {
            for (RunningPoint pa : re.getmPathLinePoints()) {
                b.include(new LatLng(Double.parseDouble(pa.latitude), Double.parseDouble(pa.longitude)));
            }
        }
        return b.build();
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits, e.g. 3725 gives
     * 01:02:05; hours are not capped, so 36000 gives 10:00:00.
     */
    public String formatMiss(int miss) {
        String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0"
                + (miss % 3600) / 60;
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0"
                + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * 根据速度获取速度对应的颜色值
     *
     * @param speed 当前速度
     * @return 颜色值
     */
    private int getSpeedColor(float speed) {
        // Bands are 0 up to 3 slow, 3 up to 8 mid, and everything else fast, including negatives;
        // e.g. 2.5 gives speed_slow, 5 gives speed_mid and 8 gives speed_fast.
        if (speed >= 0 && speed < 3)
            return getResources().getColor(R.color.speed_slow);
        else if (speed >= 3 && speed < 8)
            return getResources().getColor(R.color.speed_mid);
        else
            return getResources().getColor(R.color.speed_fast);
    }


    /**
     * Counts onResume calls so that only later resumes close the progress dialog.
     */
    private int number;

    /**
     * Footer bitmap captured in getSceenShot just before add2Bitmap reads it, so it must be set
     * before add2Bitmap runs.
     */
    private Bitmap bottom;

    private void hideBlankView() {
        if (blankView.getVisibility() == View.VISIBLE) {
            blankView.setVisibility(View.GONE);
        }
    }

    private void showBlankView() {
        // The visibility check makes repeated calls do nothing, and the slide-in animation plays
        // only when the chooser was hidden.
        if (blankView.getVisibility() == View.GONE) {
            blankView.setVisibility(View.VISIBLE);
            blankView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_form_bottom));
        }
    }

    private boolean isInstallWX() {
        boolean isInstall = Utils.isApplicationInstalled(this, "com.tencent.mm");
        // The network check comes first: when offline this returns false with the network toast,
        // even if the app is installed.
        if (!NetworkUtil.checkNet(this)) {
            showToast(getString(R.string.network_dismiss));
            isInstall = false;
        } else if (!isInstall) {
            showToast("请先安装微信");
        }
        return isInstall;
    }

    private boolean isInstallQQ() {
        // Same rule as isInstallWX, applied to the QQ package.
        boolean isInstall = Utils.isApplicationInstalled(this, "com.tencent.mobileqq");
        if (!NetworkUtil.checkNet(this)) {
            showToast(getString(R.string.network_dismiss));
            isInstall = false;
        } else if (!isInstall) {
            showToast("请先安装QQ");
        }
        return isInstall;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These two request codes go to the Tencent SDK with shareListener; every other result
        // goes to UMShareAPI.
        if (requestCode != 10104 && requestCode != 10103)
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        else
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *
     * @param type 0:微信好友 1：微信朋友圈 2：QQ好友 3：QQ空间
     */
    private void getSceenShot(final View view, final int type) {
        // Hides the chooser and title and shows the share caption so the capture carries the
        // caption; screenShot restores both afterwards.
        hideBlankView();
        titleView.setVisibility(View.GONE);
        // The caption reuses the distance text already shown in disTv.
        shareTv.setText("我用刷了么跑了" + disTv.getText().toString()
                + "公里");
        shareTitle.setVisibility(View.VISIBLE);
        mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            public void onMapScreenShot(Bitmap bitmap) {
            }

            // Only this two-argument callback does any work; the map bitmap arrives here before
            // the views are captured.
            public void onMapScreenShot(final Bitmap mapBitmap, int i) {
                // The view capture runs 100 ms later on baseHandler, after the visibility and text
                // changes above have been queued.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setDrawingCacheEnabled(true);
                        view.buildDrawingCache();
                        Bitmap bitmap = view.getDrawingCache();
                        bottomView.setDrawingCacheEnabled(true);
                        bottomView.buildDrawingCache();
                        bottom = bottomView.getDrawingCache();
                        // Stacks the content view, the map image and the footer, in that order.
                        Bitmap finalBitmap = add2Bitmap(bitmap, mapBitmap);
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        int screenshot_width = wm.getDefaultDisplay().getWidth();
                        // Stretches to the screen width while keeping the composed height.
                        finalBitmap = Bitmap.createScaledBitmap(finalBitmap, screenshot_width,
                                finalBitmap.getHeight(), true);
                        if (null != finalBitmap) {
                            // A failed write is only logged; screenShot still runs and checks
                            // whether the file exists.
                            try {
                                FileOutputStream out = new FileOutputStream(picName);
                                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        screenShot(type);

                    }
                }, 100);
            }
        });

    }

    private Bitmap add2Bitmap(Bitmap first, Bitmap second) {
        int width = first.getWidth();
        // Height is the larger of the two images plus the first plus the footer; e.g. first 400,
        // map 1200, footer 200 gives 1800, with draws at 0, 400 and 1600 over the background
        // colour.
        int height = Math.max(first.getHeight(), second.getHeight()) + first.getHeight() + bottom.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(getResources().getColor(R.color.blue_indoor));
        canvas.drawBitmap(first, 0f, 0f, null);
        canvas.drawBitmap(second, 0, first.getHeight(), null);
        canvas.drawBitmap(bottom, 0, first.getHeight() + second.getHeight(), null);
        return result;
    }

    /**
     * type picks the target: 0 and 1 go through ShareAction with the UMImage, 2 and 3 through the
     * Tencent instance with the file path; image stays null when no file was written.
     */
    private void screenShot(int type) {
        UMImage image = null;
        File imageFile = new File(picName);
        if (imageFile.exists()) {
            image = new UMImage(this, imageFile);//本地文件
        }
        titleView.setVisibility(View.VISIBLE);
        shareTitle.setVisibility(View.GONE);
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
        switch (type) {
            case 0: {
                media = SHARE_MEDIA.WEIXIN;
                new ShareAction(this).withMedia(image).setPlatform(media).setCallback(mUMShareListener).share();
                break;
            }

            case 1: {
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                new ShareAction(this).withMedia(image).setPlatform(media).setCallback(mUMShareListener).share();
                break;
            }

            case 2: {
                Bundle params = new Bundle();
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", picName);
                // This dialog is closed by shareListener or by the next onResume.
                showProgress("", "");
                mTencent.shareToQQ(this, params, shareListener);
                break;
            }

            case 3: {
                final Bundle params1 = new Bundle();
                params1.putInt("req_type", 3);
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(picName);
                params1.putStringArrayList("imageUrl", imageUrls);
                showProgress("", "");
                // Posted to baseHandler, so the publish call runs on a later pass of the handler's
                // queue and not inside this call.
                baseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.publishToQzone(OutdoorRunningDisplayActivity.this, params1, shareListener);
                    }
                });
                break;
            }
        }
    }

    /**
     * Receives Tencent results both from the share calls and through onActivityResult; each
     * outcome shows a toast and closes the progress dialog.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            showToast("分享成功");
            dismissProgress();
        }

        @Override
        public void onError(UiError uiError) {
            showToast(uiError.errorMessage);
            dismissProgress();
        }

        @Override
        public void onCancel() {
            showToast("分享取消");
            dismissProgress();
        }
    };

    /**
     * onStart opens the progress dialog, and each outcome closes it with a toast.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            showProgress("", "");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
            dismissProgress();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showToast("分享失败");
            dismissProgress();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showToast("分享取消");
            dismissProgress();
        }
    };

    /**
     * Separate if checks rather than else-if; each id matches at most one branch, and the share
     * branches return early when the app check fails.
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.back) {
                finish();
            }
            if (v.getId() == R.id.shareView) {
                showBlankView();
            }
            if (v.getId() == R.id.blankView) {
                hideBlankView();
            }
            if (v.getId() == R.id.share_cancel) {
                hideBlankView();
            }
            if (v.getId() == R.id.share_to_qq) {
                if (!isInstallQQ()) return;
                // The int passed to getSceenShot picks the share target in screenShot.
                getSceenShot(llView, 2);
            }
            if (v.getId() == R.id.share_to_qzone) {
                if (!isInstallQQ()) return;
                getSceenShot(llView, 3);
            }
            if (v.getId() == R.id.share_to_wx) {
                if (!isInstallWX()) return;
                getSceenShot(llView, 0);
            }
            if (v.getId() == R.id.share_to_wx_circle) {
                if (!isInstallWX()) return;
                getSceenShot(llView, 1);
            }
        }
    };
}
