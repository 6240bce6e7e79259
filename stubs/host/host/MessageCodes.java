// Stand-in for the app server's messages, events and adverts: codes 1110, 1112-1114, 1116, 1309, 1310 and 1504.
package host;

import static host.AppServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the messages, events and adverts a run or test puts on the server and answers the app from them;
 * keeps what the app sends (reads, deletions, joined matches, push registration ids).
 */
public class MessageCodes {

    /** Messages by user name, newest last; each has the fields of the SDK's MessageEntity. */
    public final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<String, List<JsonObject>>();
    /** Adverts by position code (advCode: "index_activity", "life_shop", "guide_page", "start_page"...). */
    public final Map<String, List<JsonObject>> ads = new ConcurrentHashMap<String, List<JsonObject>>();
    /** Events by activityType (the promotion tab asks "1003"). */
    public final Map<String, List<JsonObject>> events = new ConcurrentHashMap<String, List<JsonObject>>();
    /** A plain event page under SERVER_HOST: its JS takes notifyPay; its buttons call the app's "contact" bridge. */
    public static final String EVENT_PAGE = "static/html/event/index.html";
    /** The matches joined (1310): userName, deviceCode, cardNo of each request. */
    public final List<JsonObject> joins = new CopyOnWriteArrayList<JsonObject>();

    private int msgNo;

    public static MessageCodes install(AppServer server) {
        MessageCodes codes = new MessageCodes();
        codes.register(server);
        return codes;
    }

    /** A message for a user: messageType "1" system, "2" logistics, "3" activities; url may be null. */
    public synchronized JsonObject message(String userName, String messageType, String title, String info, String url) {
        JsonObject m = new JsonObject();
        m.addProperty("msgNo", String.valueOf(++msgNo));
        m.addProperty("userName", userName);
        m.addProperty("targetUser", userName);
        m.addProperty("messageType", messageType);
        m.addProperty("readFlag", "0");
        m.addProperty("pushTitle", title);
        m.addProperty("pushInfo", info);
        m.addProperty("pushUrl", url);
        m.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        messages.computeIfAbsent(userName, k -> new CopyOnWriteArrayList<JsonObject>()).add(m);
        return m;
    }

    /** An advert at a position; the one picture stands for all three sizes. */
    public JsonObject ad(String advCode, String name, String link, String picture) {
        JsonObject a = new JsonObject();
        a.addProperty("name", name);
        a.addProperty("link", link);
        a.addProperty("smallPic", picture);
        a.addProperty("middlePic", picture);
        a.addProperty("bigPic", picture);
        ads.computeIfAbsent(advCode, k -> new CopyOnWriteArrayList<JsonObject>()).add(a);
        return a;
    }

    /** An event of a type; status "00" new, "01" running, else ended. */
    public JsonObject event(String activityType, String theme, String description, String url, String icon, String status) {
        JsonObject e = new JsonObject();
        e.addProperty("xpTheme", theme);
        e.addProperty("xpDescription", description);
        e.addProperty("xpUrl", url);
        e.addProperty("activityIcon", icon);
        e.addProperty("activityStatus", status);
        events.computeIfAbsent(activityType, k -> new CopyOnWriteArrayList<JsonObject>()).add(e);
        return e;
    }

    private List<JsonObject> messagesOf(String userName) {
        return messages.computeIfAbsent(userName, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    /** The types named in a request field: one type or a comma-separated list. */
    private static List<String> types(String field) {
        List<String> types = new ArrayList<String>();
        if (field != null) {
            for (String t : field.split(",")) {
                if (t.trim().length() > 0) {
                    types.add(t.trim());
                }
            }
        }
        return types;
    }

    /** One catalogue entry per type holding messages: the newest message and the unread count. */
    private JsonObject catalogue(String userName) {
        JsonArray index = new JsonArray();
        for (String type : new String[] {"1", "2", "3", "4"}) {
            JsonObject newest = null;
            int unread = 0;
            for (JsonObject m : messagesOf(userName)) {
                if (type.equals(str(m, "messageType"))) {
                    newest = m;
                    if ("0".equals(str(m, "readFlag"))) {
                        unread++;
                    }
                }
            }
            if (newest != null) {
                JsonObject item = new JsonObject();
                item.addProperty("messageType", type);
                item.addProperty("pushTitle", str(newest, "pushTitle"));
                item.addProperty("pushInfo", str(newest, "pushInfo"));
                item.addProperty("createDate", str(newest, "createDate"));
                item.addProperty("unreadCount", unread);
                index.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("indexList", index);
        return reply;
    }

    private void register(AppServer server) {
        server.files.put(EVENT_PAGE, PointsCodes.page("活动", "<script>\n"
                + "function notifyPay(s){document.getElementById('pay').textContent=s;}\n</script>\n<p id='pay'></p>\n"
                + "<button onclick=\"contact.call('join')\">参加</button>\n"
                + "<button onclick=\"contact.call('exit')\">返回</button>\n"));
        // 1110 bind the push registration id to the account
        server.on("1110", req -> {
            AppServer.Account account = server.user(req);
            account.info.addProperty("registrationId", str(req, "registrationId"));
            return null;
        });
        // 1112 a page of the user's messages, newest first, of a type and read state if given
        server.on("1112", req -> {
            String userName = server.user(req).info.get("userName").getAsString();
            String type = str(req, "messageType");
            String readFlag = str(req, "readFlag");
            List<JsonObject> found = new ArrayList<JsonObject>();
            List<JsonObject> all = messagesOf(userName);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject m = all.get(i);
                if ((type == null || type.equals(str(m, "messageType")))
                        && (readFlag == null || readFlag.equals(str(m, "readFlag")))) {
                    found.add(m);
                }
            }
            int pageNo = req.has("pageNo") ? req.get("pageNo").getAsInt() : 1;
            int pageSize = req.has("pageSize") ? req.get("pageSize").getAsInt() : found.size();
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(found.size(), pageNo * pageSize); i++) {
                list.add(found.get(i).deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.add("messageList", list);
            return reply;
        });
        // 1113 mark the messages of the types in readType read
        server.on("1113", req -> {
            String userName = server.user(req).info.get("userName").getAsString();
            List<String> types = types(str(req, "readType"));
            for (JsonObject m : messagesOf(userName)) {
                if (types.contains(str(m, "messageType"))) {
                    m.addProperty("readFlag", "1");
                }
            }
            return null;
        });
        // 1114 delete the messages of the types in messageType; answers the catalogue left
        server.on("1114", req -> {
            String userName = server.user(req).info.get("userName").getAsString();
            List<String> types = types(str(req, "messageType"));
            if (types.isEmpty()) {
                throw new AppServer.Fail("PARAMS_ERROR", "messageType missing");
            }
            messagesOf(userName).removeIf(m -> types.contains(str(m, "messageType")));
            return catalogue(userName);
        });
        // 1116 the message catalogue: per type the newest message and the unread count
        server.on("1116", req -> catalogue(server.user(req).info.get("userName").getAsString()));
        // 1309 the events of an activityType
        server.on("1309", req -> {
            server.user(req);
            JsonArray list = new JsonArray();
            List<JsonObject> found = events.get(String.valueOf(str(req, "activityType")));
            if (found != null) {
                for (JsonObject e : found) {
                    list.add(e.deepCopy());
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("activityList", list);
            return reply;
        });
        // 1310 join a match with the band's card id
        server.on("1310", req -> {
            server.user(req);
            if (str(req, "deviceCode") == null) {
                throw new AppServer.Fail("PARAMS_ERROR", "deviceCode missing");
            }
            joins.add(req.deepCopy());
            return null;
        });
        // 1504 the adverts at a position; advCode echoes the position asked
        server.on("1504", req -> {
            String advCode = str(req, "advCode");
            JsonArray list = new JsonArray();
            List<JsonObject> found = advCode == null ? null : ads.get(advCode);
            if (found != null) {
                for (JsonObject a : found) {
                    list.add(a.deepCopy());
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("advCode", advCode);
            reply.add("advList", list);
            return reply;
        });
    }
}
