// Stand-in for the app server's sync to WeChat sport and QQ health (1311): keeps the bands and QQ tokens it is sent.
package host;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1311 by its type: "1" WeChat sport keeps the user's band (deviceMac, wxProType) in {@link #wechat} and answers the
 * qrticket, a page under SERVER_HOST showing the ticket to scan; "2" QQ health by optType: "0" keeps the QQ openid
 * and access token in {@link #qq} and answers them, "1" forgets them, "2" answers those kept (none: no fields).
 */
public class SyncCodes {

    /** WeChat sport: by user name, the band (deviceMac, wxProType) and the ticket handed out. */
    public final Map<String, JsonObject> wechat = new ConcurrentHashMap<String, JsonObject>();
    /** QQ health: by user name, the qqOpenid and qqAccessToken. */
    public final Map<String, JsonObject> qq = new ConcurrentHashMap<String, JsonObject>();

    public static SyncCodes install(AppServer server) {
        SyncCodes c = new SyncCodes();
        server.on("1311", req -> {
            AppServer.Account account = server.user(req);
            String user = AppServer.str(account.info, "userName");
            String type = AppServer.str(req, "type");
            JsonObject reply = new JsonObject();
            if ("1".equals(type)) {
                String mac = AppServer.str(req, "deviceMac");
                if (mac == null) {
                    throw new AppServer.Fail("PARAMS_ERROR", "deviceMac missing");
                }
                String ticket = "wxsport" + mac.replace(":", "").toUpperCase();
                String page = "static/html/wxsport/" + ticket + ".html";
                server.files.put(page, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微信运动</title></head>"
                        + "<body><h1>微信扫一扫，关注手环</h1><p>" + ticket + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                JsonObject band = new JsonObject();
                band.addProperty("deviceMac", mac);
                band.addProperty("wxProType", AppServer.str(req, "wxProType"));
                band.addProperty("qrticket", server.host() + page);
                c.wechat.put(user, band);
                reply.addProperty("qrticket", server.host() + page);
            } else if ("2".equals(type)) {
                String opt = AppServer.str(req, "optType");
                if ("0".equals(opt)) {
                    String openid = AppServer.str(req, "qqOpenid");
                    String token = AppServer.str(req, "qqAccessToken");
                    if (openid == null || token == null) {
                        throw new AppServer.Fail("PARAMS_ERROR", "qqOpenid or qqAccessToken missing");
                    }
                    JsonObject kept = new JsonObject();
                    kept.addProperty("qqOpenid", openid);
                    kept.addProperty("qqAccessToken", token);
                    c.qq.put(user, kept);
                    return kept.deepCopy();
                } else if ("1".equals(opt)) {
                    c.qq.remove(user);
                } else if ("2".equals(opt)) {
                    JsonObject kept = c.qq.get(user);
                    if (kept != null) {
                        return kept.deepCopy();
                    }
                } else {
                    throw new AppServer.Fail("PARAMS_ERROR", "optType " + opt);
                }
            } else {
                throw new AppServer.Fail("PARAMS_ERROR", "type " + type);
            }
            return reply;
        });
        return c;
    }
}
