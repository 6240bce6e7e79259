/*
 * Callback contract for scan outcomes: single device results, batched result lists, and failures
 * reported with an integer error code.
 */
package cn.com.cylalix.blescan.listener;

import cn.com.cylalix.commlib.entity.BleProfileEntity;

import java.util.List;

/**
 * 蓝牙扫描回调接口
 */
public interface IBleScanListener {
    void onScanResult(BleProfileEntity bleProfile);                 // 扫描到设备
    void onScanResultList(List<BleProfileEntity> lstProfile);       // 批量扫描到设备
    void onScanFailed(int iErrorCode);                              // 扫描未成功
}
