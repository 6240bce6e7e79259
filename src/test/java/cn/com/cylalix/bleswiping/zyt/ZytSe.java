package cn.com.cylalix.bleswiping.zyt;

import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.cylalix.blehealthlib.FakeBand;
import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.manager.XPayBaseManager;

/**
 * Until the band stand-in's secure element speaks the ZYT application: an A1601 band on the
 * test-only FakeBand binder whose card takes SELECT of the ZYT application and STORE DATA.
 */
class ZytSe {
    static final String ADDR = "C0:11:22:33:44:66";
    static final String MODEL = "A1601";

    /** The commands the card took, in hex. */
    final List<String> apdus = new CopyOnWriteArrayList<String>();

    static ZytSe connect() {
        ZytSe se = new ZytSe();
        BleProfileEntity profile = new BleProfileEntity();
        profile.setAddr(ADDR);
        for (DeviceEntity device : new XPayBaseManager().getProducts()) {
            if (device.getModel().equals(MODEL)) {
                profile.setDevice(device);
            }
        }
        DeviceConst.BLE_PROFILE = profile;
        new XPayBaseManager().setProductModel(MODEL);
        SharePreferencesUtil.setObject(profile);
        BleServiceManager.getInstance().m_srvBle = new FakeBand(se::answer);
        return se;
    }

    /** A1601 SE frames: 5E D1 power (reply 01 + ATR), 5E D0 APDU (reply 00 + response). */
    private byte[] answer(byte[] frame) {
        if ((frame[5] & 0xff) == 0xD1) {
            return FakeBand.frame(0x5E, 0xD1, 0, new byte[] { 0x01, 0x3B, (byte) 0x8F, (byte) 0x80, 0x01 });
        }
        StringBuilder c = new StringBuilder();
        for (byte b : FakeBand.body(frame)) {
            c.append(String.format("%02X", b & 0xff));
        }
        apdus.add(c.toString());
        boolean known = c.toString().startsWith("00A40400") || c.toString().startsWith("80E20000");
        return FakeBand.frame(0x5E, 0xD0, 0, known ? new byte[] { 0x00, (byte) 0x90, 0x00 } : new byte[] { 0x00, 0x6A, (byte) 0x82 });
    }
}
