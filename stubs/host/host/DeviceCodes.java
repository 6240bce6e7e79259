// Stand-in for the app server's device operations: 1303 the bound band, 1304 the band firmware and the wallet XML that a run or test publishes.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1303 lists the band that 1301 bound for the user (kept by {@link OrderCodes#bands}). 1304 is overloaded by its
 * type: "1" answers the wallet XML file that {@link #wallet} names, any other type the firmware published for that
 * band model with {@link #firmware} (null or "" the A1501, "2" the A1601, "3" the A1602); with nothing published it
 * answers NO_VERSION.
 */
public class DeviceCodes {

    /** Firmware replies (versionCode, versionLog, julianVersionPath, seVersionCode, ...) by 1304 type. */
    public final Map<String, JsonObject> firmware = new ConcurrentHashMap<String, JsonObject>();
    /** The wallet XML reply (apduFileCode, apduFileName, apduFilePath), or null for none. */
    public JsonObject wallet;

    public static DeviceCodes install(AppServer server) {
        DeviceCodes c = new DeviceCodes();
        server.on("1303", req -> {
            AppServer.Account account = server.user(req);
            JsonArray list = new JsonArray();
            String mac = server.orders.bands.get(AppServer.str(account.info, "userName"));
            if (mac != null) {
                JsonObject device = new JsonObject();
                device.addProperty("deviceMac", mac);
                list.add(device);
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            JsonObject reply = new JsonObject();
            reply.add("pageResult", page);
            return reply;
        });
        server.on("1304", req -> {
            String type = AppServer.str(req, "type");
            JsonObject reply = "1".equals(type) ? c.wallet : c.firmware.get(type == null ? "" : type);
            if (reply == null) {
                throw new AppServer.Fail("NO_VERSION", "nothing published");
            }
            return reply.deepCopy();
        });
        return c;
    }
}
