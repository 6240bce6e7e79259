package cn.com.cylalix.bleswiping.ui.ks;

import com.fenleren.utilities.persistence.SharePreferencesUtil;

import band.Band;
import cn.com.cylalix.blehealthlib.FakeBand;
import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.manager.XPayBaseManager;

/**
 * Until the band stand-in's secure element holds transit cards: a Kunshan card as a {@link Band.SecureElement}
 * answering the commands KsPreAfterPayLayer and ChargePresenter send (SELECT, GET BALANCE 805C, GET CHALLENGE,
 * UPDATE BINARY of the validity date and the interchange flag, VERIFY, INITIALIZE FOR LOAD 8050, CREDIT FOR LOAD
 * 8052), balance in fen. {@link #connect} puts it in an A1601 band on the test-only FakeBand binder (5E D1 power,
 * 5E D0 APDU); on the GATT-level band it is {@code band.se = card}.
 */
class KsCard implements Band.SecureElement {
    static final String MODEL = "A1601";

    int balance;
    int counter = 3;
    String validDate;
    String interchange;
    private int loading;

    KsCard(int balance) {
        this.balance = balance;
    }

    /** No band answering. */
    static void none() {
        BleServiceManager.getInstance().m_srvBle = null;
        DeviceConst.BLE_PROFILE = null;
    }

    /** The bound band, connected, holding this card. */
    KsCard connect() {
        BleProfileEntity profile = new BleProfileEntity();
        profile.setAddr("C0:11:22:33:44:66");
        for (DeviceEntity device : new XPayBaseManager().getProducts()) {
            if (device.getModel().equals(MODEL)) {
                profile.setDevice(device);
            }
        }
        DeviceConst.BLE_PROFILE = profile;
        new XPayBaseManager().setProductModel(MODEL);
        SharePreferencesUtil.setObject(profile);
        BleServiceManager.getInstance().m_srvBle = new FakeBand(this::frame);
        return this;
    }

    private byte[] frame(byte[] frame) {
        byte[] body = FakeBand.body(frame);
        if ((frame[5] & 0xff) == 0xD1) {
            byte[] atr = power(body.length > 0 && body[0] == 1);
            byte[] p = new byte[atr == null ? 1 : atr.length + 1];
            p[0] = (byte) (atr == null ? 0 : 1);
            if (atr != null) {
                System.arraycopy(atr, 0, p, 1, atr.length);
            }
            return FakeBand.frame(0x5E, 0xD1, 0, p);
        }
        byte[] resp = transmit(body);
        byte[] p = new byte[resp.length + 1];
        System.arraycopy(resp, 0, p, 1, resp.length);
        return FakeBand.frame(0x5E, 0xD0, 0, p);
    }

    @Override
    public byte[] power(boolean on) {
        return on ? hex("3B8F8001") : null;
    }

    @Override
    public byte[] transmit(byte[] apdu) {
        return hex(answer(hexOf(apdu)));
    }

    private String answer(String c) {
        if (c.startsWith("00A40000") || c.startsWith("0020000003")) {
            return "9000";
        }
        if (c.equals("805C000204")) {
            return String.format("%08X", balance) + "9000";
        }
        if (c.equals("0084000004")) {
            return "1A2B3C4D9000";
        }
        if (c.startsWith("04D6951808")) {
            validDate = c.substring(10, 18);
            return "9000";
        }
        if (c.startsWith("04D695060A")) {
            interchange = c.substring(10, 22);
            return "9000";
        }
        if (c.startsWith("805000020B01")) {
            loading = Integer.parseInt(c.substring(12, 20), 16);
            return String.format("%08X%04X0100", balance, counter) + "5E6F7A8B" + "0C0D0E0F" + "9000";
        }
        if (c.startsWith("805200000B") && loading > 0) {
            balance += loading;
            loading = 0;
            counter++;
            return "A1B2C3D49000";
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
