// Stand-in for the app server's settings operations: 1501 app version (with the update package it serves) and 1502 feedback; serves the help page.
package host;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 1501 answers the version a run or test published with {@link #publish}, the package served under
 * SERVER_HOST; with none published it answers NO_VERSION. 1502 keeps each feedback of a signed-in user in
 * {@link #feedbacks}. The help page static/html/help.html is a plain page.
 */
public class SettingsCodes {

    public static final String HELP_PAGE = "static/html/help.html";

    /** The feedback requests received (userName, content, fwVersion, swVersion, phoneModel, logPutFlag). */
    public final List<JsonObject> feedbacks = new CopyOnWriteArrayList<JsonObject>();

    /** How many version queries (1501) were answered. */
    public final AtomicInteger versionQueries = new AtomicInteger();

    private final AppServer server;
    private JsonObject version;
    private String packagePath;

    private SettingsCodes(AppServer server) {
        this.server = server;
    }

    public static SettingsCodes install(AppServer server) {
        SettingsCodes codes = new SettingsCodes(server);
        server.files.put(HELP_PAGE, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助</title></head>"
                + "<body><h1>使用帮助</h1><p>绑定手环：设置 → 设备管理 → 搜索手环。</p>"
                + "<p>同步数据：在运动页下拉刷新。</p></body></html>").getBytes(StandardCharsets.UTF_8));
        // 1501 version update: the published version; the app compares versionCode with its own
        server.on("1501", req -> codes.versionReply());
        // 1502 feedback of a signed-in user
        server.on("1502", req -> {
            AppServer.Account account = server.user(req);
            String content = AppServer.str(req, "content");
            if (content == null || content.trim().isEmpty()) {
                throw new AppServer.Fail("PARAMS_ERROR", "content missing");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("userName", AppServer.str(account.info, "userName"));
            for (String key : new String[]{"content", "fwVersion", "swVersion", "phoneModel", "logPutFlag"}) {
                feedback.addProperty(key, AppServer.str(req, key));
            }
            codes.feedbacks.add(feedback);
            return null;
        });
        return codes;
    }

    /**
     * Publishes a version: the package is served at SERVER_HOST + download/&lt;versionName&gt;.apk, or, with
     * pkg null, that path answers 404. isForce "1" is a forced update.
     */
    public synchronized void publish(int versionCode, String versionName, String versionLog, byte[] pkg, String isForce) {
        if (packagePath != null) {
            server.files.remove(packagePath);
        }
        packagePath = "download/" + versionName + ".apk";
        if (pkg != null) {
            server.files.put(packagePath, pkg);
        }
        version = new JsonObject();
        version.addProperty("versionCode", String.valueOf(versionCode));
        version.addProperty("versionName", versionName);
        version.addProperty("versionLog", versionLog);
        version.addProperty("isForce", isForce);
    }

    private synchronized JsonObject versionReply() {
        versionQueries.incrementAndGet();
        if (version == null) {
            throw new AppServer.Fail("NO_VERSION", "no version published");
        }
        JsonObject reply = version.deepCopy();
        reply.addProperty("versionPath", server.host() + packagePath);
        return reply;
    }
}
