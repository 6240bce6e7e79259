// Stand-in for the wrist band: a BLE peripheral under Robolectric's Bluetooth shadows that advertises, takes the GATT connection and answers the julink frames.
package band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.manager.XPayBaseManager;

/**
 * A band of one product of {@link XPayBaseManager#getProducts()}, at the GATT level:
 * <ul>
 * <li>the radio: Bluetooth is on, the phone has BLE; the band advertises its name (AD type 0x09) to every running
 * LE scan every {@link #ADVERTISE_MS} ms of the main looper's clock;</li>
 * <li>a connection (BluetoothDevice.connectGatt) is taken: the band offers the product's services (health, the
 * secure element when it has its own, the upgrade service), reports the link up, takes the notification switches
 * (CCCD writes) and reads each frame the app writes (20-byte pieces, write without response);</li>
 * <li>each frame {@code 8A FF LEN CLASS TAG PAYLOAD STATUS XOR} (src/main/jni/julink.c) goes to the
 * {@link Handler} registered for its class and tag ({@link #on}); the reply is notified in the same form, in
 * 20-byte pieces, on the main looper;</li>
 * <li>the A1501's own secure element frames (F1 APDU, F5 power, balance display and version, F7 batch) and its firmware
 * upgrade: the over-the-air writes on the upgrade service's control point and packets, and the F3 3F upgrade
 * frames ({@link #upgradedImage}, {@link #upgradedSeImage}, {@link #refuseUpgrade}).</li>
 * </ul>
 * What the band holds (battery, versions, time, target, alarms, switches, the reminders it showed) is in public
 * fields that a run or test sets and reads. Extension points for later work: {@link #on} (a handler for a class
 * and tag: health data, heart rate, firmware frames), {@link #se} (the secure element answering APDUs),
 * {@link #notifyApp} (a frame the band sends on its own, as {@link #findPhone()} does).
 */
public class Band {

    public static final String DEFAULT_NAME = "XuanPay YOUNG HR";
    public static final String DEFAULT_ADDRESS = "C0:11:22:33:44:55";
    public static final int ADVERTISE_MS = 500;
    public static final int CLASS_HEALTH = 0xC7;
    public static final int CLASS_SE = 0x5E;
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The reply to a frame: its status (0 = OK) and payload. */
    public static final class Reply {
        public final int status;
        public final byte[] payload;

        public Reply(int status, byte[] payload) {
            this.status = status;
            this.payload = payload == null ? new byte[0] : payload;
        }

        public static Reply ok(int... payload) {
            byte[] b = new byte[payload.length];
            for (int i = 0; i < payload.length; i++) {
                b[i] = (byte) payload[i];
            }
            return new Reply(0, b);
        }

        public static Reply ok(byte[] payload) {
            return new Reply(0, payload);
        }
    }

    /** Answers one frame of a class and tag; null sends no reply. */
    public interface Handler {
        Reply handle(byte[] payload);
    }

    /** The band's secure element (transit cards): a run or test installs one; without it the SE does not power up. */
    public interface SecureElement {
        /** Powers the element on (the ATR) or off; null when it does not power up. */
        byte[] power(boolean on);

        /** One APDU; the response including SW1 SW2. */
        byte[] transmit(byte[] apdu);
    }

    public final DeviceEntity product;
    public final String address;
    public volatile int rssi = -50;

    // what the band holds
    public volatile int battery = 80;
    public volatile String firmware = "1.2.0";
    public volatile String software = "2.0.1";
    /** The time last set by the app ("yyyy-MM-dd HH:mm:ss"), null before. */
    public volatile String time;
    /** The daily step target, in steps. */
    public volatile int target;
    /** Alarms by index: {mode (1 on), hour, minute, repeat bits}. */
    public final Map<Integer, int[]> alarms = Collections.synchronizedMap(new TreeMap<Integer, int[]>());
    /** Notification switches by type (0 call, 1 SMS, 4 raise-to-wake, 5 vibrate): {state, rate}. */
    public final Map<Integer, int[]> switches = Collections.synchronizedMap(new TreeMap<Integer, int[]>());
    /** The A1501 secure element's version byte (F5 A2). */
    public volatile int seVersion;
    public volatile int findPhoneSwitch = 1;
    public volatile int balanceSwitch;
    /** What the band showed, in order: "call NAME", "call end", "sms TEXT". */
    public final List<String> shown = new CopyOnWriteArrayList<String>();
    /** Every frame the app wrote, whole. */
    public final List<byte[]> received = new CopyOnWriteArrayList<byte[]>();
    public volatile SecureElement se;
    /** Steps, sleep and heart rate (the health reads 0A, 17, 0B, 26/27). */
    public final HealthData health = new HealthData();

    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
    private final android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile boolean connected;
    private boolean advertising;
    private final Map<UUID, ByteArrayOutputStream> pending = new ConcurrentHashMap<UUID, ByteArrayOutputStream>();

    public Band() {
        this(DEFAULT_NAME, DEFAULT_ADDRESS);
    }

    /** A band of the product advertising {@code name} (a device name of XPayBaseManager.getProducts()). */
    public Band(String name, String address) {
        DeviceEntity found = null;
        for (DeviceEntity d : new XPayBaseManager().getProducts()) {
            if (d.getDevice_name().equalsIgnoreCase(name)) {
                found = d;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no product named " + name);
        }
        this.product = found;
        this.address = address;
        healthHandlers();
        health.install(this);
        seHandlers();
    }

    /** Switches the phone's Bluetooth on, runs the app's Bluetooth service and starts advertising. */
    public static Band start() {
        return new Band().begin();
    }

    public Band begin() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shAdapter = Shadow.extract(adapter);
        shAdapter.setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shDevice = Shadow.extract(device);
        shDevice.setName(product.getDevice_name());
        shDevice.setGattConnectionInterceptor(this::connected);
        Services.start();
        advertising = true;
        main.post(advertise);
        return this;
    }

    /** Drops the link (as a band out of range), stops advertising and the app's services. */
    public void stop() {
        advertising = false;
        main.removeCallbacks(advertise);
        disconnect();
        Services.stop();
    }

    /** The band drops the link. */
    public void disconnect() {
        BluetoothGatt g = gatt;
        if (g != null && connected) {
            connected = false;
            ShadowBluetoothGatt sh = Shadow.extract(g);
            sh.notifyDisconnection(address);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Registers the handler of a class and tag, in place of the one there. */
    public void on(int cls, int tag, Handler handler) {
        handlers.put((cls << 8) | tag, handler);
    }

    /** The band's find-phone key: asks the app to ring the phone (C7 16). */
    public void findPhone() {
        notifyApp(CLASS_HEALTH, 0x16, Reply.ok(1));
    }

    /** Sends a frame of its own to the app, on the main looper. */
    public void notifyApp(int cls, int tag, Reply reply) {
        final byte[] f = frame(cls, tag, reply.status, reply.payload);
        main.post(() -> deliver(f));
    }

    /** The frames received of a class and tag, payloads only. */
    public List<byte[]> received(int cls, int tag) {
        List<byte[]> out = new ArrayList<byte[]>();
        for (byte[] f : received) {
            if ((f[4] & 0xff) == cls && (f[5] & 0xff) == tag) {
                out.add(Arrays.copyOfRange(f, 6, f.length - 2));
            }
        }
        return out;
    }

    /** 8A FF | len(2) | class | tag | payload | status | XOR of the bytes before. */
    public static byte[] frame(int cls, int tag, int status, byte[] payload) {
        int len = payload.length + 8;
        byte[] f = new byte[len];
        f[0] = (byte) 0x8A;
        f[1] = (byte) 0xFF;
        f[2] = (byte) (len >> 8);
        f[3] = (byte) len;
        f[4] = (byte) cls;
        f[5] = (byte) tag;
        System.arraycopy(payload, 0, f, 6, payload.length);
        f[len - 2] = (byte) status;
        int chk = 0;
        for (int i = 0; i < len - 1; i++) {
            chk ^= f[i] & 0xff;
        }
        f[len - 1] = (byte) chk;
        return f;
    }

    // ---------------------------------------------------------------- radio

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!advertising) {
                return;
            }
            if (!connected) {
                ShadowBluetoothAdapter sh = Shadow.extract(adapter);
                for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(sh.getLeScanCallbacks())) {
                    cb.onLeScan(device, rssi, scanRecord());
                }
            }
            main.postDelayed(this, ADVERTISE_MS);
        }
    };

    private byte[] scanRecord() {
        byte[] name = product.getDevice_name().getBytes(StandardCharsets.US_ASCII);
        byte[] rec = new byte[3 + 2 + name.length];
        rec[0] = 2;
        rec[1] = 0x01;
        rec[2] = 0x06;
        rec[3] = (byte) (name.length + 1);
        rec[4] = 0x09;
        System.arraycopy(name, 0, rec, 5, name.length);
        return rec;
    }

    /** connectGatt reached the band: offer the services, report the link up (on the main looper). */
    private void connected(BluetoothGatt g) {
        ShadowBluetoothGatt sh = Shadow.extract(g);
        app = sh.getGattCallback();
        gatt = g;
        pending.clear();
        addService(sh, product.getSrv_health(), product.getWri_health(), product.getNotify_health());
        if (product.getSrv_se() != null && !product.getSrv_se().equalsIgnoreCase(product.getSrv_health())) {
            addService(sh, product.getSrv_se(), product.getWri_se(), product.getNotify_se());
        }
        if (product.getSrv_upgrade() != null) {
            BluetoothGattService up = new BluetoothGattService(UUID.fromString(product.getSrv_upgrade()),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic ctrl = notifying(product.getControl_upgrade(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            up.addCharacteristic(ctrl);
            sh.allowCharacteristicNotification(ctrl);
            up.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(product.getData_upgrade()),
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            if (product.getSetting_upgrade() != null) {
                up.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(product.getSetting_upgrade()),
                        BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
            }
            sh.addDiscoverableService(up);
        }
        sh.setGattCallback(new Link());
        main.post(() -> {
            connected = true;
            sh.notifyConnection(address);
        });
    }

    private void addService(ShadowBluetoothGatt sh, String srv, String wri, String notify) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(srv), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(wri),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic n = notifying(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        s.addCharacteristic(n);
        sh.allowCharacteristicNotification(n);
        sh.addDiscoverableService(s);
    }

    /** A characteristic with its CCCD first among its descriptors. */
    private static BluetoothGattCharacteristic notifying(String uuid, int props) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), props,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /**
     * Sits between the phone's GATT and the app's callback: sees what the app writes, and tells the app later on the
     * main looper, as the Bluetooth stack calls back from its own thread and never inside the app's own GATT call.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback to = app;

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
            }
            main.post(() -> to.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> to.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            main.post(() -> to.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            main.post(() -> to.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            main.post(() -> to.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            written(c.getUuid(), c.getValue());
            main.post(() -> to.onCharacteristicWrite(g, c, status));
        }
    }

    /** A piece written: whole frames go to their handlers; bytes that start no 8A FF frame are dropped. */
    private void written(UUID uuid, byte[] piece) {
        if (piece == null || upgradeWritten(uuid, piece)) {
            return;
        }
        byte[] buf;
        synchronized (pending) {
            ByteArrayOutputStream acc = pending.computeIfAbsent(uuid, u -> new ByteArrayOutputStream());
            acc.write(piece, 0, piece.length);
            buf = acc.toByteArray();
            if ((buf[0] & 0xff) != 0x8A) {
                acc.reset();
                return;
            }
            if (buf.length < 4) {
                return;
            }
            int len = ((buf[2] & 0xff) << 8) | (buf[3] & 0xff);
            if (buf.length < len) {
                return;
            }
            acc.reset();
            buf = Arrays.copyOf(buf, len);
        }
        received.add(buf);
        int cls = buf[4] & 0xff;
        int tag = buf[5] & 0xff;
        Handler h = handlers.get((cls << 8) | tag);
        if (h == null) {
            return;
        }
        Reply reply = h.handle(Arrays.copyOfRange(buf, 6, buf.length - 2));
        if (reply != null) {
            notifyApp(cls, tag, reply);
        }
    }

    /** Notifies a frame on the characteristic its class answers on, in 20-byte pieces. */
    private void deliver(byte[] f) {
        BluetoothGatt g = gatt;
        BluetoothGattCallback to = app;
        if (g == null || to == null || !connected) {
            return;
        }
        boolean se = (f[4] & 0xff) == CLASS_SE;
        String srv = se ? product.getSrv_se() : product.getSrv_health();
        String chr = se ? product.getNotify_se() : product.getNotify_health();
        BluetoothGattCharacteristic c = g.getService(UUID.fromString(srv)).getCharacteristic(UUID.fromString(chr));
        for (int i = 0; i < f.length; i += 20) {
            c.setValue(Arrays.copyOfRange(f, i, Math.min(f.length, i + 20)));
            to.onCharacteristicChanged(g, c);
        }
    }

    // ---------------------------------------------------------------- frames (tags as in julink.c)

    private static int u16(byte[] p, int i) {
        return ((p[i] & 0xff) << 8) | (p[i + 1] & 0xff);
    }

    private static String utf16(byte[] p, int from) {
        int n = p[from] & 0xff;
        return new String(p, from + 1, Math.min(n, p.length - from - 1), StandardCharsets.UTF_16BE);
    }

    private void healthHandlers() {
        on(CLASS_HEALTH, 0x03, p -> {
            time = String.format("%04d-%02d-%02d %02d:%02d:%02d", u16(p, 0), p[2], p[3], p[4], p[5], p[6]);
            return Reply.ok();
        });
        on(CLASS_HEALTH, 0x04, p -> {
            int[] v = version(firmware);
            return Reply.ok(battery, v[0], v[1], v[2], 0, 0);
        });
        on(CLASS_HEALTH, 0x05, p -> Reply.ok(battery));
        on(CLASS_HEALTH, 0x06, p -> {
            byte[] fw = firmware.getBytes(StandardCharsets.US_ASCII);
            byte[] sw = software.getBytes(StandardCharsets.US_ASCII);
            byte[] out = new byte[2 + fw.length + sw.length];
            out[0] = (byte) fw.length;
            System.arraycopy(fw, 0, out, 1, fw.length);
            out[1 + fw.length] = (byte) sw.length;
            System.arraycopy(sw, 0, out, 2 + fw.length, sw.length);
            return Reply.ok(out);
        });
        on(CLASS_HEALTH, 0x08, p -> {
            target = ((p[0] & 0xff) << 24) | ((p[1] & 0xff) << 16) | ((p[2] & 0xff) << 8) | (p[3] & 0xff);
            return Reply.ok();
        });
        on(CLASS_HEALTH, 0x09, p -> Reply.ok(target >> 24, target >> 16, target >> 8, target));
        on(CLASS_HEALTH, 0x0E, p -> {
            for (int i = 0; i + 5 <= p.length; i += 5) {
                alarms.put(p[i] & 0xff, new int[]{p[i + 1] & 0xff, p[i + 2] & 0xff, p[i + 3] & 0xff, p[i + 4] & 0xff});
            }
            return Reply.ok();
        });
        on(CLASS_HEALTH, 0x0F, p -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            synchronized (alarms) {
                for (int[] a : alarms.values()) {
                    for (int v : a) {
                        out.write(v);
                    }
                }
            }
            return Reply.ok(out.toByteArray());
        });
        on(CLASS_HEALTH, 0x11, p -> {
            for (int i = 0; i + 3 <= p.length; i += 3) {
                switches.put(p[i] & 0xff, new int[]{p[i + 1] & 0xff, p[i + 2] & 0xff});
            }
            return Reply.ok();
        });
        on(CLASS_HEALTH, 0x12, p -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            synchronized (switches) {
                for (Map.Entry<Integer, int[]> e : switches.entrySet()) {
                    out.write(e.getKey());
                    out.write(e.getValue()[0]);
                    out.write(e.getValue()[1]);
                }
            }
            return Reply.ok(out.toByteArray());
        });
        on(CLASS_HEALTH, 0x13, p -> {
            shown.add(p.length > 1 && p[0] == 1 ? "call " + utf16(p, 1) : "call end");
            return Reply.ok();
        });
        on(CLASS_HEALTH, 0x18, p -> {
            shown.add("sms " + (p.length > 1 ? utf16(p, 1) : ""));
            return Reply.ok();
        });
        on(CLASS_HEALTH, 0x1E, p -> Reply.ok(balanceSwitch));
        on(CLASS_HEALTH, 0x1F, p -> Reply.ok(findPhoneSwitch));
        on(CLASS_HEALTH, 0x20, p -> {
            findPhoneSwitch = p.length > 0 ? p[0] & 0xff : 0;
            return Reply.ok();
        });
        on(CLASS_HEALTH, 0x28, p -> {
            time = String.format("%04d-%02d-%02d %02d:%02d:%02d", u16(p, 0), p[2], p[3], p[4], p[5], p[6]);
            return Reply.ok();
        });
    }

    /** D1 power, D0 APDU, D2 version, DC balance display; the element itself is {@link #se}. */
    private void seHandlers() {
        on(CLASS_SE, 0xD1, p -> {
            SecureElement e = se;
            boolean on = p.length > 0 && p[0] == 1;
            byte[] atr = e == null ? null : e.power(on);
            if (!on) {
                return Reply.ok(0);
            }
            if (atr == null) {
                return Reply.ok(0);
            }
            byte[] out = new byte[atr.length + 1];
            out[0] = 1;
            System.arraycopy(atr, 0, out, 1, atr.length);
            return Reply.ok(out);
        });
        on(CLASS_SE, 0xD0, p -> {
            SecureElement e = se;
            if (e == null) {
                return Reply.ok(1);
            }
            byte[] resp = e.transmit(p);
            byte[] out = new byte[resp.length + 1];
            System.arraycopy(resp, 0, out, 1, resp.length);
            return Reply.ok(out);
        });
        on(CLASS_SE, 0xD2, p -> Reply.ok(0));
        on(CLASS_SE, 0xDC, p -> {
            balanceSwitch = p.length > 0 ? p[0] & 0xff : 0;
            return Reply.ok(balanceSwitch);
        });
    }

    // ---------------------------------------------------------------- firmware upgrade (A1501)

    /** The image taken over the air (service 1530), kept once the app activates it; null before. */
    public volatile byte[] upgradedImage;
    /** The secure element image taken by the F3 3F upgrade frames, kept once burnt; null before. */
    public volatile byte[] upgradedSeImage;
    /** Makes the band refuse an image: validation answers 10 04 05, the SE end command 01 33. */
    public volatile boolean refuseUpgrade;

    private final ByteArrayOutputStream dfuImage = new ByteArrayOutputStream();
    private final ByteArrayOutputStream seImage = new ByteArrayOutputStream();
    private final ByteArrayOutputStream seFrame = new ByteArrayOutputStream();
    private int dfuStep;
    private int dfuSize;
    private int dfuCrc;
    private int dfuPackets;
    private int dfuPrn;

    /**
     * The upgrade's writes: the over-the-air control point (1531) and packets (1532); and the A1501 secure element's
     * F1 (APDU), F3 (upgrade), F5 (system) and F7 (batch) frames on the SE characteristic. False for anything else.
     */
    private boolean upgradeWritten(UUID uuid, byte[] piece) {
        String up = product.getSrv_upgrade() == null ? null : uuid.toString();
        if (up != null && up.equalsIgnoreCase(product.getControl_upgrade())) {
            dfuControl(piece);
            return true;
        }
        if (up != null && up.equalsIgnoreCase(product.getData_upgrade())) {
            dfuData(piece);
            return true;
        }
        if (product.getWri_se() == null || !uuid.toString().equalsIgnoreCase(product.getWri_se())) {
            return false;
        }
        byte[] f;
        synchronized (seFrame) {
            int m = piece.length == 0 ? 0 : piece[0] & 0xff;
            ByteArrayOutputStream half = pending.get(uuid);
            if (seFrame.size() == 0 && (m != 0xF1 && m != 0xF3 && m != 0xF5 && m != 0xF7
                    || half != null && half.size() > 0)) {
                return false;
            }
            seFrame.write(piece, 0, piece.length);
            f = seFrame.toByteArray();
            if (f.length < 4 || f.length < ((f[0] & 0xff) == 0xF7 ? u16(f, 2) + 6 : (f[2] & 0xff) + 5)) {
                return true;
            }
            seFrame.reset();
        }
        received.add(f);
        if ((f[0] & 0xff) == 0xF7) {
            seBatch(Arrays.copyOfRange(f, 4, 4 + u16(f, 2)));
            return true;
        }
        byte[] d = Arrays.copyOfRange(f, 3, 3 + (f[2] & 0xff));
        if ((f[0] & 0xff) == 0xF3) {
            seUpgrade(d);
        } else if ((f[0] & 0xff) == 0xF1) {
            seReply(0xF1, 0x1F, seTransmit(d), 0xF2, 0x2F, 0);
        } else if (d.length == 2 && (d[0] & 0xff) == 0xA0) {
            SecureElement e = se;
            byte[] atr = e == null ? null : e.power(d[1] == 1);
            if (atr == null || d[1] != 1) {
                atr = new byte[0];
            }
            byte[] out = new byte[2 + atr.length];
            out[0] = d[0];
            out[1] = (byte) (atr.length > 0 ? 1 : 0);
            System.arraycopy(atr, 0, out, 2, atr.length);
            seReply(0xF5, 0x5F, out, 0xF6, 0x6F, 0);
        } else if (d.length == 2 && (d[0] & 0xff) == 0xA1) {
            balanceSwitch = d[1];
            seReply(0xF5, 0x5F, d, 0xF6, 0x6F, 0);
        } else if (d.length == 2 && (d[0] & 0xff) == 0xA2) {
            seReply(0xF5, 0x5F, new byte[]{d[0], (byte) seVersion}, 0xF6, 0x6F, 0);
        }
        return true;
    }

    /**
     * An A1501 batch ([len][APDU]...): each APDU runs on the secure element, answered
     * F7 7F len(2) [len][reply]... F8 8F.
     */
    private void seBatch(byte[] tlv) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < tlv.length; i += 1 + (tlv[i] & 0xff)) {
            byte[] r = seTransmit(Arrays.copyOfRange(tlv, i + 1, Math.min(tlv.length, i + 1 + (tlv[i] & 0xff))));
            out.write(r.length);
            out.write(r, 0, r.length);
        }
        byte[] f = new byte[out.size() + 6];
        f[0] = (byte) 0xF7;
        f[1] = (byte) 0x7F;
        f[2] = (byte) (out.size() >> 8);
        f[3] = (byte) out.size();
        System.arraycopy(out.toByteArray(), 0, f, 4, out.size());
        f[f.length - 2] = (byte) 0xF8;
        f[f.length - 1] = (byte) 0x8F;
        notifyOn(product.getSrv_se(), product.getNotify_se(), f, 0);
    }

    /** An APDU on the band's secure element; 6F00 on a band without one. */
    private byte[] seTransmit(byte[] apdu) {
        SecureElement e = se;
        return e == null ? new byte[]{0x6F, 0x00} : e.transmit(apdu);
    }

    /** An A1501 secure element frame (head, length, data, tail), notified after a delay. */
    private void seReply(int m1, int m2, byte[] data, int t1, int t2, long delayMs) {
        byte[] f = new byte[data.length + 5];
        f[0] = (byte) m1;
        f[1] = (byte) m2;
        f[2] = (byte) data.length;
        System.arraycopy(data, 0, f, 3, data.length);
        f[data.length + 3] = (byte) t1;
        f[data.length + 4] = (byte) t2;
        notifyOn(product.getSrv_se(), product.getNotify_se(), f, delayMs);
    }

    /** Control point: 01 start (size follows), 02 init (CRC follows), 03 receive, 08 n packet receipts, 04 validate, 05 activate. */
    private synchronized void dfuControl(byte[] c) {
        switch (c.length == 0 ? 0 : c[0]) {
            case 0x01:
                dfuStep = 1;
                dfuImage.reset();
                dfuPackets = 0;
                break;
            case 0x02:
                dfuStep = 2;
                break;
            case 0x03:
                dfuStep = 3;
                break;
            case 0x08:
                dfuPrn = c.length > 1 ? (c[1] & 0xff) | (c.length > 2 ? (c[2] & 0xff) << 8 : 0) : 0;
                break;
            case 0x04:
                boolean good = !refuseUpgrade && dfuImage.size() == dfuSize
                        && crc16(dfuImage.toByteArray()) == dfuCrc;
                dfu(0x10, 0x04, good ? 0x01 : 0x05);
                break;
            case 0x05:
                upgradedImage = dfuImage.toByteArray();
                dfuStep = 0;
                break;
            default:
                break;
        }
    }

    /** Packets: the size (4 bytes, low first) after 01, the CRC (2 bytes, low first) after 02, then the image. */
    private synchronized void dfuData(byte[] d) {
        if (dfuStep == 1 && d.length == 4) {
            dfuSize = (d[0] & 0xff) | (d[1] & 0xff) << 8 | (d[2] & 0xff) << 16 | (d[3] & 0xff) << 24;
            dfu(0x10, 0x01, 0x01);
        } else if (dfuStep == 2 && d.length == 2) {
            dfuCrc = (d[0] & 0xff) | (d[1] & 0xff) << 8;
            dfu(0x10, 0x02, 0x01);
        } else if (dfuStep == 3) {
            dfuImage.write(d, 0, d.length);
            dfuPackets++;
            int n = dfuImage.size();
            if (n >= dfuSize) {
                dfu(0x10, 0x03, 0x01);
            } else if (dfuPrn > 0 && dfuPackets % dfuPrn == 0) {
                dfu(0x11, n, n >> 8, n >> 16, n >> 24);
            }
        }
    }

    /** CRC-16/CCITT (polynomial 1021, initial FFFF), as the bootloader checks an image. */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    /** A notification on the control point. */
    private void dfu(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            b[i] = (byte) bytes[i];
        }
        notifyOn(product.getSrv_upgrade(), product.getControl_upgrade(), b, 0);
    }

    /** SE upgrade commands: 01 73 start, 00 + block, 01 31 XOR-of-image end; the burn ends with 00 65 a moment later. */
    private void seUpgrade(byte[] cmd) {
        if (cmd.length == 2 && cmd[0] == 0x01 && cmd[1] == 0x73) {
            synchronized (seImage) {
                seImage.reset();
            }
            seStatus(0x01, 0x61, 0);
        } else if (cmd.length >= 1 && cmd[0] == 0x00) {
            synchronized (seImage) {
                seImage.write(cmd, 1, cmd.length - 1);
            }
            seStatus(0x00, 0x66, 0);
        } else if (cmd.length == 3 && cmd[0] == 0x01 && cmd[1] == 0x31) {
            byte[] image;
            synchronized (seImage) {
                image = seImage.toByteArray();
            }
            int check = 0;
            for (byte b : image) {
                check ^= b & 0xff;
            }
            if (refuseUpgrade || check != (cmd[2] & 0xff)) {
                seStatus(0x01, 0x33, 0);
                return;
            }
            seStatus(0x01, 0x34, 0);
            upgradedSeImage = image;
            seStatus(0x00, 0x65, 200);
        }
    }

    private void seStatus(int s1, int s2, long delayMs) {
        seReply(0xF3, 0x3F, new byte[]{(byte) s1, (byte) s2}, 0xF4, 0x4F, delayMs);
    }

    /** Notifies bytes on a characteristic, in 20-byte pieces, on the main looper. */
    private void notifyOn(String srv, String chr, byte[] f, long delayMs) {
        main.postDelayed(() -> {
            BluetoothGatt g = gatt;
            BluetoothGattCallback to = app;
            if (g == null || to == null || !connected) {
                return;
            }
            BluetoothGattCharacteristic c = g.getService(UUID.fromString(srv)).getCharacteristic(UUID.fromString(chr));
            for (int i = 0; i < f.length; i += 20) {
                c.setValue(Arrays.copyOfRange(f, i, Math.min(f.length, i + 20)));
                to.onCharacteristicChanged(g, c);
            }
        }, delayMs);
    }

    private static int[] version(String v) {
        int[] out = new int[3];
        String[] parts = v.split("\\.");
        for (int i = 0; i < 3 && i < parts.length; i++) {
            out[i] = Integer.parseInt(parts[i]);
        }
        return out;
    }
}
