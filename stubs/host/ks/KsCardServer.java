// Stand-in for the Kunshan card server (lib_ksclient): one HTTP JSON endpoint answering by the request's "tag".
package ks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import band.TransitCard;
import host.OrderCodes;

/**
 * Answers POSTs to {@link #PATH} by tag, from the top-up orders it keeps in {@link #orders} (OrderInfo fields):
 * <ul>
 * <li>09 charge_request creates an unpaid order (status "0") for mobilePhone, cardNumber and tradeMoney (whole
 * yuan, 1 to 1000, as "50" or "50.0"), or takes the unpaid order out_trade_no names again; replies out_trade_no, createTime
 * and payInfo (the bill the pay channel is handed: the order number). Nothing pays it: {@link #pay} is a test's own
 * call (the pay channel's notice).</li>
 * <li>08 wx_order: the order as rechargeOrder and its status as trade_state.</li>
 * <li>07 order_list: the orders of mobilePhone whose status falls in the tab statusStr names ("0" all, "1" done,
 * "2" to pay, "3" to top up, "4" refunds), newest first, {@link #PAGE_SIZE} a page, page counted from 1 as the app
 * asks (0 reads as 1); isLastPage "1" on the last.</li>
 * <li>11 order_cancel closes an unpaid order of mobilephone ("9"); 10 charge_refund takes a paid order not yet
 * written to the card ("2", "3", "5", "11") into refunding ("6").</li>
 * <li>The top-up of a paid order: 12 change_card_valid_date (applicationValidDate and its mac), 13 charge_verify
 * (cardNumber and moneyOfTrade must be the order's; hostTradeTime and MAC2; the order becomes "3" to top up),
 * 14 charge_confirm (writeCardStatus "00" with a TAC: done, "4"; otherwise write unknown, "10"), 15
 * change_card_interchange (interchangeDate and its mac). MAC2 is the card's PBOC load MAC under {@link #loadKey}
 * ({@link TransitCard#mac2}); the other MACs are the first four bytes of a SHA-256 of the request's fields: the
 * stand-in has no maintenance key.</li>
 * </ul>
 * Each reply carries result "0000" and description "ok", or an error result and a URL-encoded description.
 * {@link #answer} sets a field of a tag's replies, {@link #fail} makes a tag answer an error. Every request body is
 * kept in {@link #requests}.
 */
public class KsCardServer {
    public static final String PATH = "/ksic-server/interface4mobile";
    public static final int PAGE_SIZE = 10;
    /** Order states (OrderInfo.status, as KsOrderListAdapter shows them). */
    public static final String UNPAID = "0", PAID = "2", TO_TOP_UP = "3", DONE = "4", TOP_UP_FAILED = "5",
            REFUNDING = "6", CLOSED = "9", WRITE_UNKNOWN = "10", WRITE_FAILED = "11";

    private static final Map<String, List<String>> TABS = new HashMap<>();

    static {
        TABS.put("1", Arrays.asList(DONE));
        TABS.put("2", Arrays.asList(UNPAID, "1"));
        TABS.put("3", Arrays.asList(PAID, TO_TOP_UP, TOP_UP_FAILED, WRITE_UNKNOWN, WRITE_FAILED));
        TABS.put("4", Arrays.asList(REFUNDING, "7", "8", "12", "13", "14"));
    }

    private static class Fail extends RuntimeException {
        final String result;

        Fail(String result, String description) {
            super(description);
            this.result = result;
        }
    }

    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    /** The e-purse load key (DLK) this server shares with the cards it tops up, 16 bytes hex. */
    public volatile String loadKey = OrderCodes.LOAD_KEY;
    /** The orders by out_trade_no, in the order they were made. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> answers = new HashMap<>();
    private final Map<String, String[]> failures = new HashMap<>();
    private final HttpServer server;
    private int lastId;

    public KsCardServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            byte[] reply;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JsonObject request = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
                requests.add(request);
                reply = reply(request).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** On the port of KS_URL in the properties file (the address the app reads). */
    public static KsCardServer start(File properties) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(properties)) {
            props.load(in);
        }
        return new KsCardServer(new URL(props.getProperty("KS_URL")).getPort());
    }

    /** Address to set as KS_URL (Api.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public synchronized void answer(String tag, String field, String value) {
        answers.computeIfAbsent(tag, t -> new HashMap<>()).put(field, value);
    }

    /** A tag answers result and description from now on; a null result ends that. */
    public synchronized void fail(String tag, String result, String description) {
        if (result == null) {
            failures.remove(tag);
            return;
        }
        failures.put(tag, new String[] { result, description });
    }

    /** The pay channel's notice that an unpaid order is paid (a test's own call). */
    public synchronized void pay(String outTradeNo) {
        JsonObject order = order(outTradeNo);
        if (UNPAID.equals(str(order, "status"))) {
            order.addProperty("status", PAID);
        }
    }

    /** An order as if made through 09 (for a run or test that starts from the order list). */
    public synchronized JsonObject order(String mobilePhone, String cardNo, int yuan, String status) {
        JsonObject order = newOrder(mobilePhone, cardNo, yuan);
        order.addProperty("status", status);
        return order.deepCopy();
    }

    public synchronized String status(String outTradeNo) {
        return str(order(outTradeNo), "status");
    }

    /** The newest order, or null. */
    public synchronized JsonObject lastOrder() {
        JsonObject last = null;
        for (JsonObject o : orders.values()) {
            last = o;
        }
        return last == null ? null : last.deepCopy();
    }

    private synchronized JsonObject reply(JsonObject request) throws IOException {
        String tag = str(request, "tag");
        JsonObject reply = new JsonObject();
        String result = "0000";
        String description = "ok";
        String[] failure = failures.get(tag);
        if (failure != null) {
            result = failure[0];
            description = failure[1];
        } else {
            try {
                reply = handle(tag == null ? "" : tag, request);
                if (answers.containsKey(tag)) {
                    for (Map.Entry<String, String> e : answers.get(tag).entrySet()) {
                        reply.addProperty(e.getKey(), e.getValue());
                    }
                }
            } catch (Fail f) {
                reply = new JsonObject();
                result = f.result;
                description = f.getMessage();
            }
        }
        reply.addProperty("result", result);
        reply.addProperty("description", URLEncoder.encode(description, "UTF-8"));
        reply.addProperty("tag", tag);
        return reply;
    }

    private JsonObject handle(String tag, JsonObject req) {
        JsonObject reply = new JsonObject();
        switch (tag) {
            case "09": {
                String money = str(req, "tradeMoney");
                int yuan;
                try {
                    yuan = new java.math.BigDecimal(money).intValueExact();
                } catch (ArithmeticException | NumberFormatException | NullPointerException e) {
                    throw new Fail("1001", "充值金额必须为1000以内整数");
                }
                if (yuan <= 0 || yuan > 1000) {
                    throw new Fail("1001", "充值金额必须为1000以内整数");
                }
                if (empty(str(req, "cardNumber")) || empty(str(req, "mobilePhone"))) {
                    throw new Fail("1002", "卡号或手机号为空");
                }
                JsonObject order;
                String again = str(req, "out_trade_no");
                if (!empty(again)) {
                    order = order(again);
                    if (!UNPAID.equals(str(order, "status")) || !str(order, "cardNo").equals(str(req, "cardNumber"))) {
                        throw new Fail("1003", "订单状态不允许支付");
                    }
                } else {
                    order = newOrder(str(req, "mobilePhone"), str(req, "cardNumber"), yuan);
                }
                order.addProperty("payType", str(req, "payType"));
                order.addProperty("isApp", str(req, "isApp"));
                reply.addProperty("out_trade_no", str(order, "initialOrderId"));
                reply.addProperty("createTime",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.get("createTime").getAsLong())));
                reply.addProperty("payInfo", str(order, "initialOrderId"));
                return reply;
            }
            case "08": {
                JsonObject order = order(str(req, "out_trade_no"));
                reply.add("rechargeOrder", order.deepCopy());
                reply.addProperty("trade_state", str(order, "status"));
                return reply;
            }
            case "07": {
                String phone = str(req, "mobilePhone");
                List<String> states = TABS.get(str(req, "statusStr"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject o : orders.values()) {
                    if (o.get("mobilePhone").getAsString().equals(phone)
                            && (states == null || states.contains(str(o, "status")))) {
                        found.add(0, o);
                    }
                }
                int page = 1;
                try {
                    page = Math.max(1, Integer.parseInt(str(req, "page")));
                } catch (NumberFormatException | NullPointerException e) {
                    // the first page
                }
                JsonArray list = new JsonArray();
                int from = (page - 1) * PAGE_SIZE;
                for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
                    list.add(found.get(i).deepCopy());
                }
                reply.add("orders", list);
                reply.addProperty("isLastPage", from + PAGE_SIZE >= found.size() ? "1" : "0");
                return reply;
            }
            case "11": {
                JsonObject order = order(str(req, "out_trade_no"));
                if (!str(order, "mobilePhone").equals(str(req, "mobilephone"))) {
                    throw new Fail("1004", "订单不属于该用户");
                }
                if (!UNPAID.equals(str(order, "status"))) {
                    throw new Fail("1003", "订单已支付，不能取消");
                }
                order.addProperty("status", CLOSED);
                return reply;
            }
            case "10": {
                JsonObject order = order(str(req, "out_trade_no"));
                if (!Arrays.asList(PAID, TO_TOP_UP, TOP_UP_FAILED, WRITE_FAILED).contains(str(order, "status"))) {
                    throw new Fail("1003", "订单状态不允许退款");
                }
                order.addProperty("status", REFUNDING);
                return reply;
            }
            case "12": {
                JsonObject order = paidOrder(req);
                String date = new SimpleDateFormat("yyyyMMdd").format(new Date(order.get("createTime").getAsLong()
                        + 10L * 365 * 24 * 3600 * 1000));
                reply.addProperty("applicationValidDate", date);
                reply.addProperty("mac", mac(str(req, "cardNumber"), str(req, "randomNumber"), date));
                return reply;
            }
            case "13": {
                JsonObject order = paidOrder(req);
                String money = String.format(java.util.Locale.ROOT, "%.2f", order.get("orderAmount").getAsFloat());
                if (!money.equals(str(req, "moneyOfTrade"))) {
                    throw new Fail("1005", "交易金额与订单不符");
                }
                String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                order.addProperty("status", TO_TOP_UP);
                order.addProperty("hostTradeDate", time.substring(0, 8));
                order.addProperty("hostTradeTime", time.substring(8));
                reply.addProperty("hostTradeTime", time);
                String amount = String.format("%08X", Math.round(Float.parseFloat(money) * 100));
                reply.addProperty("MAC2", TransitCard.mac2(loadKey, str(req, "falseRandomNumber"), str(req, "cardTradeCounter"),
                        amount, str(req, "terMerchantNumber"), time));
                return reply;
            }
            case "14": {
                JsonObject order = order(str(req, "out_trade_no"));
                if (!TO_TOP_UP.equals(str(order, "status")) && !WRITE_UNKNOWN.equals(str(order, "status"))) {
                    throw new Fail("1003", "订单未经充值验证");
                }
                boolean written = "00".equals(str(req, "writeCardStatus")) && !empty(str(req, "tac"));
                order.addProperty("status", written ? DONE : WRITE_UNKNOWN);
                String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                order.addProperty("dealDate", now.substring(0, 8));
                order.addProperty("dealTime", now.substring(8));
                return reply;
            }
            case "15": {
                order(str(req, "out_trade_no"));
                String date = "000001012153";
                reply.addProperty("interchangeDate", date);
                reply.addProperty("mac", mac(str(req, "cardNumber"), str(req, "randomNumber"), date));
                return reply;
            }
            default:
                throw new Fail("9999", "不支持的交易");
        }
    }

    private JsonObject newOrder(String mobilePhone, String cardNo, int yuan) {
        long now = System.currentTimeMillis();
        JsonObject order = new JsonObject();
        order.addProperty("id", ++lastId);
        order.addProperty("mobilePhone", mobilePhone);
        order.addProperty("cardNo", cardNo);
        order.addProperty("merchantId", "215300");
        order.addProperty("merchantName", "昆山");
        String code = "KS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", lastId);
        order.addProperty("initialOrderId", code);
        order.addProperty("orderAmount", (float) yuan);
        order.addProperty("status", UNPAID);
        order.addProperty("createTime", now);
        orders.put(code, order);
        return order;
    }

    private JsonObject order(String outTradeNo) {
        JsonObject order = outTradeNo == null ? null : orders.get(outTradeNo);
        if (order == null) {
            throw new Fail("1006", "订单不存在");
        }
        return order;
    }

    /** The order of a top-up step: it must be paid (or topped up before and not written) and of the card named. */
    private JsonObject paidOrder(JsonObject req) {
        JsonObject order = order(str(req, "out_trade_no"));
        String status = str(order, "status");
        if (!Arrays.asList(PAID, TO_TOP_UP, TOP_UP_FAILED, WRITE_FAILED).contains(status)) {
            throw new Fail("1003", UNPAID.equals(status) ? "订单未支付" : "订单状态不允许充值");
        }
        if (!str(order, "cardNo").equals(str(req, "cardNumber"))) {
            throw new Fail("1007", "卡号与订单不符");
        }
        return order;
    }

    private static String mac(String... fields) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.join("|", fields).getBytes(StandardCharsets.UTF_8));
            return String.format("%02X%02X%02X%02X", d[0], d[1], d[2], d[3]);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public void stop() {
        server.stop(0);
    }
}
