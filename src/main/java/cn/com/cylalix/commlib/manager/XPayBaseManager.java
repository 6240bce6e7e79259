/*
 * Lists the supported products and sets the active model in the native layer. getProducts builds a
 * fresh list of five DeviceEntity records on each call. Each record pairs a model code and device
 * names with Bluetooth UUID strings for health, SE and firmware-upgrade traffic. setProductModel
 * passes its string to Codex, so it needs the native library loaded.
 */
package cn.com.cylalix.commlib.manager;

import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.jni.Codex;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理.<br>
 * 提供支持的产品列表及产品型号设置.
 *
 */
public class XPayBaseManager {

    /**
     * A new list is built each call, so callers may change it without affecting later calls.
     */
    public List<DeviceEntity> getProducts() {
        List<DeviceEntity> listDeviceEntities = new ArrayList<>();
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setModel("A1501");
        deviceEntity.setDevice_name("AirIII+S");
        deviceEntity.setDevice_ota_name("AirIII+S");
        // These are 16-bit values expanded on the Bluetooth base UUID. Here health uses FFF0 to
        // FFF2 and SE uses FFE0 to FFE2, two separate services.
        deviceEntity.setSrv_health("0000FFF0-0000-1000-8000-00805F9B34FB");
        deviceEntity.setWri_health("0000FFF1-0000-1000-8000-00805F9B34FB");
        deviceEntity.setNotify_health("0000FFF2-0000-1000-8000-00805F9B34FB");
        deviceEntity.setSrv_se("0000FFE0-0000-1000-8000-00805F9B34FB");
        deviceEntity.setWri_se("0000FFE1-0000-1000-8000-00805F9B34FB");
        deviceEntity.setNotify_se("0000FFE2-0000-1000-8000-00805F9B34FB");

        // The upgrade UUIDs are custom 128-bit values, the same in every entry that sets them.
        // This entry sets no settings upgrade UUID.
        deviceEntity.setSrv_upgrade("00001530-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setControl_upgrade("00001531-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setData_upgrade("00001532-1212-EFDE-1523-785FEABCD123");


        listDeviceEntities.add(deviceEntity);

        deviceEntity = new DeviceEntity();
        deviceEntity.setModel("A1601");
        deviceEntity.setDevice_name("NTL023T5CNKD10");
        deviceEntity.setDevice_ota_name("NTL023T5");
        // For this model health and SE use the same service UUID and the same write and notify
        // UUIDs.
        deviceEntity.setSrv_health("00008FFF-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setWri_health("00008FFA-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setNotify_health("00008FFB-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setSrv_se("00008FFF-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setWri_se("00008FFA-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setNotify_se("00008FFB-1212-EFDE-1523-785FEABCD123");

        deviceEntity.setSrv_upgrade("00001530-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setControl_upgrade("00001531-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setData_upgrade("00001532-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setSetting_upgrade("00001534-1212-EFDE-1523-785FEABCD123");
        listDeviceEntities.add(deviceEntity);

        deviceEntity = new DeviceEntity();
        // This second A1601 entry matches the previous one in everything except device name. A
        // lookup by model alone finds the first entry, and the UUIDs are the same either way.
        deviceEntity.setModel("A1601");
        deviceEntity.setDevice_name("XuanPay YOUNG");
        deviceEntity.setDevice_ota_name("NTL023T5");
        deviceEntity.setSrv_health("00008FFF-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setWri_health("00008FFA-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setNotify_health("00008FFB-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setSrv_se("00008FFF-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setWri_se("00008FFA-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setNotify_se("00008FFB-1212-EFDE-1523-785FEABCD123");

        deviceEntity.setSrv_upgrade("00001530-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setControl_upgrade("00001531-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setData_upgrade("00001532-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setSetting_upgrade("00001534-1212-EFDE-1523-785FEABCD123");
        listDeviceEntities.add(deviceEntity);

        deviceEntity = new DeviceEntity();
        // A1602 differs from the A1601 entries only in model, device name and OTA name.
        deviceEntity.setModel("A1602");
        deviceEntity.setDevice_name("XuanPay YOUNG HR");
        deviceEntity.setDevice_ota_name("NTL037T5");
        deviceEntity.setSrv_health("00008FFF-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setWri_health("00008FFA-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setNotify_health("00008FFB-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setSrv_se("00008FFF-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setWri_se("00008FFA-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setNotify_se("00008FFB-1212-EFDE-1523-785FEABCD123");

        deviceEntity.setSrv_upgrade("00001530-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setControl_upgrade("00001531-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setData_upgrade("00001532-1212-EFDE-1523-785FEABCD123");
        deviceEntity.setSetting_upgrade("00001534-1212-EFDE-1523-785FEABCD123");
        listDeviceEntities.add(deviceEntity);

        deviceEntity = new DeviceEntity();
        deviceEntity.setModel("B1601");
        deviceEntity.setDevice_name("XuanPay S1");
        deviceEntity.setDevice_ota_name("XuanPay S1");
        // B1601 uses FFE0 to FFE2 for both health and SE, the values A1501 uses for SE only. It
        // sets no upgrade UUIDs.
        deviceEntity.setSrv_health("0000FFE0-0000-1000-8000-00805F9B34FB");
        deviceEntity.setWri_health("0000FFE1-0000-1000-8000-00805F9B34FB");
        deviceEntity.setNotify_health("0000FFE2-0000-1000-8000-00805F9B34FB");
        deviceEntity.setSrv_se("0000FFE0-0000-1000-8000-00805F9B34FB");
        deviceEntity.setWri_se("0000FFE1-0000-1000-8000-00805F9B34FB");
        deviceEntity.setNotify_se("0000FFE2-0000-1000-8000-00805F9B34FB");
        listDeviceEntities.add(deviceEntity);

        return listDeviceEntities;
    }

    /**
     * The argument is named version but reaches the native layer as the product model. The method
     * always returns true, so it cannot report a rejected model.
     */
    public boolean setProductModel(String version){
        Codex.setProductModel(version);
        return true;
    }

}
