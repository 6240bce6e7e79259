// Stand-in for the app server: the one JSON endpoint SERVER_HOST + "app" that picks the operation by the request's code.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every reply echoes code, msgId and deviceId and carries returnCode SUCCESS, or an error name
 * with returnDes. A request with a token this server did not issue gets TOKEN_ERROR. What the
 * app sends is kept in memory. A code is added with {@link #on(String, Handler)}.
 */
public class AppServer {

    public static final String DEFAULT_PROPERTIES = "src/main/assets/file/app.properties";

    /** One operation: reads the request, returns the reply's own fields (or throws Fail). */
    public interface Handler {
        JsonObject handle(JsonObject req);
    }

    /** An error reply: returnCode and returnDes. */
    public static class Fail extends RuntimeException {
        final String returnCode;

        public Fail(String returnCode, String returnDes) {
            super(returnDes);
            this.returnCode = returnCode;
        }
    }

    /** A registered account: the password, its data (the user info fields) and its token. */
    public static class Account {
        public final String password;
        public final JsonObject info = new JsonObject();
        public String token;

        Account(String password) {
            this.password = password;
        }
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> safeTokens = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    /** Files served under SERVER_HOST by their path below it (pages, pictures, downloads), set by a run or test. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** The bodies posted to SERVER_HOST + "upload", in order. */
    public final List<byte[]> uploads = new CopyOnWriteArrayList<byte[]>();
    public final SettingsCodes settings = SettingsCodes.install(this);
    public final OrderCodes orders = OrderCodes.install(this);
    private HttpServer server;
    private String endpoint;

    public AppServer() {
        accountCodes();
    }

    /** The base address of the files: SERVER_HOST. */
    public String host() {
        return endpoint.substring(0, endpoint.length() - "app".length());
    }

    public void on(String code, Handler handler) {
        handlers.put(code, handler);
    }

    /** Starts on the loopback address, port and path that SERVER_HOST in the properties file names. */
    public AppServer start(File properties) throws IOException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(properties);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        URL url = new URL(props.getProperty("SERVER_HOST"));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath() + "app", this::serve);
        server.createContext(url.getPath(), ex -> serveFile(ex, ex.getRequestURI().getPath().substring(url.getPath().length())));
        server.start();
        endpoint = url + "app";
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** An account for a run or test, already signed in: its token is the one the app then holds. */
    public synchronized Account signedIn(String userName, String password) {
        Account account = new Account(password);
        account.info.addProperty("userName", userName);
        account.info.addProperty("telephone", userName);
        account.token = UUID.randomUUID().toString().replace("-", "");
        accounts.put(userName, account);
        tokens.put(account.token, userName);
        return account;
    }

    /** The last verify code sent to a telephone (the SMS the user would read). */
    public String verifyCode(String telephone) {
        return verifyCodes.get(telephone);
    }

    /** The account a request's userName and token name; TOKEN_ERROR unless this server issued the token. */
    public Account user(JsonObject req) {
        String token = str(req, "token");
        String userName = token == null ? null : tokens.get(token);
        if (userName == null || !userName.equals(str(req, "userName"))) {
            throw new Fail("TOKEN_ERROR", "token invalid");
        }
        return accounts.get(userName);
    }

    public static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject req;
        try (InputStreamReader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            req = gson.fromJson(reader, JsonObject.class);
        }
        if (req == null) {
            req = new JsonObject();
        }
        String code = str(req, "code");
        JsonObject reply;
        try {
            Handler handler = code == null ? null : handlers.get(code);
            if (handler == null) {
                throw new Fail("FAIL", "unknown code " + code);
            }
            synchronized (this) {
                reply = handler.handle(req);
            }
            if (reply == null) {
                reply = new JsonObject();
            }
            reply.addProperty("returnCode", "SUCCESS");
        } catch (Fail f) {
            reply = new JsonObject();
            reply.addProperty("returnCode", f.returnCode);
            reply.addProperty("returnDes", f.getMessage());
        }
        reply.addProperty("code", code);
        reply.addProperty("msgId", str(req, "msgId"));
        reply.addProperty("deviceId", str(req, "deviceId"));
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET of a file set in {@link #files}; a POST to upload is kept and answered SUCCESS. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body;
        if ("upload".equals(path) && "POST".equals(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) {
                uploads.add(in.readAllBytes());
            }
            body = "{\"returnCode\":\"SUCCESS\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            body = files.get(path);
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void accountCodes() {
        // 1001 get verify code: operationType 1 registering, 2 resetting the password
        on("1001", req -> {
            String telephone = str(req, "telephone");
            if (telephone == null) {
                throw new Fail("PARAMS_ERROR", "telephone missing");
            }
            boolean exists = accounts.containsKey(telephone);
            if ("1".equals(str(req, "operationType")) && exists) {
                throw new Fail("EXIST_ERROR", "account exists");
            }
            if ("2".equals(str(req, "operationType")) && !exists) {
                throw new Fail("USER_NOT_EXIST", "account does not exist");
            }
            String vc = String.format("%06d", random.nextInt(1000000));
            verifyCodes.put(telephone, vc);
            System.out.println("AppServer: verify code for " + telephone + ": " + vc);
            return null;
        });
        // 1002 validate the verify code: hands out the safeToken of a password reset
        on("1002", req -> {
            String telephone = str(req, "telephone");
            checkVerifyCode(telephone, str(req, "validateCode"));
            String safeToken = UUID.randomUUID().toString();
            safeTokens.put(telephone, safeToken);
            JsonObject reply = new JsonObject();
            reply.addProperty("safeToken", safeToken);
            return reply;
        });
        // 1101 register with the verify code sent to the user name (the telephone)
        on("1101", req -> {
            String userName = str(req, "userName");
            String password = str(req, "password");
            if (userName == null || password == null) {
                throw new Fail("PARAMS_ERROR", "userName or password missing");
            }
            if (accounts.containsKey(userName)) {
                throw new Fail("EXIST_ERROR", "account exists");
            }
            checkVerifyCode(userName, str(req, "validateCode"));
            verifyCodes.remove(userName);
            Account account = new Account(password);
            account.info.addProperty("userName", userName);
            account.info.addProperty("telephone", userName);
            account.info.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            accounts.put(userName, account);
            JsonObject reply = new JsonObject();
            reply.addProperty("point", 0);
            return reply;
        });
        // 1102 login: a new token each time
        on("1102", req -> {
            Account account = accounts.get(String.valueOf(str(req, "loginAccount")));
            if (account == null || !account.password.equals(str(req, "password"))) {
                throw new Fail("PASSWORD_ERROR", "wrong account or password");
            }
            if (account.token != null) {
                tokens.remove(account.token);
            }
            account.token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(account.token, str(account.info, "userName"));
            JsonObject reply = new JsonObject();
            reply.addProperty("userName", str(account.info, "userName"));
            reply.addProperty("token", account.token);
            reply.addProperty("createTime", str(account.info, "createTime"));
            return reply;
        });
        // 1103 user info: the account's data with its token
        on("1103", req -> {
            Account account = user(req);
            JsonObject reply = account.info.deepCopy();
            reply.addProperty("token", account.token);
            return reply;
        });
    }

    private void checkVerifyCode(String telephone, String code) {
        if (telephone == null || code == null || !code.equals(verifyCodes.get(telephone))) {
            throw new Fail("VALIDATECODE_ERROR", "wrong verify code");
        }
    }

    /** Starts the stand-in: argument the properties file (default src/main/assets/file/app.properties). */
    public static void main(String[] args) throws IOException {
        File props = new File(args.length > 0 ? args[0] : DEFAULT_PROPERTIES);
        AppServer appServer = new AppServer().start(props);
        System.out.println("AppServer listening at " + appServer.endpoint);
    }
}
