/*
 * Settings screen for a bound BLE wristband. It mirrors the connection state, battery and firmware
 * version, lets the user flip the band's notification and find-phone switches, opens the firmware,
 * binding and sync screens, and turns the band's balance display on or off for a transit-card
 * city. Device callbacks are forwarded as messages to hdUI so views change on its looper, and
 * balance-flow steps are posted to baseHandler and handled in handleEventMsg together with
 * numbered firmware and sync results. Device commands, SE reads and preference writes run on the
 * single-thread executor m_esThread or on new threads. Switch states live in three places that the
 * code keeps in step: the toggles, m_lstNotifySwitch and the saved SettingEntity.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.cylalix.blemanagerlib.XPayBleManager;
import cn.com.cylalix.blemanagerlib.listener.IBleTransListener;
import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.controller.BleHealthController;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleDeviceListener;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.SeHelper;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.ui.TravelApplication;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.manager.WalletManager;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.WalletUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.TipView;
import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;
import cn.com.cylalix.cardlib.utils.ConvertUtil;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;
import com.cn.cylalix.tyjlsdk.entity.response.AppListResponse;
import com.cn.cylalix.tyjlsdk.entity.response.FirmwareUpdateResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SyncThirdAppResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.manager.JlSdkDeviceManager;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备管理界面
 */

public class DeviceManagerActivity extends TipViewActivity implements
		IBleTransListener, IBleDeviceListener {
	private final String TAG = "DeviceManagerActivity";
	/**
	 * Codes 1 to 5 are handled by hdUI. UPDATE_NOTIFY and the codes from 10 upward are posted to
	 * baseHandler, and handleEventMsg handles most of them.
	 */
	private final int MSG_CONNECT_STATE_CHANGE = 1;
	private final int MSG_BATTERY_CHANGE = 2;
	private final int MSG_SWITCH_CHANGE = 3;
	private final int MSG_FIRMWARE_CHANGE = 4;
	private final int MSG_FIND_PHONE_SWITCH = 5;
	private static final int UPDATE_NOTIFY = 6;
	private final int MSG_START_ANIM = 2;
	private final int MSG_STOP_ANIM = 3;
	private LinearLayout m_tvContainer = null;
	/**
	 * Created in intLayout. Tasks submitted to it run one at a time in submission order, so device
	 * commands and preference writes from the toggles, getUserSwitch and setSwitchData do not
	 * overlap; paths that check it for null skip their work before intLayout.
	 */
	private ExecutorService m_esThread = null;
	private TextView tv_connection;
	private TextView tv_notice_call;
	private TextView tv_battery;
	private TextView tv_message;
	private TextView tv_alarm;
	private TextView tv_target;
	private TextView tv_upview;
	private TextView tv_press;
	private TextView tv_callphone;
	private TextView tv_show_amount;
    // 提示显示余额开关
	private TextView tv_amount_notice;
	private TextView tv_updatetowx;
	private TextView tv_updatetoqq;
	private TextView tv_upgrade;
	private TextView tv_band;
	private TextView tv_version;
	private ToggleButton notice_call;
	private ToggleButton notice_msg;
	private ToggleButton notice_upview;
	private ToggleButton notice_press;
	private ToggleButton notice_callphone;
	private ToggleButton notice_amount;
	// 固件更新提示
	private View update_alert;
	// "手环固件更新" 右边的">"
	private View iv_enter;
	private RelativeLayout firmware_ver;
	private RelativeLayout vg_menu_alarm;
	private RelativeLayout vg_menu_target;
	private RelativeLayout vg_menu_connection;
	private RelativeLayout vg_menu_updatetowx;
	private RelativeLayout vg_menu_updatetoqq;

	// 提醒开关列表
	private ArrayList<NotifySwitchEntity> m_lstNotifySwitch = null;
	// 连接状态
	private int m_nConnectState = 18;
	private LinearLayout layout_back;
	private XPayBleManager m_mgBle = null;
	/**
	 * Set only while a bound device is connected; updateConnectStateUI and updateHealthManager
	 * both set and clear it. Several paths skip device commands when it is null.
	 */
	private BleHealthController m_ctrlBleHealth = null;
	/**
	 * Reloaded from preferences in each onResume. It is null when nothing was saved, until
	 * getUserSwitch creates a default one on connection.
	 */
	private SettingEntity m_objSettingEntity = null;
	private JlSdkDeviceManager m_mgJLSdk = null;
	/**
	 * The version and download-path fields are filled from the firmware-info response in
	 * handleEventMsg and passed as extras to the firmware screens. They stay null until a response
	 * for this device arrives.
	 */
	private String versionCode;
	private String versionLog;
	private String seVersionCode;
	private String seVersionLog;
	private String julianVersionPath;// 固件/芯片固件下载路径
	private String seJulianVersionPath; // se固件下载路径
	private static final int MSG_GET_WX_END = 13;
	private static final int MSG_GET_APP_SUCCESS = 16;
	private static final int MSG_NO_XML = 17;
	private static final int MSG_GET_APP_FAIL = 18;
	private static final int MSG_ZYT_WALLET = 20;
	private static final int MSG_BLANCE_SUCCESS = 21;
	private static final int MSG_BLANCE_FAIL = 22;
	private static final int MSG_BLANCE_START = 23;
	private static final int MSG_NO_READ_WALLET = 10;

	/**
	 * Holds the list object that TravelApplication.mCardList referenced when the activity was
	 * created. If it was null then, openBlance reports the wallet as unread on every attempt.
	 */
	private List<CardInstructEntity> mCardList = TravelApplication.mCardList;
	/**
	 * City code for the balance display. amountOpen or the city dialog sets it, and closeBalance
	 * reuses it when the display is switched off.
	 */
	private String comCode = "";
    /**
     * 是否显示弹框
     */
	private boolean isShowDialog = false;

	/**
	 * Shared by the back button, the menu rows and the bind label, and branches on the view id.
	 * The sync-to-health-app row checks network availability before opening its screen.
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View view) {
			switch (view.getId()) {
			case R.id.layout_back:// 左上角的返回键
				finish();
				break;
			case R.id.vg_menu_connection:// 连接手环
				onClickMenuConnect();
				break;
			case R.id.vg_menu_alarm:// 打开闹钟设置界面
				Intent alarmIntent = new Intent(DeviceManagerActivity.this,
						AlarmSettingActivity.class);
				startActivity(alarmIntent);
				break;
			case R.id.vg_menu_target:// 打开目标设置界面
				Intent targetIntent = new Intent(DeviceManagerActivity.this,
						MyTargetActivity.class);
				startActivity(targetIntent);
				break;
			case R.id.vg_menu_updatetowx:// 打开同步微信页面
				onClickMenuWx();
				break;
			case R.id.vg_menu_updatetoqq:// 打开同步qq健康页面
				if (Utils.isNetworkAvailable(DeviceManagerActivity.this)) {
					Intent toQqIntent = new Intent(DeviceManagerActivity.this,
							QQHealthActivity.class);
					startActivity(toQqIntent);
				} else {
					showToast(getString(R.string.network_dismiss));
				}
				break;
			case R.id.firmware_ver://手环固件更新按钮
				checkFirmwareVersion();
				break;
			case R.id.tv_band:// 绑定/解除绑定
				onClickMenuBind();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 检查手环固件版本
	 */
	private void checkFirmwareVersion() {
		// Without a bound address the click does nothing; with one but no GATT connection it only
		// shows a toast. A1501 devices first read the secure-element version on the worker thread,
		// then open FirmwareUpgradeActivity with both firmware and SE fields; other models open
		// FirmwareActivity with the firmware fields only.
		if (AppConst.getBleProfile() != null
				&& !Utils.isNull(AppConst.getBleProfile().getAddr())) {
			if (BleConst.BleState.GATT_CONNECTED == m_nConnectState) {
				if (DeviceType.isA1501()) {
					showProgress("", getString(R.string.loading_notice));
					readSeVersion();
				} else {
					Intent intent = new Intent(DeviceManagerActivity.this,
							FirmwareActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("versionCode", versionCode);
					bundle.putString("versionLog", versionLog);
					bundle.putString("julianVersionPath", julianVersionPath);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				showToast("请连接手环后再尝试固件升级");
			}
		}
	}
	
	/**
	 * 获取手环固件版本
	 */
	private void readSeVersion() {
		// The SE is queried only when no SeVersion is stored, a FirmwareVer is stored and the
		// stored profile is an A1501; otherwise the stored value stands and the screen opens
		// directly. The card channel is closed before the result is parsed. Example: SE bytes
		// rendered as hex "1A" are stored as the decimal string "26", which compareVersion later
		// reads as decimal.
		if (m_esThread != null) {
			m_esThread.submit(new Runnable() {
				@Override
				public void run() {
					// 1501，读se值
					String oldVersion = SharePreferencesUtil
							.getValue("FirmwareVer");
					String oldseVersion = SharePreferencesUtil
							.getValue("SeVersion");
					if (oldseVersion == null || oldseVersion.equals("")) {
						if (oldVersion != null && !oldVersion.equals("")) {
							BleProfileEntity bleProfileEntity = (BleProfileEntity) SharePreferencesUtil
									.getObject(BleProfileEntity.class);
							if (DeviceType.isA1501(bleProfileEntity)) {
								boolean bOpen = ApduHelper.getInstance()
										.openCard();
								if (bOpen) {
									byte[] seVersion = SeHelper.getInstance()
											.getSeVersion();
									ApduHelper.getInstance().closeCard();
									String SE = ConvertUtil
											.bytesToHex(seVersion);
									// 安全模块版本号
									if (SE != null && !SE.equals("")) {
										int Se = Integer.parseInt(SE, 16);
										LogUtil.e(TAG, "Se:" + Se);
										SharePreferencesUtil.setValue("SeVersion", String.valueOf(Se));
									}
								}
							}
						}
					}
					// Dismisses the progress that checkFirmwareVersion showed before queuing this
					// task.
					dismissProgress();
					LogUtil.e(TAG, "readSeVersion");
					Intent intent = new Intent(DeviceManagerActivity.this,
							FirmwareUpgradeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("versionCode", versionCode);
					bundle.putString("versionLog", versionLog);
					bundle.putString("julianVersionPath", julianVersionPath);
					bundle.putString("seVersionCode", seVersionCode);
					bundle.putString("seVersionLog", seVersionLog);
					bundle.putString("seJulianVersionPath",
							seJulianVersionPath);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}


	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
				final boolean isChecked) {
			// Android also calls this when code calls setChecked with a different state, so
			// updates from updateSwitchData come through here as well. The work is queued behind
			// earlier tasks on m_esThread.
			if (m_esThread != null) {
				m_esThread.submit(new Runnable() {
					@Override
					public void run() {
						// Ids map to switch types 0, 1, 4 and 5, the same numbering that addSwitch
						// and updateSwitchData use.
						switch (buttonView.getId()) {
						case R.id.notice_call_open: // 来电选项改变
							setSwitchData(0, isChecked);
							break;
						case R.id.msg_notice_open: // 短信选项改变
							setSwitchData(1, isChecked);
							break;
						case R.id.upview_open: // 抬腕选项改变
							setSwitchData(4, isChecked);
							break;
						case R.id.press_open: // 上下震动选项改变
							setSwitchData(5, isChecked);
							break;
						case R.id.callphone_open: // 查找手机选项改变
							// Find-phone is not part of the switch list. It is stored in
							// SettingEntity, saved, and sent as 0 or 1 through its own controller
							// call; nothing changes when no controller exists.
							if (m_ctrlBleHealth != null) {
								m_objSettingEntity.setCall_setting(!isChecked ? 0
										: 1);
								SharePreferencesUtil.setObject(m_objSettingEntity);
								m_ctrlBleHealth.setFindPhoneSwitch(m_objSettingEntity
										.getCall_setting());
							}
							break;
						case R.id.amount_open: // 显示余额选项改变
							// Only the in-memory entity changes here. Writing to the band and
							// saving go through openBlance, started by the click listener, and the
							// balance result messages.
							m_objSettingEntity.setAmount_open(!isChecked ? 0
									: 1);
							break;
						}
					}
				});
			}
		}
	};

	@Override
	protected void onResume() {
		// Reads the current state and registers for callbacks, and reloads the settings so changes
		// made on other screens are picked up. It then posts the state to hdUI so
		// updateConnectStateUI rebuilds the screen, even when m_mgBle is null.
		super.onResume();
		// 蓝牙服务状态监听
		if (m_mgBle != null) {
			m_nConnectState = m_mgBle.getBleConnectState();
			m_mgBle.addListener(this);
		}
		// Background balance attempts stay silent until the user taps the balance toggle again.
		isShowDialog = false;
		m_objSettingEntity = (SettingEntity) SharePreferencesUtil
				.getObject(SettingEntity.class);
		hdUI.obtainMessage(MSG_CONNECT_STATE_CHANGE, m_nConnectState)
				.sendToTarget();
	}

	@Override
	protected void onPause() {
		// Pairs with the addListener in onResume, so connection callbacks arrive only while the
		// screen is in the foreground.
		super.onPause();
		// 取消蓝牙服务状态监听
		if (m_mgBle != null) {
			m_mgBle.removeListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the device listener added by updateHealthManager and the EventBus registration
		// made in intLayout.
		if (m_ctrlBleHealth != null) {
			m_ctrlBleHealth.removeDeviceListener(this);
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getResID() {
		return R.layout.activity_device_setting;
	}

	@Override
	protected void intLayout() {
		// Besides finding views, this creates the worker executor and the network manager and
		// registers for EventBus events. It must run before any listener or handler path uses
		// these.
		m_tvContainer = (LinearLayout) findViewById(R.id.settingListContainerView);
		tipView = new TipView(this, m_tvContainer);
		tipView.dismiss();
		m_esThread = Executors.newSingleThreadExecutor();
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
		tv_updatetoqq = (TextView) findViewById(R.id.tv_updatetoqq);
		tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
		tv_band = (TextView) findViewById(R.id.tv_band);
		update_alert = findViewById(R.id.update_alert);
		iv_enter = findViewById(R.id.iv_enter);
		// The update marker and its arrow stay hidden until a firmware comparison posts
		// UPDATE_NOTIFY with true.
		iv_enter.setVisibility(View.INVISIBLE);
		update_alert.setVisibility(View.GONE);
		// 获取手环蓝牙服务
		m_mgBle = WatchNotifyService.getBleInstance();
		// 初始化网络服务
		m_mgJLSdk = new JlSdkDeviceManager(this, baseHandler);
		// 获取手环管理器
		if (StateNotifier.isBleOn && StateNotifier.isGattConnected
				&& AppConst.getBleProfile() != null
				&& AppConst.getBleProfile().getDevice() != null) {
			// The controller is fetched here only when the state flags show Bluetooth on and GATT
			// connected and a device is stored. Otherwise it stays null until a connected state
			// reaches updateHealthManager.
			m_ctrlBleHealth = BleHealthController.getInstance();

		}
		EventBus.getDefault().register(this);
	}

	@Override
	protected void setListener() {
		super.setListener();
		notice_call.setOnCheckedChangeListener(onCheckedChangeListener);
		notice_msg.setOnCheckedChangeListener(onCheckedChangeListener);
		notice_upview.setOnCheckedChangeListener(onCheckedChangeListener);
		notice_press.setOnCheckedChangeListener(onCheckedChangeListener);
		notice_callphone.setOnCheckedChangeListener(onCheckedChangeListener);
		notice_amount.setOnCheckedChangeListener(onCheckedChangeListener);
		// The balance toggle has two listeners. The check listener updates the entity. This click
		// listener runs after the click has already flipped the state, and starts the tapped
		// balance flow with toasts and dialogs enabled.
		notice_amount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e(TAG,"余额显示开关点击:"+notice_amount.isChecked());
				openBlance(notice_amount.isChecked(),true);
			}
		});
		layout_back.setOnClickListener(onClickListener);
		vg_menu_alarm.setOnClickListener(onClickListener);
		firmware_ver.setOnClickListener(onClickListener);
		vg_menu_target.setOnClickListener(onClickListener);
		vg_menu_connection.setOnClickListener(onClickListener);
		tv_band.setOnClickListener(onClickListener);
		vg_menu_updatetowx.setOnClickListener(onClickListener);
		vg_menu_updatetoqq.setOnClickListener(onClickListener);
	}

	/**
	 * 更新手表管理器
	 */
	private void updateHealthManager() {
		// Ties the controller and the bind label to whether a device address is stored. With none,
		// the listener is dropped and the label offers binding; with one, the shared controller
		// gets this activity as its device listener.
		if (AppConst.getBleProfile() == null
				|| Utils.isNull(AppConst.getBleProfile().getAddr())) {
			Log.e("updateHealthManager", "ble profile is null");
			if (m_ctrlBleHealth != null) {
				m_ctrlBleHealth.removeDeviceListener(this);
			}
			m_ctrlBleHealth = null;
			tv_band.setText("手环绑定");
		} else {
			m_ctrlBleHealth = BleHealthController.getInstance();
			m_ctrlBleHealth.addDeviceListener(this);
			tv_band.setText("解除绑定");
		}

	}

	/**
	 * 更新标题连接状态
	 * 
	 * @param connectState
	 *            (Integer)监听状态，断开连接还是连接成功
	 */
	private void updateConnectStateUI(int connectState) {
		// Runs on hdUI for each connection change and on each resume. The connected branch calls
		// updateHealthManager before getUserSwitch, because getUserSwitch's worker task uses the
		// controller. The firmware query afterwards runs whenever an address is stored, connected
		// or not, and handleEventMsg's firmware-info case handles a reply for this device.
		Log.e("updateConnectStateUI", "connectState:" + connectState);
		// 22 表示已连接
		if (BleConst.BleState.GATT_CONNECTED == connectState) {
			tv_connection.setText("已连接");
			setBattery();
			enableDeviceSetting();
			updateHealthManager();
			getUserSwitch();

		} else {
			if (m_ctrlBleHealth != null) {
				m_ctrlBleHealth.removeDeviceListener(this);
			}
			m_ctrlBleHealth = null;
			tv_connection.setText("未连接");
			disableDeciveSetting();
			tv_battery.setText("--%");
		}
		if (AppConst.getBleProfile() != null
				&& !Utils.isNull(AppConst.getBleProfile().getAddr())) {
			tv_band.setText("解除绑定");
			// The argument depends on the model: null for A1501, "2" for A1601 and "3" for A1602.
			// Other models send no query.
			if (DeviceType.isA1501()) {
				// 1501固件更新
				m_mgJLSdk.firmwareUpdate(null);
			} else if (DeviceType.isA1601()) {
				m_mgJLSdk.firmwareUpdate("2");
			} else if (DeviceType.isA1602()) {
				// 1602 get firmware
				m_mgJLSdk.firmwareUpdate("3");
			}
		} else {
			tv_band.setText("手环绑定");
		}
	}

	/**
	 * 更新开关值
	 */
	private void getUserSwitch() {
		// Restores the four notification switches and the find-phone and balance toggles from the
		// saved SettingEntity, rebuilding m_lstNotifySwitch in type order 0, 1, 4, 5. Without a
		// saved entity, all four switches start off. Afterwards it queues a device task that reads
		// the battery (skipped for A1501) and the version, pushes the switch list and saves the
		// entity.
		Log.e("coolbear", "Enter getUserSwitch");
		if (m_objSettingEntity == null) {
			// 如果没有保存过开关值，就默认查找手机是开的
			Log.e("getUserSwitch", "m_objSettingEntity is null");
			m_objSettingEntity = new SettingEntity();
			m_objSettingEntity.setCall_setting(1);
			notice_callphone.setChecked(true);
			addSwitch(0, 0);
			addSwitch(1, 0);
			addSwitch(4, 0);
			addSwitch(5, 0);
		} else {

			if (m_lstNotifySwitch != null) {
				// The list is dropped so addSwitch starts a fresh one. Otherwise each reconnect
				// would append a second set of entries.
				m_lstNotifySwitch.clear();
				m_lstNotifySwitch = null;
			}
			notice_amount.setChecked(m_objSettingEntity.getAmount_open() != 0);
			notice_callphone.setChecked(m_objSettingEntity.getCall_setting() != 0);
			// 来电开关
			addSwitch(0, m_objSettingEntity.getPhone_setting());
			// 短信开关
			addSwitch(1, m_objSettingEntity.getMsg_setting());
			// 抬腕开关
			addSwitch(4, m_objSettingEntity.getUp_view());
			// 上下震动开关
			addSwitch(5, m_objSettingEntity.getDown_vibrate_setting());
		}
		// 更新电池电量和版本号
		m_esThread.submit(new Runnable() {
			@Override
			public void run() {
				// 1501 忽略电量查询
				if (!DeviceType.isA1501()) {
					m_ctrlBleHealth.getBattery();
				}
				m_ctrlBleHealth.getVersion();
				m_ctrlBleHealth.setNotifySwitch(m_lstNotifySwitch);
				if (m_objSettingEntity != null) {
					SharePreferencesUtil.setObject(m_objSettingEntity);
				}
			}
		});
		// The balance setting is pushed to the band automatically only until one switch succeeds,
		// because MSG_BLANCE_SUCCESS sets INIT_BLANCE. It is also skipped while disconnected or
		// while a sync runs. openBlance runs with dialogs off here, so a failure only unchecks the
		// toggle.
		boolean setBlance = SharePreferencesUtil.getBooleanValue(
				"INIT_BLANCE", false);
		if(!setBlance && StateNotifier.isGattConnected&& !StateNotifier.isSynchronizing()){
			m_esThread.submit(new Runnable() {
				@Override
				public void run() {
					openBlance(m_objSettingEntity.getAmount_open()!=0,false);
				}
			});
		}
	}

	/**
	 * 本地内存加载开关，并判断初始化状态
	 * 
	 * @param type
	 *            (int) 对应的开关
	 * @param state
	 *            (int) 是否打开开关
	 */
	private void addSwitch(int type, int state) {
		// Sets the toggle first, then appends a new entry. It never replaces an existing entry of
		// the same type, so callers clear the list beforehand.
		updateSwitchData(type, state);
		NotifySwitchEntity obj = new NotifySwitchEntity();
		obj.setType(type);
		obj.setState(state);
		if (m_lstNotifySwitch == null)
			m_lstNotifySwitch = new ArrayList<NotifySwitchEntity>();
		m_lstNotifySwitch.add(obj);
	}

	/**
	 * 更新开关状态为UI
	 * 
	 * @param type
	 *            （int）type=0为来电,type=1为短信,type=4为抬腕,type=5为上下震动
	 * @param state
	 *            (int) 0为关闭，非0为打开
	 */
	private void updateSwitchData(int type, int state) {
		// Types other than 0, 1, 4 and 5 are ignored. setChecked notifies only on a real change,
		// so the check listener runs only for toggles whose state actually flips.
		switch (type) {
		case 0: // 来电开关
			notice_call.setChecked(state != 0);
			break;
		case 1: // 短信开关
			notice_msg.setChecked(state != 0);
			break;
		case 4: // 抬腕开关
			notice_upview.setChecked(state != 0);
			break;
		case 5: // 上下震动开关
			notice_press.setChecked(state != 0);
			break;
		}
	}

	/**
	 * 设置开关值
	 * 
	 * @param type
	 *            （int）设置的开关类型
	 * @param isChecked
	 *            (boolean) 是否打开开关
	 */
	private synchronized void setSwitchData(int type, boolean isChecked) {
		// Synchronized because executor tasks reach it while callbacks may replace the shared
		// list. It scans m_lstNotifySwitch for the type: a matching state stops the scan with
		// nothing sent, a different state replaces that entry and marks a change, and a type not
		// in the list is never added. Example: type 1 stored as 0 with isChecked true gives nCheck
		// 1, so the entry becomes (1,1) and the list is sent.
		boolean bIsChanged = false;
		int nSwitchType;
		int nCheck = !isChecked ? 0 : 1;
		// 首先判断开关与本地数据是否相同
		for (int i = 0; i < m_lstNotifySwitch.size(); i++) {
			nSwitchType = m_lstNotifySwitch.get(i).getType();
			int nState = m_lstNotifySwitch.get(i).getState();
			// 序列中包含type,且状态相同就不发送
			if (type == nSwitchType && nCheck == nState) {
				bIsChanged = false;
				break;
			}
			// 相同type的状态变化了
			if (type == nSwitchType) {
				bIsChanged = true;
				NotifySwitchEntity objEntity = new NotifySwitchEntity();
				objEntity.setType(type);
				objEntity.setState(nCheck);
				m_lstNotifySwitch.set(i, objEntity);
				break;
			}
		}
		// 发生变化就提交修改
		if (bIsChanged) {
			// Without a controller only the in-memory list changes; the entity is not updated and
			// nothing is sent or saved.
			if (m_ctrlBleHealth != null) {
				switch (type) {
				case 0:// 来电提醒
					m_objSettingEntity.setPhone_setting(nCheck);
					break;
				case 1:// 短信提醒
					m_objSettingEntity.setMsg_setting(nCheck);
					break;
				case 4:// 抬腕
					m_objSettingEntity.setUp_view(nCheck);
					break;
				case 5:// 上下震动
					m_objSettingEntity.setDown_vibrate_setting(nCheck);
					break;
				}
				// Sending and saving are queued as a separate task. When setSwitchData itself runs
				// on m_esThread, this task starts after the current one finishes.
				m_esThread.submit(new Runnable() {
					@Override
					public void run() {
						m_ctrlBleHealth.setNotifySwitch(m_lstNotifySwitch);
						// 也需要保存到本地
						SharePreferencesUtil.setObject(m_objSettingEntity);
					}
				});
			}
		}
	}

	/**
	 * 更新版本号
	 */
	private void updateBasicData() {
		// Queues only a version request; the reply comes back through getVersion.
		if (m_ctrlBleHealth != null) {
			m_esThread.submit(new Runnable() {
				@Override
				public void run() {
					// 更新手表固件版本显示
					m_ctrlBleHealth.getVersion();
				}
			});
		}
	}

	/**
	 * 设置文字颜色和左侧图标
	 */
	private void setTextDraw(TextView tv, int color, int pic) {
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
		// minimum size first. With empty bounds the icon would not show.
		tv.setTextColor(getResources().getColor(color));
		Drawable drawable = getResources().getDrawable(pic);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 开启菜单
	 */
	private void enableDeviceSetting() {
		// Counterpart of disableDeciveSetting. It sets the same views to black text and enabled
		// icons and shows the balance hint again.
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
		notice_amount.setClickable(true);
	}

	/**
	 * 禁用所有设备功能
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
		// This local looks up the same update_alert view as the field, so the update marker is
		// hidden while disconnected.
		ImageView update_alert = (ImageView) findViewById(R.id.update_alert);
		update_alert.setVisibility(View.GONE);

		// 显示余额
		setTextDraw(tv_show_amount, R.color.gray, R.drawable.disable_amountshow);
		tv_amount_notice.setVisibility(View.GONE);
		notice_amount.setClickable(false);
	}

	private void showNormalDialog() {

		// The first button opens the system Bluetooth settings and closes the dialog; the second
		// only closes it.
		final NormalDialog dialog = new NormalDialog(DeviceManagerActivity.this);
		dialog.content("打开蓝牙来允许\u201C刷了么\u201D连接到手环")
				.btnText("设置", "好")
				.style(NormalDialog.STYLE_TWO)
				.titleTextSize(23)
				.showAnim(new FlipVerticalSwingEnter())
				.show();

		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				Intent intentBluetooth = new Intent(
						android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intentBluetooth);
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 点击连接手环菜单
	 */
	private void onClickMenuConnect() {
		// Checks Bluetooth first, so with it off only the dialog appears. A stored address opens
		// BleBandActivity with the profile as the "DeviceInfo" extra; otherwise the search screen
		// opens.
		if (!StateNotifier.isBleOn) {
			showNormalDialog();
		} else {
			if (AppConst.getBleProfile() != null
					&& AppConst.getBleProfile().getAddr() != null) {
				Intent intent = new Intent(DeviceManagerActivity.this,
						BleBandActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("DeviceInfo", AppConst.getBleProfile());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent searchBandIntent = new Intent(DeviceManagerActivity.this,
						BleSearchActivity.class);
				startActivity(searchBandIntent);
			}
		}

	}

	/**
	 * 监听绑定手环
	 */
	private void onClickMenuBind() {
		// Same targets as onClickMenuConnect but in the other order. A stored address opens the
		// bound-device screen even with Bluetooth off, and the Bluetooth dialog appears only when
		// a search would be needed.
		if (AppConst.getBleProfile() != null
				&& AppConst.getBleProfile().getAddr() != null) {
			Intent binIntent = new Intent(DeviceManagerActivity.this,
					BleBandActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("DeviceInfo", AppConst.getBleProfile());
			binIntent.putExtras(bundle);
			startActivity(binIntent);
		} else {
			if (!StateNotifier.isBleOn) {
				showNormalDialog();
			} else {
				Intent searchIntent = new Intent(DeviceManagerActivity.this,
						BleSearchActivity.class);
				startActivity(searchIntent);
			}
		}

	}

	/**
	 * 点击同步到微信
	 */
	private void onClickMenuWx() {
		// Runs only when a user name, a token and a stored address all exist; otherwise the tap
		// does nothing. The type argument is "1" for model A1501 in any letter case and "2" for
		// any other model.
		if (userEntity != null && userEntity.getUserName() != null
				&& userEntity.getToken() != null
				&& AppConst.getBleProfile() != null
				&& AppConst.getBleProfile().getAddr() != null) {

			String sModel = AppConst.getBleProfile().getDevice().getModel();
			String wxProType;
			if ("A1501".equalsIgnoreCase(sModel)) {
				wxProType = "1";
			} else {
				wxProType = "2";
			}

	        m_mgJLSdk.syncThirdApp(
	        		userEntity.getUserName(),
	        		userEntity.getToken(),
	        		AppConst.getBleProfile().getAddr(),
					"1",
					wxProType,
					null,
					null,
					null);


		}
	}

	/**
	 * 蓝牙连接状态回调
	 *
	 * @param connState
	 *            连接状态
	 * @param mac
	 *            设备地址
	 */
	@Override
	public void connResult(int connState, String mac) {
		Log.e("device", connState + "---" + mac);
		// The state is stored before posting, so checkFirmwareVersion sees the latest value. The
		// view work is posted to hdUI so it runs on that handler's looper.
		m_nConnectState = connState;
		hdUI.obtainMessage(MSG_CONNECT_STATE_CHANGE, connState).sendToTarget();
	}

	/**
	 * 获取当前蓝牙开启状态
	 * 
	 * @param state
	 */
	@Override
	public void setBleSwitch(int state) {

	}

	/**
	 * 为1的时候已配对
	 * 
	 * @param state
	 */
	@Override
	public void getBondState(int state) {

	}

	@Override
	public void onCharacteristicRead() {
	}

	/**
	 * 设置电量显示
	 * 
	 * @param battery
	 *            (int)电量
	 */
	@Override
	public void getBattery(int battery) {
		// Posted to hdUI and shown as the value plus "%". Unlike setBattery, this does not read
		// the saved value.
		hdUI.obtainMessage(MSG_BATTERY_CHANGE, battery).sendToTarget();
	}

	/**
	 * 获取闹钟
	 * 
	 * @param alarm
	 *            (ArrayList<AlarmEntity>) 闹钟列表的值
	 */
	@Override
	public void getAlarm(ArrayList<AlarmEntity> alarm) {

	}

	/**
	 * 设置闹钟指令的结果
	 * 
	 * @param state
	 *            (int) 设置结果
	 */
	@Override
	public void setAlarm(int state) {

	}

	/**
	 * 当固件版本号改变时同步更新UI
	 * 
	 * @param fireware
	 *            (String) 设备版本号
	 * @param software
	 *            (String) 软件版本号
	 */
	@Override
	public void getVersion(String fireware, String software) {
		// Only the firmware string is forwarded; the software version is not used.
		hdUI.obtainMessage(MSG_FIRMWARE_CHANGE, fireware).sendToTarget();
	}

	/**
	 * 设置提醒开关，回复结果
	 * 
	 * @param state
	 *            (int) 设置提醒开关的结果
	 */
	@Override
	public void setNotifySwitch(int state) {
		Log.e("setNotifySwitch", "state=" + state);
	}

	/**
	 * 保存开关值到list列表，和UI同步
	 * 
	 * @param arrayList
	 *            (ArrayList<NotifySwitchEntity>) 提醒开关值列表
	 */
	@Override
	public void getNotifySwitch(ArrayList<NotifySwitchEntity> arrayList) {
		// The clone becomes the reference list before any toggle changes. So when each posted
		// MSG_SWITCH_CHANGE flips a toggle and setSwitchData runs, it finds the same state and
		// sends nothing back to the band.
		m_lstNotifySwitch = (ArrayList<NotifySwitchEntity>) arrayList.clone();
		for (int i = 0; i < arrayList.size(); i++) {
			hdUI.obtainMessage(MSG_SWITCH_CHANGE, arrayList.get(i))
					.sendToTarget();
		}
	}

	/**
	 * 获取余额开关状态值
	 * 
	 * @param on
	 */
	@Override
	public void getBalanceSwitch(int on) {

	}

	/**
	 * Saves the current entity when the band answers a find-phone write; the state in the answer
	 * is not used.
	 */
	@Override
	public void setFindPhoneSwitch(int state) {
		SharePreferencesUtil.setObject(m_objSettingEntity);
	}

	@Override
	public void getFindPhoneSwitch(int on) {
		// The band's value overrides the saved find-phone setting. The toggle is then set on hdUI,
		// where 1 means on and any other value off.
		m_objSettingEntity.setCall_setting(on);
		SharePreferencesUtil.setObject(m_objSettingEntity);
		hdUI.obtainMessage(MSG_FIND_PHONE_SWITCH, on).sendToTarget();
	}

	@Override
	public void deviceCall(int type) {

	}

	/**
	 * Handler bound to the looper of the thread that creates the activity, which for an Activity
	 * is the main thread. Each case casts msg.obj to the type its sender used: Integer for
	 * connection state, battery and find-phone, NotifySwitchEntity for switches, and String for
	 * the version.
	 */
	private Handler hdUI = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("message", "code=" + msg.what);
			switch (msg.what) {
			case MSG_CONNECT_STATE_CHANGE: {
				updateConnectStateUI((Integer) msg.obj);
			}
				break;
			case MSG_BATTERY_CHANGE: {
				tv_battery.setText((Integer) msg.obj + "%");
			}
				break;
			case MSG_SWITCH_CHANGE: {
				NotifySwitchEntity obj = (NotifySwitchEntity) msg.obj;
				updateSwitchData(obj.getType(), obj.getState());
			}
				break;
			case MSG_FIRMWARE_CHANGE: {
				String version = (String) msg.obj;
				LogUtil.e(TAG,"onDeviceRespData version:"+version);
				// The trimmed version saved as FirmwareVer is what readSeVersion checks and what
				// the update comparisons read as the installed version.
				SharePreferencesUtil.setValue("FirmwareVer",version.trim());
				tv_version.setText((String) msg.obj);
			}
				break;
				case MSG_FIND_PHONE_SWITCH: {
					int nOn = (int)msg.obj;
					boolean z = 1 == nOn;
					notice_callphone.setChecked(z);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		case UPDATE_NOTIFY:
			if ((boolean) msg.obj) {
				update_alert.setVisibility(View.VISIBLE);
				iv_enter.setVisibility(View.VISIBLE);
			} else {
				update_alert.setVisibility(View.GONE);
				iv_enter.setVisibility(View.INVISIBLE);
			}
			break;
		case MSG_NO_READ_WALLET:
			if(isShowDialog) {
				showToast((String)msg.obj);
			}
			notice_amount.setChecked(false);
			break;
		case MSG_GET_APP_SUCCESS:
			// The response from request1306 goes straight to amountOpen. The city dialog can only
			// appear when the flow started from a tap.
			final AppListResponse walletResponse = (AppListResponse) msg.obj;
			dismissProgress();
			if(isShowDialog){
				amountOpen(walletResponse,true);
			}else{
				amountOpen(walletResponse,false);
			}

			break;
		case MSG_NO_XML:
			if(isShowDialog) {
				showToast("暂不支持该城市");
			}
			notice_amount.setChecked(false);
			break;
		case MSG_GET_APP_FAIL://没访问到钱包应用-显示余额开关
			if(isShowDialog) {
				showToast((String) msg.obj);
			}
			dismissProgress();
			notice_amount.setChecked(false);
			break;
		case MSG_ZYT_WALLET:
			if(isShowDialog) {
				showToast("暂不支持中银通");
			}
			notice_amount.setChecked(false);
			break;
		case MSG_BLANCE_SUCCESS:
			if(isShowDialog) {
				showToast("打开成功");
			}
			dismissProgress();
			// Setting INIT_BLANCE stops getUserSwitch and onReadCid from pushing the balance
			// setting again. amount_open is saved as 1 only here, after the card accepted the
			// switch.
			SharePreferencesUtil.setValue("INIT_BLANCE", true);
			//保存余额开关到本地
			m_objSettingEntity.setAmount_open(1);
			SharePreferencesUtil.setObject(m_objSettingEntity);
			break;
		case MSG_BLANCE_FAIL:
			if(isShowDialog) {
				showToast("打开失败");
			}
			dismissProgress();
			notice_amount.setChecked(false);
			break;
		case MSG_BLANCE_START:
			if(isShowDialog) {
				showProgress("", getString(R.string.loading_notice));
			}
			break;
		case 4962: // 加载中
			if(isShowDialog) {
				showProgress("", getString(R.string.loading_notice));
			}
			break;
		case 78848: // 获取固件信息成功
			FirmwareUpdateResponse resp = (FirmwareUpdateResponse) msg.obj;
			// Responses for another device id are ignored. For A1501, any nonzero compareVersion
			// result marks an update, since 1, 2 and 3 each mean a newer part; other models mark
			// one only when compareVersionA1601 returns 1. The SE download path is replaced only
			// when the response carries a non-empty value.
			if (CommandUtil.IMEI.equals(resp.getDeviceId())) {
				versionCode = resp.getVersionCode();
				versionLog = resp.getVersionLog();
				julianVersionPath = resp.getJulianVersionPath();
				seVersionCode = resp.getSeVersionCode();
				seVersionLog = resp.getSeVersionLog();
				if (!Utils.isNull(resp.getSeJulianVersionPath())) {
					seJulianVersionPath = resp.getSeJulianVersionPath();
				}
				if (DeviceType.isA1501()) {
					int returnCode = compareVersion(versionCode, seVersionCode);
					if (returnCode > 0) {
						baseHandler.obtainMessage(UPDATE_NOTIFY, true)
								.sendToTarget();
					} else {
						baseHandler.obtainMessage(UPDATE_NOTIFY, false)
								.sendToTarget();
					}
				} else {
					String oldVersion = SharePreferencesUtil
							.getValue("FirmwareVer");
					int returnCode = compareVersionA1601(versionCode,
							oldVersion);
					if (returnCode == 1) {
						baseHandler.obtainMessage(UPDATE_NOTIFY, true)
								.sendToTarget();
					} else {
						baseHandler.obtainMessage(UPDATE_NOTIFY, false)
								.sendToTarget();
					}
				}
			}
			break;
		case 78849: // 获取固件信息失败
			showToast("获取配置信息失败");
			break;
		case 1249536: // 同步第三方应用成功
			dismissProgress();
			SyncThirdAppResponse syncResp = (SyncThirdAppResponse) msg.obj;
			// Only a response for this device opens AdActivity, with the returned qrticket as its
			// URL and sharing hidden. MSG_GET_WX_END is also posted to baseHandler.
			if (CommandUtil.IMEI.equals(syncResp.getDeviceId())) {
				baseHandler.sendEmptyMessage(MSG_GET_WX_END);
				String eventUrl = syncResp.getQrticket();
				Intent intent = new Intent(this, AdActivity.class);
				intent.putExtra("event_url", eventUrl);
				intent.putExtra("event_title", "");
				intent.putExtra("isShowShare", "notShow");
				startActivity(intent);
			}
			break;
		case 1249537: // 同步第三方应用异常
			showToast((String) msg.obj);
			dismissProgress();
			break;
		case 1249538: // 开始同步第三方应用
			showProgress("", getString(R.string.loading_notice));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示余额到手环开关
	 * @param isCheck
	 */
	private void openBlance(boolean isCheck, boolean showDialog){
		// isShowDialog records whether a tap started this run, which decides toasts, progress and
		// the city dialog for every later message in it. Turning on needs the card list, then
		// either the cached wallet app list or a stored CID to request one; each missing piece
		// ends with MSG_NO_READ_WALLET, which unchecks the toggle. Turning off goes straight to
		// closeBalance.
		isShowDialog = showDialog;
      // 步骤1
		if (mCardList == null) {
			baseHandler.obtainMessage(MSG_NO_READ_WALLET, getString(R.string.notice_read_wallet)).sendToTarget();
		}else{
			if(isCheck) {
            // 步骤2
				if (WalletManager.getInstance().getWalletResponse() == null) {
					String cid = SharePreferencesUtil.getValue("CID");
					if(Utils.isNull(cid)){
						LogUtil.d(TAG,"打开余额开关，没有读取到CID");
						baseHandler.obtainMessage(MSG_NO_READ_WALLET, getString(R.string.notice_read_wallet)).sendToTarget();
					}else{
						LogUtil.d(TAG,"打开余额开关，有CID,开始请求1306接口");
						// The callbacks only post messages. MSG_GET_APP_SUCCESS then calls
						// amountOpen from handleEventMsg using the stored isShowDialog.
						request1306(userEntity.getUserName(), userEntity.getToken(),cid, new HttpCallback() {
							@Override
							public void onSuccess(BaseBizBean baseBizBean) {
								AppListResponse appListResponse = (AppListResponse) baseBizBean;
								baseHandler.obtainMessage(MSG_GET_APP_SUCCESS, appListResponse).sendToTarget();
							}

							@Override
							public void onFail(BaseBizBean baseBizBean) {
								LogUtil.e(TAG,"打开余额开关1306请求失败:"+baseBizBean.getReturnDes());
								baseHandler.obtainMessage(MSG_GET_APP_FAIL, getString(R.string.notice_read_wallet)).sendToTarget();
							}
						});
					}
				} else {
					amountOpen(WalletManager.getInstance().getWalletResponse(),showDialog);
				}
			}else{
				closeBalance();
			}
		}
	}

    /**
     * 关闭余额显示开关
     */
	private void closeBalance() {
		// Runs on its own thread with the last comCode. The saved amount_open becomes 0 only after
		// the card accepts the switch; otherwise the failure is only written to the log file.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (CardManager.getInstance(mCardList).SwitchBlance(comCode, false, 0)) {
					if(m_objSettingEntity!=null) {
						m_objSettingEntity.setAmount_open(0);
						SharePreferencesUtil.setObject(m_objSettingEntity);
					}
				} else {
					Logger.file(TAG, "关闭余额开关失败");
				}
			}
		}).start();
	}


	/**
	 * Narrows the server list through WalletUtil to entries matching the card list with type "01",
	 * then picks a city code by count. Zero gives MSG_NO_READ_WALLET, one is switched at once, and
	 * several go through the loop below. Example: codes [A, 100302, B] leave comCode as B and
	 * switch it without asking; [A, B] shows the dialog after a tap and switches B otherwise. If
	 * every entry is 100302, comCode keeps whatever it held before.
	 */
	private void amountOpen(AppListResponse walletResponse,boolean showDialog) {
		LogUtil.d(TAG,"打开余额开关，已有缓存");
		ArrayList<CardInfosEntity> cardInfosEntities = walletResponse.getAppList();
		// 步骤3
		if (cardInfosEntities == null) {//服务器返回的应用，没有对应城市应用
			LogUtil.d(TAG,"打开余额开关，已有缓存，没有对应城市应用");
			baseHandler.obtainMessage(MSG_NO_READ_WALLET, getString(R.string.notice_read_wallet)).sendToTarget();
		} else {
			ArrayList<CardInfosEntity> appList = WalletUtil
					.filter1306AppListType(cardInfosEntities, mCardList, "01");
			// 步骤4：切换余额
			if (appList == null) {
				LogUtil.d(TAG,"打开余额开关，无法匹配XML上的城市代码");
				baseHandler.obtainMessage(MSG_NO_READ_WALLET, getString(R.string.notice_read_wallet)).sendToTarget();
			} else if (appList.size() == 0) {
				LogUtil.d(TAG,"打开余额开关，无法匹配XML上的城市代码2");
				baseHandler.obtainMessage(MSG_NO_READ_WALLET, getString(R.string.notice_read_wallet)).sendToTarget();
			} else if (appList.size() == 1) {
				LogUtil.d(TAG,"打开余额开关，已有缓存，只有一个城市应用的情况");
				comCode = appList.get(0).getAcode();
				LogUtil.d(TAG,"手环余额显示：" + comCode);
				switchBalance(comCode);
			} else if (appList.size() > 1) {
				// With several cities the loop notes whether "100302" is present; comCode ends as
				// the last other code in the list, which is used when no dialog is shown.
				String preCode = "";
				for (int i = 0; i < appList.size(); i++) {
					LogUtil.d(TAG,"多城市手环余额显示——城市名称：");
					String code = appList.get(i).getAcode();
					if (code.equalsIgnoreCase("100302")) {
						preCode = "100302";
					} else {
						comCode = code;
					}
				}
				// When "100302" is present, comCode holds the last other code in the list.
				if (preCode.equalsIgnoreCase("100302")) {
					switchBalance(comCode);
				} else{
					if(showDialog) {
						choiceBlanceDialog(appList);
					}else{
						switchBalance(comCode);
					}
				}
			}
		}
	}

	/**
	 * 打开余额开关--请求1306接口
	 */
	protected void request1306(String userName, String token,String cid, HttpCallback httpCallback) {
		// Posts the loading code first, which shows progress only for a tapped run. It then starts
		// the app-list request on a new JlSdkDeviceManager built without a handler, and takes the
		// result from httpCallback.
		LogUtil.e(TAG,"打开余额开关，1306尚未请求，请求服务器...");
		if (baseHandler != null) {
			baseHandler.obtainMessage(4962, "加载卡片...").sendToTarget();
		}
		JlSdkDeviceManager deviceManager = new JlSdkDeviceManager(this);
		deviceManager.getAppList(userName,
				token,
				cid,
				httpCallback);
	}


	/**
	 * comCode is cleared before the dialog shows, so pressing OK without picking a city shows the
	 * toast and unchecks the toggle instead of reusing an older code. No item is preselected
	 * (index -1). The dialog cannot be cancelled, so it ends only through OK or Cancel, and Cancel
	 * also unchecks the toggle.
	 */
	private void choiceBlanceDialog(ArrayList<CardInfosEntity> cardAppInfoList1) {
		final ArrayList<CardInfosEntity> cardAppInfoList = cardAppInfoList1;
		final String[] cityName = new String[cardAppInfoList.size()];
		final String[] cityCode = new String[cardAppInfoList.size()];
		for (int i = 0; i < cardAppInfoList.size(); i++) {
			cityName[i] = cardAppInfoList.get(i).getAname();
			LogUtil.d(TAG,
					"多城市手环余额显示——城市名称：" + cityName[i]);
			cityCode[i] = cardAppInfoList.get(i).getAcode();
			LogUtil.d(TAG,
					"多城市手环余额显示——城市代码：" + cityCode[i]);
			comCode = null;
		}
		int defaultItem = -1;
		AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Holo_Light_Dialog)
				.setTitle("请选择通卡城市")
				.setCancelable(false)
				.setSingleChoiceItems(cityName, defaultItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						comCode = cityCode[which];
						LogUtil.e(TAG, "WITCH1:" + which);
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.e(TAG, "WITCH2:" + which);
						if(comCode!=null && !comCode.equalsIgnoreCase("")) {
							switchBalance(comCode);
						}else{
							showToast("请先选择一个城市");
							notice_amount.setChecked(false);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						notice_amount.setChecked(false);
					}
				}).create();
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		dialog.show();
	}


	/**
	 * The code 100302 is refused with MSG_ZYT_WALLET. For an A1501 profile, the card channel is
	 * opened, the switch is written with length 0, and the channel is closed even when opening
	 * failed; a disconnected band gives MSG_BLANCE_FAIL. Other models first ask CardManager for a
	 * length for the code, and -1 gives MSG_NO_XML.
	 */
	private void switchBalance(final String comCode) {
		try {
			final BleProfileEntity bleProfile = (BleProfileEntity) SharePreferencesUtil
					.getObject(BleProfileEntity.class);
			// A null code throws inside the try and is only printed, so no result message is
			// posted.
			if (comCode.equalsIgnoreCase("100302")) {
				baseHandler.obtainMessage(MSG_ZYT_WALLET, "暂不支持中银通").sendToTarget();
			} else {
				if(DeviceType.isA1501(bleProfile)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (StateNotifier.isGattConnected) {
								baseHandler.obtainMessage(MSG_BLANCE_START,
										"开始加载").sendToTarget();
								boolean bOpen = ApduHelper.getInstance().openCard();
								if(bOpen) {
									if (CardManager.getInstance(mCardList).SwitchBlance(
											comCode, true, 0)) {
										baseHandler.obtainMessage(MSG_BLANCE_SUCCESS,
												"打开成功").sendToTarget();
									} else {
										baseHandler.obtainMessage(MSG_BLANCE_FAIL,
												"打开失败").sendToTarget();
									}
								}else{
									baseHandler.obtainMessage(MSG_BLANCE_FAIL, "打开失败").sendToTarget();
								}
								ApduHelper.getInstance().closeCard();
							} else {
								baseHandler.obtainMessage(MSG_BLANCE_FAIL,
										"打开失败").sendToTarget();
							}
						}
					}).start();
				}else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							int xrzByteLen = CardManager.getInstance(mCardList).getXRZBlanceLen(comCode);
							if(xrzByteLen == -1){
								baseHandler.sendEmptyMessage(MSG_NO_XML);
							}else {
								if (CardManager.getInstance(mCardList).SwitchBlance(
										comCode, true, xrzByteLen)) {
									baseHandler.obtainMessage(MSG_BLANCE_SUCCESS,
											"打开成功").sendToTarget();
								} else {
									baseHandler.obtainMessage(MSG_BLANCE_FAIL,
											"打开失败").sendToTarget();
								}
							}
						}
					}).start();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 判断固件版本号
	 * @param version
	 * @param seVersion
	 * @return
	 */
	private int compareVersion(String version, String seVersion) {
		// Returns 0 for no update, 1 when both firmware and SE are newer, 2 for firmware only and
		// 3 for SE only. A missing stored firmware version, matching texts or any parse error also
		// give 0. Firmware numbers come from characters 8 to 12 with dots removed, so text reading
		// "1.0.3" from index 8 gives 103. The new SE number is the last two characters read as
		// decimal, so a value ending in "12" gives 12.
		int index = 0;

		String oldVersion = SharePreferencesUtil.getValue("FirmwareVer");
		String oldSeVersion = SharePreferencesUtil.getValue("SeVersion");

		if (oldVersion != null && !oldVersion.equals("")) {
			// Numbers are parsed only when the stored firmware text or the stored SE text differs
			// from the new one.
			if (!oldVersion.equals(version)
					|| (oldSeVersion == null || !oldSeVersion.equals(seVersion))) {
				try {
					int oldFirmVersionNum = Integer.parseInt(oldVersion
							.trim().substring(8, 13).replaceAll("\\.", ""));
					int newFirmVersionNum = Integer.parseInt(version
							.substring(8, 13).replaceAll("\\.", ""));

					// A stored SE value that is not decimal is read as hex and rewritten in
					// decimal, the form readSeVersion stores. Without a stored SE value, only the
					// firmware is compared.
					if (oldSeVersion != null && !oldSeVersion.equals("")) {
						int oldSeVersionNum = 0;
						try {
							oldSeVersionNum = Integer.parseInt(oldSeVersion);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							oldSeVersionNum = Integer.parseInt(oldSeVersion, 16);
							SharePreferencesUtil.setValue("SeVersion",String.valueOf(oldSeVersionNum));
						}
						int newSeVersionNum = Integer.parseInt(seVersion
								.substring(seVersion.length() - 2));
						if (oldFirmVersionNum < newFirmVersionNum
								&& oldSeVersionNum < newSeVersionNum) {
							index = 1;
						} else if (oldFirmVersionNum < newFirmVersionNum) {
							index = 2;
						} else if (oldSeVersionNum < newSeVersionNum) {
							index = 3;
						}
					} else {
						if (oldFirmVersionNum < newFirmVersionNum) {
							index = 2;
						}
					}
				} catch (Exception e) {
					index = 0;
				}
			}
		}
		return index;
	}

	/**
	 * 判断1601/1602固件版本号
	 * 
	 * @param version
	 * @param oldVersion
	 * @return
	 */
	private int compareVersionA1601(String version, String oldVersion) {

		// Removes every dot and compares the rest as decimal integers. Example: "1.2.3" against a
		// stored "1.2.2" gives 123 > 122, so it returns 1. A null or empty stored version, or text
		// that does not parse, returns 0.
		int index = 0;
		if (oldVersion != null) {
			if (!oldVersion.equals("")) {
				try {
					String tempOldVersion = oldVersion.replaceAll("\\.", "");
					String tempNewVersion = version.replaceAll("\\.", "");

					int oldFirmVersionNum = Integer.parseInt(tempOldVersion);
					int newFirmVersionNum = Integer.parseInt(tempNewVersion);

					if (oldFirmVersionNum < newFirmVersionNum) {
						index = 1;
					}
				} catch (Exception e) {
				}
			}
		}
		return index;
	}

	@Override
	public void onReadCid(boolean succ){
		// After a successful CID read, the same one-time automatic balance push as in
		// getUserSwitch is tried, because openBlance needs the CID when no app list is cached.
		super.onReadCid(succ);
		if(succ){
			//读取余额开关
			boolean setBlance = SharePreferencesUtil.getBooleanValue(
					"INIT_BLANCE", false);
			if(!setBlance && StateNotifier.isGattConnected&& !StateNotifier.isSynchronizing()){
				m_esThread.submit(new Runnable() {
					@Override
					public void run() {
						openBlance(m_objSettingEntity.getAmount_open()!=0,false);
					}
				});
			}
		}
	}

	/**
	 * 显示本地保存的电量
	 *
	 */
	private void setBattery() {
		// Shows the last saved value until a fresh reading arrives. With none saved it shows "--"
		// without a percent sign, unlike the disconnected "--%".
		String battery = SharePreferencesUtil.getValue("battery");
		if (Utils.isNull(battery)) {
			tv_battery.setText("--");
		} else {
			tv_battery.setText(battery + "%");
		}
	}


	/**
	 * 监听到电量消息，更新相应电量显示
	 * @param battery
	 */
	public void onEventMainThread(Integer battery) {
		// EventBus calls a method of this name on the main thread for each posted Integer event
		// once intLayout has registered the activity, so the view can be set directly.
		LogUtil.e(TAG,"onEventMainThread get battery:"+battery);
		tv_battery.setText(battery + "%");
	}
}
