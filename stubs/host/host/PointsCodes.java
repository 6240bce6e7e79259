// Stand-in for the app server's points codes: daily sign-in (1111, 1115), points (6001, 6002), the mall's goods and exchange records (6011-6014) and the mall pages.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each user's sign-ins, points journal and exchange records, and the goods a run or test puts on
 * the mall. Sign-in points follow {@link #signInPoints}; an exchange (made on the mall page, so
 * entered here by {@link #exchange}) spends the goods' price in points.
 */
public class PointsCodes {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter COMPACT_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * The sign-in rule of the run: points for the n-th consecutive day at index n-1, the last value
     * for every later day; a day missed starts again at the first. By default the rule the app
     * states on its points page (IntegralGetActivity): 3 to 9 for days 1 to 7, then 10.
     */
    public volatile int[] signInPoints = {3, 4, 5, 6, 7, 8, 9, 10};

    /** The goods of the mall (6011 pointGoodsList items), as a run or test adds them. */
    public final List<JsonObject> goods = new CopyOnWriteArrayList<JsonObject>();

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();

    /** One user's points: sign-in days, journal (newest first), exchange records (newest first). */
    public static class Account {
        /** Sign-in day to the sign-in item (signDate, point, consecutiveDays, nextDayPoints). */
        public final TreeMap<LocalDate, JsonObject> signIns = new TreeMap<LocalDate, JsonObject>();
        /** Journal rows: transName, transTime, transPoint, plus symbol "1" earned / "2" spent. */
        public final List<JsonObject> journals = new ArrayList<JsonObject>();
        public final List<JsonObject> records = new ArrayList<JsonObject>();
        public int availablePoint;
        public int frozenPoint;
    }

    static PointsCodes install(AppServer server) {
        PointsCodes codes = new PointsCodes();
        codes.register(server);
        codes.pages(server);
        return codes;
    }

    /** The points account of a user name (made empty on first use). */
    public Account account(String userName) {
        return accounts.computeIfAbsent(userName, k -> new Account());
    }

    /** Points the run awards outside sign-in (a recharge, an event): one earned journal row. */
    public synchronized void award(String userName, String transName, int points) {
        Account account = account(userName);
        account.availablePoint += points;
        account.journals.add(0, journal(transName, points));
    }

    /** Marks a past day signed in for a user, by the rule, as the sign-in of that day would have. */
    public synchronized JsonObject signIn(String userName, LocalDate day) {
        Account account = account(userName);
        int consecutive = 1;
        for (LocalDate d = day.minusDays(1); account.signIns.containsKey(d); d = d.minusDays(1)) {
            consecutive++;
        }
        int point = rule(consecutive);
        JsonObject item = new JsonObject();
        item.addProperty("signDate", DAY.format(day));
        item.addProperty("point", String.valueOf(point));
        item.addProperty("consecutiveDays", consecutive);
        item.addProperty("nextDayPoints", rule(consecutive + 1));
        account.signIns.put(day, item);
        account.availablePoint += point;
        JsonObject row = journal("签到", point);
        row.addProperty("transTime", TIME.format(day.atTime(LocalTime.now())));
        account.journals.add(0, row);
        return item;
    }

    /** A goods item of the mall; its link is the page the grid opens. */
    public JsonObject addGoods(String goodsName, String goodsProperty, int salePrice, String icon, String link) {
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(goods.size() + 1));
        item.addProperty("goodsName", goodsName);
        item.addProperty("goodsCode", "G" + (goods.size() + 1));
        item.addProperty("goodsProperty", goodsProperty);
        item.addProperty("salePrice", String.valueOf(salePrice));
        item.addProperty("icon", icon);
        item.addProperty("link", link);
        goods.add(item);
        return item;
    }

    /**
     * An exchange made on the mall page: spends number x salePrice points and keeps the order in
     * state "0" (awaiting payment); a run moves it on with {@link #setOrderState}. Fails
     * (POINT_NOT_ENOUGH) when the points do not cover it.
     */
    public synchronized JsonObject exchange(String userName, String goodsId, int number, String receiver, String tel, String address) {
        JsonObject item = null;
        for (JsonObject g : goods) {
            if (g.get("id").getAsString().equals(goodsId)) {
                item = g;
            }
        }
        if (item == null) {
            throw new AppServer.Fail("PARAMS_ERROR", "no such goods " + goodsId);
        }
        Account account = account(userName);
        int perPrice = Integer.parseInt(item.get("salePrice").getAsString());
        int points = perPrice * number;
        if (points > account.availablePoint) {
            throw new AppServer.Fail("POINT_NOT_ENOUGH", "not enough points");
        }
        account.availablePoint -= points;
        account.journals.add(0, journal(item.get("goodsName").getAsString(), -points));
        JsonObject record = new JsonObject();
        record.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        record.addProperty("orderCode", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + account.records.size());
        record.addProperty("goodsName", item.get("goodsName").getAsString());
        record.addProperty("goodsCode", item.get("goodsCode").getAsString());
        record.addProperty("number", String.valueOf(number));
        record.addProperty("price", String.valueOf(points));
        record.addProperty("productPerPrice", String.valueOf(perPrice));
        record.addProperty("icon", item.get("icon").getAsString());
        record.addProperty("payDate", TIME.format(LocalDateTime.now()));
        record.addProperty("productPro", item.get("goodsProperty").getAsString());
        record.addProperty("orderState", "0");
        record.addProperty("name", receiver);
        record.addProperty("userTel", tel);
        record.addProperty("userAddress", address);
        record.addProperty("expAmt", "0");
        account.records.add(0, record);
        return record;
    }

    /** Moves an exchange order on (1 cancelled, 2 to ship, 3 shipped with expNo, 4 done, 5 returned). */
    public synchronized void setOrderState(JsonObject record, String orderState, String expNo) {
        record.addProperty("orderState", orderState);
        if (expNo != null) {
            record.addProperty("expNo", expNo);
        }
    }

    private int rule(int consecutiveDays) {
        int[] rule = signInPoints;
        if (rule.length == 0) {
            return 0;
        }
        return rule[Math.min(consecutiveDays, rule.length) - 1];
    }

    private static JsonObject journal(String transName, int points) {
        JsonObject row = new JsonObject();
        row.addProperty("transName", transName);
        row.addProperty("transTime", TIME.format(LocalDateTime.now()));
        row.addProperty("transPoint", (points >= 0 ? "+" : "") + points);
        row.addProperty("symbol", points >= 0 ? "1" : "2");
        return row;
    }

    private static JsonObject record(Account account, String id) {
        for (JsonObject r : account.records) {
            if (r.get("id").getAsString().equals(id)) {
                return r;
            }
        }
        return null;
    }

    private void register(AppServer server) {
        // 1111 optType 1 signs in today; optType 0 asks the state. Not signed: UN_SIGNED_IN; signed: ALREADY_SIGNED_IN.
        server.on("1111", req -> {
            String userName = AppServer.str(server.user(req).info, "userName");
            Account account = account(userName);
            LocalDate today = LocalDate.now();
            boolean signed = account.signIns.containsKey(today);
            if (!"1".equals(AppServer.str(req, "optType"))) {
                throw signed ? new AppServer.Fail("ALREADY_SIGNED_IN", "already signed in today")
                        : new AppServer.Fail("UN_SIGNED_IN", "not signed in today");
            }
            if (signed) {
                throw new AppServer.Fail("ALREADY_SIGNED_IN", "already signed in today");
            }
            JsonObject item = signIn(userName, today);
            JsonObject reply = new JsonObject();
            reply.addProperty("point", Integer.parseInt(item.get("point").getAsString()));
            reply.addProperty("consecutiveDays", item.get("consecutiveDays").getAsInt());
            reply.addProperty("nextDayPoints", item.get("nextDayPoints").getAsInt());
            return reply;
        });
        // 1115 the sign-in days from fromDate to toDate (yyyyMMdd)
        server.on("1115", req -> {
            Account account = account(AppServer.str(server.user(req).info, "userName"));
            String from = AppServer.str(req, "fromDate");
            String to = AppServer.str(req, "toDate");
            if (from == null || to == null) {
                throw new AppServer.Fail("PARAMS_ERROR", "fromDate or toDate missing");
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : account.signIns.subMap(LocalDate.parse(from, COMPACT_DAY), true,
                    LocalDate.parse(to, COMPACT_DAY), true).values()) {
                items.add(item.deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("totalCount", items.size());
            reply.add("signItems", items);
            return reply;
        });
        // 6001 the user's points
        server.on("6001", req -> {
            Account account = account(AppServer.str(server.user(req).info, "userName"));
            JsonObject reply = new JsonObject();
            reply.addProperty("totalPoint", account.availablePoint + account.frozenPoint);
            reply.addProperty("frozenPoint", account.frozenPoint);
            reply.addProperty("availablePoint", account.availablePoint);
            return reply;
        });
        // 6002 one page of the journal; symbol "1" earned, "2" spent, none all. dataRange names
        // the list the reply is for (1 earned, 2 spent, 3 all) and pageCount its row count, as the
        // detail screen reads them.
        server.on("6002", req -> {
            Account account = account(AppServer.str(server.user(req).info, "userName"));
            String symbol = AppServer.str(req, "symbol");
            int pageNo = req.has("pageNo") ? req.get("pageNo").getAsInt() : 1;
            int pageSize = req.has("pageSize") ? req.get("pageSize").getAsInt() : 10;
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject row : account.journals) {
                if (symbol == null || symbol.equals(row.get("symbol").getAsString())) {
                    rows.add(row);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i >= 0 && i < rows.size() && i < pageNo * pageSize; i++) {
                JsonObject row = rows.get(i).deepCopy();
                row.remove("symbol");
                page.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("pageNo", pageNo);
            reply.addProperty("pageSize", pageSize);
            reply.addProperty("pageCount", rows.size());
            reply.addProperty("totalPoint", account.availablePoint + account.frozenPoint);
            reply.addProperty("frozenPoint", account.frozenPoint);
            reply.addProperty("availablePoint", account.availablePoint);
            reply.addProperty("dataRange", symbol == null ? 3 : Integer.parseInt(symbol));
            reply.add("transJournals", page);
            return reply;
        });
        // 6011 the mall's goods
        server.on("6011", req -> {
            server.user(req);
            JsonArray list = new JsonArray();
            for (JsonObject item : goods) {
                list.add(item.deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.add("pointGoodsList", list);
            return reply;
        });
        // 6012 the user's exchange records
        server.on("6012", req -> {
            Account account = account(AppServer.str(server.user(req).info, "userName"));
            JsonArray list = new JsonArray();
            for (JsonObject r : account.records) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "goodsName", "goodsCode", "number", "price", "icon", "payDate",
                        "productPro", "orderState", "orderCode", "productPerPrice"}) {
                    item.add(key, r.get(key));
                }
                list.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("list", list);
            return reply;
        });
        // 6013 deletes the records whose ids the list (a JSON array in a string) names
        server.on("6013", req -> {
            Account account = account(AppServer.str(server.user(req).info, "userName"));
            String list = AppServer.str(req, "list");
            if (list == null) {
                throw new AppServer.Fail("PARAMS_ERROR", "list missing");
            }
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement id : new Gson().fromJson(list, JsonArray.class)) {
                JsonObject r = record(account, id.getAsString());
                if (r == null) {
                    throw new AppServer.Fail("PARAMS_ERROR", "no such record " + id.getAsString());
                }
                found.add(r);
            }
            account.records.removeAll(found);
            return null;
        });
        // 6014 one exchange order in full
        server.on("6014", req -> {
            Account account = account(AppServer.str(server.user(req).info, "userName"));
            JsonObject r = record(account, String.valueOf(AppServer.str(req, "id")));
            if (r == null) {
                throw new AppServer.Fail("PARAMS_ERROR", "no such record");
            }
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"id", "orderCode", "orderState", "name", "userTel", "userAddress",
                    "productPro", "productPerPrice", "expAmt", "expNo"}) {
                if (r.has(key)) {
                    reply.add(key, r.get(key));
                }
            }
            reply.add("payTime", r.get("payDate"));
            reply.add("productPic", r.get("icon"));
            reply.add("productName", r.get("goodsName"));
            reply.add("goodsNum", r.get("number"));
            reply.add("jfNum", r.get("price"));
            return reply;
        });
    }

    /**
     * Plain pages made for the run under SERVER_HOST: the mall (its JS takes sendData and
     * notifyPay from the app and calls the app's "contact" bridge), the raffle, the logistics and the address page.
     */
    private void pages(AppServer server) {
        String bridge = "<script>\n"
                + "function sendData(d){document.getElementById('data').textContent=d;}\n"
                + "function notifyPay(s){document.getElementById('pay').textContent=s;}\n"
                + "</script>\n";
        server.files.put("static/html/shop/index.html", page("积分商城", bridge
                + "<p id='data'></p><p id='pay'></p>\n"
                + "<button onclick=\"contact.callPay(prompt('out_trade_no'),'WX')\">支付</button>\n"
                + "<button onclick=\"contact.call('exit')\">返回</button>\n"));
        String back = bridge + "<p id='data'></p><button onclick=\"contact.call('exit')\">返回</button>\n";
        server.files.put("static/html/raffle/index.html", page("积分抽奖", back));
        server.files.put("static/html/shop/logistical4point.html", page("物流信息", back));
        server.files.put("static/html/shop/user-address.html", page("收货地址", back));
    }

    static byte[] page(String title, String body) {
        return ("<!DOCTYPE html>\n<html><head><meta charset='utf-8'><title>" + title + "</title></head>\n<body>\n<h1>"
                + title + "</h1>\n" + body + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }
}
