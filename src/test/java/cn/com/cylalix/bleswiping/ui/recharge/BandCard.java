package cn.com.cylalix.bleswiping.ui.recharge;

import com.fenleren.utilities.persistence.SharePreferencesUtil;

import cn.com.cylalix.blehealthlib.FakeBand;
import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.manager.XPayBaseManager;

/**
 * Until the band stand-in with its secure element is in the tree: an A1601 band on the test-only
 * FakeBand binder whose card answers the e-purse load (SELECT, INITIALIZE FOR LOAD, CREDIT FOR LOAD)
 * and keeps its balance in fen.
 */
class BandCard {
    static final String ADDR = "C0:11:22:33:44:55";
    static final String MODEL = "A1601";

    int balance;
    int onlineSeq = 7;
    private int loading;

    /** The band as the phone remembers it after binding, with no band answering. */
    static void bound() {
        BleServiceManager.getInstance().m_srvBle = null;
        SharePreferencesUtil.setObject(profile());
    }

    /** The bound band, connected, its card holding the balance given (fen). */
    static BandCard connect(int balance) {
        BandCard card = new BandCard();
        card.balance = balance;
        BleProfileEntity profile = profile();
        DeviceConst.BLE_PROFILE = profile;
        new XPayBaseManager().setProductModel(MODEL);
        SharePreferencesUtil.setObject(profile);
        BleServiceManager.getInstance().m_srvBle = new FakeBand(card::answer);
        return card;
    }

    private static BleProfileEntity profile() {
        BleProfileEntity profile = new BleProfileEntity();
        profile.setAddr(ADDR);
        for (DeviceEntity device : new XPayBaseManager().getProducts()) {
            if (device.getModel().equals(MODEL)) {
                profile.setDevice(device);
            }
        }
        return profile;
    }

    /** A1601 SE frames: 5E D1 power (reply 01 + ATR), 5E D0 APDU (reply 00 + response). */
    private byte[] answer(byte[] frame) {
        byte[] body = FakeBand.body(frame);
        if ((frame[5] & 0xff) == 0xD1) {
            return FakeBand.frame(0x5E, 0xD1, 0, hex("013B8F8001"));
        }
        String r = apdu(hexOf(body));
        byte[] resp = hex(r);
        byte[] p = new byte[resp.length + 1];
        System.arraycopy(resp, 0, p, 1, resp.length);
        return FakeBand.frame(0x5E, 0xD0, 0, p);
    }

    private String apdu(String c) {
        if (c.startsWith("00A40400")) {
            return "9000";
        }
        if (c.startsWith("805000020B01")) {
            loading = Integer.parseInt(c.substring(12, 20), 16);
            return String.format("%08X%04X0100", balance, onlineSeq) + "1A2B3C4D" + "00000000" + "9000";
        }
        if (c.startsWith("805200000B") && loading > 0) {
            balance += loading;
            loading = 0;
            onlineSeq++;
            return "0A0B0C0D9000";
        }
        return "6985";
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    private static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
