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
        public String password;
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
    /** The WeChat (type 1) and QQ (type 2) accounts bound to a user: "type openid" to the user name. */
    private final Map<String, String> thirdParty = new ConcurrentHashMap<String, String>();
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
    public final RunningCodes running = RunningCodes.install(this);
    /** Sign-ins, points, the mall's goods and exchange records. */
    public final PointsCodes points = PointsCodes.install(this);
    public final MessageCodes messages = MessageCodes.install(this);
    public final SocialCodes social = SocialCodes.install(this);
    public final DeviceCodes devices = DeviceCodes.install(this);
    public final KsCodes ks = KsCodes.install(this);
    public final ZytCodes zyt = ZytCodes.install(this);
    public final HealthCodes health = HealthCodes.install(this);
    public final SyncCodes sync = SyncCodes.install(this);
    public final WalletCodes wallet = WalletCodes.install(this);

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

    /**
     * GET of a file set in {@link #files}; a POST to upload is kept and answered SUCCESS, with data the address
     * where its "data" part (the picture of a profile) is then served.
     */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body;
        if ("upload".equals(path) && "POST".equals(ex.getRequestMethod())) {
            byte[] posted;
            try (InputStream in = ex.getRequestBody()) {
                posted = in.readAllBytes();
            }
            uploads.add(posted);
            JsonObject reply = new JsonObject();
            reply.addProperty("returnCode", "SUCCESS");
            byte[] part = formPart(posted, ex.getRequestHeaders().getFirst("Content-Type"), "data");
            if (part != null) {
                String name = "upload/" + uploads.size() + ".jpg";
                files.put(name, part);
                reply.addProperty("data", host() + name);
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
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

    /** The content of the named part of a multipart/form-data body, or null. */
    private static byte[] formPart(byte[] body, String contentType, String name) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                String content = part.substring(headersEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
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
            newAccount(userName, password);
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
            newToken(account);
            JsonObject reply = new JsonObject();
            reply.addProperty("userName", str(account.info, "userName"));
            reply.addProperty("token", account.token);
            reply.addProperty("createTime", str(account.info, "createTime"));
            return reply;
        });
        // 1103 user info: the account's data with its token; weixin and qq "0" while nothing is bound
        on("1103", req -> {
            Account account = user(req);
            JsonObject reply = account.info.deepCopy();
            reply.addProperty("token", account.token);
            for (String flag : new String[] {"weixin", "qq"}) {
                if (!reply.has(flag)) {
                    reply.addProperty(flag, "0");
                }
            }
            return reply;
        });
        // 1104 modify user info: keeps the profile fields sent (the bind flags change only by 1108/1109)
        on("1104", req -> {
            Account account = user(req);
            for (String field : new String[] {"realName", "nickName", "gender", "picture", "height", "weight",
                    "birthday", "idGenre", "idNo", "email", "address", "zipCode"}) {
                if (req.has(field) && !req.get(field).isJsonNull()) {
                    account.info.add(field, req.get(field));
                }
            }
            return null;
        });
        // 1106 fast login with a WeChat (type 1) or QQ (type 2) openid: HAVENODATA while no account is bound to
        // it; with a telephone and its verify code it binds that account (registering it when new)
        on("1106", req -> {
            String type = str(req, "type");
            String openid = str(req, "openid");
            if (type == null || openid == null) {
                throw new Fail("PARAMS_ERROR", "type or openid missing");
            }
            String userName = thirdParty.get(type + " " + openid);
            if (userName == null) {
                String telephone = str(req, "telephone");
                if (telephone == null) {
                    throw new Fail("HAVENODATA", "no account bound");
                }
                checkVerifyCode(telephone, str(req, "validateCode"));
                verifyCodes.remove(telephone);
                if (!accounts.containsKey(telephone)) {
                    Account account = newAccount(telephone, "");
                    for (String field : new String[] {"nickName", "picture", "gender"}) {
                        if (str(req, field) != null) {
                            account.info.addProperty(field, str(req, field));
                        }
                    }
                }
                bindThirdParty(accounts.get(telephone), type, openid);
                userName = telephone;
            }
            Account account = accounts.get(userName);
            newToken(account);
            JsonObject reply = new JsonObject();
            reply.addProperty("userName", userName);
            reply.addProperty("token", account.token);
            reply.addProperty("createTime", str(account.info, "createTime"));
            reply.addProperty("point", 0);
            return reply;
        });
        // 1107 log out: the token is no longer valid
        on("1107", req -> {
            Account account = user(req);
            tokens.remove(account.token);
            account.token = null;
            return null;
        });
        // 1108 bind a WeChat (type 1) or QQ (type 2) openid to the account: EXIST_ERROR when another account has it
        on("1108", req -> {
            Account account = user(req);
            String type = str(req, "type");
            String openId = str(req, "openId");
            if (type == null || openId == null) {
                throw new Fail("PARAMS_ERROR", "type or openId missing");
            }
            String owner = thirdParty.get(type + " " + openId);
            if (owner != null && !owner.equals(str(account.info, "userName"))) {
                throw new Fail("EXIST_ERROR", "already bound to another account");
            }
            bindThirdParty(account, type, openId);
            return null;
        });
        // 1109 unbind the account's WeChat (type 1) or QQ (type 2) openid
        on("1109", req -> {
            Account account = user(req);
            String type = str(req, "type");
            unbindThirdParty(account, type);
            account.info.addProperty(bindFlag(type), "0");
            return null;
        });
        // 1206 change password (sent without token): the old one, as the app encrypts it, must match
        on("1206", req -> {
            Account account = accounts.get(String.valueOf(str(req, "userName")));
            if (account == null || !account.password.equals(str(req, "password"))) {
                throw new Fail("PASSWORD_ERROR", "wrong old password");
            }
            if (str(req, "nePassword") == null) {
                throw new Fail("PARAMS_ERROR", "nePassword missing");
            }
            account.password = str(req, "nePassword");
            // the password screen reads returnDes of a success too
            JsonObject reply = new JsonObject();
            reply.addProperty("returnDes", "password changed");
            return reply;
        });
        // 1207 reset password with the safeToken that 1002 handed out for the telephone
        on("1207", req -> {
            String telephone = str(req, "telephone");
            Account account = telephone == null ? null : accounts.get(telephone);
            String safeToken = telephone == null ? null : safeTokens.get(telephone);
            if (account == null || safeToken == null || !safeToken.equals(str(req, "safeToken"))) {
                throw new Fail("SAFETOKEN_ERROR", "verify the telephone first");
            }
            if (str(req, "password") == null) {
                throw new Fail("PARAMS_ERROR", "password missing");
            }
            safeTokens.remove(telephone);
            account.password = str(req, "password");
            return null;
        });
    }

    private Account newAccount(String userName, String password) {
        Account account = new Account(password);
        account.info.addProperty("userName", userName);
        account.info.addProperty("telephone", userName);
        account.info.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        accounts.put(userName, account);
        return account;
    }

    private void newToken(Account account) {
        if (account.token != null) {
            tokens.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(account.token, str(account.info, "userName"));
    }

    /** The user info field that tells whether WeChat (type 1) or QQ (type 2) is bound. */
    private static String bindFlag(String type) {
        if ("1".equals(type)) {
            return "weixin";
        }
        if ("2".equals(type)) {
            return "qq";
        }
        throw new Fail("PARAMS_ERROR", "unknown type " + type);
    }

    private void bindThirdParty(Account account, String type, String openid) {
        String flag = bindFlag(type);
        unbindThirdParty(account, type);
        thirdParty.put(type + " " + openid, str(account.info, "userName"));
        account.info.addProperty(flag, "1");
    }

    private void unbindThirdParty(Account account, String type) {
        bindFlag(type);
        String userName = str(account.info, "userName");
        thirdParty.entrySet().removeIf(e -> e.getKey().startsWith(type + " ") && e.getValue().equals(userName));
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
