/*
 * Scans for supported BLE devices as soon as the screen is created and shows a rotating logo while
 * it waits. onCreate calls scanBle, which builds a filter entity, creates a scan manager over the
 * product list from XPayBaseManager, registers this activity as the listener and starts the scan.
 * The first single result, or a failure, opens BleBandActivity and closes this screen. Back and
 * quit stop the scan and finish, and onDestroy stops the scan and detaches the listener.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.com.cylalix.blescan.XPayBleScanManager;
import cn.com.cylalix.blescan.entity.BleScanEntity;
import cn.com.cylalix.blescan.listener.IBleScanListener;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.manager.XPayBaseManager;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.Logger;

import java.util.List;

public class BleSearchActivity extends BaseActivity implements IBleScanListener {
	/**
	 * Handed to the scan filter as its RSSI value in scanBle.
	 */
	private final int MAX_RSSI = -70;	//信号强度

	private View quitBindingTv ;
	private ImageView m_ivLogo = null;
	private ViewGroup m_vgBack = null;
	private Animation m_animPic = null;
	
	private XPayBleScanManager m_mgBleScan = null;

	@Override
	protected int getResID() {
		return R.layout.activity_ble_search;
	}

	@Override
	protected void intLayout() {
        quitBindingTv = findViewById(R.id.quitBindingTv);
		m_ivLogo = (ImageView) findViewById(R.id.iv_logo);
		m_vgBack = (ViewGroup) findViewById(R.id.back);
		// The linear interpolator keeps the rotation at a constant speed instead of easing at each
		// cycle.
		m_animPic = AnimationUtils.loadAnimation(this, R.anim.rotating);

		LinearInterpolator lin = new LinearInterpolator();
		m_animPic.setInterpolator(lin);
		if (m_animPic != null)
			m_ivLogo.startAnimation(m_animPic);
	}

	@Override
	protected void setListener() {
		m_vgBack.setOnClickListener(onClickListener);
		quitBindingTv.setOnClickListener(onClickListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scanning starts right away, after the base class has finished its own creation work.
		scanBle();
	}

	@Override
	protected void onDestroy() {
		// m_mgBleScan stays null if scanBle never ran, and removing the listener stops callbacks
		// from reaching a destroyed activity.
		if (m_mgBleScan != null) {
			m_mgBleScan.stopBleScan();
			m_mgBleScan.removeListener(this);
		}

		super.onDestroy();
	}
	
	private void scanBle() {
		Logger.file("搜索所支持的所有蓝牙设备...");
		
		BleScanEntity objScanEntity = new BleScanEntity();
		
		//设置搜索条件
		objScanEntity.setRssi(MAX_RSSI);
		objScanEntity.setType(1);
		
		//创建管理
		XPayBaseManager mgWatch = new XPayBaseManager();
		//创建搜索蓝牙管理类
		m_mgBleScan = new XPayBleScanManager(this, mgWatch.getProducts());
		//添加扫描回调
		m_mgBleScan.addListener(this);
		//开始扫描
		m_mgBleScan.startScanBle(objScanEntity);
		
	}
	
	private void stopScanning() {
		if (m_mgBleScan != null)
			m_mgBleScan.stopBleScan();
	}
	
	/**
	 * DeviceInfo may be null when it comes from onScanFailed, and finish removes this screen from
	 * the back stack.
	 */
	private void startBandActivity(BleProfileEntity objDevice) {
		Intent intent = new Intent(this, BleBandActivity.class);
		intent.putExtra("DeviceInfo", objDevice);
		intent.putExtra("IsScan", true);
		startActivity(intent);
		finish();
	}
	
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
                case R.id.back:
                case R.id.quitBindingTv:
                    stopScanning();
                    finish();
                    break;

            }
        }
    };

	@Override
	public void onScanResult(BleProfileEntity objDevice) {
		if (objDevice != null) {
			Logger.file("搜索到蓝牙设备..." + objDevice.getAddr());
		}
		
		startBandActivity(objDevice);
	}
	
	@Override
    public void onScanResultList(List<BleProfileEntity> resultList) {}

    @Override
    public void onScanFailed(int iResultCode) {
    	startBandActivity(null);
    }



}
