// Stand-in for the app server's orders and card top-up: 2001-2009 orders, payment state and refunds, 1301 band bind, 3018 and 3003-3005 top-up commands for the band's card.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps each order the app creates (2001) with its state (OrderDetailResponse: 0 unpaid, 2 paid,
 * 3 top-up under way, 4 done, 5 top-up failed, 7 refunded). Nothing here takes a payment: an order
 * stays unpaid unless a run or test calls {@link #pay}. 2003 lists by the tab letter the app sends
 * (A all, B done, C unpaid, D paid and not yet on the card, E refunds), newest first. 2005 refunds a
 * paid order that is not on the card, 2007 deletes an unpaid one.
 * <p>
 * The top-up speaks PBOC e-purse load to the band's card: SELECT of the card's application and
 * INITIALIZE FOR LOAD (805000020B), then CREDIT FOR LOAD (805200000B) with the MAC2 of the session
 * key derived from {@link #LOAD_KEY}, the card's random and online sequence number. The commands
 * and the card's answers travel as the app's CardManager wraps them: hex of the ASCII text with a
 * 2-byte length, triple DES under MD5(band address + checkNo) (the address the user bound with
 * 1301), the answers followed by a 4-byte MAC. 3018 runs it in steps 00 (send the two commands),
 * 01 (read the card's answer, send CREDIT FOR LOAD), 02 (the card's TAC: done); 3003/3004/3005 in
 * prepare, apply and confirm.
 */
public class OrderCodes {

    /** The e-purse load key (DLK) the band's card and this server share; 16 bytes. */
    public static final String LOAD_KEY = "11111111111111112222222222222222";
    /** The terminal number sent in INITIALIZE FOR LOAD. */
    public static final String TERMINAL = "000000000001";
    /** The application selected on the card before the load, by comCode; DEFAULT_AID for the others. */
    public final Map<String, String> aids = new ConcurrentHashMap<String, String>();
    public static final String DEFAULT_AID = "A00000000386980701";

    /** The orders by orderCode, in the fields of OrderDetailResponse, plus userName. */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<String, JsonObject>();
    /** The band each user bound last (1301): userName to deviceMac. */
    public final Map<String, String> bands = new ConcurrentHashMap<String, String>();
    /** The card commands of each top-up under way, by orderCode (checkNo, amount, ...). */
    private final Map<String, JsonObject> loads = new ConcurrentHashMap<String, JsonObject>();
    private final List<String> created = new ArrayList<String>();
    private final SecureRandom random = new SecureRandom();
    private final AppServer server;
    private int seq;

    private OrderCodes(AppServer server) {
        this.server = server;
    }

    public static OrderCodes install(AppServer server) {
        OrderCodes c = new OrderCodes(server);
        server.on("2001", c::createOrder);
        server.on("2002", req -> c.order(req).deepCopy());
        server.on("2003", c::orderList);
        server.on("2005", c::refund);
        server.on("2007", c::cancel);
        // 2009 pay channel fee: no fee is charged on top of the amount
        server.on("2009", req -> {
            server.user(req);
            JsonObject reply = new JsonObject();
            reply.add("totalAmt", req.get("amount"));
            return reply;
        });
        // 1301 bind the band: the top-up commands are wrapped for this band's address
        server.on("1301", req -> {
            AppServer.Account account = server.user(req);
            String mac = AppServer.str(req, "deviceMac");
            if (mac == null) {
                throw new AppServer.Fail("PARAMS_ERROR", "deviceMac missing");
            }
            c.bands.put(AppServer.str(account.info, "userName"), mac);
            return null;
        });
        server.on("3018", c::qc);
        server.on("3003", c::prepareQuancun);
        server.on("3004", c::applyQuancun);
        server.on("3005", c::transferConfirm);
        return c;
    }

    /** Marks an order paid, as the payment channel would tell the server; what a test calls to pay. */
    public synchronized void pay(String orderCode, String payChannel) {
        JsonObject order = orders.get(orderCode);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderCode);
        }
        order.addProperty("state", "2");
        order.addProperty("payChannel", payChannel);
        order.addProperty("isRefundable", "1");
    }

    /** The order created last, or null. */
    public synchronized JsonObject lastOrder() {
        return created.isEmpty() ? null : orders.get(created.get(created.size() - 1));
    }

    public String state(String orderCode) {
        return AppServer.str(orders.get(orderCode), "state");
    }

    /** An order of a user put on the server by a run or test, as 2001 keeps it; returns its orderCode. */
    public synchronized String put(String userName, String type, double transAmt, String cardNo, String comCode,
                                   String orderName, String state) {
        String orderCode = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format("%06d", ++seq);
        JsonObject order = new JsonObject();
        order.addProperty("userName", userName);
        order.addProperty("orderCode", orderCode);
        order.addProperty("createTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        order.addProperty("type", type);
        order.addProperty("transAmt", transAmt);
        order.addProperty("postDiscAmount", transAmt);
        order.addProperty("cardNo", cardNo);
        order.addProperty("comCode", comCode);
        order.addProperty("orderName", orderName);
        order.addProperty("appName", orderName);
        order.addProperty("state", state);
        order.addProperty("isRefundable", "0");
        orders.put(orderCode, order);
        created.add(orderCode);
        return orderCode;
    }

    // 2001 create order: type, transAmt, cardNo, comCode, orderName, cid
    private JsonObject createOrder(JsonObject req) {
        AppServer.Account account = server.user(req);
        String type = AppServer.str(req, "type");
        String comCode = AppServer.str(req, "comCode");
        if (type == null || comCode == null || req.get("transAmt") == null || req.get("transAmt").isJsonNull()) {
            throw new AppServer.Fail("PARAMS_ERROR", "type, transAmt or comCode missing");
        }
        double amount = req.get("transAmt").getAsDouble();
        if (amount < 0) {
            throw new AppServer.Fail("PARAMS_ERROR", "transAmt below 0");
        }
        // an order of nothing to pay (opening or downloading a card) is paid at once
        String orderCode = put(AppServer.str(account.info, "userName"), type, amount, AppServer.str(req, "cardNo"),
                comCode, AppServer.str(req, "orderName"), amount == 0 ? "2" : "0");
        JsonObject reply = new JsonObject();
        reply.addProperty("orderCode", orderCode);
        return reply;
    }

    /** The user's order named by the request's orderCode. */
    private JsonObject order(JsonObject req) {
        AppServer.Account account = server.user(req);
        JsonObject order = orders.get(String.valueOf(AppServer.str(req, "orderCode")));
        if (order == null || !AppServer.str(account.info, "userName").equals(AppServer.str(order, "userName"))) {
            throw new AppServer.Fail("ORDER_NOT_EXIST", "order does not exist");
        }
        return order;
    }

    private static boolean inTab(String tab, String state) {
        switch (tab == null ? "A" : tab) {
            case "B":
                return "4".equals(state);
            case "C":
                return "0".equals(state);
            case "D":
                return "2".equals(state) || "3".equals(state) || "5".equals(state) || "10".equals(state)
                        || "11".equals(state);
            case "E":
                return "6".equals(state) || "7".equals(state) || "8".equals(state) || "13".equals(state)
                        || "14".equals(state);
            default:
                return true;
        }
    }

    // 2003 order list: pageNo (from 1), pageSize, state (tab letter), comCode
    private synchronized JsonObject orderList(JsonObject req) {
        AppServer.Account account = server.user(req);
        String userName = AppServer.str(account.info, "userName");
        String tab = AppServer.str(req, "state");
        String comCode = AppServer.str(req, "comCode");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (int i = created.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(created.get(i));
            if (order != null && userName.equals(AppServer.str(order, "userName"))
                    && inTab(tab, AppServer.str(order, "state"))
                    && (comCode == null || comCode.isEmpty() || comCode.equals(AppServer.str(order, "comCode")))) {
                found.add(order);
            }
        }
        int pageNo = req.has("pageNo") ? req.get("pageNo").getAsInt() : 1;
        int pageSize = req.has("pageSize") ? req.get("pageSize").getAsInt() : 10;
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < found.size() && i < pageNo * pageSize; i++) {
            list.add(found.get(i).deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("pageCount", found.size());
        reply.add("list", list);
        return reply;
    }

    // 2005 refund: a paid order whose amount is not on the card; refundAmt is the amount paid
    private synchronized JsonObject refund(JsonObject req) {
        JsonObject order = order(req);
        String state = AppServer.str(order, "state");
        if (!("2".equals(state) || "3".equals(state) || "5".equals(state) || "9".equals(state))) {
            throw new AppServer.Fail("ORDER_STATE_ERROR", "order cannot be refunded");
        }
        if (req.get("refundAmt") == null
                || Math.abs(req.get("refundAmt").getAsDouble() - order.get("postDiscAmount").getAsDouble()) > 0.001) {
            throw new AppServer.Fail("PARAMS_ERROR", "refundAmt differs from the amount paid");
        }
        order.addProperty("state", "7");
        order.addProperty("isRefundable", "0");
        return null;
    }

    // 2007 cancel: deletes an unpaid order
    private synchronized JsonObject cancel(JsonObject req) {
        JsonObject order = order(req);
        if (!"0".equals(AppServer.str(order, "state"))) {
            throw new AppServer.Fail("ORDER_STATE_ERROR", "only unpaid orders can be cancelled");
        }
        orders.remove(AppServer.str(order, "orderCode"));
        created.remove(AppServer.str(order, "orderCode"));
        return null;
    }

    /** A paid top-up order of the request's user, ready for the card. */
    private JsonObject loadOrder(JsonObject req) {
        JsonObject order = order(req);
        String state = AppServer.str(order, "state");
        if (!"1".equals(AppServer.str(order, "type"))
                || !("2".equals(state) || "3".equals(state) || "5".equals(state))) {
            throw new AppServer.Fail("ORDER_STATE_ERROR", "order state " + state);
        }
        if (bands.get(AppServer.str(order, "userName")) == null) {
            throw new AppServer.Fail("PARAMS_ERROR", "no band bound");
        }
        return order;
    }

    /** Starts a load: SELECT and INITIALIZE FOR LOAD, kept with a new checkNo. */
    private JsonObject startLoad(JsonObject order, String separator) {
        JsonObject load = new JsonObject();
        load.addProperty("checkNo", hex(8));
        load.addProperty("amount", String.format("%08X", Math.round(order.get("transAmt").getAsDouble() * 100)));
        String aid = aids.getOrDefault(AppServer.str(order, "comCode"), DEFAULT_AID);
        load.addProperty("command", "00A40400" + String.format("%02X", aid.length() / 2) + aid + separator
                + "805000020B01" + AppServer.str(load, "amount") + TERMINAL);
        loads.put(AppServer.str(order, "orderCode"), load);
        order.addProperty("state", "3");
        return load;
    }

    /**
     * The CREDIT FOR LOAD command for the card's INITIALIZE FOR LOAD answer (balance 4, online
     * sequence 2, key version 1, algorithm 1, random 4, MAC1 4, 9000), or null for any other answer.
     */
    private String credit(JsonObject load, String answer) {
        if (answer == null || answer.length() != 36 || !answer.toUpperCase(Locale.US).endsWith("9000")) {
            return null;
        }
        String onlineSeq = answer.substring(8, 12);
        String cardRandom = answer.substring(16, 24);
        String when = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        byte[] sessionKey = des("DESede", key24(bytes(LOAD_KEY)), bytes(cardRandom + onlineSeq + "8000"), true);
        String mac2 = mac(sessionKey, AppServer.str(load, "amount") + "02" + TERMINAL + when);
        load.addProperty("credit", "805200000B" + when + mac2);
        return AppServer.str(load, "credit");
    }

    private void loadFailed(JsonObject order) {
        order.addProperty("state", "5");
        order.addProperty("isRefundable", "1");
        loads.remove(AppServer.str(order, "orderCode"));
    }

    private JsonObject loadDone(JsonObject order) {
        order.addProperty("state", "4");
        order.addProperty("isRefundable", "0");
        order.addProperty("qcTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        loads.remove(AppServer.str(order, "orderCode"));
        JsonObject reply = new JsonObject();
        reply.addProperty("point", 0);
        return reply;
    }

    // 3018 top-up step: orderCode, cid, step, apduResult
    private synchronized JsonObject qc(JsonObject req) {
        JsonObject order = loadOrder(req);
        String mac = bands.get(AppServer.str(order, "userName"));
        String step = AppServer.str(req, "step");
        JsonObject load = loads.get(AppServer.str(order, "orderCode"));
        JsonObject reply = new JsonObject();
        reply.addProperty("step", step);
        reply.addProperty("err_code", "SUCCESS");
        if ("00".equals(step)) {
            load = startLoad(order, "|");
            reply.addProperty("nextStep", "01");
            reply.addProperty("checkNo", AppServer.str(load, "checkNo"));
            reply.addProperty("apdu", wrap(mac, AppServer.str(load, "checkNo"), AppServer.str(load, "command")));
            reply.addProperty("expectSW", "9000|9000");
            return reply;
        }
        if (load == null) {
            throw new AppServer.Fail("ORDER_STATE_ERROR", "no top-up under way");
        }
        String answer = unwrap(mac, AppServer.str(load, "checkNo"), AppServer.str(req, "apduResult"));
        if ("01".equals(step)) {
            String credit = credit(load, answer);
            if (credit == null) {
                loadFailed(order);
                reply.addProperty("err_code", "FAIL");
                reply.addProperty("err_code_desc", "卡片未响应圈存初始化");
                return reply;
            }
            reply.addProperty("nextStep", "02");
            reply.addProperty("checkNo", AppServer.str(load, "checkNo"));
            reply.addProperty("apdu", wrap(mac, AppServer.str(load, "checkNo"), credit));
            reply.addProperty("expectSW", "9000");
            return reply;
        }
        if ("02".equals(step) && answer != null && answer.length() == 12 && answer.toUpperCase(Locale.US).endsWith("9000")) {
            JsonObject done = loadDone(order);
            reply.addProperty("nextStep", "FF");
            reply.addProperty("point", done.get("point").getAsString());
            return reply;
        }
        loadFailed(order);
        reply.addProperty("err_code", "FAIL");
        reply.addProperty("err_code_desc", "卡片圈存失败");
        return reply;
    }

    // 3003 prepare top-up: comCode, transAmt, tagsFile, gpo, orderCode
    private synchronized JsonObject prepareQuancun(JsonObject req) {
        JsonObject order = loadOrder(req);
        JsonObject load = startLoad(order, "5500".equals(AppServer.str(order, "comCode")) ? "#" : "|");
        JsonObject reply = new JsonObject();
        reply.addProperty("checkNo", AppServer.str(load, "checkNo"));
        reply.addProperty("apdu", wrap(bands.get(AppServer.str(order, "userName")), AppServer.str(load, "checkNo"),
                AppServer.str(load, "command")));
        reply.addProperty("randomNo", hex(4));
        reply.addProperty("tradeDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        return reply;
    }

    // 3004 apply top-up: orderCode, cardNo, cardInfo, cardAppInfo, csn, apduResult, ...
    private synchronized JsonObject applyQuancun(JsonObject req) {
        JsonObject order = loadOrder(req);
        JsonObject load = loads.get(AppServer.str(order, "orderCode"));
        if (load == null) {
            throw new AppServer.Fail("ORDER_STATE_ERROR", "no top-up under way");
        }
        String mac = bands.get(AppServer.str(order, "userName"));
        String credit = credit(load, unwrap(mac, AppServer.str(load, "checkNo"), AppServer.str(req, "apduResult")));
        if (credit == null) {
            loadFailed(order);
            throw new AppServer.Fail("FAIL", "卡片未响应圈存初始化");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("checkNo", AppServer.str(load, "checkNo"));
        reply.addProperty("apdu", wrap(mac, AppServer.str(load, "checkNo"), credit));
        return reply;
    }

    // 3005 top-up confirm: the card's answer to CREDIT FOR LOAD, or the app's own failure code
    private synchronized JsonObject transferConfirm(JsonObject req) {
        JsonObject order = order(req);
        JsonObject load = loads.get(AppServer.str(order, "orderCode"));
        String mac = bands.get(AppServer.str(order, "userName"));
        String answer = load == null || mac == null ? null
                : unwrap(mac, AppServer.str(load, "checkNo"), AppServer.str(req, "apduResult"));
        if (load != null && load.has("credit") && answer != null && answer.length() == 12
                && answer.toUpperCase(Locale.US).endsWith("9000")) {
            return loadDone(order);
        }
        String state = AppServer.str(order, "state");
        if ("2".equals(state) || "3".equals(state) || "5".equals(state)) {
            loadFailed(order);
        }
        throw new AppServer.Fail("TRYAGAIN", "充值未完成(" + AppServer.str(req, "apduResult") + ")，请重新充值或申请退款");
    }

    // --- the app's wrapping of card commands (CardManager.encryptApdu / decryptApdu) ---

    /** A command for the app: length-prefixed hex of its ASCII text, padded and encrypted. */
    static String wrap(String bandAddr, String checkNo, String command) {
        String data = asciiHex(command);
        String lv = String.format("%04X", data.length() / 2) + data;
        return hexOf(des("DESede", sessionKey(bandAddr, checkNo), bytes(pad80(lv)), true));
    }

    /** The card's answer the app sent: decrypted, MAC dropped, the ASCII text; null if it is not one. */
    static String unwrap(String bandAddr, String checkNo, String data) {
        try {
            String body = data.substring(0, data.length() - 8);
            String lv = hexOf(des("DESede", sessionKey(bandAddr, checkNo), bytes(body), false));
            int len = Integer.parseInt(lv.substring(0, 4), 16) * 2;
            String hex = lv.substring(4, 4 + len);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hex.length(); i += 2) {
                sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            return sb.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] sessionKey(String bandAddr, String checkNo) {
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest((bandAddr + checkNo).getBytes("UTF-8"));
            return key24(k);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] key24(byte[] k16) {
        byte[] key = new byte[24];
        System.arraycopy(k16, 0, key, 0, 16);
        System.arraycopy(k16, 0, key, 16, 8);
        return key;
    }

    /** PBOC MAC: DES CBC over the data padded with 80 00.., first 4 bytes, zero initial vector. */
    private static String mac(byte[] key8, String dataHex) {
        byte[] data = bytes(pad80(dataHex));
        byte[] block = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                block[j] ^= data[i + j];
            }
            block = des("DES", key8, block, true);
        }
        return hexOf(block).substring(0, 8);
    }

    private static byte[] des(String algorithm, byte[] key, byte[] data, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String pad80(String hex) {
        StringBuilder sb = new StringBuilder(hex).append("80");
        while (sb.length() % 16 != 0) {
            sb.append("00");
        }
        return sb.toString();
    }

    private static String asciiHex(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            sb.append(String.format("%02X", (int) ch));
        }
        return sb.toString();
    }

    private String hex(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return hexOf(b);
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
