// Stand-in for the Kunshan card server (lib_ksclient): one HTTP JSON endpoint answering by the request's "tag".
package ks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers POSTs to {@link #PATH}. Each reply carries result "0000" and description "ok" plus the
 * fields set for its tag with {@link #answer}; {@link #fail} makes a tag answer another result
 * code and a (URL-encoded) description. Every request body is kept in {@link #requests}.
 */
public class KsCardServer {
    public static final String PATH = "/ksic-server/interface4mobile";

    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> answers = new HashMap<>();
    private final Map<String, String[]> failures = new HashMap<>();
    private final HttpServer server;

    public KsCardServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            byte[] reply;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JsonObject request = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
                requests.add(request);
                reply = reply(request.has("tag") && !request.get("tag").isJsonNull() ? request.get("tag").getAsString() : "")
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** Address to set as KS_URL (Api.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public synchronized void answer(String tag, String field, String value) {
        answers.computeIfAbsent(tag, t -> new HashMap<>()).put(field, value);
    }

    public synchronized void fail(String tag, String result, String description) {
        failures.put(tag, new String[] { result, description });
    }

    private synchronized JsonObject reply(String tag) throws IOException {
        JsonObject reply = new JsonObject();
        String[] failure = failures.get(tag);
        reply.addProperty("result", failure != null ? failure[0] : "0000");
        reply.addProperty("description", URLEncoder.encode(failure != null ? failure[1] : "ok", "UTF-8"));
        reply.addProperty("tag", tag);
        if (failure == null && answers.containsKey(tag)) {
            for (Map.Entry<String, String> e : answers.get(tag).entrySet()) {
                reply.addProperty(e.getKey(), e.getValue());
            }
        }
        return reply;
    }

    public void stop() {
        server.stop(0);
    }
}
