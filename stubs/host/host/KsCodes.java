// Stand-in for the app server's record of the Kunshan card's online top-ups: 2101 create an online order record, 2102 update records.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 2101 keeps the record the app sends (comCode, type, cardNo, upOrderCode, rchgAmt, orderTime) with the user's
 * name; 2102 takes the JSON list in "orders" (OnLineOrderEntity fields) and sets each known record's state (the
 * card server's order status), answering RECORD_NOT_EXIST for a record 2101 never made.
 */
public class KsCodes {

    /** The records by upOrderCode (the card server's order number). */
    public final Map<String, JsonObject> records = new ConcurrentHashMap<String, JsonObject>();

    public static KsCodes install(AppServer server) {
        KsCodes c = new KsCodes();
        server.on("2101", req -> {
            AppServer.Account account = server.user(req);
            String code = AppServer.str(req, "upOrderCode");
            if (code == null) {
                throw new AppServer.Fail("PARAM_ERROR", "upOrderCode missing");
            }
            JsonObject record = new JsonObject();
            record.addProperty("userName", AppServer.str(account.info, "userName"));
            for (String key : new String[] {"comCode", "type", "cardNo", "upOrderCode", "orderTime"}) {
                record.addProperty(key, AppServer.str(req, key));
            }
            if (req.has("rchgAmt")) {
                record.addProperty("rchgAmt", req.get("rchgAmt").getAsDouble());
            }
            c.records.put(code, record);
            return null;
        });
        server.on("2102", req -> {
            server.user(req);
            String orders = AppServer.str(req, "orders");
            JsonArray list = orders == null ? new JsonArray() : JsonParser.parseString(orders).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject entity = e.getAsJsonObject();
                JsonObject record = c.records.get(AppServer.str(entity, "upOrderCode"));
                if (record == null) {
                    throw new AppServer.Fail("RECORD_NOT_EXIST", "no such online order");
                }
                record.addProperty("state", AppServer.str(entity, "state"));
            }
            return null;
        });
        return c;
    }
}
