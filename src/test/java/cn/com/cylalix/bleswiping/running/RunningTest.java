/*
 * Tests running under Robolectric: the entry screen with its GPS state and air quality, indoor
 * runs from step-detector events, outdoor runs from simulated GPS fixes, the upload after
 * stopping, the records list with deletion, the detail screens, run settings and sharing. Each
 * test starts with no runs on the server for a fixed user whose stored weight is 60. Server runs
 * come either from the app's own upload or from run(). The helpers here are local: tap also
 * asserts the click was handled, and await returns the first non-null, non-false value instead of
 * asserting.
 */
package cn.com.cylalix.bleswiping.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuLayout;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.IndoorRunningActivity;
import cn.com.cylalix.bleswiping.ui.activity.IndoorRunningDisplayActivity;
import cn.com.cylalix.bleswiping.ui.activity.OutdoorRunningActivity;
import cn.com.cylalix.bleswiping.ui.activity.OutdoorRunningDisplayActivity;
import cn.com.cylalix.bleswiping.ui.activity.RunningEntryActivity;
import cn.com.cylalix.bleswiping.ui.activity.RunningRecordActivity;
import cn.com.cylalix.bleswiping.ui.activity.RunningSettingActivity;
import cn.com.cylalix.bleswiping.ui.entity.RunningSetEntity;
import host.AppServer;

/** Job 25, running: the entry screen, indoor and outdoor runs, the records with their detail, the run settings, sharing. */
@RunWith(RobolectricTestRunner.class)
public class RunningTest {
    private static final String USER = "13800000000";
    private static AppServer server;
    /**
     * Two decimals, as the screens show distance, calories and speeds: 5.5 becomes 5.50.
     */
    private final DecimalFormat two = new DecimalFormat("0.00");

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Drops runs of earlier tests so counts and first-run lookups see only this test's runs.
        server.running.runs.clear();
        AppServer.Account account = server.signedIn(USER, "x");
        UserEntity user = new UserEntity();
        user.setUserName(USER);
        user.setToken(account.token);
        // The weight of 60 is the factor in the outdoor calorie check.
        user.setWeight("60");
        user.setCreateTime("2020-01-01 08:00:00");
        SharePreferencesUtil.setObject(user);
    }

    @After
    public void noShareAnswer() {
        // Clears the share answer set by the sharing test so it cannot reach later tests.
        UMShareAPI.setAnswer(null);
    }

    // ---- helpers -------------------------------------------------------------------------

    private static void idle() {
        // Runs tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets OnSingleClickListener take the next tap. */
    private static void tap(View view) {
        // Moves the main looper two seconds so the one-second guard takes the click; unlike
        // PointsTest.tap it also asserts a listener handled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Polls up to 100 times, 50 ms apart with an idle between tries. A value is ready when neither
     * null nor Boolean.FALSE, so one helper serves Boolean conditions and fetched values. After
     * the last try it returns whatever the callable gives, possibly null or false, and the caller
     * asserts.
     */
    private static <T> T await(Callable<T> what) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = what.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
            idle();
        }
        return what.call();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A GPS fix stamped with the current wall and elapsed times; extras may carry the city code
     * and satellite count that the entry screen reads, as the air quality tests show.
     */
    private static Location fix(double lat, double lng, float speed, Bundle extras) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setExtras(extras);
        return location;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; null if none.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the activity from the intent and drives it through create, start, resume and visible.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private RunningEntryActivity entry() {
        return Robolectric.buildActivity(RunningEntryActivity.class).setup().get();
    }

    /**
     * Today as yyyy-MM-dd, the day prefix run() puts before the start and end times.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A run as the app uploads it (code 1416), kept on the server; returns its id. */
    private static String run(String day, String runType, int seconds, double km, double calories, String runData) {
        // Start and end are always 07:00 and 07:30 whatever seconds is.
        JsonObject run = new JsonObject();
        run.addProperty("runType", runType);
        run.addProperty("startRunTime", day + " 07:00:00");
        run.addProperty("endRunTime", day + " 07:30:00");
        run.addProperty("runTime", String.valueOf(seconds));
        run.addProperty("kmNumber", km);
        run.addProperty("maxSpeed", 12.5);
        run.addProperty("minSpeed", 8.25);
        // Average speed in km/h: 5.5 km in 1800 s gives 11.0.
        run.addProperty("averageSpeed", km / seconds * 3600);
        run.addProperty("calorieNumber", calories);
        run.addProperty("heartRate", 0);
        run.addProperty("runData", runData);
        // The server keeps the run for USER and returns its id, which detail tests pass as the id
        // extra.
        return server.running.add(USER, run);
    }

    /**
     * One track segment of two points, latitude 31.0 then 31.01 at the same longitude; detail
     * tests check the line ends at 31.01.
     */
    private static final String TRACK = "{\"dataArray\":[[{\"latitude\":\"31.0\",\"longitude\":\"121.0\",\"speed\":\"2.5\"},"
            + "{\"latitude\":\"31.01\",\"longitude\":\"121.0\",\"speed\":\"3.5\"}]]}";

    private static List<JsonObject> serverRuns() {
        List<JsonObject> runs = server.running.runs.get(USER);
        // Returns an empty list instead of null when the user has no runs yet.
        return runs == null ? Collections.<JsonObject>emptyList() : runs;
    }

    // ---- jobs ----------------------------------------------------------------------------

    @Test
    public void outdoorRunIsRecordedUploadedAndShown() throws Exception {
        // With GPS off the entry screen asks to open settings instead of starting the run.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RunningEntryActivity entry = entry();
        tap(entry.findViewById(R.id.outdoorView));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(OutdoorRunningActivity.class.getName(), intent.getComponent().getClassName());

        OutdoorRunningActivity run = start(OutdoorRunningActivity.class, intent);
        // Two fixes 300 simulated seconds apart, 0.009 degrees of latitude apart; the shown
        // distance must equal Location.distanceTo between them, in km to two places.
        Location first = fix(31.0, 121.0, 2.5f, null);
        shadowOf(locationManager()).simulateLocation(first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        Location second = fix(31.009, 121.0, 3.5f, null);
        shadowOf(locationManager()).simulateLocation(second);
        idle();
        float metres = first.distanceTo(second);
        assertEquals(two.format(metres / 1000), text(run, R.id.tv_run_distance));

        // Stopping starts the outdoor display and uploads the run, which await polls the server
        // for.
        tap(run.findViewById(R.id.btn_stop_run));
        Intent shown = shadowOf(run).getNextStartedActivity();
        assertEquals(OutdoorRunningDisplayActivity.class.getName(), shown.getComponent().getClassName());
        JsonObject uploaded = await(() -> serverRuns().isEmpty() ? null : serverRuns().get(0));
        assertNotNull(uploaded);
        assertEquals("2", uploaded.get("runType").getAsString());
        int seconds = Integer.parseInt(uploaded.get("runTime").getAsString());
        double km = metres / 1000.0;
        // The uploaded distance is the unrounded kilometre value.
        assertEquals(km, uploaded.get("kmNumber").getAsDouble(), 1e-9);
        // Calories are weight 60 times km times 1.036.
        assertEquals(60 * km * 1.036, uploaded.get("calorieNumber").getAsDouble(), 1e-6);
        // The maximum speed is the faster fix, 3.5 m/s, in km/h: 12.6.
        assertEquals(3.5 * 3.6, uploaded.get("maxSpeed").getAsDouble(), 1e-6);
        assertTrue(uploaded.get("runData").getAsString().contains("\"latitude\":\"31.009\""));

        OutdoorRunningDisplayActivity display = start(OutdoorRunningDisplayActivity.class, shown);
        assertEquals(two.format(km), text(display, R.id.disTv));
        assertEquals(two.format(60 * km * 1.036), text(display, R.id.calTv));
        // Whole minutes of runTime over km; seconds / 60 is integer division, so 330 s counts as 5
        // minutes.
        assertEquals(two.format((seconds / 60) / km), text(display, R.id.speedTv));
        List<Polyline> lines = ((MapView) display.findViewById(R.id.mapView)).getMap().getPolylines();
        // The display draws the recorded fixes as one polyline of two points.
        assertEquals(1, lines.size());
        assertEquals(2, lines.get(0).getPoints().size());
    }

    @Test
    public void indoorRunCountsStepsUploadsAndShows() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no step detector by default, so one is created and registered before the
        // run starts.
        Sensor stepDetector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(stepDetector);
        RunningEntryActivity entry = entry();
        tap(entry.findViewById(R.id.indoorView));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(IndoorRunningActivity.class.getName(), intent.getComponent().getClassName());

        IndoorRunningActivity run = start(IndoorRunningActivity.class, intent);
        // 1000 step events, all sent before any simulated time passes.
        for (int i = 0; i < 1000; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(stepDetector, new float[]{1f}).build());
        }
        // Five simulated minutes later the 1000 steps read as 0.65 km.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals("0.65", text(run, R.id.tv_run_distance));
        tap(run.findViewById(R.id.btn_stop_run));
        Intent shown = shadowOf(run).getNextStartedActivity();
        assertEquals(IndoorRunningDisplayActivity.class.getName(), shown.getComponent().getClassName());

        JsonObject uploaded = await(() -> serverRuns().isEmpty() ? null : serverRuns().get(0));
        assertNotNull(uploaded);
        // Indoor runs upload as type 1, outdoor as 2.
        assertEquals("1", uploaded.get("runType").getAsString());
        int seconds = Integer.parseInt(uploaded.get("runTime").getAsString());
        assertEquals(0.65, uploaded.get("kmNumber").getAsDouble(), 1e-9);
        assertEquals(65 * 0.65 * 1.036, uploaded.get("calorieNumber").getAsDouble(), 1e-6);
        // All steps fell in the first minute, none after: the highest speed is that minute's, the lowest 0.
        assertEquals(0.65 * 60, uploaded.get("maxSpeed").getAsDouble(), 1e-6);
        assertEquals(0.0, uploaded.get("minSpeed").getAsDouble(), 1e-9);

        IndoorRunningDisplayActivity display = start(IndoorRunningDisplayActivity.class, shown);
        assertEquals("0.65", text(display, R.id.kmTv));
        assertEquals(two.format(65 * 0.65 * 1.036), text(display, R.id.calTv));
        double pace = seconds / 0.65 / 60;
        int min = (int) pace;
        // Pace in minutes per km as whole minutes, a dot and truncated hundredths; with runTime
        // 300 it is 300 / 0.65 / 60 ≈ 7.692, shown as 7.69.
        assertEquals(min + "." + (int) ((pace - min) * 100), text(display, R.id.speedTv));
        // The 39 km/h maximum, 0.65 × 60, shown with two decimals and the unit.
        assertEquals("39.00公里/小时", text(display, R.id.maxSpeedText));
    }

    @Test
    public void entryShowsAirQualityOfTheCityAndSatellites() throws Exception {
        // Air quality for city code 021 is put on the server before the entry screen asks for it.
        server.running.setAirQuality("021", "35", "优");
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RunningEntryActivity entry = entry();
        Bundle extras = new Bundle();
        extras.putString("cityCode", "021");
        extras.putInt("satellites", 7);
        // The fix's extras name that city and seven satellites; the screen then shows the
        // two-signal icon and fetches PM2.5 and the quality text.
        shadowOf(locationManager()).simulateLocation(fix(31.0, 121.0, 0f, extras));
        idle();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.runTwoSignal).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.runNoSignal).getVisibility());
        // PM2.5 arrives later, so await waits for the prefixed text.
        assertEquals("PM2.5:35", await(() -> {
            String pm = text(entry, R.id.pm25Tv);
            return pm.startsWith("PM2.5:") ? pm : null;
        }));
        assertEquals("优", text(entry, R.id.weatherTv));

        // GPS switched off: the icons drop to no signal.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.runNoSignal).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.runTwoSignal).getVisibility());
    }

    @Test
    public void airQualityOfAnUnknownCityShowsNothing() throws Exception {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RunningEntryActivity entry = entry();
        // Captured before the fix so the check compares against what the screen started with.
        String before = text(entry, R.id.pm25Tv);
        Bundle extras = new Bundle();
        extras.putString("cityCode", "999");
        shadowOf(locationManager()).simulateLocation(fix(31.0, 121.0, 0f, extras));
        // The server has nothing for 999, so after half a second the PM2.5 text must be unchanged.
        Thread.sleep(500);
        idle();
        assertEquals(before, text(entry, R.id.pm25Tv));
    }

    @Test
    public void outdoorRunWithGpsOffAsksToOpenTheSettings() throws Exception {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RunningEntryActivity entry = entry();
        tap(entry.findViewById(R.id.outdoorView));
        // With GPS off no activity starts; a dialog offers the settings instead.
        assertNull(shadowOf(entry).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(findText(root, "GPS还未开启,需要开启GPS\n    才可记录哦~"));
        // Its open button starts the system location settings.
        findText(root, "立即开启").performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(entry).getNextStartedActivity().getAction());
    }

    @Test
    public void recordsOfTodayListAndOpenTheirDetail() throws Exception {
        // A run dated one day back; only the two runs of today count on the records screen.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        run(yesterday, "2", 1200, 3.0, 180, TRACK);
        String indoorId = run(today(), "1", 1500, 5.0, 336.7, "");
        // Indoor 5.0 km in 1500 s and outdoor 5.5 km in 1800 s: together 10.5 km.
        String outdoorId = run(today(), "2", 1800, 5.5, 341.88, TRACK);

        RunningEntryActivity entry = entry();
        tap(entry.findViewById(R.id.recordBtn));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        RunningRecordActivity records = start(RunningRecordActivity.class, intent);
        // The run count stays empty until the server replies.
        assertEquals("2", await(() -> {
            String count = text(records, R.id.runActivitySum);
            return count.isEmpty() ? null : count;
        }));
        assertEquals("10.5", text(records, R.id.runDistanceSum));
        ListView list = (ListView) records.findViewById(R.id.listView);
        // Newest first; row 0 of the list is its header.
        View outdoorRow = list.getChildAt(1);
        // Outdoor pace is 1800 s / 5.5 km ≈ 327 s per km, shown as 5'27''; the indoor row is 1500
        // / 5.0 = 300 s, 5'00''.
        assertNotNull(findText(outdoorRow, "5.5公里"));
        assertNotNull(findText(outdoorRow, "00:30:00"));
        assertNotNull(findText(outdoorRow, "5'27''"));
        assertNotNull(findText(list.getChildAt(2), "5'00''"));

        // Position 1 allows for the header; an outdoor row opens OutdoorRunningDisplayActivity
        // with the run's id.
        list.performItemClick(outdoorRow, 1, 1);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(OutdoorRunningDisplayActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(outdoorId, detail.getStringExtra("id"));
        OutdoorRunningDisplayActivity outdoor = start(OutdoorRunningDisplayActivity.class, detail);
        assertEquals("5.50", await(() -> {
            String km = text(outdoor, R.id.disTv);
            return km.isEmpty() ? null : km;
        }));
        assertEquals("341.88", text(outdoor, R.id.calTv));
        // Detail speed is minutes over km: 30 / 5.5 ≈ 5.45.
        assertEquals(two.format(30 / 5.5), text(outdoor, R.id.speedTv));
        assertEquals("00:30:00", text(outdoor, R.id.chronometer));
        List<Polyline> lines = ((MapView) outdoor.findViewById(R.id.mapView)).getMap().getPolylines();
        assertEquals(1, lines.size());
        // The track's second point, read from runData, ends the drawn line.
        LatLng end = lines.get(0).getPoints().get(1);
        assertEquals(31.01, end.latitude, 1e-9);

        // Row 2 is the indoor run, opened in the indoor display with its id.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent indoorDetail = shadowOf(records).getNextStartedActivity();
        assertEquals(IndoorRunningDisplayActivity.class.getName(), indoorDetail.getComponent().getClassName());
        assertEquals(indoorId, indoorDetail.getStringExtra("id"));
        IndoorRunningDisplayActivity indoor = start(IndoorRunningDisplayActivity.class, indoorDetail);
        assertEquals("5.00", await(() -> {
            String km = text(indoor, R.id.kmTv);
            return km.isEmpty() ? null : km;
        }));
        // Indoor pace 1500 s / 5.0 km / 60 = 5.00 minutes per km; the max and min speeds are the
        // 12.5 and 8.25 that run() stores.
        assertEquals("5.00", text(indoor, R.id.speedTv));
        assertEquals("12.50公里/小时", text(indoor, R.id.maxSpeedText));
        assertEquals("8.25公里/小时", text(indoor, R.id.minSpeedText));
    }

    @Test
    public void recordsAreDeletedOneByOneOrAllOfThePeriod() throws Exception {
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // Yesterday's id is kept to check that clearing today's records leaves it on the server.
        String old = run(yesterday, "2", 1200, 3.0, 180, TRACK);
        run(today(), "1", 1500, 5.0, 336.7, "");
        run(today(), "2", 1800, 5.5, 341.88, TRACK);
        RunningRecordActivity records = start(RunningRecordActivity.class, new Intent());
        // The count label filling in means the list has loaded.
        await(() -> text(records, R.id.runActivitySum).isEmpty() ? null : true);
        ListView list = (ListView) records.findViewById(R.id.listView);

        // Swipe the newest row open and tap its delete button, then confirm.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
        row.smoothOpenMenu();
        // The 删除 text sits inside the clickable delete button, so its parent is clicked.
        View deleteButton = (View) findText(row.getMenuView(), "删除").getParent();
        deleteButton.performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "是否删除该条跑步记录?"));
        findText(dialog, "确定").performClick();
        // The count drops to 1, and the server keeps two runs: today's indoor and yesterday's.
        assertEquals("1", await(() -> "1".equals(text(records, R.id.runActivitySum)) ? "1" : null));
        assertEquals(2, serverRuns().size());

        // Clear removes the remaining run of the shown period and shows the empty view;
        // yesterday's run stays on the server.
        tap(records.findViewById(R.id.clearRecord));
        View empty = records.findViewById(R.id.emptyView);
        assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(1, serverRuns().size());
        assertEquals(old, serverRuns().get(0).get("id").getAsString());

        tap(records.findViewById(R.id.clearRecord));
        // A second clear on an empty list only shows a toast.
        assertEquals("当前跑步记录列表为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailOfARecordTheServerDoesNotHaveShowsItsMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutdoorRunningDisplayActivity.class);
        // With TYPE_QUERY the display fetches the run by this id, which the server does not hold.
        intent.putExtra("type", OutdoorRunningDisplayActivity.TYPE_QUERY);
        intent.putExtra("id", "404");
        start(OutdoorRunningDisplayActivity.class, intent);
        // The server's error message is shown unchanged in a toast.
        assertEquals("no running record 404", await(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void indoorPaceShowsItsHundredthsInTwoDigits() throws Exception {
        // 609 s over 2 km: 5.075 minutes per km.
        String id = run(today(), "1", 609, 2.0, 124.32, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorRunningDisplayActivity.class);
        intent.putExtra("type", IndoorRunningDisplayActivity.TYPE_QUERY);
        intent.putExtra("id", id);
        // 5.075 shows as 5.07: hundredths are truncated and kept to two digits, so 7 becomes 07.
        IndoorRunningDisplayActivity display = start(IndoorRunningDisplayActivity.class, intent);
        await(() -> text(display, R.id.kmTv).isEmpty() ? null : true);
        assertEquals("5.07", text(display, R.id.speedTv));
    }

    @Test
    public void runSettingsAreKeptOnThePhone() throws Exception {
        RunningEntryActivity entry = entry();
        tap(entry.findViewById(R.id.runningSetting));
        RunningSettingActivity settings = start(RunningSettingActivity.class, shadowOf(entry).getNextStartedActivity());
        // Opening the settings leaves defaults stored on the phone: sound on, frequency 1,
        // deadline 3.
        RunningSetEntity stored = SharePreferencesUtil.getObject(RunningSetEntity.class);
        assertTrue(stored.isRunningSound());
        assertEquals("1", stored.getSoundFrequency());
        assertEquals("3", stored.getSoundDeadlineTime());

        tap(settings.findViewById(R.id.runningFrequencyLayout));
        // The frequency row opens a popup with a number picker; value 3 then 确定 shows 5公里 and
        // stores 5.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) findPicker(picker.getContentView())).setValue(3);
        findText(picker.getContentView(), "确定").performClick();
        idle();
        assertEquals("5公里", text(settings, R.id.runningFrequencyDistance));
        assertEquals("5", SharePreferencesUtil.getObject(RunningSetEntity.class).getSoundFrequency());

        // Turning the sound off is stored at once and makes the frequency and heart-rate rows
        // unclickable.
        settings.findViewById(R.id.runningSoundToggleButton).performClick();
        idle();
        assertFalse(SharePreferencesUtil.getObject(RunningSetEntity.class).isRunningSound());
        assertFalse(settings.findViewById(R.id.runningFrequencyLayout).isClickable());
        assertFalse(settings.findViewById(R.id.heartRatePointToggleButton).isClickable());
    }

    /**
     * The first NumberPicker found depth-first; null if none.
     */
    private static View findPicker(View root) {
        if (root instanceof NumberPicker) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findPicker(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharingARunNeedsWeChatAndReportsTheShare() throws Exception {
        // An outdoor run of 5.5 km, loaded in the display by id for sharing.
        String id = run(today(), "2", 1800, 5.5, 341.88, TRACK);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutdoorRunningDisplayActivity.class);
        intent.putExtra("type", OutdoorRunningDisplayActivity.TYPE_QUERY);
        intent.putExtra("id", id);
        OutdoorRunningDisplayActivity display = start(OutdoorRunningDisplayActivity.class, intent);
        await(() -> text(display, R.id.disTv).isEmpty() ? null : true);

        tap(display.findViewById(R.id.shareView));
        // The share button reveals the share panel with its blank backdrop.
        assertEquals(View.VISIBLE, display.findViewById(R.id.blankView).getVisibility());
        tap(display.findViewById(R.id.share_to_wx));
        // Without that package installed, the share is refused with a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name passes the app's check; the empty share answer then
        // makes UMShareAPI report success.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        UMShareAPI.setAnswer(Collections.<String, String>emptyMap());
        tap(display.findViewById(R.id.shareView));
        tap(display.findViewById(R.id.share_to_wx));
        // Advances a second so the share result can be posted, then waits for the success toast;
        // the share text carries the run's 5.50 km.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("分享成功", await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) ? "分享成功" : null));
        assertEquals("我用刷了么跑了5.50公里", text(display, R.id.shareTv));
    }
}
