// Stand-in for the app server's ZYT card activation: 3020 personalisation of a ZYT card (comCode 100302) on the band's secure element.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 3020 for a paid activation order (2001 type "4", comCode 100302) runs in two steps, the commands in
 * the clear (no checkNo): step 00 keeps the card number (extData) and the phone number and PIN
 * (reserveData: the PIN as the secure keyboard encrypted it) and sends SELECT of {@link #AID} and
 * STORE DATA (80E20000: tag 5A the card number, tag DF01 the phone number in ASCII); step 01 takes
 * the card's answer: ending in 9000 the card is personalised (order state 4, nextStep FF),
 * anything else fails the step (order kept as paid).
 */
public class ZytCodes {

    /** The ZYT application on the band's secure element. */
    public static final String AID = "A0000003330101";

    /** One activation: what the app sent for the order. */
    public static class Activation {
        public String orderCode, cardNo, phoneNo, pin;
        public volatile boolean done;
    }

    /** Activations by orderCode. */
    public final Map<String, Activation> activations = new ConcurrentHashMap<String, Activation>();

    public static ZytCodes install(AppServer server) {
        // 3020 comes through WalletCodes, which hands the ZYT card's orders on here
        return new ZytCodes();
    }

    // 3020 personalize: orderCode, cid, seNo, step, apduResult, extData, reserveData
    synchronized JsonObject personalize(AppServer server, JsonObject req) {
        AppServer.Account account = server.user(req);
        String orderCode = AppServer.str(req, "orderCode");
        JsonObject order = orderCode == null ? null : server.orders.orders.get(orderCode);
        if (order == null || !AppServer.str(account.info, "userName").equals(AppServer.str(order, "userName"))) {
            throw new AppServer.Fail("ORDER_NOT_EXIST", "order does not exist");
        }
        if (!"100302".equals(AppServer.str(order, "comCode")) || !"4".equals(AppServer.str(order, "type"))) {
            throw new AppServer.Fail("COMCODE_NOT_EXIST", "no personalisation for this card");
        }
        if (!"2".equals(AppServer.str(order, "state"))) {
            throw new AppServer.Fail("ORDER_STATE_ERROR", "order state " + AppServer.str(order, "state"));
        }
        String step = AppServer.str(req, "step");
        JsonObject reply = new JsonObject();
        reply.addProperty("step", step);
        reply.addProperty("err_code", "SUCCESS");
        if ("00".equals(step)) {
            JsonObject ext = json(AppServer.str(req, "extData"));
            JsonObject reserve = json(AppServer.str(req, "reserveData"));
            Activation a = new Activation();
            a.orderCode = orderCode;
            a.cardNo = AppServer.str(ext, "cardNo");
            a.phoneNo = AppServer.str(reserve, "phoneNo");
            a.pin = AppServer.str(reserve, "pin");
            if (a.cardNo == null || a.phoneNo == null || a.pin == null) {
                reply.addProperty("err_code", "FAIL");
                reply.addProperty("err_code_desc", "激活信息不全");
                return reply;
            }
            activations.put(orderCode, a);
            String card = a.cardNo.length() % 2 == 0 ? a.cardNo : a.cardNo + "F";
            String phone = asciiHex(a.phoneNo);
            String data = "5A" + String.format("%02X", card.length() / 2) + card
                    + "DF01" + String.format("%02X", phone.length() / 2) + phone;
            reply.addProperty("nextStep", "01");
            reply.addProperty("checkNo", "");
            reply.addProperty("apdu", "00A40400" + String.format("%02X", AID.length() / 2) + AID
                    + "|80E20000" + String.format("%02X", data.length() / 2) + data);
            reply.addProperty("expectSW", "9000|9000");
            return reply;
        }
        Activation a = activations.get(orderCode);
        String answer = AppServer.str(req, "apduResult");
        if ("01".equals(step) && a != null && answer != null && answer.toUpperCase(Locale.US).endsWith("9000")) {
            a.done = true;
            order.addProperty("state", "4");
            reply.addProperty("nextStep", "FF");
            return reply;
        }
        reply.addProperty("err_code", "FAIL");
        reply.addProperty("err_code_desc", "个人化失败");
        return reply;
    }

    private static JsonObject json(String s) {
        try {
            return s == null ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String asciiHex(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            sb.append(String.format("%02X", (int) ch));
        }
        return sb.toString();
    }
}
