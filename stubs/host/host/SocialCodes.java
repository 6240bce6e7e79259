// Stand-in for the app server's social codes: step ranking (1404, 5008), groups (5004, 5006, 5007, 5010), likes (5011, 5012), medals and crowns (7001-7004).
package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ranks the users by the steps kept for them per day ({@link #steps}), keeps groups, members and
 * likes, and answers medals and crowns from what a run or test puts here: it awards nothing.
 * Days are "yyyy-MM-dd"; a request's datetime counts by its first ten characters.
 */
public class SocialCodes {

    /** One user's steps of one day. */
    public static class Day {
        public final int steps;
        public final double km;
        public final double calorie;

        Day(int steps, double km, double calorie) {
            this.steps = steps;
            this.km = km;
            this.calorie = calorie;
        }
    }

    /** A group; members in the order they joined, applicants waiting for the owner (checkType "02"). */
    public static class Group {
        public final String groupCode;
        public final String groupName;
        /** "00" none, "01" password (checkPass), "02" owner's review. */
        public final String checkType;
        public final String checkPass;
        /** "0" for no limit. */
        public final String groupMaxNum;
        public String groupLogo;
        public String groupDesc;
        public String groupNotice;
        public String groupCreator;
        public String groupCreateTime;
        public final List<String> members = new CopyOnWriteArrayList<String>();
        public final List<String> applicants = new CopyOnWriteArrayList<String>();

        Group(String groupCode, String groupName, String checkType, String checkPass, String groupMaxNum) {
            this.groupCode = groupCode;
            this.groupName = groupName;
            this.checkType = checkType;
            this.checkPass = checkPass;
            this.groupMaxNum = groupMaxNum;
        }
    }

    /** A like: from one user to another for a day, at a time ("yyyy-MM-dd HH:mm:ss"). */
    public static class Like {
        public final String from;
        public final String to;
        public final String day;
        public final String time;

        Like(String from, String to, String day, String time) {
            this.from = from;
            this.to = to;
            this.day = day;
            this.time = time;
        }
    }

    /** A medal of one user; finishStatus "0" not earned, "1" earned, "2" earned and not yet claimed. */
    public static class Medal {
        public final String medalId;
        public final String name;
        public final String picture;
        public final String medaldesp;
        public final String medaldesp2;
        public String finishStatus;

        Medal(String medalId, String name, String picture, String medaldesp, String medaldesp2, String finishStatus) {
            this.medalId = medalId;
            this.name = name;
            this.picture = picture;
            this.medaldesp = medaldesp;
            this.medaldesp2 = medaldesp2;
            this.finishStatus = finishStatus;
        }
    }

    /** A crown level. */
    public static class Crown {
        public final String crownId;
        public final String name;
        public final String picture;
        public final String crowndesp;
        public final String crowndesp2;
        public final String rewarddesp;

        Crown(String crownId, String name, String picture, String crowndesp, String crowndesp2, String rewarddesp) {
            this.crownId = crownId;
            this.name = name;
            this.picture = picture;
            this.crowndesp = crowndesp;
            this.crowndesp2 = crowndesp2;
            this.rewarddesp = rewarddesp;
        }
    }

    /** The crown a user holds: for how many days in a row over how many steps. */
    public static class Honour {
        public final Crown crown;
        public final int days;
        public final int stepNum;

        Honour(Crown crown, int days, int stepNum) {
            this.crown = crown;
            this.days = days;
            this.stepNum = stepNum;
        }
    }

    private final AppServer server;
    /** Steps per user and day. */
    public final Map<String, Map<String, Day>> steps = new ConcurrentHashMap<String, Map<String, Day>>();
    public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    public final List<Like> likes = new CopyOnWriteArrayList<Like>();
    public final Map<String, List<Medal>> medals = new ConcurrentHashMap<String, List<Medal>>();
    public final Map<String, Crown> crowns = new LinkedHashMap<String, Crown>();
    public final Map<String, Honour> honours = new ConcurrentHashMap<String, Honour>();

    private SocialCodes(AppServer server) {
        this.server = server;
    }

    /** Keeps one user's steps of a day (a run or test, or the health upload, calls this). */
    public void steps(String userName, String day, int steps, double km, double calorie) {
        Map<String, Day> days = this.steps.get(userName);
        if (days == null) {
            days = new ConcurrentHashMap<String, Day>();
            this.steps.put(userName, days);
        }
        days.put(day(day), new Day(steps, km, calorie));
    }

    public synchronized Group group(String groupCode, String groupName, String checkType, String checkPass,
                                    String groupMaxNum) {
        Group group = new Group(groupCode, groupName, checkType, checkPass, groupMaxNum);
        groups.put(groupCode, group);
        return group;
    }

    public Medal medal(String userName, String medalId, String name, String picture, String medaldesp,
                       String medaldesp2, String finishStatus) {
        List<Medal> list = medals.get(userName);
        if (list == null) {
            list = new CopyOnWriteArrayList<Medal>();
            medals.put(userName, list);
        }
        Medal medal = new Medal(medalId, name, picture, medaldesp, medaldesp2, finishStatus);
        list.add(medal);
        return medal;
    }

    public synchronized Crown crown(String crownId, String name, String picture, String crowndesp,
                                    String crowndesp2, String rewarddesp) {
        Crown crown = new Crown(crownId, name, picture, crowndesp, crowndesp2, rewarddesp);
        crowns.put(crownId, crown);
        return crown;
    }

    /** Gives a user a crown already put here with {@link #crown}. */
    public void award(String userName, String crownId, int days, int stepNum) {
        honours.put(userName, new Honour(crowns.get(crownId), days, stepNum));
    }

    public static SocialCodes install(AppServer server) {
        SocialCodes social = new SocialCodes(server);
        social.rankCodes();
        social.groupCodes();
        social.likeCodes();
        social.medalCodes();
        return social;
    }

    private static String day(String datetime) {
        if (datetime == null) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        return datetime.length() > 10 ? datetime.substring(0, 10) : datetime;
    }

    private static int integer(JsonObject req, String key, int otherwise) {
        String value = AppServer.str(req, key);
        return value == null ? otherwise : Integer.parseInt(value);
    }

    private String info(String userName, String key) {
        AppServer.Account account = server.accounts.get(userName);
        return account == null ? null : AppServer.str(account.info, key);
    }

    private int praisedNum(String userName, String day) {
        int n = 0;
        for (Like like : likes) {
            if (like.to.equals(userName) && like.day.equals(day)) {
                n++;
            }
        }
        return n;
    }

    private boolean praised(String from, String to, String day) {
        for (Like like : likes) {
            if (like.from.equals(from) && like.to.equals(to) && like.day.equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** The users with steps on the day (of the group's members when members is not null), most steps first. */
    private List<String> ranking(String day, List<String> members) {
        List<String> users = new ArrayList<String>();
        for (Map.Entry<String, Map<String, Day>> e : steps.entrySet()) {
            Day d = e.getValue().get(day);
            if (d != null && d.steps > 0 && (members == null || members.contains(e.getKey()))) {
                users.add(e.getKey());
            }
        }
        users.sort(Comparator.comparingInt((String u) -> -steps.get(u).get(day).steps)
                .thenComparing(Comparator.naturalOrder()));
        return users;
    }

    /** The rank reply of 1404 and 5008: the user's own line, one page of the ranking and who liked the user. */
    private JsonObject rank(String userName, String day, List<String> members, int pageNo, int pageSize) {
        List<String> users = ranking(day, members);
        JsonObject reply = new JsonObject();
        Map<String, Day> mine = steps.get(userName);
        Day me = mine == null ? null : mine.get(day);
        reply.addProperty("nickName", info(userName, "nickName"));
        reply.addProperty("picture", info(userName, "picture"));
        reply.addProperty("stepNumber", me == null ? 0 : me.steps);
        reply.addProperty("kmNumber", me == null ? 0 : me.km);
        reply.addProperty("calorieNumber", me == null ? 0 : me.calorie);
        reply.addProperty("rankNumber", users.indexOf(userName) + 1);
        reply.addProperty("myPraisedNum", praisedNum(userName, day));
        Honour honour = honours.get(userName);
        if (honour != null) {
            reply.addProperty("crownIcon", honour.crown.picture);
        }
        reply.addProperty("pageNo", pageNo);
        reply.addProperty("pageSize", pageSize);
        reply.addProperty("pageCount", users.size());
        JsonArray rankList = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < users.size() && i < pageNo * pageSize; i++) {
            String user = users.get(i);
            Day d = steps.get(user).get(day);
            JsonObject entry = new JsonObject();
            entry.addProperty("userName", user);
            entry.addProperty("nickName", info(user, "nickName"));
            entry.addProperty("picture", info(user, "picture"));
            entry.addProperty("stepNumber", d.steps);
            entry.addProperty("kmNumber", d.km);
            entry.addProperty("calorieNumber", d.calorie);
            entry.addProperty("rankNumber", i + 1);
            entry.addProperty("praisedNum", praisedNum(user, day));
            entry.addProperty("isPraised", praised(userName, user, day) ? "1" : "0");
            Honour h = honours.get(user);
            if (h != null) {
                entry.addProperty("crownIcon", h.crown.picture);
            }
            rankList.add(entry);
        }
        reply.add("rankList", rankList);
        JsonArray praisedMe = new JsonArray();
        for (Like like : likes) {
            if (like.to.equals(userName) && like.day.equals(day)) {
                JsonObject u = new JsonObject();
                u.addProperty("userName", like.from);
                praisedMe.add(u);
            }
        }
        reply.add("usersPraisedMe", praisedMe);
        return reply;
    }

    private void rankCodes() {
        // 1404 step ranking of every user
        server.on("1404", req -> {
            AppServer.Account account = server.user(req);
            return rank(AppServer.str(account.info, "userName"), day(AppServer.str(req, "datetime")), null,
                    integer(req, "pageNo", 1), integer(req, "pageSize", 10));
        });
        // 5008 type "0" ranking of every user; otherwise ranking inside groupCode, with the group when the user is in it
        server.on("5008", req -> {
            AppServer.Account account = server.user(req);
            String userName = AppServer.str(account.info, "userName");
            String day = day(AppServer.str(req, "datetime"));
            int pageNo = integer(req, "pageNo", 1);
            int pageSize = integer(req, "pageSize", 10);
            if ("0".equals(AppServer.str(req, "type"))) {
                return rank(userName, day, null, pageNo, pageSize);
            }
            Group group = groups.get(String.valueOf(AppServer.str(req, "groupCode")));
            if (group == null || !group.members.contains(userName)) {
                return new JsonObject();
            }
            JsonObject reply = rank(userName, day, group.members, pageNo, pageSize);
            reply.addProperty("groupCode", group.groupCode);
            reply.addProperty("groupName", group.groupName);
            reply.addProperty("groupLogo", group.groupLogo);
            reply.addProperty("groupNotice", group.groupNotice);
            return reply;
        });
    }

    private JsonObject groupJson(Group group, String userName) {
        JsonObject g = new JsonObject();
        g.addProperty("groupCode", group.groupCode);
        g.addProperty("groupName", group.groupName);
        g.addProperty("groupLogo", group.groupLogo);
        g.addProperty("groupDesc", group.groupDesc);
        g.addProperty("groupNotice", group.groupNotice);
        g.addProperty("groupCreator", group.groupCreator);
        g.addProperty("groupCreateTime", group.groupCreateTime);
        g.addProperty("groupCurrentNum", group.members.size());
        g.addProperty("groupMaxNum", group.groupMaxNum);
        g.addProperty("checkType", group.checkType);
        g.addProperty("inGroupFlag", group.members.contains(userName) ? 1 : 0);
        return g;
    }

    private List<Group> scope(int scopeTag, String userName, String keyWord) {
        List<Group> found = new ArrayList<Group>();
        for (Group group : groups.values()) {
            boolean member = group.members.contains(userName);
            boolean inScope = scopeTag == 1 ? member : scopeTag == -2 ? !member : true;
            if (inScope && (keyWord == null || keyWord.isEmpty() || group.groupName.contains(keyWord)
                    || group.groupCode.equals(keyWord))) {
                found.add(group);
            }
        }
        return found;
    }

    private void groupCodes() {
        // 5004 groups by keyword (name part or code) for userName: scopeTag 1 joined, -2 not joined, 0 and -1 all.
        // Where a keyword finds nothing among all or not joined groups, resDesc 1 and those groups instead.
        server.on("5004", req -> {
            String userName = AppServer.str(req, "userName");
            String keyWord = AppServer.str(req, "keyWord");
            int scopeTag = integer(req, "scopeTag", 0);
            int pageNo = integer(req, "pageNo", 1);
            int pageSize = integer(req, "pageSize", 15);
            List<Group> found = scope(scopeTag, userName, keyWord);
            int resDesc = 0;
            if (found.isEmpty() && keyWord != null && !keyWord.isEmpty() && (scopeTag == -1 || scopeTag == -2)) {
                found = scope(scopeTag, userName, null);
                resDesc = 1;
            }
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < found.size() && i < pageNo * pageSize; i++) {
                page.add(groupJson(found.get(i), userName));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("pageNo", pageNo);
            reply.addProperty("pageSize", pageSize);
            reply.addProperty("count", found.size());
            reply.addProperty("scopeTag", scopeTag);
            reply.addProperty("resDesc", resDesc);
            reply.add("groups", page);
            return reply;
        });
        // 5006 join: status "03" joined, "00" waiting for the owner; a password group needs its checkPass
        server.on("5006", req -> {
            AppServer.Account account = server.user(req);
            String userName = AppServer.str(account.info, "userName");
            Group group = groups.get(String.valueOf(AppServer.str(req, "groupCode")));
            if (group == null) {
                throw new AppServer.Fail("GROUP_NOT_EXIST", "群组不存在");
            }
            if (group.members.contains(userName)) {
                throw new AppServer.Fail("HAD_JOIN", "您已在该群组中");
            }
            if (!"0".equals(group.groupMaxNum) && group.members.size() >= Integer.parseInt(group.groupMaxNum)) {
                throw new AppServer.Fail("GROUP_FULL", "群组人数已满");
            }
            if ("01".equals(group.checkType) && !group.checkPass.equals(AppServer.str(req, "checkPass"))) {
                throw new AppServer.Fail("GROUP_CHECKPASS_ERROR", "验证密码错误");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("groupCode", group.groupCode);
            reply.addProperty("groupName", group.groupName);
            reply.addProperty("groupNotice", group.groupNotice);
            if ("02".equals(group.checkType)) {
                group.applicants.add(userName);
                reply.addProperty("status", "00");
            } else {
                group.members.add(userName);
                reply.addProperty("status", "03");
            }
            return reply;
        });
        // 5007 leave
        server.on("5007", req -> {
            AppServer.Account account = server.user(req);
            Group group = groups.get(String.valueOf(AppServer.str(req, "groupCode")));
            if (group == null || !group.members.remove(AppServer.str(account.info, "userName"))) {
                throw new AppServer.Fail("NOT_IN_GROUP", "您不在该群组中");
            }
            return null;
        });
        // 5010 default group: the first group the user joined
        server.on("5010", req -> {
            AppServer.Account account = server.user(req);
            List<Group> joined = scope(1, AppServer.str(account.info, "userName"), null);
            if (joined.isEmpty()) {
                throw new AppServer.Fail("NO_DEFAULT_GROUP_EXIST", "没有默认群组");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("groupCode", joined.get(0).groupCode);
            return reply;
        });
    }

    private void likeCodes() {
        // 5011 like the users of praisedSubjects (a JSON list of toUser, toSubjectTime); a second like of the same day counts once
        server.on("5011", req -> {
            AppServer.Account account = server.user(req);
            String from = AppServer.str(account.info, "userName");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonArray subjects = new Gson().fromJson(AppServer.str(req, "praisedSubjects"), JsonArray.class);
            JsonArray items = new JsonArray();
            for (JsonElement e : subjects) {
                String to = AppServer.str(e.getAsJsonObject(), "toUser");
                String day = day(AppServer.str(e.getAsJsonObject(), "toSubjectTime"));
                if (!praised(from, to, day)) {
                    likes.add(new Like(from, to, day, time));
                }
                JsonObject item = new JsonObject();
                item.addProperty("toUser", to);
                item.addProperty("toSubjectTime", day);
                item.addProperty("praisedNum", String.valueOf(praisedNum(to, day)));
                items.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("resultItems", items);
            return reply;
        });
        // 5012 who liked toUser on toSubjectTime's day, latest first
        server.on("5012", req -> {
            AppServer.Account account = server.user(req);
            String toUser = AppServer.str(req, "toUser");
            String day = day(AppServer.str(req, "toSubjectTime"));
            JsonArray users = new JsonArray();
            for (int i = likes.size() - 1; i >= 0; i--) {
                Like like = likes.get(i);
                if (like.to.equals(toUser) && like.day.equals(day)) {
                    JsonObject u = new JsonObject();
                    u.addProperty("nickName", info(like.from, "nickName"));
                    u.addProperty("picture", info(like.from, "picture"));
                    u.addProperty("praisedTime", like.time);
                    users.add(u);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("praisedNum", String.valueOf(users.size()));
            reply.addProperty("isPraised", praised(AppServer.str(account.info, "userName"), toUser, day) ? "1" : "0");
            reply.add("praisedUsers", users);
            return reply;
        });
    }

    private void medalCodes() {
        // 7001 the user's medals: queryType "1" the earned ones, otherwise all; finishCount the earned ones
        server.on("7001", req -> {
            AppServer.Account account = server.user(req);
            List<Medal> list = medals.get(AppServer.str(account.info, "userName"));
            boolean earnedOnly = "1".equals(AppServer.str(req, "queryType"));
            JsonArray medalList = new JsonArray();
            int finishCount = 0;
            if (list != null) {
                for (Medal medal : list) {
                    boolean earned = !"0".equals(medal.finishStatus);
                    if (earned) {
                        finishCount++;
                    }
                    if (earned || !earnedOnly) {
                        JsonObject m = new JsonObject();
                        m.addProperty("medalId", medal.medalId);
                        m.addProperty("name", medal.name);
                        m.addProperty("picture", medal.picture);
                        m.addProperty("medaldesp", medal.medaldesp);
                        m.addProperty("finishStatus", medal.finishStatus);
                        medalList.add(m);
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("finishCount", finishCount);
            reply.add("medalList", medalList);
            return reply;
        });
        // 7002 one medal of the user; type "1" claims an earned medal ("2" becomes "1")
        server.on("7002", req -> {
            AppServer.Account account = server.user(req);
            List<Medal> list = medals.get(AppServer.str(account.info, "userName"));
            String medalId = AppServer.str(req, "medalId");
            if (list != null) {
                for (Medal medal : list) {
                    if (medal.medalId.equals(medalId)) {
                        if ("1".equals(AppServer.str(req, "type")) && "2".equals(medal.finishStatus)) {
                            medal.finishStatus = "1";
                        }
                        JsonObject reply = new JsonObject();
                        reply.addProperty("name", medal.name);
                        reply.addProperty("picture", medal.picture);
                        reply.addProperty("medaldesp", medal.medaldesp);
                        reply.addProperty("medaldesp2", medal.medaldesp2);
                        return reply;
                    }
                }
            }
            throw new AppServer.Fail("MEDAL_NOT_EXIST", "勋章不存在");
        });
        // 7003 the crown levels and the user's crown
        server.on("7003", req -> {
            AppServer.Account account = server.user(req);
            JsonObject reply = new JsonObject();
            Honour honour = honours.get(AppServer.str(account.info, "userName"));
            if (honour != null) {
                reply.addProperty("count", honour.days);
                reply.addProperty("stepNum", honour.stepNum);
                reply.addProperty("crownName", honour.crown.name);
                reply.addProperty("crownIcon", honour.crown.picture);
            }
            JsonArray crownList = new JsonArray();
            for (Crown crown : crowns.values()) {
                JsonObject c = new JsonObject();
                c.addProperty("crownId", crown.crownId);
                c.addProperty("name", crown.name);
                c.addProperty("picture", crown.picture);
                c.addProperty("crowndesp", crown.crowndesp);
                c.addProperty("rewarddesp", crown.rewarddesp);
                crownList.add(c);
            }
            reply.add("crownList", crownList);
            return reply;
        });
        // 7004 a crown's detail: crownId's, or without one the user's own (nothing when the user holds none)
        server.on("7004", req -> {
            AppServer.Account account = server.user(req);
            String crownId = AppServer.str(req, "crownId");
            Honour honour = honours.get(AppServer.str(account.info, "userName"));
            Crown crown = crownId != null ? crowns.get(crownId) : honour == null ? null : honour.crown;
            JsonObject reply = new JsonObject();
            if (crown != null) {
                reply.addProperty("crownId", crown.crownId);
                reply.addProperty("name", crown.name);
                reply.addProperty("picture", crown.picture);
                reply.addProperty("crowndesp", crown.crowndesp);
                reply.addProperty("crowndesp2", crown.crowndesp2);
                reply.addProperty("rewarddesp", crown.rewarddesp);
            }
            return reply;
        });
    }
}
