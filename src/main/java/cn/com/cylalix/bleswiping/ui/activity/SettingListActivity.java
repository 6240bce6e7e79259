/*
 * Shows and edits the settings of a bound wristband and acts as the screen from which binding,
 * unbinding, account sync and firmware upgrade start. When the activity resumes it reloads the
 * stored SettingEntity into the toggles, matches the enabled controls to the live GATT state, and
 * asks the band for its version and then its notification switches. Band replies come back through
 * onDeviceRespData, are posted to m_handler, saved to shared preferences and shown again through
 * loadSetting. Toggle changes, card and SE access, version queries and unbinding all run as tasks
 * on one single-thread executor, so they run in the order they were submitted. Server replies
 * arrive through response and are turned into handler messages.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.entities.BleInfo;
import cn.com.cylalix.bleswiping.cards.entities.CardAppInfo;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.ui.manager.CardXMLManager;
import cn.com.cylalix.bleswiping.ui.manager.ServiceManager;
import cn.com.cylalix.bleswiping.ui.manager.UserManager;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.SharePreferencesUtil;
import cn.com.cylalix.bleswiping.utils.SharedPreferencesTools;
import cn.com.cylalix.slmlib.HealthManager;
import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.entities.AlarmEntity;
import cn.com.cylalix.slmlib.entities.DeviceInfoEntity;
import cn.com.cylalix.slmlib.entities.NotifySwtichEntity;
import cn.com.cylalix.slmlib.listeners.IHealthListener;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for three sources: toggle changes (onCheckedChanged), server replies
 * (response) and band data (the IHealthListener callbacks, which are registered only between
 * onResume and onPause).
 */
public class SettingListActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, RequestListener, IHealthListener {

	private LinearLayout layout_back;
	private static String TAG = "SettingListActivity";

	/**
	 * Every toggle shares the single onCheckedChanged callback, which tells them apart by view id,
	 * so a new toggle needs its own case there.
	 */
	private ToggleButton notice_call, notice_msg, notice_upview, notice_press,
			notice_callphone, notice_amount;

	private TextView tv_band, tv_connection, tv_battery;
	private RelativeLayout vg_menu_alarm, vg_menu_target, vg_menu_connection,
			vg_menu_updatetowx, vg_menu_updatetoqq, firmware_ver;
	private TextView tv_version, tv_notice_call, tv_message, tv_alarm,
			tv_target, tv_upview, tv_press, tv_callphone, tv_show_amount,
			tv_amount_notice, tv_updatetowx, tv_updatetoqq, tv_upgrade;
	/**
	 * Filled from a successful 1304 reply in response and forwarded unchanged to the upgrade
	 * screen by readSeVersion; they stay null until such a reply arrives.
	 */
	private String julianVersionPath, versionCode, versionLog,
			seJulianVersionPath, seVersionCode, seVersionLog;
	/**
	 * Firmware version joined to the SE version with a dot, or the firmware version alone; for
	 * example firmware "A" and SE "26" give "A.26".
	 */
	private String finVersion;

	/**
	 * Card instruction list loaded by ReadXML; showBalance reloads it before each use, and
	 * closeBalance uses whatever was loaded last.
	 */
	private List<CardInstructEntity> mCardList = null;

	private Dialog baseProgress, bleDailog, exitDialog;
	private final static int MSG_GET_WX_END = 13;
	private final static int MSG_GET_WX_DISCONNECT = 14;
	private final static int MSG_TIME_OUT = 11;
	/**
	 * What-codes are unique only within one handler: 3 is both MSG_GET_CONFIG (a getDeviceInfo
	 * request type) and DISCONNET_BLE on mHandlerUI, and MSG_GATT_CHANGE is handled by both
	 * hdDevice and m_handler.
	 */
	private final static int MSG_GET_CONFIG = 3;
	/**
	 * Set to 0 by loadSetting when the stored amount switch is on, so the listener event caused by
	 * restoring the toggle does not send the balance command again; it becomes 1 after the switch
	 * is turned off.
	 */
	private int Amount_Flag = 0;
	public static final int DISCONNET_BLE = 3;
	private boolean isBleConnect = false;
	/**
	 * City card code sent to the band by showBalance and closeBalance; it is set directly when the
	 * wallet holds one card and by the choice dialog when it holds several.
	 */
	private String comCode = "";
	private UserManager userManager = null;
	/**
	 * False only when the stored profile name contains "NTL"; it selects the command set (single
	 * commands versus one combined notify-switch frame) and the sync product type.
	 */
	private boolean isMLBle = true;

	/**
	 * Shared between the executor task and setNotifyChange; it is reset at the start of each
	 * toggle task and set only by the four toggles that belong in the notify-switch frame.
	 */
	private boolean isNotifyChanged = false;

	/**
	 * True between onResume and onPause; receiver1 ignores GATT broadcasts while it is false.
	 */
	private boolean isActive = false;
	/**
	 * Single worker thread for all BLE, card and unbinding work; stopThread sets it to null, and
	 * every submitter checks for null, so calls made after onDestroy do nothing.
	 */
	private ExecutorService m_esThread = null;

	private static final int TOKEN_ERROR = 5;
	private static final int SYNC_FAIL = 6;
	private final static int MSG_NO_READ_WALLET = 10;
	/**
	 * Counts poll iterations in disConnectBle, not milliseconds directly: 10000 loops of a 1 ms
	 * sleep is about ten seconds or more.
	 */
	private static final int TIME_OUT = 10000;

	/**
	 * Created on the main thread, so its messages let executor tasks change views and stored
	 * settings on the UI thread.
	 */
	private Handler mHandlerUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DISCONNET_BLE:
				// disConnectBle sets this flag before disconnecting; it is cleared here once the
				// band is seen as disconnected.
				AppConst.IS_UNBINDING = false;
				// Replaces the stored BleInfo and BleProfile with newly constructed objects and
				// blanks the cached device strings, so later reads no longer find the old band's
				// data.
				BleInfo bleInfo = new BleInfo();
				SharePreferencesUtil.setSharePreferences(bleInfo, "BleInfo",
						getApplicationContext());
				BleProfileEntity bleProfile = new BleProfileEntity();
				SharePreferencesUtil.setSharePreferences(bleProfile,
						"BleProfile", getApplicationContext());
				SharedPreferencesTools.setPreferenceValue(
						getApplicationContext(), "responseData", "");
				SharedPreferencesTools.setPreferenceValue(
						getApplicationContext(), "GAC", "");
				SharedPreferencesTools.setPreferenceValue(
						getApplicationContext(), "FirmwareVer", "");
				SharedPreferencesTools.setPreferenceValue(
						getApplicationContext(), "SeVersion", "");
				SharedPreferencesTools.setPreferenceValue(
						getApplicationContext(), "updateDate", "");
				SharedPreferencesTools.setPreferenceValue(
						getApplicationContext(), "connectTimes", "0");
				SharedPreferencesTools.setPreferenceValue(
						getApplicationContext(), "SleepStartTime", "");
				SharedPreferencesTools.setPreferenceValue(
						getApplicationContext(), "SleepEndTime", "");
				// Resets only the band-specific fields (battery, amount, version, wrist view,
				// vibration); the phone, message and call preferences are kept for the next band.
				SharePreferencesUtil mgSharePre = new SharePreferencesUtil(
						SettingListActivity.this);
				SettingEntity entity = (SettingEntity) mgSharePre
						.getSharePreferences(SettingEntity.class);
				entity.setEquip_battery(0);
				entity.setAmount_open(0);
				entity.setHex_verison("");
				entity.setUp_view(0);
				entity.setDown_vibrate_setting(0);
				mgSharePre.setSharePreferences(entity,
						SettingEntity.class.getSimpleName());

				// Step data of the old band is removed from preferences, not just reset.
				StepEntity stepEntity = (StepEntity) mgSharePre
						.getSharePreferences(StepEntity.class);
				mgSharePre.removeSharePreferences(stepEntity,
						StepEntity.class.getSimpleName());

				tv_band.setText("手环绑定");
				break;

			// Setting the toggle to false calls onCheckedChanged again with isChecked false, which
			// runs closeBalance and sets Amount_Flag to 1.
			case MSG_NO_READ_WALLET:
				Toast.makeText(SettingListActivity.this, "请先读钱包",
						Toast.LENGTH_SHORT).show();
				notice_amount.setChecked(false);
				break;
			}
		}
	};

	/**
	 * Back key closes the progress dialog; returning false still lets the dialog handle the key as
	 * usual.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				disDialog();
			}
			return false;
		}
	};

	private static final int MSG_GATT_CHANGE = 4;
	/**
	 * Receives GATT connect and disconnect events from receiver1 and applies them whether or not
	 * the state changed.
	 */
	private Handler hdDevice = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_GATT_CHANGE:
				Boolean isConnect = (Boolean) msg.obj;
				if (isConnect) {
					isBleConnect = true;
					tv_connection.setText("已连接");
					enableDeviceSetting();
					// The stored settings are loaded only after the controls are enabled, because
					// disableDeciveSetting forces every toggle off.
					loadSetting();
				} else {
					isBleConnect = false;
					tv_connection.setText("未连接");
					tv_battery.setText("--%");
					disableDeciveSetting();
				}
				break;
			default:
				break;
			}
		}
	};
	private static final int UPDATE_NOTIFY = 1;
	private static final int UPDATE_CONFIG_ML = 2;
	private static final int UPDATE_CONFIG_XRZ = 7;
	private static final int UPDATE_NOTIFY_ML = 12;
	private static final int UPDATE_NOTIFY_XRZ = 8;

	private final static int MSG_GET_NOTIFY = 9;
	/**
	 * Main-thread handler for band replies and server results; onPause clears all of its pending
	 * messages, so replies that arrive while paused are dropped.
	 */
	private Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// An ML band reports only the wrist-view and key-vibration flags here, so the stored
			// phone and message settings stay as they were.
			case UPDATE_NOTIFY_ML:
				NotifySwtichEntity objNotify = (NotifySwtichEntity) msg.obj;
				SharePreferencesUtil mgSharePre3 = new SharePreferencesUtil(
						SettingListActivity.this);
				SettingEntity settingentity = (SettingEntity) mgSharePre3
						.getSharePreferences(SettingEntity.class);
				settingentity.setUp_view(objNotify.isWristOn() ? 1 : 0);
				settingentity
						.setDown_vibrate_setting(objNotify.isKeyMotor() ? 1 : 0);
				mgSharePre3.setSharePreferences(settingentity,
						SettingEntity.class.getSimpleName());
				loadSetting();
				break;
			// The other band type also reports call and SMS flags, so four stored fields are
			// overwritten from the band.
			case UPDATE_NOTIFY_XRZ:
				NotifySwtichEntity objNotify1 = (NotifySwtichEntity) msg.obj;
				SharePreferencesUtil mgSharePre2 = new SharePreferencesUtil(
						SettingListActivity.this);
				SettingEntity settingentity2 = (SettingEntity) mgSharePre2
						.getSharePreferences(SettingEntity.class);
				settingentity2.setUp_view(objNotify1.isWristOn() ? 1 : 0);
				settingentity2.setPhone_setting(objNotify1.isCallOn() ? 1 : 0);
				settingentity2.setMsg_setting(objNotify1.isSmsOn() ? 1 : 0);
				settingentity2
						.setDown_vibrate_setting(objNotify1.isKeyMotor() ? 1 : 0);
				mgSharePre2.setSharePreferences(settingentity2,
						SettingEntity.class.getSimpleName());
				loadSetting();
				break;
			case MSG_GET_WX_END:
				disDialog();
				break;
			case MSG_GET_WX_DISCONNECT:
				disDialog();
				Toast.makeText(SettingListActivity.this, "网络无响应，请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			// Second step of the query chain started in onResume: the version reply is saved, and
			// then the notify switches are requested, whose reply arrives as type 14.
			case UPDATE_CONFIG_ML:
				DeviceInfoEntity infoEntity = (DeviceInfoEntity) msg.obj;
				SharePreferencesUtil mgSharePre4 = new SharePreferencesUtil(
						SettingListActivity.this);
				SettingEntity entity = (SettingEntity) mgSharePre4
						.getSharePreferences(SettingEntity.class);
				Log.e(TAG, "onDeviceRespData version:" + infoEntity.getVersion());
				entity.setHex_verison(infoEntity.getVersion());
				SharedPreferencesTools.setPreferenceValue(SettingListActivity.this,
						"FirmwareVer", infoEntity.getVersion());

				mgSharePre4.setSharePreferences(entity,
						SettingEntity.class.getSimpleName());
				getDeviceInfo(MSG_GET_NOTIFY);
				break;
			// Unlike the ML path, this reply also carries the battery level, which is stored and
			// shown at once.
			case UPDATE_CONFIG_XRZ:
				DeviceInfoEntity infoEntity2 = (DeviceInfoEntity) msg.obj;
				SharePreferencesUtil mgSharePre5 = new SharePreferencesUtil(
						SettingListActivity.this);
				SettingEntity entity2 = (SettingEntity) mgSharePre5
						.getSharePreferences(SettingEntity.class);
				entity2.setEquip_battery(infoEntity2.getBattery());
				entity2.setHex_verison(infoEntity2.getVersion());
				SharedPreferencesTools.setPreferenceValue(SettingListActivity.this,
						"FirmwareVer", infoEntity2.getVersion());

				mgSharePre5.setSharePreferences(entity2,
						SettingEntity.class.getSimpleName());
				tv_battery.setText(infoEntity2.getBattery() + "%");
				getDeviceInfo(MSG_GET_NOTIFY);
				break;
			// Acts only on a real change, so a repeated event does not reload the settings again.
			case MSG_GATT_CHANGE:
				Boolean isConnect = (Boolean) msg.obj;
				if (isBleConnect != isConnect) {
					if (isConnect) {
						tv_connection.setText("已连接");
						enableDeviceSetting();
						loadSetting();
						isBleConnect = true;
					} else {
						tv_connection.setText("未连接");
						disableDeciveSetting();
						tv_battery.setText("--%");
						isBleConnect = false;
					}
				}
				break;
			// The server rejected the session token: the dialog is closed and the user is logged
			// out through LogOutUtil.
			case TOKEN_ERROR:
				disDialog();
				Toast.makeText(SettingListActivity.this, "登录超时，请重新登陆",
						Toast.LENGTH_SHORT).show();
				LogOutUtil.exitLogin(SettingListActivity.this);
				break;
			case SYNC_FAIL:
				disDialog();
				Toast.makeText(SettingListActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			// Nothing to do; the message exists only as a 2 s timer that onDeviceRespData cancels
			// when the version reply arrives.
			case MSG_TIME_OUT:
				break;
			// Posted by response when compareVersion reports any newer firmware or SE version; it
			// only reveals the alert icon.
			case UPDATE_NOTIFY:
				ImageView update_alert = (ImageView) findViewById(R.id.update_alert);
				update_alert.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected int getResID() {
		return R.layout.activity_device_setting;
	}

	private HealthManager mgHealth = null;

	@Override
	protected void intLayout() {
		m_esThread = Executors.newSingleThreadExecutor();
		mgHealth = HealthManager.getInstance();
		tv_connection = (TextView) findViewById(R.id.tv_setconn);
		tv_battery = (TextView) findViewById(R.id.tv_battery);
		notice_call = (ToggleButton) findViewById(R.id.notice_call_open);
		notice_msg = (ToggleButton) findViewById(R.id.msg_notice_open);
		notice_upview = (ToggleButton) findViewById(R.id.upview_open);
		notice_press = (ToggleButton) findViewById(R.id.press_open);
		notice_callphone = (ToggleButton) findViewById(R.id.callphone_open);
		notice_amount = (ToggleButton) findViewById(R.id.amount_open);
		vg_menu_alarm = (RelativeLayout) findViewById(R.id.vg_menu_alarm);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		tv_version = (TextView) findViewById(R.id.tv_version);
		firmware_ver = (RelativeLayout) findViewById(R.id.firmware_ver);

		vg_menu_target = (RelativeLayout) findViewById(R.id.vg_menu_target);
		vg_menu_connection = (RelativeLayout) findViewById(R.id.vg_menu_connection);
		vg_menu_updatetowx = (RelativeLayout) findViewById(R.id.vg_menu_updatetowx);
		vg_menu_updatetoqq = (RelativeLayout) findViewById(R.id.vg_menu_updatetoqq);
		tv_notice_call = (TextView) findViewById(R.id.tv_notice_call);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_alarm = (TextView) findViewById(R.id.tv_alarm);
		tv_target = (TextView) findViewById(R.id.tv_target);
		tv_upview = (TextView) findViewById(R.id.tv_upview);
		tv_press = (TextView) findViewById(R.id.tv_press);
		tv_callphone = (TextView) findViewById(R.id.tv_callphone);
		tv_show_amount = (TextView) findViewById(R.id.tv_show_amount);
		tv_amount_notice = (TextView) findViewById(R.id.tv_amount_notice);
		tv_updatetowx = (TextView) findViewById(R.id.tv_updatetowx);
		tv_updatetoqq = (TextView)findViewById(R.id.tv_updatetoqq);
		tv_upgrade = (TextView)findViewById(R.id.tv_upgrade);
		tv_band = (TextView) findViewById(R.id.tv_band);

		String version = SharedPreferencesTools.getPreferenceValue(
				SettingListActivity.this, "FirmwareVer");
		String seVersion = SharedPreferencesTools.getPreferenceValue(
				SettingListActivity.this, "SeVersion");

		// The version label is shown only when a firmware version is stored; the SE part is added
		// only if it is present too.
		if ((null != version) && (!version.equals(""))) {

			if ((null != seVersion) && (!seVersion.equals(""))) {
				finVersion = version + "." + seVersion;
			} else
				finVersion = version;

			tv_version.setText(finVersion);
		}

		userManager = new UserManager(getApplicationContext());
	}

	/**
	 * shutdown lets queued tasks finish but rejects new ones; setting the field to null makes the
	 * submitters skip instead.
	 */
	private void stopThread() {
		if (m_esThread != null) {
			m_esThread.shutdown();
			m_esThread = null;
		}
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume " + SettingListActivity.this);
		isActive = true;
		mgHealth.addListener(this);
		// loadSetting sets the toggles from preferences; if the band is not connected,
		// disableDeciveSetting below then turns them all off.
		loadSetting();
		if (ServiceManager.getBleState() == BleConst.BleState.GATT_CONNECTED) {
			isBleConnect = true;
			tv_connection.setText("已连接");
			enableDeviceSetting();
		} else {
			isBleConnect = false;
			tv_connection.setText("未连接");
			disableDeciveSetting();
			tv_battery.setText("--%");
		}

		// Paired with unregisterReceiver in onPause, so the receiver is registered only while the
		// screen is in the foreground.
		registerReceiver();

		BleProfileEntity mBleProfile = (BleProfileEntity) SharePreferencesUtil
				.getSharePreferences(BleProfileEntity.class,
						getApplicationContext());
		// A stored profile with an address counts as bound, and the band label then offers
		// unbinding.
		if ((mBleProfile != null) && (mBleProfile.getAddr() != null)) {
			tv_band.setText("解除绑定");
			if (mBleProfile.getName() != null) {
				if (mBleProfile.getName().contains("NTL"))
					isMLBle = false;
				else
					isMLBle = true;

				// The version query is sent only with a live connection; its reply starts the
				// chain through UPDATE_CONFIG_* and then the notify-switch request.
				if (isBleConnect)
					getDeviceInfo(MSG_GET_CONFIG);
				// Only ML bands ask the server for upgrade information; the reply comes back
				// through response with code 1304.
				if (isMLBle)
					userManager.getFirmwareUpgrade(SettingListActivity.this, null);
			} else {
				isMLBle = true;
			}
		} else {
			tv_band.setText("手环绑定");
		}

		String version = SharedPreferencesTools.getPreferenceValue(
				SettingListActivity.this, "FirmwareVer");
		String seVersion = SharedPreferencesTools.getPreferenceValue(
				SettingListActivity.this, "SeVersion");

		if ((null != version) && (!version.equals(""))) {

			if ((null != seVersion) && !seVersion.equals(""))
				finVersion = version + "." + seVersion;
			else
				finVersion = version;

			tv_version.setText(finVersion);
		} else {
			// Cleared so that a firmware version that has since been erased is not passed on to
			// the upgrade screen.
			finVersion = null;
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause " + SettingListActivity.this);
		isActive = false;
		mgHealth.removeListener(this);
		m_handler.removeCallbacksAndMessages(null);
		unregisterReceiver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The executor is shut down after super.onDestroy; tasks already queued still run.
		super.onDestroy();
		stopThread();
	}

	@Override
	protected void setListener() {
		notice_call.setOnCheckedChangeListener(this);
		notice_msg.setOnCheckedChangeListener(this);
		notice_upview.setOnCheckedChangeListener(this);
		notice_press.setOnCheckedChangeListener(this);
		notice_callphone.setOnCheckedChangeListener(this);
		notice_amount.setOnCheckedChangeListener(this);

		vg_menu_alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingListActivity.this,
						AlarmSettingActivity.class);
				startActivity(intent);
			}
		});
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The upgrade screen opens only with a connected band, because readSeVersion may need to
		// open the card channel on it first.
		firmware_ver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(ServiceManager.getBleState() == BleConst.BleState.GATT_CONNECTED){
					
					showDialog();
					readSeVersion();
				}else{
					Toast.makeText(SettingListActivity.this, "请连接手环后再尝试固件升级",
							Toast.LENGTH_SHORT).show();
				}
					
				
			}

		});

		vg_menu_target.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingListActivity.this,
						MyTargetActivity.class));
			}

		});
		// Opens the band details screen when a profile is stored, the search screen when none is,
		// or the Bluetooth prompt when getBleSwitch returns 10.
		vg_menu_connection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BleProfileEntity mBleProfile = (BleProfileEntity) SharePreferencesUtil
						.getSharePreferences(BleProfileEntity.class,
								getApplicationContext());
				if (10 == ServiceManager.getBleSwitch())// 蓝牙开关
				{
					bleDailog = DialogUtils.getNoticeDialog(
							SettingListActivity.this, "打开蓝牙来允许“刷了么”连接到手环",
							"设置", "好", onclickListener1, onclickListener2);
					bleDailog.show();
				} else if ((mBleProfile != null)
						&& (mBleProfile.getAddr() != null)) {
					Intent intent = new Intent(SettingListActivity.this,
							BleBandActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("objBle", mBleProfile);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					startActivity(new Intent(SettingListActivity.this,
							BleSearchActivity.class));
				}
			}
		});

		// Works as a toggle: with a bound band it confirms and then unbinds, otherwise it starts
		// binding the same way the connection row does.
		tv_band.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BleProfileEntity mBleProfile = (BleProfileEntity) SharePreferencesUtil
						.getSharePreferences(BleProfileEntity.class,
								getApplicationContext());

				if ((mBleProfile != null) && (mBleProfile.getAddr() != null)) {
					exitDialog = DialogUtils.getNFCNoticeDialog(
							SettingListActivity.this,
							"亲，你正在解绑当前设备？如果和设备进行过配对，并且解绑后需要重新绑定设备，请在【蓝牙】里删除设备配对信息！",
							"确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									exitDialog.dismiss();
									disConnectBle();
								}
							}, "取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									exitDialog.dismiss();
								}
							});
					// Anchors the confirm dialog top-left and sizes it to the full display width
					// and height.
					Window dialogWindow = exitDialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow
							.getAttributes();
					dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
					WindowManager m = getWindowManager();
					Display d = m.getDefaultDisplay();

					WindowManager.LayoutParams p = dialogWindow
							.getAttributes();
					p.height = (int) (d.getHeight() * 1);
					p.width = (int) (d.getWidth() * 1);
					dialogWindow.setAttributes(p);
					exitDialog.show();
				} else {
					if (10 == ServiceManager.getBleSwitch())// 蓝牙开关
					{
						bleDailog = DialogUtils.getNoticeDialog(
								SettingListActivity.this,
								"打开蓝牙来允许“刷了么”连接到手环", "设置", "好",
								onclickListener1, onclickListener2);
						bleDailog.show();
					} else
						startActivity(new Intent(SettingListActivity.this,
								BleSearchActivity.class));
				}

			}
		});

		// Requires a network connection, a stored user name and token, and a bound band address;
		// if any of them is missing, nothing happens. The result arrives through response with
		// code 1311.
		vg_menu_updatetowx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(NetworkUtil.checkNet(SettingListActivity.this)){
					UserEntity entity = (UserEntity) SharePreferencesUtil
					.getSharePreferences(UserEntity.class,
							SettingListActivity.this);
					BleProfileEntity bleEntity = (BleProfileEntity) SharePreferencesUtil
					.getSharePreferences(BleProfileEntity.class,
							SettingListActivity.this);
					if ((entity != null) && (entity.getUserName() != null)
							&& (entity.getToken() != null) && (bleEntity != null)
							&& (bleEntity.getAddr() != null)) {
						String wxProType = "";
						if (isMLBle)
							wxProType = "1";
						else
							wxProType = "2";
		
						showDialog();
		
						userManager.setSyncThirdApp(SettingListActivity.this,
								entity.getUserName(), entity.getToken(),
								bleEntity.getAddr(), "1", wxProType);
					}
				}else{
					m_handler.sendEmptyMessage(MSG_GET_WX_DISCONNECT);
				}
			}
		});
	}

	/**
	 * Runs on the executor because reading the SE version talks to the card over BLE, and then
	 * opens the upgrade screen.
	 */
	private void readSeVersion() {
		if (null != m_esThread) {
			m_esThread.submit(new Runnable() {

				@Override
				public void run() {
					String oldVersion = SharedPreferencesTools
							.getPreferenceValue(SettingListActivity.this,
									"FirmwareVer");
					String oldseVersion = SharedPreferencesTools
							.getPreferenceValue(SettingListActivity.this,
									"SeVersion");
					// The card is queried only when no SE version is cached but a firmware version
					// is, so an SE version that was read once is reused.
					if (((null == oldseVersion) || (oldseVersion.equals("")))) {
						if ((oldVersion != null) && (!oldVersion.equals(""))) {
							BleProfileEntity bleProfile = (BleProfileEntity) SharePreferencesUtil
									.getSharePreferences(BleProfileEntity.class,
											getApplicationContext());
							// The open command depends on the band model; the card is closed again
							// right after the SE version is read.
							if (DeviceType.isA1501(bleProfile)) {
								ApduHelper.getInstance().openCard();
							} else {
								ApduHelper.getInstance().XRZopenCard();
							}

							CardManager manager = CardManager.getInstance();
							String SE = manager.getSeVersion();
							ApduHelper.getInstance().closeCard();

							if (SE != null && !SE.equals("")) {
								// The SE version is read as hexadecimal but stored in decimal, for
								// example "1A" becomes "26"; compareVersion reads it back in the
								// same decimal form.
								int seVersion = Integer.parseInt(SE, 16);
								LogUtil.e(TAG, "Se:"
										+ seVersion);
								SharedPreferencesTools.setPreferenceValue(
										SettingListActivity.this, "SeVersion",
										String.valueOf(seVersion));
							}
						}
					}
					// The upgrade screen receives the server fields as they are at this moment, so
					// any that no 1304 reply has filled are passed as null.
					disDialog();
					Intent intent = new Intent(SettingListActivity.this,
							FirmwareUpgradeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("versionCode", versionCode);
					bundle.putString("versionLog", versionLog);
					bundle.putString("julianVersionPath", julianVersionPath);
					bundle.putString("seVersionCode", seVersionCode);
					bundle.putString("seVersionLog", seVersionLog);
					bundle.putString("seJulianVersionPath", seJulianVersionPath);
					bundle.putString("finVersion", finVersion);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		if (null != m_esThread) {
			m_esThread.submit(new Runnable() {
				@Override
				public void run() {
					if (isBleConnect) {
						// Cleared first, so that only this change decides whether the combined
						// frame is sent.
						isNotifyChanged = false;
						SharePreferencesUtil mgSharePre = new SharePreferencesUtil(
								SettingListActivity.this);
						SettingEntity entity = (SettingEntity) mgSharePre
								.getSharePreferences(SettingEntity.class);
						switch (buttonView.getId()) {
						case R.id.notice_call_open:
							entity.setPhone_setting(isChecked ? 1 : 0);
							isNotifyChanged = true;
							break;
						case R.id.msg_notice_open:
							entity.setMsg_setting(isChecked ? 1 : 0);
							isNotifyChanged = true;
							break;
						case R.id.upview_open:

							entity.setUp_view(isChecked ? 1 : 0);
							isNotifyChanged = true;

							// An ML band receives each switch as its own command right away; the
							// other type receives all of them in one frame through
							// setNotifyChange.
							if (isMLBle) {
								HealthManager mgAirDisplay = HealthManager
										.getInstance();
								byte[] arrAirDisplay = mgAirDisplay
										.setAirDisplay(1, entity.getUp_view());
								ServiceManager.sendBleData(arrAirDisplay);
							}
							break;
						case R.id.press_open:
							entity.setDown_vibrate_setting(isChecked ? 1 : 0);
							isNotifyChanged = true;

							if (isMLBle) {
								HealthManager mgVibrate = HealthManager
										.getInstance();
								byte[] arrVibrate = mgVibrate
										.setVibrateSwitch(isChecked);
								ServiceManager.sendBleData(arrVibrate);
							}

							break;
						// The call setting is stored only and is never sent to the band from here.
						case R.id.callphone_open:
							entity.setCall_setting(isChecked ? 1 : 0);
							break;
						// Turning this on needs a wallet read earlier: without a stored card list
						// the task returns before saving, and the toggle is switched back off on
						// the UI thread.
						case R.id.amount_open:
							entity.setAmount_open(isChecked ? 1 : 0);
							if (isChecked) {
								BleInfo bleInfo = (BleInfo) SharePreferencesUtil
										.getSharePreferences(BleInfo.class,
												getApplicationContext());
								if ((bleInfo == null)
										|| (bleInfo.getCardAppList() == null)
										|| (bleInfo.getCardAppList()
												.getCardAppInfos() == null)) {
									mHandlerUI
											.sendEmptyMessage(MSG_NO_READ_WALLET);
									return;
								} else {
									// Amount_Flag is 0 when loadSetting restored an already
									// enabled switch; the break skips resending the balance
									// command but still saves the entity.
									if (Amount_Flag == 0)
										break;
									List<CardAppInfo> cardAppInfoList = bleInfo
											.getCardAppList().getCardAppInfos();
									// One card is used directly. Two or more (the >= 1 test can
									// only match those here) need a choice dialog, which is posted
									// to the main thread because dialogs must be built there.
									if (cardAppInfoList.size() == 1) {
										comCode = cardAppInfoList.get(0)
												.getAcode();
										showBalance();
									} else if (cardAppInfoList.size() >= 1) {
										final BleInfo choiceInfo = bleInfo;
										mHandlerUI.post(new Runnable() {
											@Override
											public void run() {
												ChoiceBlance(choiceInfo);
											}
										});
									}
								}
							} else {
								closeBalance();
								Amount_Flag = 1;
							}
							break;
						}
						// Saved under the plain name "SettingEntity", which matches
						// SettingEntity.class.getSimpleName() used by the other writers.
						mgSharePre.setSharePreferences(entity, "SettingEntity");
						if (isNotifyChanged)
							setNotifyChange(entity);
					}
				}
			});
		}
	}

	/**
	 * Loads the card list and opens the card channel; an ML band gets a balance-on command
	 * followed by a switch to comCode, and the other type gets one switch carrying the card's
	 * balance length. The channel is closed in finally even when an exception is thrown.
	 */
	private void showBalance() {
		try {
			ReadXML();

			boolean isOpen = ApduHelper.getInstance().openCard();

			if (isOpen) {
				if (isMLBle) {
					CardManager.getInstance().OpenBlance(true);
					CardManager.getInstance(mCardList).SwitchBlance(comCode);
				} else
					CardManager.getInstance(mCardList).XRZSwitchBlance(comCode,
							true, CardManager.getInstance(mCardList).getXRZBlanceLen(comCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ApduHelper.getInstance().closeCard();
		}
	}

	/**
	 * Turns the balance display off with the same open-card step; for the non-ML type the length
	 * argument is 0.
	 */
	private void closeBalance() {

		boolean isOpen = ApduHelper.getInstance().openCard();
		if (isOpen) {
			if (isMLBle)
				CardManager.getInstance().OpenBlance(false);
			else
				CardManager.getInstance(mCardList).XRZSwitchBlance(comCode,
						false, 0);

		}
	}

	/**
	 * Queues one request on the executor: MSG_GET_NOTIFY asks for the notify switches and
	 * MSG_GET_CONFIG asks for the version; any other type would send a null buffer.
	 */
	private void getDeviceInfo(final int type) {
		if (null != m_esThread) {
			m_esThread.submit(new Runnable() {
				@Override
				public void run() {
					byte[] buffReq = null;
					switch (type) {
					case MSG_GET_NOTIFY:
						buffReq = HealthManager.getInstance().getNotifySwitch();
						break;
					case MSG_GET_CONFIG:
						buffReq = HealthManager.getInstance().getVersion();
						// Arms the 2 s timeout marker that onDeviceRespData removes when the
						// version reply arrives.
						m_handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 2000);
						break;
					}
					ServiceManager.sendBleData(buffReq);
				}
			});
		}
	}

	/**
	 * Only the non-ML band type uses the combined frame; ML bands were already sent their single
	 * commands in onCheckedChanged.
	 */
	private void setNotifyChange(SettingEntity entity) {
		if (!isMLBle) {
			NotifySwtichEntity objNofity = new NotifySwtichEntity();
			objNofity.setCallOn(entity.getPhone_setting() == 1 ? true : false);
			objNofity.setSmsOn(entity.getMsg_setting() == 1 ? true : false);
			// The notify and connection bits are always sent as on; only the four user toggles
			// change.
			objNofity.setNotifyOn(true);
			objNofity.setConnOn(true);
			objNofity.setWristOn(entity.getUp_view() == 1 ? true : false);
			objNofity.setKeyMotor(entity.getDown_vibrate_setting() == 1 ? true
					: false);
			byte[] arrNotifySwitch = HealthManager.getInstance()
					.setNotifySwitch(objNofity);
			ServiceManager.sendBleData(arrNotifySwitch);
		}
	}

	/**
	 * Runs on the executor so the wait does not block the UI; DISCONNET_BLE is sent only after the
	 * band actually reports that it is not connected.
	 */
	private void disConnectBle() {
		if (null != m_esThread) {
			m_esThread.submit(new Runnable() {

				@Override
				public void run() {
					AppConst.IS_UNBINDING = true;
					ServiceManager.disconnect();
					int waitCount = 0;

					// poll until the band is no longer connected, then clear the binding
					while (waitCount < TIME_OUT) {
						try {
							if (ServiceManager.getBleState() == BleConst.BleState.GATT_CONNECTED) {
								// Each iteration sleeps about 1 ms, so the wait ends after roughly
								// TIME_OUT iterations even if the band stays connected, and then
								// no cleanup message is sent.
								Thread.sleep(1);
								waitCount++;
							} else {
								mHandlerUI.sendEmptyMessage(DISCONNET_BLE);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * The loading dialog is created once and reused; show is skipped while it is already visible.
	 */
	public void showDialog() {
		if (baseProgress == null) {
			baseProgress = DialogUtils.showLoadingDialog1(this,
					R.string.open_blance);
		}
		if (!baseProgress.isShowing()) {
			baseProgress.show();
		}
	}

	public void disDialog() {
		if (baseProgress != null && baseProgress.isShowing()) {
			baseProgress.dismiss();
		}
	}

	/**
	 * Builds parallel name and code arrays from the wallet's cards, so list position i maps to
	 * cityCode[i].
	 */
	private void ChoiceBlance(final BleInfo bleInfo) {
		List<CardAppInfo> cardAppInfoList = bleInfo.getCardAppList()
				.getCardAppInfos();
		String[] cityName = new String[cardAppInfoList.size()];
		final String[] cityCode = new String[cardAppInfoList.size()];
		for (int i = 0; i < cardAppInfoList.size(); i++) {
			cityName[i] = cardAppInfoList.get(i).getAname();
			cityCode[i] = cardAppInfoList.get(i).getAcode();
		}

		AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.Theme_Holo_Light_Dialog).setTitle("请选择通卡城市")
				.setCancelable(false)
				.setSingleChoiceItems(cityName, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tapping a city only records its code; nothing is sent until the confirm
						// button is pressed.
						comCode = cityCode[which];
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If no city was tapped, comCode still holds its earlier value; an empty
						// code makes the amount toggle go off again.
						if (null != comCode && !comCode.equalsIgnoreCase("")) {
							showBalance();
						} else {
							notice_amount.setChecked(false);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unchecking the toggle goes through onCheckedChanged with false, which
						// runs closeBalance.
						notice_amount.setChecked(false);
					}
				}).create();
		// A transparent window background lets the dialog theme's own drawable show through.
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.show();
	}

	/**
	 * Dismisses the Bluetooth prompt without opening system settings.
	 */
	View.OnClickListener onclickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != bleDailog)
				bleDailog.dismiss();
		}
	};

	/**
	 * Opens the system Bluetooth settings screen and then closes the prompt.
	 */
	View.OnClickListener onclickListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			if (null != bleDailog) {
				startActivity(intent);
				bleDailog.dismiss();
			}
		}
	};

	/**
	 * Copies the stored SettingEntity into the toggles. Each setChecked that changes a state calls
	 * onCheckedChanged, which saves the entity again and, while connected, may send it to the
	 * band.
	 */
	private void loadSetting() {
		SharePreferencesUtil mgSharePre = new SharePreferencesUtil(
				SettingListActivity.this);
		SettingEntity entity = (SettingEntity) mgSharePre
				.getSharePreferences(SettingEntity.class);
		notice_call.setChecked(entity.getPhone_setting() == 1 ? true : false);
		notice_msg.setChecked(entity.getMsg_setting() == 1 ? true : false);

		notice_upview.setChecked(entity.getUp_view() == 1 ? true : false);
		HealthManager mgHealth = HealthManager.getInstance();
		mgHealth.setAirDisplay(1, entity.getUp_view());

		notice_press.setChecked(entity.getDown_vibrate_setting() == 1 ? true
				: false);
		mgHealth.setVibrateSwitch(entity.getDown_vibrate_setting() == 1 ? true
				: false);

		notice_callphone.setChecked(entity.getCall_setting() == 1 ? true
				: false);
		// Set before the amount toggle is restored so the resulting listener event finds the flag
		// at 0 and skips sending the balance command.
		Amount_Flag = entity.getAmount_open() == 1 ? 0 : 1;
		notice_amount
				.setChecked(entity.getAmount_open() == 1 ? true : false);

		// The last stored battery value is shown; for an ML band it is only updated by a reset to
		// 0 when unbinding.
		tv_battery.setText(entity.getEquip_battery() + "%");

	}

	/**
	 * Returns 0 for no update, 1 when both firmware and SE are newer, 2 for firmware only and 3
	 * for SE only, compared against the cached versions.
	 */
	private int compareVersion(String version, String seVersion) {
		int returnVersion = 0;
		int oldSeVersionNum = 0;
		String newVersion = version;
		String newSeVersion = seVersion;
		String oldVersion = SharedPreferencesTools.getPreferenceValue(
				SettingListActivity.this, "FirmwareVer");
		String oldSeVersion = SharedPreferencesTools.getPreferenceValue(
				SettingListActivity.this, "SeVersion");
		if ((oldVersion != null) && (!oldVersion.equals(""))) {
			if (oldVersion.equals(newVersion)
					&& (oldSeVersion != null && oldSeVersion
							.equals(newSeVersion))) {
				returnVersion = 0;
			} else {
				// Characters 8 to 12 of each firmware string, with the dots removed, are compared
				// as an integer; for example "1.2.3" in that range gives 123.
				int oldFirmVersionNum = Integer.parseInt(oldVersion.substring(8,
						13).replaceAll("\\.", ""));
				int newFirmVersionNum = Integer.parseInt(newVersion.substring(8,
						13).replaceAll("\\.", ""));

				if ((oldSeVersion != null) && (!oldSeVersion.equals(""))) {
					try {
						oldSeVersionNum = Integer.parseInt(oldSeVersion);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						// A cached SE value that is not decimal is read as hexadecimal and
						// rewritten in decimal, for example "1A" becomes 26.
						oldSeVersionNum = Integer.parseInt(oldSeVersion, 16);
						SharedPreferencesTools.setPreferenceValue(
								SettingListActivity.this, "SeVersion",
								String.valueOf(oldSeVersionNum));
					}
					// The first two characters of the server's SE code are dropped and the rest is
					// read as decimal, for example "xx15" gives 15.
					int newSeVersion1 = Integer.parseInt(newSeVersion
							.substring(2));

					if ((oldFirmVersionNum < newFirmVersionNum)
							&& (oldSeVersionNum < newSeVersion1)) {
						returnVersion = 1;
					} else if ((oldFirmVersionNum < newFirmVersionNum)) {
						returnVersion = 2;
					} else if ((oldSeVersionNum < newSeVersion1)) {
						returnVersion = 3;
					} else {
						returnVersion = 0;
					}
				} else {
					if ((oldFirmVersionNum < newFirmVersionNum)) {
						returnVersion = 2;
					} else
						returnVersion = 0;
				}

			}
		} else {
			returnVersion = 0;
		}
		return returnVersion;
	}

	@Override
	public void response(int code, String entity) {
		if (entity == null) {
			// A 1311 request with no body only closes the loading dialog.
			if (code == 1311) {
				m_handler.sendEmptyMessage(MSG_GET_WX_END);
			}
		} else {
			LogUtil.e(TAG, entity);
			switch (code) {
			case 1304:

				try {
					JSONObject jsonObject = new JSONObject(entity);
					if (CommandUtil.IMEI.equals(jsonObject.getString("deviceId"))) {
						if ("SUCCESS".equalsIgnoreCase(jsonObject
								.getString("returnCode"))) {

							versionCode = jsonObject.getString("versionCode");
							versionLog = jsonObject.getString("versionLog");
							julianVersionPath = jsonObject
									.getString("julianVersionPath");
							seVersionCode = jsonObject
									.getString("seVersionCode");
							seVersionLog = jsonObject.getString("seVersionLog");
							seJulianVersionPath = jsonObject
									.getString("seJulianVersionPath");

							// Any positive result, meaning firmware, SE or both are newer, shows
							// the alert icon.
							int returnCode = compareVersion(versionCode,
									seVersionCode);
							if (returnCode > 0) {

								m_handler.sendEmptyMessage(UPDATE_NOTIFY);

							}

						}
					}

				} catch (JSONException e) {
					e.getStackTrace();
				}
				break;
			case 1311:
				try {
					JSONObject jsonObject = new JSONObject(entity);
					if (CommandUtil.IMEI.equals(jsonObject
							.getString("deviceId"))) {
						if ("SUCCESS".equalsIgnoreCase(jsonObject
								.getString("returnCode"))) {
							m_handler.sendEmptyMessage(MSG_GET_WX_END);
							// On success the returned qrticket value is opened as the URL in
							// AdActivity with an empty title.
							String url = jsonObject.getString("qrticket");
							Intent intent = new Intent(this, AdActivity.class);
							intent.putExtra("event_url", url);
							intent.putExtra("event_title", "");
							startActivity(intent);
						} else if ("TOKEN_ERROR".equalsIgnoreCase(jsonObject
								.getString("returnCode")))
							m_handler.sendEmptyMessage(TOKEN_ERROR);
						else
							m_handler.obtainMessage(SYNC_FAIL,
									jsonObject.getString("returnDes"))
									.sendToTarget();
					}

				} catch (JSONException e) {
					e.getStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Spells out the low seven bits of week, highest first, joined by dashes; each day value is
	 * one bit, since (week >> k) minus twice (week >> (k+1)) is bit k. For example week 5 gives
	 * "0-0-0-0-1-0-1". For values of 128 or more, the first entry is larger than 1.
	 */
	private String createString(int week) {
		String alarmWeek = "";
		int[] day = new int[7];
		day[0] = week >> 6;
		for (int i = 1; i < 7; i++) {
			day[i] = (week >> (6 - i)) - (week >> (7 - i)) * 2;
		}
		for (int i = 0; i < 6; i++) {
			alarmWeek += String.valueOf(day[i]) + "-";
		}
		alarmWeek += String.valueOf(day[6]);
		return alarmWeek;
	}

	/**
	 * Needs at least two entries and reads only the first two: status as 1 or 0, hour and minute
	 * for each, with a trailing comma, for example "1,7,30,0,22,0,".
	 */
	private String createString(AlarmEntity[] alarm) {
		String alarm1 = alarm[0].isStatus() ? "1" : "0";
		String alarm2 = alarm[1].isStatus() ? "1" : "0";
		String alarmSwitch = alarm1 + "," + alarm[0].getHour() + ","
				+ alarm[0].getMinute() + "," + alarm2 + ","
				+ alarm[1].getHour() + "," + alarm[1].getMinute() + ",";
		return alarmSwitch;
	}

	/**
	 * Gives each device row its enabled icon and text colour and makes it clickable; the amount
	 * toggle's clickability is not changed here.
	 */
	private void enableDeviceSetting() {

		setTextDraw(tv_notice_call, R.color.black_1, R.drawable.enable_phone);
		notice_call.setClickable(true);

		setTextDraw(tv_message, R.color.black_1, R.drawable.enable_message);
		notice_msg.setClickable(true);

		setTextDraw(tv_alarm, R.color.black_1, R.drawable.enable_alarm);
		vg_menu_alarm.setClickable(true);

		setTextDraw(tv_target, R.color.black_1, R.drawable.enable_target);
		vg_menu_target.setClickable(true);

		setTextDraw(tv_upview, R.color.black_1, R.drawable.enable_upview);
		notice_upview.setClickable(true);

		setTextDraw(tv_press, R.color.black_1, R.drawable.enable_shake);
		notice_press.setClickable(true);

		setTextDraw(tv_callphone, R.color.black_1, R.drawable.enable_findphone);
		notice_callphone.setClickable(true);

		setTextDraw(tv_updatetowx, R.color.black_1, R.drawable.enable_updatetowx);
		vg_menu_updatetowx.setClickable(true);

		setTextDraw(tv_updatetoqq, R.color.black_1, R.drawable.enable_updatetoqq);
		vg_menu_updatetoqq.setClickable(true);

		setTextDraw(tv_upgrade, R.color.black_1, R.drawable.enable_upgrade);
		firmware_ver.setClickable(true);
		
		setTextDraw(tv_show_amount, R.color.black_1,
				R.drawable.enable_amountshow);
		tv_amount_notice.setVisibility(View.VISIBLE);
		tv_show_amount.setTextColor(getResources().getColor(R.color.black_1));
		
	}

	/**
	 * Greys out the device rows, hides the update alert and the amount notice, and makes the
	 * controls unclickable.
	 */
	private void disableDeciveSetting() {
		setTextDraw(tv_notice_call, R.color.gray, R.drawable.disable_phone);
		notice_call.setClickable(false);

		setTextDraw(tv_message, R.color.gray, R.drawable.disable_message);
		notice_msg.setClickable(false);

		setTextDraw(tv_alarm, R.color.gray, R.drawable.disable_alarm);
		vg_menu_alarm.setClickable(false);

		setTextDraw(tv_target, R.color.gray, R.drawable.disable_target);
		vg_menu_target.setClickable(false);

		setTextDraw(tv_upview, R.color.gray, R.drawable.disable_upview);
		notice_upview.setClickable(false);

		setTextDraw(tv_press, R.color.gray, R.drawable.disable_shake);
		notice_press.setClickable(false);

		setTextDraw(tv_callphone, R.color.gray, R.drawable.disable_findphone);
		notice_callphone.setClickable(false);

		setTextDraw(tv_updatetowx, R.color.gray, R.drawable.disable_updatetowx);
		vg_menu_updatetowx.setClickable(false);

		setTextDraw(tv_updatetoqq, R.color.gray, R.drawable.disable_updatetoqq);
		vg_menu_updatetoqq.setClickable(false);

		setTextDraw(tv_upgrade, R.color.gray, R.drawable.disable_upgrade);
		firmware_ver.setClickable(false);
		
		ImageView update_alert = (ImageView) findViewById(R.id.update_alert);
		update_alert.setVisibility(View.GONE);
		
		
		setTextDraw(tv_show_amount, R.color.gray, R.drawable.disable_amountshow);
		tv_amount_notice.setVisibility(View.GONE);
		
		// These setChecked calls queue toggle tasks that find isBleConnect false when it has
		// already been cleared, so the stored settings are not overwritten with off.
		notice_call.setChecked(false);
		notice_msg.setChecked(false);
		notice_upview.setChecked(false);
		notice_press.setChecked(false);
		notice_callphone.setChecked(false);
		notice_amount.setChecked(false);
	}

	/**
	 * setCompoundDrawables needs explicit bounds; the drawable's minimum size is used as its
	 * natural size.
	 */
	private void setTextDraw(TextView tv_text, int color, int drawableId) {
		tv_text.setTextColor(getResources().getColor(color));
		Drawable drawable = getResources().getDrawable(drawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_text.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onFindMobile() {

	}

	@Override
	public void onDeviceRespData(int type, Object data) {
		switch (type) {
		case 2:
			Log.e(TAG, "onDeviceRespData");
			// Cancels the 2 s timeout marker set in getDeviceInfo.
			m_handler.removeMessages(MSG_TIME_OUT);
			// Company type 1 uses the ML update and 2 the other one; any other value drops a type
			// 2 reply, while for type 14 every value other than 1 takes the second path.
			if (SlmConst.m_nBleCompanyType == 1) {
				DeviceInfoEntity objConfig = (DeviceInfoEntity) data;
				m_handler.obtainMessage(UPDATE_CONFIG_ML, objConfig)
						.sendToTarget();
			} else if (SlmConst.m_nBleCompanyType == 2) {
				DeviceInfoEntity objDeviceInfo = (DeviceInfoEntity) data;

				m_handler.obtainMessage(UPDATE_CONFIG_XRZ, objDeviceInfo)
						.sendToTarget();
			}
			break;
		case 14:
			if (SlmConst.m_nBleCompanyType == 1) {
				NotifySwtichEntity objNotify = (NotifySwtichEntity) data;
				m_handler.obtainMessage(UPDATE_NOTIFY_ML, objNotify)
						.sendToTarget();
			} else {
				NotifySwtichEntity objNotify = (NotifySwtichEntity) data;
				m_handler.obtainMessage(UPDATE_NOTIFY_XRZ, objNotify)
						.sendToTarget();
			}
			break;
		}

	}

	@Override
	public void onHealthContinueData(byte[] data) {

	}

	@Override
	public void onHealthRespData(int type, Object data) {

	}

	/**
	 * Builds the card instruction list before showBalance sends balance commands; on any exception
	 * mCardList keeps its earlier value.
	 */
	private void ReadXML() {
		try {
			String seName = "seConfigure3.xml";

			String fileName = getFilesDir().getAbsolutePath()
					+ "/xml/seConfigure.xml";
			File file = new File(fileName);

			// A configuration file in the app's files directory takes priority; otherwise the
			// bundled asset is parsed.
			if (file.exists()) {
				mCardList = CardXMLManager.getInstance()
						.getCardInstructEntityList(fileName);
			} else {
				InputStream is = getAssets().open(seName);
				mCardList = CardXMLManager.getInstance().parse(is);
				is.close();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Turns the two GATT broadcasts into MSG_GATT_CHANGE messages for hdDevice while the screen is
	 * active.
	 */
	private BroadcastReceiver receiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent broadcastReceiver) {
			try {
				final Intent intent = broadcastReceiver;
				final String sAction = intent.getAction();
				LogUtil.e("BleService", "action:" + sAction);
				if (isActive) {
					if (sAction.equals("com.cylalix.ble.ACTION_GATT_CONNECTED")) {
						hdDevice.obtainMessage(MSG_GATT_CHANGE,
								Boolean.valueOf(true)).sendToTarget();
					} else if (sAction
							.equals("com.cylalix.ble.ACTION_GATT_DISCONNECTED")) {
						hdDevice.obtainMessage(MSG_GATT_CHANGE,
								Boolean.valueOf(false)).sendToTarget();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Listens only for the connect and disconnect actions that receiver1 handles.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cylalix.ble.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.cylalix.ble.ACTION_GATT_DISCONNECTED");
		registerReceiver(receiver1, intentFilter);
	}

	/**
	 * Must be called only after registerReceiver; onPause and onResume keep the two calls paired.
	 */
	private void unregisterReceiver() {
		unregisterReceiver(receiver1);
	}
}
