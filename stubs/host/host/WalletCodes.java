// Stand-in for the app server's wallet operations: the wallet XML it publishes (1304 type 1), 1306 the card applications on a band, 3024 the cards it can add, 3021 download and 3020 personalisation commanding the band's secure element.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server keeps, for each band (by the CID the app sends), the card applications it knows on that band's secure
 * element ({@link #apps}: the fields of CardInfosEntity; isActive "00" installed and not yet opened, "01" open), and
 * the cards it can issue ({@link #catalogue}: acode, aname, iconPath, aid). 1306 answers the band's list with
 * remainNum, the number of catalogue cards not on it, which 3024 lists.
 * <p>
 * Issuing commands the card, in steps the app runs (AfterPayLayer), wrapped as the top-up's are
 * ({@link OrderCodes#wrap}, for the band the user bound with 1301): 3021 (an order of type 7) sends in step 00 the
 * card manager's SELECT and an INSTALL of the card's AID, and when the element answers 9000 records the card on the
 * band, not opened; 3020 (an order of type 4) sends in step 00 the card's SELECT and the UPDATE BINARY of its public
 * file with the number it gives the card ({@link #cardNo}) and the validity ({@link #validFrom} to
 * {@link #validTo}), and when the card answers 9000 records it open. Either then marks the order done (state 4).
 */
public class WalletCodes {

    /** Where the wallet XML is served, below SERVER_HOST. */
    public static final String XML_PATH = "static/xml/seConfigure.xml";

    /** The cards the server can issue by comCode: acode, aname, iconPath, aid. */
    public final Map<String, JsonObject> catalogue = new ConcurrentHashMap<String, JsonObject>();
    /** The card applications on each band: CID to comCode to the CardInfosEntity fields. */
    public final Map<String, Map<String, JsonObject>> apps = new ConcurrentHashMap<String, Map<String, JsonObject>>();
    /** yyyyMMdd, the validity personalisation writes. */
    public volatile String validFrom = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    public volatile String validTo = "20351231";

    private final AppServer server;
    private final SecureRandom random = new SecureRandom();
    private int issued;

    private WalletCodes(AppServer server) {
        this.server = server;
    }

    public static WalletCodes install(AppServer server) {
        WalletCodes c = new WalletCodes(server);
        server.on("1306", c::appList);
        server.on("3024", c::downloadable);
        server.on("3021", c::download);
        server.on("3020", c::personalize);
        return c;
    }

    /** Publishes a wallet XML: served at {@link #XML_PATH}, named by 1304 type "1" with the XML's own Version. */
    public void publish(byte[] xml) {
        Matcher m = Pattern.compile("<Version>\\s*([^<\\s]+)\\s*</Version>").matcher(new String(xml, StandardCharsets.UTF_8));
        JsonObject wallet = new JsonObject();
        wallet.addProperty("apduFileCode", m.find() ? m.group(1) : "");
        wallet.addProperty("apduFileName", "seConfigure.xml");
        wallet.addProperty("apduFilePath", server.host() + XML_PATH);
        server.files.put(XML_PATH, xml);
        server.devices.wallet = wallet;
    }

    /** A card the server can issue; the top-up selects the same AID. */
    public void offer(String comCode, String aname, String aid) {
        JsonObject card = new JsonObject();
        card.addProperty("acode", comCode);
        card.addProperty("aname", aname);
        card.addProperty("iconPath", "");
        card.addProperty("aid", aid);
        catalogue.put(comCode, card);
        server.orders.aids.put(comCode, aid);
    }

    /**
     * The server's record of a card on a band (isActive "01" open, "00" installed and not opened); the card number
     * null or "-" until the app reads it from the card. The card must be offered.
     */
    public JsonObject onBand(String cid, String comCode, String cardNo, String isActive) {
        JsonObject offered = catalogue.get(comCode);
        if (offered == null) {
            throw new IllegalArgumentException("not offered: " + comCode);
        }
        JsonObject app = new JsonObject();
        app.addProperty("cid", cid);
        app.addProperty("aid", offered.get("aid").getAsString());
        app.addProperty("acode", comCode);
        app.addProperty("aname", offered.get("aname").getAsString());
        app.addProperty("iconPath", offered.get("iconPath").getAsString());
        app.addProperty("appCardNo", cardNo == null ? "-" : cardNo);
        app.addProperty("isActive", isActive);
        apps.computeIfAbsent(cid, k -> new LinkedHashMap<String, JsonObject>()).put(comCode, app);
        return app;
    }

    /** The number personalisation gives the n-th card it opens: the comCode, zeros, n; 16 digits. */
    public static String cardNo(String comCode, int n) {
        return comCode + String.format("%0" + (16 - comCode.length()) + "d", n);
    }

    private Map<String, JsonObject> band(JsonObject req) {
        server.user(req);
        String cid = AppServer.str(req, "cid");
        if (cid == null || cid.isEmpty()) {
            throw new AppServer.Fail("PARAMS_ERROR", "cid missing");
        }
        return apps.computeIfAbsent(cid, k -> new LinkedHashMap<String, JsonObject>());
    }

    private JsonArray notOn(Map<String, JsonObject> band) {
        JsonArray list = new JsonArray();
        for (JsonObject card : catalogue.values()) {
            if (!band.containsKey(card.get("acode").getAsString())) {
                JsonObject info = new JsonObject();
                info.add("acode", card.get("acode"));
                info.add("aname", card.get("aname"));
                info.add("iconPath", card.get("iconPath"));
                list.add(info);
            }
        }
        return list;
    }

    // 1306 app list: cid, seNo
    private synchronized JsonObject appList(JsonObject req) {
        Map<String, JsonObject> band = band(req);
        JsonArray list = new JsonArray();
        for (JsonObject app : band.values()) {
            list.add(app.deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("cid", AppServer.str(req, "cid"));
        reply.add("appList", list);
        reply.addProperty("doneAidNum", list.size());
        reply.addProperty("remainNum", notOn(band).size());
        return reply;
    }

    // 3024 downloadable apps: cid, seNo
    private synchronized JsonObject downloadable(JsonObject req) {
        JsonObject reply = new JsonObject();
        reply.add("appInfos", notOn(band(req)));
        return reply;
    }

    /** The paid order of the given type the request names; the card it issues must be offered. */
    private JsonObject issuingOrder(JsonObject req, String type) {
        server.user(req);
        JsonObject order = server.orders.orders.get(String.valueOf(AppServer.str(req, "orderCode")));
        String state = order == null ? null : AppServer.str(order, "state");
        if (order == null || !AppServer.str(req, "userName").equals(AppServer.str(order, "userName"))) {
            throw new AppServer.Fail("ORDER_NOT_EXIST", "order does not exist");
        }
        if (!type.equals(AppServer.str(order, "type")) || !("2".equals(state) || "3".equals(state) || "5".equals(state))) {
            throw new AppServer.Fail("ORDER_STATE_ERROR", "order state " + state);
        }
        return order;
    }

    private JsonObject step(String step, String nextStep) {
        JsonObject reply = new JsonObject();
        reply.addProperty("err_code", "SUCCESS");
        reply.addProperty("step", step);
        reply.addProperty("nextStep", nextStep);
        return reply;
    }

    private JsonObject failed(JsonObject order, String step, String why) {
        order.addProperty("state", "5");
        JsonObject reply = step(step, "FF");
        reply.addProperty("err_code", "FAIL");
        reply.addProperty("err_code_desc", why);
        return reply;
    }

    /** Step 00: the commands for the card, wrapped for the user's band, with a new checkNo kept on the order. */
    private JsonObject commands(JsonObject order, String commands, String expect) {
        String mac = server.orders.bands.get(AppServer.str(order, "userName"));
        if (mac == null) {
            throw new AppServer.Fail("PARAMS_ERROR", "no band bound");
        }
        byte[] b = new byte[8];
        random.nextBytes(b);
        String checkNo = OrderCodes.hexOf(b);
        order.addProperty("checkNo", checkNo);
        order.addProperty("state", "3");
        JsonObject reply = step("00", "01");
        reply.addProperty("checkNo", checkNo);
        reply.addProperty("apdu", OrderCodes.wrap(mac, checkNo, commands));
        reply.addProperty("expectSW", expect);
        return reply;
    }

    /** Step 01: whether the card answered the last command with 9000. */
    private boolean answered(JsonObject order, JsonObject req) {
        String mac = server.orders.bands.get(AppServer.str(order, "userName"));
        String checkNo = AppServer.str(order, "checkNo");
        String data = AppServer.str(req, "apduResult");
        if (mac == null || checkNo == null || data == null || data.length() <= 8) {
            return false;
        }
        String answer = OrderCodes.unwrap(mac, checkNo, data);
        return answer != null && answer.toUpperCase(Locale.US).endsWith("9000");
    }

    private void done(JsonObject order) {
        order.addProperty("state", "4");
        order.addProperty("isRefundable", "0");
        order.remove("checkNo");
    }

    // 3021 download: cid, comCode, seNo, step, orderCode, apduResult
    private synchronized JsonObject download(JsonObject req) {
        JsonObject order = issuingOrder(req, "7");
        Map<String, JsonObject> band = band(req);
        String comCode = AppServer.str(order, "comCode");
        JsonObject card = catalogue.get(comCode);
        String step = AppServer.str(req, "step");
        if (card == null || band.containsKey(comCode)) {
            return failed(order, step, card == null ? "不支持的卡片" : "卡片已下载");
        }
        String aid = card.get("aid").getAsString();
        if ("00".equals(step)) {
            String install = "00" + "00" + String.format("%02X", aid.length() / 2) + aid + "0100" + "00";
            return commands(order, "00A4040000|80E60C00" + String.format("%02X", install.length() / 2) + install,
                    "9000|9000");
        }
        if ("01".equals(step) && answered(order, req)) {
            onBand(AppServer.str(req, "cid"), comCode, null, "00");
            done(order);
            return step(step, "FF");
        }
        return failed(order, step, "卡片下载失败");
    }

    // 3020 personalize: cid, seNo, step, orderCode, apduResult, extData, reserveData
    private synchronized JsonObject personalize(JsonObject req) {
        JsonObject asked = server.orders.orders.get(String.valueOf(AppServer.str(req, "orderCode")));
        if (asked != null && "100302".equals(AppServer.str(asked, "comCode"))) {
            JsonObject reply = server.zyt.personalize(server, req);
            JsonObject zyt = band(req).get("100302");
            if (zyt != null && "FF".equals(AppServer.str(reply, "nextStep"))) {
                zyt.addProperty("isActive", "01");
            }
            return reply;
        }
        JsonObject order = issuingOrder(req, "4");
        Map<String, JsonObject> band = band(req);
        String comCode = AppServer.str(order, "comCode");
        JsonObject app = band.get(comCode);
        String step = AppServer.str(req, "step");
        if (app == null || "01".equals(AppServer.str(app, "isActive"))) {
            return failed(order, step, app == null ? "卡片未下载" : "卡片已开通");
        }
        if ("00".equals(step)) {
            String cardNo = cardNo(comCode, ++issued);
            order.addProperty("cardNo", cardNo);
            String aid = AppServer.str(app, "aid");
            String file = String.format("%-16s", comCode).replace(' ', '0') + "0101" + "0000" + cardNo + validFrom
                    + validTo + "0000";
            return commands(order, "00A40400" + String.format("%02X", aid.length() / 2) + aid + "|00D695001E" + file,
                    "9000|9000");
        }
        if ("01".equals(step) && answered(order, req)) {
            app.addProperty("isActive", "01");
            app.addProperty("appCardNo", AppServer.str(order, "cardNo"));
            done(order);
            return step(step, "FF");
        }
        return failed(order, step, "卡片开通失败");
    }
}
