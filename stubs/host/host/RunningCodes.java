// Stand-in for the app server's running codes: air quality by area (1006, what a run or test sets) and the runs the app uploads (1416), lists (1417), shows (1418) and deletes (1419).
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The runs are kept per user name, newest first. A record query (1417) and a range delete (1419,
 * type "2") take the runs whose startRunTime falls on a day from beginStartRunTime to
 * endStartRunTime ("yyyy-MM-dd", each bound left out when empty) and of the runType asked for
 * (any when empty).
 */
public class RunningCodes {

    /** Air quality by area code, as 1006 answers it: pm25 and quality. */
    public final Map<String, String[]> airQuality = new ConcurrentHashMap<String, String[]>();
    /** The runs each user uploaded, newest first; each holds the fields of 1416 and its id. */
    public final Map<String, List<JsonObject>> runs = new ConcurrentHashMap<String, List<JsonObject>>();
    private final AppServer server;
    private int nextId = 1;

    private RunningCodes(AppServer server) {
        this.server = server;
    }

    public static RunningCodes install(AppServer server) {
        RunningCodes codes = new RunningCodes(server);
        codes.register(server);
        return codes;
    }

    /** Sets the air quality 1006 answers for an area code. */
    public void setAirQuality(String area, String pm25, String quality) {
        airQuality.put(area, new String[]{pm25, quality});
    }

    /** Keeps a run of a user (the fields of 1416) as the newest, with a new id; returns the id. */
    public String add(String userName, JsonObject run) {
        // The server answers each request holding its own lock.
        synchronized (server) {
            String id = String.valueOf(nextId++);
            run.addProperty("id", id);
            runsOf(userName).add(0, run);
            return id;
        }
    }

    private List<JsonObject> runsOf(AppServer.Account account) {
        return runsOf(AppServer.str(account.info, "userName"));
    }

    private List<JsonObject> runsOf(String userName) {
        List<JsonObject> list = runs.get(userName);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            runs.put(userName, list);
        }
        return list;
    }

    private static boolean inRange(JsonObject run, JsonObject req) {
        String runType = AppServer.str(req, "runType");
        if (runType != null && !runType.isEmpty() && !runType.equals(AppServer.str(run, "runType"))) {
            return false;
        }
        String start = AppServer.str(run, "startRunTime");
        String day = start == null || start.length() < 10 ? "" : start.substring(0, 10);
        String begin = AppServer.str(req, "beginStartRunTime");
        String end = AppServer.str(req, "endStartRunTime");
        if (begin != null && !begin.isEmpty() && day.compareTo(begin.substring(0, Math.min(10, begin.length()))) < 0) {
            return false;
        }
        return end == null || end.isEmpty() || day.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0;
    }

    private static double num(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private JsonObject find(AppServer.Account account, String id) {
        for (JsonObject run : runsOf(account)) {
            if (AppServer.str(run, "id").equals(id)) {
                return run;
            }
        }
        throw new AppServer.Fail("FAIL", "no running record " + id);
    }

    private void register(final AppServer server) {
        // 1006 air quality of an area (the city code of the phone's location)
        server.on("1006", req -> {
            server.user(req);
            String[] aq = airQuality.get(String.valueOf(AppServer.str(req, "area")));
            if (aq == null) {
                throw new AppServer.Fail("FAIL", "no air quality for area " + AppServer.str(req, "area"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("pm25", aq[0]);
            reply.addProperty("quality", aq[1]);
            return reply;
        });
        // 1416 upload a run: kept as it was sent, with a new id
        server.on("1416", req -> {
            AppServer.Account account = server.user(req);
            JsonObject run = req.deepCopy();
            for (String envelope : new String[]{"appId", "deviceId", "msgId", "code", "sign", "userName", "token"}) {
                run.remove(envelope);
            }
            add(AppServer.str(account.info, "userName"), run);
            return null;
        });
        // 1417 the runs in a range, a page of them with the count and total km of all
        server.on("1417", req -> {
            AppServer.Account account = server.user(req);
            int pageNo = (int) Math.max(1, num(req, "pageNo"));
            int pageSize = (int) Math.max(1, num(req, "pageSize"));
            List<JsonObject> found = new ArrayList<JsonObject>();
            double totalKm = 0;
            for (JsonObject run : runsOf(account)) {
                if (inRange(run, req)) {
                    found.add(run);
                    totalKm += num(run, "kmNumber");
                }
            }
            JsonArray runList = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
                JsonObject run = found.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("id", AppServer.str(run, "id"));
                item.addProperty("runType", AppServer.str(run, "runType"));
                item.addProperty("runTime", AppServer.str(run, "runTime"));
                item.addProperty("endRunTime", AppServer.str(run, "endRunTime"));
                item.addProperty("kmNumber", num(run, "kmNumber"));
                item.addProperty("averageSpeed", num(run, "averageSpeed"));
                runList.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("count", found.size());
            reply.add("runList", runList);
            reply.addProperty("totalKmNumber", totalKm);
            return reply;
        });
        // 1418 one run of the user, with its track
        server.on("1418", req -> {
            JsonObject run = find(server.user(req), String.valueOf(AppServer.str(req, "id")));
            JsonObject reply = new JsonObject();
            reply.addProperty("runTime", AppServer.str(run, "runTime"));
            reply.addProperty("kmNumber", num(run, "kmNumber"));
            reply.addProperty("calorieNumber", num(run, "calorieNumber"));
            reply.addProperty("heartRate", (int) num(run, "heartRate"));
            reply.addProperty("maxSpeed", num(run, "maxSpeed"));
            reply.addProperty("minSpeed", num(run, "minSpeed"));
            reply.addProperty("runData", AppServer.str(run, "runData"));
            return reply;
        });
        // 1419 delete: type "1" the run of the id, type "2" every run in the range
        server.on("1419", req -> {
            AppServer.Account account = server.user(req);
            String type = AppServer.str(req, "type");
            if ("1".equals(type)) {
                runsOf(account).remove(find(account, String.valueOf(AppServer.str(req, "id"))));
            } else if ("2".equals(type)) {
                for (Iterator<JsonObject> it = runsOf(account).iterator(); it.hasNext(); ) {
                    if (inRange(it.next(), req)) {
                        it.remove();
                    }
                }
            } else {
                throw new AppServer.Fail("PARAMS_ERROR", "type must be 1 or 2");
            }
            return null;
        });
    }
}
