/*
 * Runs in the background as the bridge between the phone and a paired wristband. onStartCommand
 * binds to BleService; once bound, the service registers cbBle, connects to the saved address,
 * registers brPhone and starts a reconnect loop on hdTimer. BLE state callbacks and parsed health
 * responses, received through the IHealthListener methods registered with HealthManager in
 * onCreate, are posted to hdBle, m_blehandler or hdUI. Those handlers store results in shared
 * preferences or SQLite and announce them by broadcast. In the other direction, incoming SMS,
 * call-state and clock-change broadcasts become HealthManager commands that
 * ServiceManager.sendBleData writes to the device.
 */
package cn.com.cylalix.bleswiping.ui.services;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.WindowManager;

import cn.com.cylalix.bleservice.BleService;
import cn.com.cylalix.bleservice.IBleCallback;
import cn.com.cylalix.bleservice.IBleService;
import cn.com.cylalix.bleservice.consts.BleConst;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.HisSpEntity;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.entity.StepEntity;
import cn.com.cylalix.bleswiping.ui.entity.StepRawEntity;
import cn.com.cylalix.bleswiping.ui.manager.ServiceManager;
import cn.com.cylalix.bleswiping.ui.profile.BleProfile;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.persistence.DBServices;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.SharePreferencesUtil;
import cn.com.cylalix.bleswiping.utils.SharedPreferencesTools;
import cn.com.cylalix.slmlib.BleManager;
import cn.com.cylalix.slmlib.HealthManager;
import cn.com.cylalix.slmlib.UpgradeManager;
import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.entities.DeviceConfigEntity;
import cn.com.cylalix.slmlib.entities.HealthInfoEntity;
import cn.com.cylalix.slmlib.entities.ServicePropEntity;
import cn.com.cylalix.slmlib.listeners.IHealthListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 功能:后台ble服务
 */
@SuppressWarnings("deprecation")
public class NotifyService extends Service implements IHealthListener
{
    // ----------------------------------------------------------------------------------
    // 常量定义
	// ----------------------------------------------------------------------------------
    // Log调试标签
    private static final String TAG = "NotifyService";
    // 没找到手机超时时间
    private static final int TIME_OUT = 5000;
    // 重连检测间隔时间
    private static final int DELAY_TIME = 3000;
    // 未找到手机消息
    private static final int MSG_TIME_OUT = 0;
    // 弹出没找到手机dialog
    private static final int MSG_CALL_PHONE = 1;
	 // 手环raw数据
    private static final int MSG_RAW_DATA = 2;
	 // 手环his数据
    private static final int MSG_HIS_DATA = 3;
    // 获取固件版本
    private static final int MSG_FIRMWARE_VAR = 4;
    // 获取手环的参数
    private static final int MSG_GET_CONFIG = 5;
    // 更新设备参数
    private static final int UPDATE_CONFIG = 6;
    // 更新设备电池电量
    private static final int UPDATE_BATTY = 7;
    // 下发系统时间
    private static final int MSG_SYNC_TIME = 8;
    //超时消息
    private static final int MSG_CONNECT_TIMEOUT = 0x20;
    // 历史运动ui数据
    private static final int TYPE_HIS_SPORT_DATA = 0x11;
    // 历史原始运动数据
    private static final int TYPE_RAW_SPORT_DATA = 0x12;
	 // 历史睡眠数据
    private static final int TYPE_SLEEP_DATA = 0x13;
    // 目标运动量
    private static final int GET_SPORT_TARGET = 0x17;
    // 小闹钟历史原始运动数据
    private static final int TYPE_RAW_SPORT_XRZ_DATA = 0x15;
    // 当前运动数据
    private static final int TYPE_SPORT_DATA = 0x10;
    // 设备固件版本号数据
    private static final int TYPE_FIRMWARE_VER = 0x14;
    // 手环连续睡眠数据
    private static final int TYPE_CONTINUE_SLEEP_DATA = 0x16;
    // ********************************************
   private MediaPlayer m_mpMedia        = null;
    // ********************************************
    //按键提示对话框
    private AlertDialog m_adAlert        = null;
    // ********************************************
    // ----------------------------------------------------------------------------------
    // 变量定义
    // ----------------------------------------------------------------------------------
    private static IBleService m_srvBle  = null;
    // ********************************************
    /*引用HealthManager对象*/
 	private HealthManager mgHealth=null;
    // ********************************************
    // 历史数据累计顺序
   private int hisIndex;
    // sleep数据
    private ByteBuffer m_buffSleep         = null;
    // sleep数据
    private ByteBuffer arrSleep;
    // *********************************************
    /*电池电量*/
   private int batty;
    // *********************************************
    /*绿色设备连接后是否需获取运动目标*/
   private boolean isReConnect = false;
    // *********************************************
    // ----------------------------------------------------------------------------------
    // 服务连接
    // ----------------------------------------------------------------------------------
    private ServiceConnection connService = new ServiceConnection()
    {
        // Stores the binder proxy both in the static field and in ServiceManager.m_srvBle, so the
        // ServiceManager helpers used throughout this class talk to the same remote service. A
        // saved device name containing "NTL" selects type and mode 2 (for example "NTL-01"), and
        // any other name selects 1. This choice is made before connect is issued.
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            LogUtil.v(TAG, "Enter onServiceConnected");

            m_srvBle = IBleService.Stub.asInterface(service);
            ServiceManager.m_srvBle = m_srvBle;

            try
            {
                // Registering cbBle here is what routes every later state change, discovery and
                // notification back into this service.
                if (m_srvBle != null)
                {  // 注册消息接收
                    m_srvBle.registerCallback(cbBle);
                }
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            
            // 连接
            try
            {
                SharePreferencesUtil m_spBle = new SharePreferencesUtil(NotifyService.this);
                // The profile is read fresh from preferences; when nothing has been paired it is
                // null, so no type is chosen and no connection is started.
                BleProfile m_objBle = (BleProfile)m_spBle.getSharePreferences(BleProfile.class);
                if(m_objBle != null && m_objBle.getName() != null)
                {
	                if (m_objBle.getName().contains("NTL"))
	                {
	                	BleManager.getInstance().setBleType(2);
	                	//修改同方绿
	                	if(m_srvBle != null)
	                	{
	                		m_srvBle.setMode(2);	                		
	                	}
	                }
	                else
	                {
	                	BleManager.getInstance().setBleType(1);
	                	//修改同方
	                	if(m_srvBle != null)
	                	{
	                		m_srvBle.setMode(1);	                		
	                	}
	                }
                }
                // Connects only when an address was saved. Any exception from the profile read or
                // the remote calls is caught by the broad catch, and setup continues.
                if ((m_objBle != null) && (m_objBle.getAddr() != null))
                {
                    m_srvBle.connect(m_objBle.getAddr());
                }
            }
            catch (Exception e){            	
                e.printStackTrace();
            }

            // The phone receiver is registered here, not in onCreate, but onDestroy always
            // unregisters it; destroying the service before the first connection leaves it
            // unregistered, and onDestroy catches the resulting error.
            registerPhoneService();
            
            // Starts the reconnect loop: runConnBle first runs after DELAY_TIME (3000 ms) and then
            // reposts itself, until onDestroy removes it.
            hdTimer.postDelayed(runConnBle, DELAY_TIME);

            LogUtil.v(TAG, "Leave onServiceConnected");
        }

        // Unregisters the callback and clears the field, so the null guards in connBle make the
        // reconnect loop a no-op until the service is bound again.
        public void onServiceDisconnected(ComponentName name)
        {
            LogUtil.v(TAG, "Enter onServiceDisconnected");
            try
            {
                if (m_srvBle != null)
                {
                    m_srvBle.unregisterCallback(cbBle);
                }
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }

            m_srvBle = null;

            LogUtil.v(TAG, "Enter onServiceDisconnected");
        }
    };

    // ----------------------------------------------------------------------------------

    // ----------------------------------------------------------------------------------
    // Listener定义区域
    // ----------------------------------------------------------------------------------
    private IBleCallback cbBle = new IBleCallback.Stub()
    {
        // Binder callbacks do no work themselves for switch and state changes: they post the
        // values as messages 8192 and 8193 to hdBle, which runs on the thread that created this
        // service.
        public void setBleSwitch(int power) throws RemoteException
        {
        	hdBle.obtainMessage(8192, power).sendToTarget();
        }

        public void setBleState(int type) throws RemoteException
        {
        	LogUtil.v(TAG, "Enter setBleState: type=" + type);
        	// The state value travels in msg.obj as a boxed Integer, and hdBle unboxes it with a
        	// cast.
        	hdBle.obtainMessage(8193, type).sendToTarget();
            LogUtil.v(TAG, "Leave setBleState");
        }

        // Chooses the BleManager type again from the saved name, using the same "NTL" rule as
        // onServiceConnected, before asking which characteristic to enable. Only the first entry
        // from enableChara is enabled here; the remaining ones are enabled in onDescriptorWrite
        // once this first descriptor write completes.
        public void onServicesDiscovered() throws RemoteException
        {
        	LogUtil.e(TAG, "onServicesDiscovered");
            SharePreferencesUtil m_spBle = new SharePreferencesUtil(NotifyService.this);
            BleProfile m_objBle = (BleProfile)m_spBle.getSharePreferences(BleProfile.class);
            if(m_objBle != null && m_objBle.getName() != null)
	        {  
               if (m_objBle.getName().contains("NTL"))
               {
               	BleManager.getInstance().setBleType(2);
               }
               else
               {
               	BleManager.getInstance().setBleType(1);
               }  
            }
            /*继续下面的下发需要监听*/
           ServicePropEntity objEntity = BleManager.getInstance().enableChara();
           if (objEntity != null)
           {
           	LogUtil.e("onServicesDiscovered","svr="+objEntity.getSrv());
               // Enabling the characteristic leads, through the remote service, to the
               // onDescriptorWrite callback below.
               ServiceManager.enableCharac(objEntity.getSrv(), objEntity.getRead());
           }
            else
            {
            	LogUtil.e("onServicesDiscovered","prop is null");
            }
        }

        public void onCharacteristicWrite(String UUID) throws RemoteException
        {
        	// Write completions go only to UpgradeManager; the rest of this class does not use
        	// them.
        	UpgradeManager.getInstance().onDataChange(UUID);
        }

        // Acts on completions for two specific UUIDs. For the first, today's saved steps are
        // restored to the device and a time sync is queued one second later. For the second,
        // isReConnect is set so the next current-sport packet also requests the sport target, and
        // a time sync is queued too.
        public void onDescriptorWrite(String UUID) throws RemoteException
        {
        	 LogUtil.e(TAG, "onDescriptorWrite:" + UUID);
              if (UUID.equals("0000fff2-0000-1000-8000-00805f9b34fb"))
              {      
                 reWriteStep();
              	 //同步时间
              	 m_blehandler.sendEmptyMessageDelayed(MSG_SYNC_TIME, 1000);
              }
              else if(UUID.equals("00008ffb-1212-efde-1523-785feabcd123"))
              {/*绿色设备成功连接指令下发*/
            	  isReConnect  = true;
            	  //同步时间
            	  m_blehandler.sendEmptyMessageDelayed(MSG_SYNC_TIME, 1000);
              }
              // Drains enableChara until it returns null, so every remaining entry it yields is
              // enabled in this single callback.
              while (true)
              {
                  ServicePropEntity objEntity = BleManager.getInstance().enableChara();
                  if (objEntity == null)
                  {
                      break;
                  }
                  LogUtil.e("onDescriptorWrite", "read=" + objEntity.getRead());
                  ServiceManager.enableCharac(objEntity.getSrv(), objEntity.getRead());
              }
            
        }

        public void onCharacteristicChanged(String UUID) throws RemoteException
        {
        	// Notifications are handled directly on the calling thread rather than through hdBle,
        	// so onDataChange runs outside the main looper.
        	onDataChange(UUID);
        }

        // This service neither reads characteristics nor follows bonding.
        public void onCharacteristicRead(String UUID) throws RemoteException
        {
        }

        public void getBondState(int state) throws RemoteException
        {
        }
    };
    /*设备和服务连接数据改变集合*/
    private Handler hdBle =new Handler(){
        // Main-thread dispatcher. Codes 8192 and 8193 come from cbBle; the TYPE_ codes and
        // GET_SPORT_TARGET come from onHealthRespData, which also supplies the payload object for
        // each.
        @Override
   		public void  handleMessage(Message msg){
   			super.handleMessage(msg);
   			switch(msg.what){
   			case 8192:/*蓝牙开关状态*/
   				int nSwith = (Integer)msg.obj;
   				onBleSwitchListener(nSwith);   							
   				break;
   			case 8193:/*蓝牙连接状态*/
   				// Each state report attempts service discovery, retrying once if the first call
   				// returns false. This happens for every state value, disconnection included,
   				// before the state is broadcast.
   				boolean isDiscoverd = ServiceManager.discoverServices();
   				if(!isDiscoverd){
   					isDiscoverd = ServiceManager.discoverServices();
   				}
   				LogUtil.e(TAG, "discoverd="+isDiscoverd);
   				int nType = (Integer)msg.obj;
               onBleStateListener(nType);
   				break;
   			case TYPE_SPORT_DATA://当前运动数据
   			{
   				// Saves the latest totals together with the device address and today's date.
   				// reWriteStep compares those two fields later to decide whether the totals can be
   				// written back after a reconnect.
   				SharePreferencesUtil mgSharePre = new SharePreferencesUtil(NotifyService.this);
   				BleProfile m_objBle = (BleProfile)mgSharePre.getSharePreferences(BleProfile.class);
   				StepEntity stepEntity = (StepEntity)mgSharePre.getSharePreferences(StepEntity.class);
   				HealthInfoEntity objHealth = (HealthInfoEntity)msg.obj;
   				Date nowDay = new Date();
   				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
   				String today = sf.format(nowDay);
   				SharedPreferencesTools.setPreferenceValue(NotifyService.this, "updateDate", today);
   				stepEntity.setMac(m_objBle.getAddr());
   				stepEntity.setStep(objHealth.getStep());
   				// For company type 2 the calorie value is multiplied by 1000 before saving: a
   				// reported 2 is stored as 2000. Other types are stored unchanged.
   				if(SlmConst.m_nBleCompanyType == 2)/*绿色设备千卡转化*/
   				{
   					stepEntity.setCal(objHealth.getCal()*1000);
   				}else{
   					stepEntity.setCal(objHealth.getCal());
   				}
   				stepEntity.setDis(objHealth.getDistance());
   				stepEntity.setSaveTime(today);
   				mgSharePre.setSharePreferences(stepEntity, StepEntity.class.getSimpleName());
   				onGetCurSpListener();
   				hisIndex = 1;
   				// isReConnect is consumed once, so the sport target is requested only on the first
   				// current-sport packet after the second UUID's descriptor write.
   				if(isReConnect)
   				{
   					getSportTarget();
   					isReConnect = false;
   				}
   				break;
   			}
   			case TYPE_HIS_SPORT_DATA://历史数据
   				setDataBase("HisSp",msg.obj);
   				break;
   			case TYPE_RAW_SPORT_DATA://历史原始数据
   				setDataBase("RawSp",msg.obj);
   				break;
   			case GET_SPORT_TARGET://大步点运动目标
   				 // Clamps the target to 0..30000 and rounds it down to thousands. The integer
   				 // division already drops the remainder, so 8750 becomes 8 and then 8000 and is
   				 // saved as "8". A negative value is saved as "0", and 45000 as "30".
   				 int targetStep = (Integer) msg.obj;
   				   Log.e(TAG,"target---"+targetStep);
                   if (targetStep < 0) {
                       targetStep = 0;
                   } else if (targetStep > 30000) {
                       targetStep = 30000;
                   } else {
                       targetStep = Math.round(targetStep / 1000) * 1000;
                   }
                   String step = String.valueOf(targetStep / 1000);
                      // 保存数据
                  SharedPreferencesTools.setPreferenceValue(NotifyService.this,"step", step);
   				break;
   			case TYPE_RAW_SPORT_XRZ_DATA:/*小闹钟原始数据*/
   				try{
   					// The list ends with three trailer values: the year at size-3, a packed
   					// month/day at size-2 and one more at size-1. In the hex text of the packed
   					// value, the last two digits are the day and the rest the month. For example,
   					// 0xC1F gives "c1f", so month 12 and day 31; 0x105 gives "105", so month 1 and
   					// day 5, formatted as "01" and "05".
   					List<Integer> lstHealthDetail =(List<Integer>) msg.obj;
   					int year = (Integer)lstHealthDetail.get(lstHealthDetail.size()-3);
   					String date = Integer.toHexString((Integer)lstHealthDetail.get(lstHealthDetail.size()-2));
   					int month = Integer.parseInt(date.substring(0, date.length()-2), 16);
   					int day = Integer.parseInt(date.substring(date.length()-2), 16);
   					// 去掉末尾的日期信息
   					lstHealthDetail.remove(lstHealthDetail.size()-1);
   					lstHealthDetail.remove(lstHealthDetail.size()-1);
   					lstHealthDetail.remove(lstHealthDetail.size()-1);
   					StepRawEntity stepRawEntity = new StepRawEntity();
   					 DecimalFormat df = new DecimalFormat("00");//两位格式化月和日
   					String today = new StringBuilder().append(year).append("-").append(df.format(month))
							.append("-").append(df.format(day)).toString();
   					stepRawEntity.setDate(today);
   					stepRawEntity.setRawData(lstHealthDetail.toString());
   					SharePreferencesUtil.setSharePreferences(stepRawEntity,StepRawEntity.class.getSimpleName(),NotifyService.this);
   					onGetStepDataListener();
   				}
   				catch(Exception e){
   					e.printStackTrace();
   				}
   				break;
   			case TYPE_SLEEP_DATA:            // 历史睡眠数据
   	            // Sleep bytes are not stored here; they are logged and broadcast as-is for
   	            // receivers to process.
   	            Log.e(TAG,"all---"+ConvertUtil.bytesToHex((byte[])msg.obj));
   	            onGetSleepDataListener((byte[])msg.obj);
   	            break;
   			default:
   				break;
   			}
   		}
    };
    private Handler m_blehandler = new Handler()
    {
        // MSG_SYNC_TIME is posted with a one-second delay from onDescriptorWrite. After writing
        // the phone time to the device, it broadcasts the connect-start action.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            //下发系统时间
            case MSG_SYNC_TIME:
            	LogUtil.e(TAG, "MSG_SYNC_TIME");
            	setSycTime();
            	Intent itPhone = new Intent();
                itPhone.setAction("com.cylalix.ble.ACTION_CONNECT_START");
                NotifyService.this.sendBroadcast(itPhone);
            	break;    
            // 更新设备参数
            case UPDATE_CONFIG:
            	 // Copies firmware version, lift-wrist and vibrate values into the saved
            	 // SettingEntity. It also keeps the version separately under the "FirmwareVer"
            	 // preference key.
            	 LogUtil.e(TAG,"msg:"+msg.obj.toString());
                 DeviceConfigEntity objConfig = (DeviceConfigEntity)msg.obj;
                 SharePreferencesUtil mgSharePre = new SharePreferencesUtil(NotifyService.this);
                 SettingEntity settingEntity  = (SettingEntity)mgSharePre.getSharePreferences(SettingEntity.class);
                 settingEntity.setHex_verison(objConfig.getHex_ver());
                 settingEntity.setUp_view(objConfig.getLiftwrist());
                 settingEntity.setDown_vibrate_setting(objConfig.getVibrate());
                 mgSharePre.setSharePreferences(settingEntity,"SettingEntity");
                //保存固件版本
                 SharedPreferencesTools.setPreferenceValue(NotifyService.this,"FirmwareVer", objConfig.getHex_ver());
            	break;
            case UPDATE_BATTY:
            	 // Writes the battery level from msg.obj into the saved SettingEntity.
            	 SharePreferencesUtil mgSharePre2 = new SharePreferencesUtil(NotifyService.this);
                 SettingEntity settingEntity2 = (SettingEntity)mgSharePre2.getSharePreferences(SettingEntity.class);  
                 settingEntity2.setEquip_battery((Integer)msg.obj);
                 mgSharePre2.setSharePreferences(settingEntity2,"SettingEntity");
            	break;
            case MSG_GET_CONFIG:
                LogUtil.e(TAG,"MSG_GET_CONFIG");
                break;
            }
        }
    };
    private Handler hdUI = new Handler()
    {
        // Runs the find-phone flow on the main thread, because dialogs and media playback are
        // started from here.
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // 超时后自动关闭声音和消息对话框
                case MSG_TIME_OUT:
                    // Timeout path: closes the alert if it is still showing, then always silences
                    // the alarm.
                    if ((m_adAlert != null) && (m_adAlert.isShowing()))
                    {
                        m_adAlert.dismiss();
                        m_adAlert = null;
                    }
                    stopMusic();
                    break;
                case MSG_CALL_PHONE:
                	//判断找手机开关是否开启
    	        	SharePreferencesUtil setSharePre = new SharePreferencesUtil(NotifyService.this);								
    		    	SettingEntity entity = (SettingEntity)setSharePre.getSharePreferences(SettingEntity.class);	    
                	// The alert is shown only when the call setting equals 1 and no alert is
                	// already on screen, so repeated find requests neither stack dialogs nor
                	// restart the sound.
                	if (entity.getCall_setting() == 1)
                	{
                        if ((m_adAlert == null) || (!m_adAlert.isShowing()))
                        {
                            getWatchCall();
                        }
                	}
                    break;
                case MSG_HIS_DATA:
                	setDataBase("HisSp",msg.obj);
                	break;
                case MSG_RAW_DATA:
                	setDataBase("RawSp",msg.obj);
                	break;
                default:
                    break;
            }
        }
    };
    /**
     * Carries no messages of its own; it only schedules runConnBle.
     */
    private Handler hdTimer = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };

    /**
     * Every DELAY_TIME ms, attempts a reconnect when the reported state differs from connected.
     * connBle returns at once for a null address, which covers both "no saved device" and the
     * unbinding flag. The repost happens unconditionally, so the loop keeps running until
     * onDestroy removes it.
     */
    private Runnable runConnBle = new Runnable()
    {
        public void run()
        {
            // 22:已连接
            if (ServiceManager.getBleState() != 22)
            {
                connBle(getAddr());
            }

            hdTimer.postDelayed(this, DELAY_TIME);
        }
    };

    private BroadcastReceiver brPhone = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            // Handles the three actions registered in registerPhoneService; any other action falls
            // through and does nothing.
            String sAction = intent.getAction();
            LogUtil.e("connet", "sAction=" + sAction);
            // 收到短信
            if (sAction.equals("android.provider.Telephony.SMS_RECEIVED"))
            {
            	//短信开关
            	SharePreferencesUtil setSharePre = new SharePreferencesUtil(NotifyService.this);								
    	    	SettingEntity entity = (SettingEntity)setSharePre.getSharePreferences(SettingEntity.class);		    
            	// SMS forwarding runs only when the message setting equals 1. Bodies from all PDUs
            	// are concatenated in order, and the sender shown is the one from the last PDU.
            	if (entity.getMsg_setting() == 1)
            	{
               	 Bundle bundle = intent.getExtras();  
                    
                    if (bundle != null) {  
                        Object[] smsObj = (Object[]) bundle.get("pdus");  
                        if (smsObj != null) 
                        {  
		                     //短信内容
		 					String sms = "";
		 					//发送者名称或号码
		 					String number = null;	
		 					 for (Object object : smsObj) {  
				                     SmsMessage message = SmsMessage.createFromPdu((byte[]) object);   
				                     //获取短信内容  
				                     Date date = new Date(message.getTimestampMillis());  
				                     SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  				                     
				                     dateFormat.format(date);
				                     System.out.println("number:" + message.getOriginatingAddress() + "   body:" + message.getDisplayMessageBody() + "  time:" + message.getTimestampMillis());
				                     // A contact display name is preferred; when the lookup
				                     // returns the empty string, the raw originating address is
				                     // sent instead.
				                     number =getContactNameFromPhoneBook(NotifyService.this,message.getOriginatingAddress());				                    
				                     if(number.equals("")){ //如果此号码不是联系人则显示电话号码
				                         number =message.getOriginatingAddress();				                        
				                     }
				                    
				                     sms = sms +message.getDisplayMessageBody();				                    
				                 }  
                            sendMsg(number,sms);                            
                        }  
                    }
            	} 
            }  
            else if (intent.getAction().equals("com.cylalix.phone.ACTION_PHONE_STATE"))
            {
                // State 0 and state 2 both send call-end to the device; state 1 sends an
                // incoming-call notice. A missing extra (-1) or any other value is ignored.
                switch (intent.getIntExtra("state", -1))
                {
                    case 0:
                        sendCallEnd();
                        break;

                    // 收到来电
                    case 1:
                    	String sName = intent.getStringExtra("number");
                        if((sName != null) && (!sName.equals("")))
                        {
                        	// Nothing is sent for a null or empty number.
                        	sendPhoneCall(sName);
                        }
                        
                        break;

                    // 拨打电话
                    case 2:
                        sendCallEnd();
                        break;
                    default:
                        break;
                }
            }
            else if (intent.getAction().equals("android.intent.action.TIME_SET"))
            {
                LogUtil.e(TAG, "System Time Has Changed!");
                // After a manual clock change the device time is resent immediately, without the
                // one-second delay used after connecting.
                setSycTime();
            }
        }
    };

    // ----------------------------------------------------------------------------------

    // ----------------------------------------------------------------------------------
    // 系统函数
    // ----------------------------------------------------------------------------------
    public void onCreate()
    {
        // Only registers for health callbacks; binding to BleService is left to onStartCommand, so
        // nothing BLE-related happens until the service is started.
        LogUtil.v(TAG, "Enter onCreate");

        super.onCreate();
        /*
         * 初始化
         */
      	 mgHealth=HealthManager.getInstance();  
         LogUtil.e(TAG, "mgHealth "+mgHealth);
         /*
          * 添加监听
          */
         mgHealth.addListener(this);
        LogUtil.v(TAG, "Leave onCreate");
    }

    /**
     * Tears down in reverse: the reconnect loop stops, the phone receiver is unregistered, the BLE
     * service is unbound and the health listener is removed.
     */
    public void onDestroy()
    {
        LogUtil.e(TAG, "Enter onDestroy");

        super.onDestroy();
        hdTimer.removeCallbacks(runConnBle);
        try
        {
            unregisterReceiver(brPhone);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        unbindService(connService);
    	 /*
         * 移除监听
         */
         mgHealth.removeListener(this);
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        LogUtil.v(TAG, "Enter onStartCommand");

        // Binds on every start command. BIND_AUTO_CREATE creates BleService if it is not already
        // running.
        Intent itBleService = new Intent(this, BleService.class);
        bindService(itBleService, connService, Context.BIND_AUTO_CREATE);

        LogUtil.v(TAG, "Leave onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returning null means clients cannot bind to this service; it runs only as a started service.
     */
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }
  

    /**
     * A single receiver covers SMS, the app's phone-state action and clock changes. Priority 1000
     * asks to be delivered early for ordered broadcasts.
     */
    private void registerPhoneService()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.addAction("com.cylalix.phone.ACTION_PHONE_STATE");
        intentFilter.addAction("android.intent.action.TIME_SET"); 
        intentFilter.setPriority(1000);

        registerReceiver(brPhone, intentFilter);
    }
    /**
     * 根据电话号码查找联系人
     * @param context
     * @param phoneNum
     * @return
     */
    public String getContactNameFromPhoneBook(Context context, String phoneNum) {
        // Uses PhoneLookup with the URL-encoded number and takes the display name of the first
        // row. It returns the empty string when the cursor is null, has no rows, or the contacts
        // permission is missing (a SecurityException).
        String contactName = "";
        try
        { 
           String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME,
                   ContactsContract.PhoneLookup.NUMBER };
           Uri uri = Uri.withAppendedPath(
        		ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));    
           Cursor pCur = context.getContentResolver().query(uri,
                    projection, null, null, null);
           if (pCur != null) {
            if ((pCur.getCount() > 0) && pCur.moveToFirst()) {
            	  contactName = pCur
                      .getString(pCur
                              .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }       
            pCur.close();
        }
      }
      catch(SecurityException e){
      	e.printStackTrace();
      }
        return contactName;
    }
  
    private String getAddr()
    {
        // While AppConst.IS_UNBINDING is set, no address is returned, so the reconnect loop stops
        // connecting during unbinding.
        if (!AppConst.IS_UNBINDING)
        {
            SharePreferencesUtil spBle = new SharePreferencesUtil(this);
            BleProfile objBle = (BleProfile)spBle.getSharePreferences(BleProfile.class);
            if ((objBle != null) && (objBle.getAddr() != null) && (!objBle.getAddr().equals("")))
            {
                return objBle.getAddr();
            }
        }

        return null;
    }

    /**
     * Issues connect only when the remote state equals BleConst.BleState.GATT_DISCONNECTED. nState
     * starts at 18 but is never used for a connect when the service is missing, because the guard
     * also requires m_srvBle to be non-null.
     */
    private void connBle(String addr)
    {
        LogUtil.v(TAG,"Enter connBle:"+ addr);

        if (addr == null)
        {
            return ;
        }

        // 开始连接, 18:未连接
        int nState = 18;
        try
        {
            if (m_srvBle != null)
            {
                // A RemoteException here leaves nState at 18. The following block then still
                // connects when the service reference exists and that value matches the
                // disconnected constant.
                nState = m_srvBle.getBleState();
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        try
        {
            if ((nState == BleConst.BleState.GATT_DISCONNECTED) && (m_srvBle != null))
            {
                SharePreferencesUtil spBle = new SharePreferencesUtil(this);
                BleProfile objBle = (BleProfile)spBle.getSharePreferences(BleProfile.class);
	            if(objBle != null && objBle.getName() != null)
		        {  
	                // Applies the same "NTL" rule as onServiceConnected, so each reconnect uses
	                // the type matching the saved device.
	                if (objBle.getName().contains("NTL"))
	                {
	                	BleManager.getInstance().setBleType(2);
	                }
	                else
	                {
	                	BleManager.getInstance().setBleType(1);
	                }
                }
                m_srvBle.connect(addr);
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        LogUtil.v(TAG, "Leave connBle");
    }

    private void getWatchCall()
    {
        // Starts the looping alarm before building the alert, so sound plays even while the dialog
        // is being created.
        playMusic();

        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setMessage("亲，你的手机已找到！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                stopMusic();

                // The OK button stops the sound and cancels the pending timeout. The dialog closes
                // itself through the positive button, so the timeout has nothing left to do.
                hdUI.removeMessages(MSG_TIME_OUT);
            }
        });

        m_adAlert = builder.create();
        // A service has no activity window, so the dialog gets a system-level window type before
        // show: TYPE_SYSTEM_ALERT for models whose name contains a specific string, TYPE_TOAST for
        // all others.
        if (Build.MODEL.contains("Coolpad"))
        {
            m_adAlert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        else
        {
            m_adAlert.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        m_adAlert.show();

        // Auto-dismiss fires after TIME_OUT + 1000 = 6000 ms unless the user confirms first.
        hdUI.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT + 1000);
    }

    /**
     * Creates the player lazily from the default alarm ringtone. MediaPlayer.create returns null
     * on failure, and in that case no sound plays. Playback loops until stopMusic.
     */
    public void playMusic()
    {
        if (m_mpMedia == null)
        {
        	try{
        		m_mpMedia = MediaPlayer.create(getApplication(), RingtoneManager.getActualDefaultRingtoneUri(getApplication(),
                    RingtoneManager.TYPE_ALARM));
        	}
        	catch (Exception e) {
        		e.printStackTrace();
        	}
        }

        if ((m_mpMedia != null) && (! m_mpMedia.isPlaying()))
        {
            m_mpMedia.setLooping(true);
            m_mpMedia.start();
        }
    }

    public void stopMusic()
    {
        if (m_mpMedia != null)
        {
            // Dropping the reference makes the next playMusic build a fresh player.
            m_mpMedia.stop();
            m_mpMedia = null;
        }
    }

    //存入SqlLite数据库
    private void setDataBase(String name,Object obj) {
        // Java-serialises obj and inserts the bytes as a blob, tagged with name, into table
        // "Test". createTable runs before every insert. A non-serialisable obj throws an
        // IOException, which is caught, so nothing is stored.
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					arrayOutputStream);   
			objectOutputStream.writeObject(obj);
			objectOutputStream.flush();
			byte data[] = arrayOutputStream.toByteArray(); 
			objectOutputStream.close();
			arrayOutputStream.close();
			
			ContentValues values = new ContentValues();
			values.put("dataname", name);
			values.put("data", data);
			DBServices db = new DBServices(NotifyService.this);
			if(db!=null){
				 db.createTable();
				 SQLiteDatabase database = db.getWritableDatabase();
				 database.insert("Test", null, values);
				 database.close();
			}		
		} catch (IOException e) {
			e.printStackTrace();
		}
        
    }
    private void onDataChange(String UUID)
    {
        // Takes the pending response buffered by ServiceManager. A response equal to the constant
        // compared here counts as finished without being parsed; any other is handed to
        // BleManager, which reports whether the response is complete.
        byte[] arrData = ServiceManager.getResp();
        if (arrData != null)
        {
            LogUtil.e(TAG, "onDataChange " + ConvertUtil.bytesToHex(arrData)+"--UUID:"+UUID);
            boolean bIsFinish;
            if (Arrays.equals(arrData,ConvertUtil.strToBytes("0000000000000000000000000000000000000000"))){
            	bIsFinish = true;
            }else{
            	bIsFinish = BleManager.getInstance().onDataChange(UUID, arrData);
            }
            
            // The buffer is cleared only on completion. Otherwise cleanResp is skipped and the
            // buffer is left for the next notification.
            if (bIsFinish)
            {
            	LogUtil.e(TAG, "onDataChange "+ConvertUtil.bytesToHex(arrData)+"--UUID:"+UUID+"---finish "+bIsFinish);
                ServiceManager.cleanResp();
                LogUtil.e(TAG, "onDataChange "+ConvertUtil.bytesToHex(arrData)+"--UUID:"+UUID+"---cleanResp");
            }
        }
    }

    // 通知蓝牙开关状态
    private void onBleSwitchListener(int power)
    {
        Intent intent = new Intent();
        intent.setAction("com.cylalix.ble.ACTION_BLE_SWITCH");
        // Receivers read the power value from the "switch" extra.
        intent.putExtra("switch", power);
        sendBroadcast(intent);
    }

    // 通知蓝牙连接状态
    private void onBleStateListener(int type)
    {
        String sAction = null;
        LogUtil.e("coolbear", "onBleStateListener:" + type);
        // Only states 18 and 22 map to broadcasts; any other state is logged and produces nothing.
        switch (type)
        {
            case 18:
                sAction = "com.cylalix.ble.ACTION_GATT_DISCONNECTED";
                break;
            case 22:
                sAction = "com.cylalix.ble.ACTION_GATT_CONNECTED";
                break;
            default:
                break;
        }

        if (sAction != null)
        {
            Intent intent = new Intent();
            intent.setAction(sAction);
            sendBroadcast(intent);
        }
    }

    // 通知当前运动数据已更新
    private void onGetCurSpListener()
    {
        Intent intent = new Intent();
        intent.setAction("com.cylalix.blecall.ACTION_SEND_CUR_SP");
        sendBroadcast(intent);
    }

    // 通知睡眠数据
    private void onGetSleepDataListener(byte[] data)
    {
        Intent intent = new Intent();
        intent.setAction("com.cylalix.blecall.ACTION_SEND_SLEEP_SP");
        intent.putExtra("sleepData", data);
        sendBroadcast(intent);
    }

    // 通知原始运动数据已更新
    private void onGetStepDataListener()
    {
        Intent intent = new Intent();
        intent.setAction("com.cylalix.blecall.ACTION_SEND_RAW_SP");
        sendBroadcast(intent);
    }

    // 同一设备当天的步数写回手环
    private void reWriteStep()
    {
        // Restores steps and calories to the device only when the saved StepEntity belongs to the
        // same address and was saved today, so totals from another band or a previous day are
        // never pushed. The calorie value is cast to int before restoreSport.
        SharePreferencesUtil mgSharePre = new SharePreferencesUtil(this);
        BleProfile m_objBle = (BleProfile)mgSharePre.getSharePreferences(BleProfile.class);
        StepEntity stepEntity = (StepEntity)mgSharePre.getSharePreferences(StepEntity.class);
        Date nowDay = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sf.format(nowDay);
        if ((m_objBle.getAddr() != null) && (stepEntity.getMac() != null) && m_objBle.getAddr().equals(stepEntity.getMac())
                && stepEntity.getSaveTime().equals(today))
        {
            HealthManager mgStep = HealthManager.getInstance();
            byte[] arrStep = mgStep.restoreSport((int)stepEntity.getStep(), (int)stepEntity.getCal());
            ServiceManager.sendBleData(arrStep);
            LogUtil.e(TAG, "enter 1 " + stepEntity.getStep() + " " + stepEntity.getDis() + " " + stepEntity.getCal());
        }
    }

    // 下发短信
    private void sendMsg(String name, String msg)
    {
        HealthManager mgHealth = HealthManager.getInstance();
        LogUtil.e(TAG, "sms:name--" + name + " msg--" + msg);
        // Newlines are removed from the body. If nothing remains, no command is sent.
        String s = msg.replaceAll("\n", "");
        if (s.length() > 0)
        {
            byte[] arrMsgRecv = mgHealth.setReceivedSms(name, s);
            ServiceManager.sendBleData(arrMsgRecv);
        }
    }

    // 下发来电
    private void sendPhoneCall(String name)
    {
        // The device receives the caller's name or number with a fixed label as the second
        // argument.
        byte[] arrCallStart = HealthManager.getInstance().setCallInComming(name, "来电呼入");
        ServiceManager.sendBleData(arrCallStart);
    }

    // 下发通话结束
    private void sendCallEnd()
    {
        HealthManager mgHealth = HealthManager.getInstance();
        byte[] arrCallEnd = mgHealth.setCallEnd();
        ServiceManager.sendBleData(arrCallEnd);
    }

    // 下发系统时间
    public void setSycTime()
    {
        LogUtil.e(TAG, "setSycTime");
        // Called after connecting (through MSG_SYNC_TIME) and after a clock change; each call
        // builds a fresh time command.
        byte[] data = HealthManager.getInstance().sysTime();
        ServiceManager.sendBleData(data);
    }

    // 获取运动数据
    public void getSpData()
    {
        HealthManager mgHealth = HealthManager.getInstance();
        SharePreferencesUtil mgSharePre = new SharePreferencesUtil(this);
        BleProfile objBle = (BleProfile)mgSharePre.getSharePreferences(BleProfile.class);
        // The sport-data request is sent only for a saved profile whose BLE type is 2, with
        // argument 0; for other types this is a no-op.
        if ((objBle != null) && (objBle.getBleType() == 2))
        {
            byte[] arrHealth = mgHealth.getSportData(0);
            ServiceManager.sendBleData(arrHealth);
        }
    }

    // 获取运动目标
    public void getSportTarget()
    {
        LogUtil.e(TAG, "getSportTarget");
        // The reply arrives through onHealthRespData type 6 and is then clamped and saved by
        // hdBle.
        byte[] arrTarget = HealthManager.getInstance().getSportTarget();
        ServiceManager.sendBleData(arrTarget);
    }

    public void onFindMobile()
    {
    	LogUtil.e(TAG,"onFindMobile");
        // Posts to hdUI so the dialog and sound are created on the main thread, whatever thread
        // calls this listener method.
        hdUI.obtainMessage(MSG_CALL_PHONE).sendToTarget();
    }
    
	public void onHealthContinueData(byte[] arrData)
	{
		try{
			// The bytes are forwarded to the device unchanged. Any exception is logged, using its
			// message, rather than propagated.
			ServiceManager.sendBleData(arrData);
		}catch(Exception e){
			LogUtil.e("coolbear", e.getMessage());
		}
		
	}
	@Override
	public void onDeviceRespData(int type, Object obj){

		switch (type)
        {
            // Type 1 triggers a sport-data request, type 17 the find-phone flow, and type 3 a
            // battery update. Type 15 is only logged; all other types are ignored.
            case 1:
                //当前步数数据
            	getSpData();
                break;
            case 15:                 // 来电
                LogUtil.e(TAG,"CALL_INCOMMING ");
                break;
            case 17://查找手机
            	onFindMobile();
            	break;
            case 3://蓝牙设备电池电量
            	// The battery value is written to SettingEntity directly on the calling thread,
            	// not through the UPDATE_BATTY handler path.
            	batty = (Integer)obj;
            	 LogUtil.e(TAG, "batty "+batty);
                 SharePreferencesUtil mgSharePre = new SharePreferencesUtil(NotifyService.this);
                 SettingEntity settingEntity  = (SettingEntity)mgSharePre.getSharePreferences(SettingEntity.class);
                 settingEntity.setEquip_battery(batty);
                 mgSharePre.setSharePreferences(settingEntity,"SettingEntity");
	            break;
            default:
                break;
        }
		
	}

	@Override
	public void onHealthRespData(int type, Object obj) {
	   // Each handled response type is converted to an hdBle message, so saving and broadcasting
	   // happen on the main thread. Types 6 and 7 are forwarded directly (type 7 only when the
	   // entity is non-null), while types 8 and 9 are first converted as described below.
	   switch (type)
       {
		   case 6://运动目标
			   int nGetTart = (Integer)obj;
			   hdBle.obtainMessage(GET_SPORT_TARGET, nGetTart).sendToTarget();
			break;
		   case 7://当前运动数据
		   {
			   HealthInfoEntity healthInfoEntity = (HealthInfoEntity)obj;
			   if(healthInfoEntity != null)
			   {
				   LogUtil.e(TAG, "Cur--"+healthInfoEntity.getDate()+"--"+healthInfoEntity.getStep()+"--"+healthInfoEntity.getDistance()+"--"+healthInfoEntity.getCal());
				   hdBle.obtainMessage(TYPE_SPORT_DATA, healthInfoEntity).sendToTarget();
			   }
			break;
		   }
		   case 8://小闹钟历史计步数据	   
			   HealthInfoEntity healthInfoEntity = (HealthInfoEntity)obj;
				 LogUtil.e(TAG, "His--"+healthInfoEntity.getDate()+"--"+healthInfoEntity.getStep()+"--"+healthInfoEntity.getDistance()+"--"+healthInfoEntity.getCal());	 
				  HisSpEntity entity =new HisSpEntity();		
					 // History entries get the same calorie conversion as current data: multiplied
					 // by 1000 for company type 2, unchanged otherwise.
					 if(SlmConst.m_nBleCompanyType == 2)/*绿色设备千卡转化*/
		             {
						 entity.setCal(healthInfoEntity.getCal()*1000);
		             }else{/*否则不用转化*/
		             	entity.setCal(healthInfoEntity.getCal());
		             }	
		            entity.setDis(healthInfoEntity.getDistance());	
		            entity.setDate(healthInfoEntity.getDate());
		            entity.setStep(healthInfoEntity.getStep());
		            hdBle.obtainMessage(TYPE_HIS_SPORT_DATA, entity).sendToTarget();	
			break;
			case 9://小闹钟历史原始计步数据
				// The raw payload type depends on the company: a byte array for type 1 goes to the
				// SQLite path, and an Integer list for type 2 goes to the date-parsing path. For
				// any other company type the data is dropped.
				if(SlmConst.m_nBleCompanyType == 1)//同方
				{
					hdBle.obtainMessage(TYPE_RAW_SPORT_DATA, (byte[])obj).sendToTarget();	
				}
				else if(SlmConst.m_nBleCompanyType == 2)//绿色
				{
					 List<Integer> lstHealthDetail = (List<Integer>)obj;	
					 LogUtil.e(TAG, "Raw--"+lstHealthDetail.toString());	 
					hdBle.obtainMessage(TYPE_RAW_SPORT_XRZ_DATA, obj).sendToTarget();	
				}
			break;
			case 10:  // 历史睡眠数据
				byte sleepObj[] = (byte[])obj;	
				byte sleepData[] = (byte[])sleepObj;	
				// The sleep bytes are posted without being copied or altered.
				hdBle.obtainMessage(TYPE_SLEEP_DATA, sleepData).sendToTarget();	
			break;
			default:
			break;
	   }
	}
}
