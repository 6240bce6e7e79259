/*
 * Shows the bind screen for one band. It reads a device profile and a scan flag from the launching
 * intent, picks a BAND_TYPE state, and drives the buttons, labels and a rotating search image
 * through the hdUI handler. Button taps are routed by the current m_nSearchType to connect, to
 * unbind, or to the search and list screens. As an IBleTransListener registered with the shared
 * XPayBleManager in onCreate and removed in onDestroy, it receives connResult callbacks. These
 * turn a connect into a saved binding or a failure, and complete an unbind by clearing stored, SE
 * and in-memory binding data.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cylalix.blemanagerlib.XPayBleManager;
import cn.com.cylalix.blemanagerlib.listener.IBleTransListener;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.cards.SeHelper;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.LogOutUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

/**
 * 连接蓝牙Activity
 *
 */
public class BleBandActivity extends BaseActivity implements IBleTransListener {

    private final String TAG = "BleBandActivity_Logger";

    /**未搜索到设备*/
    private final int BAND_TYPE_NO_DEVICE = 1;
    /**找到设备，可以绑定*/
    private final int BAND_TYPE_SEARCHED = 2;
    /**已经绑定设备，可以解绑*/
    private final int BAND_TYPE_BIND = 3;
    /**绑定失败，重新搜索*/
    private final int BAND_TYPE_FAILED = 4;
    /**绑定中*/
    private final int BAND_TYPE_BINDING = 5;
    /**正在解绑手环*/
    private final int BAND_TYPE_UNBIND = 6;
    /**绑定超时*/
    private final int BAND_TYPE_TIMEOUT = 7;

    /**更新UI*/
    private final int MSG_BUTTON_STATE_CHANGE = 1;
    /**启动动画*/
    private final int MSG_START_ANIM = 2;
    /**关闭动画*/
    private final int MSG_STOP_ANIM = 3;
    /**绑定超时*/
    private final int MSG_BIND_TIMEOUT = 16;
    /**首次进入需要搜索*/
    private final int ENTER_TYPE_SCAN = 1;
    /**搜索后进入不需要搜索*/
    private final int ENTER_TYPE_BIND = 2;


    /**
     * Shows either a hint text or the device address after a serial-number label, depending on the
     * state passed to updateUI.
     */
    private TextView m_tvMac = null;
    private ViewGroup m_vgBack = null;
    private TextView m_tvInfo = null;// 体现的词语
    private TextView m_tvReadBle = null;// 显示蓝牙信息
    private Button m_btnBind = null;// 绑定按钮
    private Button m_btnSearch = null;// 搜索按钮
    private ImageView m_ivBleLogo = null;
    private ImageView m_ivSearchDevice = null;

    /**
     * Rotation loaded in intLayout; startAnim applies it to m_ivSearchDevice and stopAnim clears
     * it.
     */
    private Animation m_animPic = null;

    /**蓝牙信息实体*/
    private BleProfileEntity m_objBleProfile = null;

    /**
     * 默认是搜索按钮状态
     */
    private int m_nSearchType = BAND_TYPE_NO_DEVICE;

    //解绑提示框
    private Dialog m_dlgExit = null;
    //蓝牙管理类
    private XPayBleManager m_mgBle = null;

    /**
     * Gets the manager from WatchNotifyService and registers for callbacks before reading the
     * intent. With a null manager the screen still draws, but it gets no connect, no disconnect
     * and no connection updates, and the connection state defaults to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_mgBle = WatchNotifyService.getBleInstance();
        if (null != m_mgBle) {
            m_mgBle.addListener(this);
        }
        getScanDevice();
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the manager from calling connResult on this activity after it is
        // destroyed.
        super.onDestroy();
        if (null != m_mgBle) {
            //移除监听
            m_mgBle.removeListener(this);
        }
    }

    @Override
    protected int getResID() {
        return R.layout.activity_ble_band;
    }

    @Override
    protected void intLayout() {
        m_tvMac = (TextView) findViewById(R.id.tv_Mac);
        m_vgBack = (ViewGroup) findViewById(R.id.back);
        m_tvInfo = (TextView) findViewById(R.id.tv_info);
        m_tvReadBle = (TextView) findViewById(R.id.tv_read_ble);
        m_btnBind = (Button) findViewById(R.id.btn_bind);
        m_btnSearch = (Button) findViewById(R.id.btn_search);
        m_ivBleLogo = (ImageView) findViewById(R.id.iv_ble_logo);
        m_ivSearchDevice = (ImageView) findViewById(R.id.iv_search_device);

        // A linear interpolator keeps the rotation at a constant speed instead of the default
        // easing.
        m_animPic = AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        m_animPic.setInterpolator(lin);
    }

    @Override
    protected void setListener() {
        m_btnBind.setOnClickListener(onClickListener);
        m_btnSearch.setOnClickListener(onClickListener);
        m_vgBack.setOnClickListener(onClickListener);
    }

    //获取搜索到的蓝牙信息
    private void getScanDevice() {
        // Chooses the starting state from two extras. With no DeviceInfo profile the state is
        // BAND_TYPE_NO_DEVICE. A profile with IsScan true gives BAND_TYPE_SEARCHED, ready to bind.
        // A profile with IsScan false or missing gives BAND_TYPE_BIND, already bound. m_ivBleLogo
        // must already be bound by intLayout when this runs.
        Intent intent = getIntent();
        m_objBleProfile = (BleProfileEntity) intent.getSerializableExtra("DeviceInfo");
        boolean bIsScan = intent.getBooleanExtra("IsScan", false);
        if (null == m_objBleProfile) {
            //无数据
            m_nSearchType = BAND_TYPE_NO_DEVICE;
        } else {
            /***有数据*/
            if (bIsScan) {
                // 搜不搜索
                m_nSearchType = BAND_TYPE_SEARCHED;
            } else {
                m_nSearchType = BAND_TYPE_BIND;
            }
            //获取蓝牙基本信息
            String sModel = m_objBleProfile.getDevice().getModel();
            //设置蓝牙的型号图片
            if ("A1501".equalsIgnoreCase(sModel)) {
                m_ivBleLogo.setImageResource(R.drawable.search_bg);
            } else {
                m_ivBleLogo.setImageResource(R.drawable.search_xrz);
            }
        }
        // The first draw goes through hdUI rather than a direct call. arg2 carries the manager's
        // current connection state, or 0 when there is no manager.
        Message message = new Message();
        message.what = MSG_BUTTON_STATE_CHANGE;
        message.arg1 = m_nSearchType;
        //获取蓝牙的连接状态
        message.arg2 = null != m_mgBle ? m_mgBle.getBleConnectState() : 0;
        hdUI.sendMessage(message);
    }

    /**
     * All UI changes run on the looper of the thread that created this handler. For the
     * state-change, start and stop messages, arg1 carries a BAND_TYPE state and arg2 a connection
     * state.
     */
    private Handler hdUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BUTTON_STATE_CHANGE: {
                    int nSearchType = msg.arg1;
                    int nState = msg.arg2;
                    //更新UI
                    updateUI(nSearchType, nState);
                }
                break;
                case MSG_START_ANIM: {
                    //更新UI
                    updateUI(msg.arg1, msg.arg2);
                    //开启动画
                    startAnim();
                }
                break;
                // MSG_STOP_ANIM is sent from connResult via obtainMessage, so arg1 and arg2 are 0.
                // No updateUI case matches 0, so only the animation stops, and the separate state
                // message that follows does the redraw.
                case MSG_STOP_ANIM: {
                    //关闭动画
                    stopAnim();
                    //更新UI
                    updateUI(msg.arg1, msg.arg2);
                }
                break;
                // connResult removes this message when a connection succeeds, so it only redraws
                // if no success arrived first.
                case MSG_BIND_TIMEOUT: {
                    //停止动画
                    stopAnim();
                    //更新UI
                    updateUI(BAND_TYPE_TIMEOUT, 0);
                }
                break;
                default:
                    break;
            }
        }
    };

    //启动动画
    private void startAnim() {
        // Does nothing if the rotation was never loaded, so intLayout must have run for the search
        // image to spin.
        if (m_animPic != null) {
            //添加动画图片
            m_ivSearchDevice.setImageResource(R.drawable.seacherble);
            //开启动画
            m_ivSearchDevice.startAnimation(m_animPic);
        }
    }

    //关闭动画
    private void stopAnim() {
        // Puts the static band image back before clearing the running animation.
        m_ivSearchDevice.setImageResource(R.drawable.ble_band);
        //清除动画
        m_ivSearchDevice.clearAnimation();
    }

    /***
     * 设置按钮状态
     *
     * @param nType 手环当前的类型
     * @param nState 蓝牙的连接状态
     */
    private void updateUI(int nType, int nState) {
        // Every branch is chosen by nType alone. All states except NO_DEVICE read
        // m_objBleProfile.getAddr(), so they need a profile from the intent. BINDING keeps
        // m_tvInfo as it was and makes the bind button unclickable, so a second connect cannot be
        // started. UNBIND hides both buttons. Any other value, such as 0, changes nothing.
        switch (nType) {
            case BAND_TYPE_NO_DEVICE:
                //无手环设备状态
                m_tvInfo.setText("哎呦，未搜索到炫佩手环");
                m_tvMac.setText("请检查手环是否有电，且将手环靠近手机");
                m_tvMac.setVisibility(View.VISIBLE);
                m_btnBind.setText("重新搜索");
                m_btnBind.setClickable(true);
                m_btnBind.setVisibility(View.VISIBLE);

                m_btnSearch.setText("附近设备");
                break;
            case BAND_TYPE_TIMEOUT:
                //超时
                m_tvInfo.setText("绑定超时！");
                m_btnBind.setText("重新搜索");
                m_btnBind.setClickable(true);
                m_btnBind.setVisibility(View.VISIBLE);
                m_btnSearch.setVisibility(View.INVISIBLE);
                m_tvMac.setText("序列号：" + m_objBleProfile.getAddr());
                break;
            case BAND_TYPE_SEARCHED:
                //搜索到手环
                m_tvInfo.setText("成功搜索到");
                m_btnBind.setText("绑定手环");
                m_btnBind.setClickable(true);
                m_btnBind.setVisibility(View.VISIBLE);
                m_btnSearch.setText("重新搜索");
                m_tvMac.setText("序列号：" + m_objBleProfile.getAddr());
                break;
            case BAND_TYPE_BIND:
                //绑定手环成功
                m_tvInfo.setText("已绑定成功！");
                m_btnBind.setText("解除绑定");
                m_btnBind.setClickable(true);
                m_btnBind.setVisibility(View.VISIBLE);
                m_btnSearch.setVisibility(View.INVISIBLE);
                m_tvMac.setText("序列号：" + m_objBleProfile.getAddr());
                break;
            case BAND_TYPE_FAILED:
                //绑定失败
                m_tvInfo.setText("绑定失败！");
                m_btnBind.setText("重新搜索");
                m_btnBind.setClickable(true);
                m_btnBind.setVisibility(View.VISIBLE);
                m_btnSearch.setVisibility(View.INVISIBLE);
                m_tvMac.setText("序列号：" + m_objBleProfile.getAddr());
                break;
            case BAND_TYPE_BINDING:
                //绑定中...
                m_btnBind.setText("绑定中");
                m_btnBind.setClickable(false);
                m_btnBind.setVisibility(View.VISIBLE);
                m_btnSearch.setVisibility(View.INVISIBLE);
                m_tvMac.setText("序列号：" + m_objBleProfile.getAddr());
                break;
            case BAND_TYPE_UNBIND:
                //正在解绑手环..
                m_tvInfo.setText("正在解绑手环");
                m_btnBind.setVisibility(View.INVISIBLE);
                m_btnSearch.setVisibility(View.INVISIBLE);
                m_tvMac.setText("序列号：" + m_objBleProfile.getAddr());
                break;
        }
    }

    //按钮监听器
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Both buttons pass the current m_nSearchType, so the same button does different
            // things in different states.
            switch (v.getId()) {
                case R.id.back:
                    //返回
                    finish();
                    break;
                case R.id.btn_bind:
                    //绑定
                    onClickBind(m_nSearchType);
                    break;
                case R.id.btn_search:
                    //搜索
                    onClickSearch(m_nSearchType);
                    break;
            }
        }
    };

    /***
     * onclick 绑定按钮
     */
    private void onClickBind(int nType) {
        // There is no branch for BINDING or UNBIND, so a tap in those states is ignored.
        switch (nType) {
            case BAND_TYPE_NO_DEVICE://未搜索到设备
            case BAND_TYPE_FAILED://绑定失败
                Logger.file("未搜索到设备, 重新搜索");
                startActivity(new Intent(BleBandActivity.this, BleSearchActivity.class));
                finish();
                break;
            case BAND_TYPE_SEARCHED://搜索到设备
                Logger.file("搜索到设备，开始绑定设备");
                // Only the display switches to BINDING here. m_nSearchType stays SEARCHED until
                // connResult sets BIND or FAILED, and arg2 is left at 0.
                Message msg = new Message();
                // 正在绑定
                msg.what = MSG_START_ANIM;
                msg.arg1 = BAND_TYPE_BINDING;
                hdUI.sendMessage(msg);
                if (null != m_mgBle) {
                    //连接蓝牙
                    m_mgBle.connect(m_objBleProfile);
                }
                break;
            case BAND_TYPE_BIND://已经绑定设备
                showUnbindDialog();
                break;
        }
    }

    /***
     * onclick 搜索按钮
     */
    private void onClickSearch(int nType) {
        // Only NO_DEVICE and SEARCHED lead anywhere; every other state updateUI handles hides this
        // button.
        switch (nType) {
            case BAND_TYPE_NO_DEVICE://无搜索设备
                startActivity(new Intent(BleBandActivity.this, BleListActivity.class));
                finish();
                break;
            case BAND_TYPE_SEARCHED://搜索到设备
                startActivity(new Intent(BleBandActivity.this, BleSearchActivity.class));
                finish();
                break;
        }
    }

    //确认解绑后的收尾工作,按手环是否已连接分别处理
    private void onClickUnbind() {
        // With a live GATT link the cleanup is deferred: the state becomes UNBIND, the spinner
        // starts, and connResult completes the unbind when the disconnect code 18 arrives. Without
        // a link no callback is awaited, so the same cleanup runs here at once.
        if (StateNotifier.isGattConnected) {//若手环连接正常
            Message msg = new Message();
            m_nSearchType = BAND_TYPE_UNBIND;
            msg.arg1 = m_nSearchType;
            msg.what = MSG_START_ANIM;
            hdUI.sendMessage(msg);
            if (null != m_mgBle) {
                //断开手环连接
                m_mgBle.disConnect();
            }
            Logger.file("用户解绑设备:当前蓝牙连接正常，需先断开蓝牙连接");
        } else {//直接解绑情况
            if (null != m_mgBle) {
                //断开手环手环连接
                m_mgBle.disConnect();
            }
            Logger.file("用户解绑设备:当前蓝牙连接断开，直接清除绑定关系");
            // The same cleanup order as in connResult: cached binding, SE data, then the in-memory
            // profile, then close.
            LogOutUtil.clearUnbindCache();//清除缓存[关闭Service,关闭Activity]
            //清空SE上绑定信息
            SeHelper.clear();
            //清空内存数据
            AppConst.setBleProfile(null);
            finish();
        }
    }

    //解绑提示框
    private void showUnbindDialog() {
        // Confirm dismisses the dialog and runs onClickUnbind; cancel also closes this activity,
        // not just the dialog.
        m_dlgExit = DialogUtils.getNFCNoticeDialog(BleBandActivity.this,
                "亲，你正在解绑当前设备？"+"如果和设备进行过配对，"+"并且解绑后需要重新绑定设备，"+"请在【蓝牙】里删除设备配对信息！",
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_dlgExit.dismiss();
                        onClickUnbind();
                    }
                },
                "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_dlgExit.dismiss();
                        finish();
                    }
                });
        // The window is anchored top-left and sized to the full display, so the dialog covers the
        // whole screen.
        Window dialogWindow = m_dlgExit.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT|Gravity.TOP);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The 1.0f factor keeps 100% of each dimension; for example, a 1080 by 1920 display yields
        // a 1080 by 1920 dialog.
        lp.height = (int) (display.getHeight() * 1.0f);// 高度
        lp.width = (int) (display.getWidth() * 1.0f); // 宽度
        dialogWindow.setAttributes(lp);
        m_dlgExit.show();
    }

    //响应手环连接状态
    @Override
    public void connResult(int connState, String mac) {
        // Prepares a state-change message carrying the current state and the new connection state.
        // It is sent only on the branches below; any other code is only logged.
        Message msg = new Message();
        msg.what = MSG_BUTTON_STATE_CHANGE;
        msg.arg1 = m_nSearchType;
        msg.arg2 = connState;
        LogUtil.e(TAG, "connResult:" + connState);
        switch (connState) {
            case 18://蓝牙断开连接
                // During an unbind, the disconnect is the signal that the unbind can complete.
                if (BAND_TYPE_UNBIND == m_nSearchType) {
                    LogOutUtil.clearUnbindCache();//在数据库里清空用户和设备绑定信息，关闭Service，关闭Activity
                    //清空SE绑定信息
                    SeHelper.clear();
                    //清空内存蓝牙绑定数据
                    AppConst.setBleProfile(null);
                    finish();
                    Logger.file("用户已完成解绑设备");
                } else if (BAND_TYPE_BIND != m_nSearchType && null != m_objBleProfile) {//当前状态不是绑定
                    m_nSearchType = BAND_TYPE_FAILED;
                    msg.arg1 = m_nSearchType;
                    Logger.file("绑定设备失败");
                    //停止动画
                    hdUI.obtainMessage(MSG_STOP_ANIM).sendToTarget();
                    //更新UI
                    hdUI.sendMessage(msg);
                }
                break;
            case 22: //连接已建立,表示绑定手环成功
                // Cancels any pending bind timeout first so it cannot overwrite the success state.
                if (hdUI.hasMessages(MSG_BIND_TIMEOUT)) {
                    hdUI.removeMessages(MSG_BIND_TIMEOUT);
                }
                // isBound is set even without a profile; in that case no state or storage change
                // follows.
                StateNotifier.isBound = true;
                if (null == m_objBleProfile) {
                    break;
                }
                m_nSearchType = BAND_TYPE_BIND;
                msg.arg1 = m_nSearchType;
                // Only model A1501 records the current time in DeviceType.SYSTEM_TIME.
                if ("A1501".equalsIgnoreCase(m_objBleProfile.getDevice().getModel())) {
                    DeviceType.SYSTEM_TIME = System.currentTimeMillis();
                }
                // The screen shows success only if the profile was stored. If storing fails,
                // m_nSearchType is already BIND, but the animation, the display and AppConst are
                // left as they were.
                if (SharePreferencesUtil.setObject(m_objBleProfile)){
                    // 更改绑定状态
                    AppConst.setBleProfile(m_objBleProfile);
                    // 停止动画
                    hdUI.obtainMessage(MSG_STOP_ANIM).sendToTarget();
                    // 更新按钮
                    hdUI.sendMessage(msg);
                    Logger.file("蓝牙连接成功，用户已完成绑定设备");
                }else{
                    Logger.file("SharePreferencesUtil.setObject(m_objBleProfile):false");
                }
                break;
        }
    }

    /**
     * The remaining listener callbacks have no effect on this screen.
     */
    @Override
    public void setBleSwitch(int nSwitch) {

    }

    @Override
    public void onCharacteristicRead() {

    }

    @Override
    public void getBondState(int nState) {
    }

}
