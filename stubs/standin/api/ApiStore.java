/*
 * Stand-in for the main app's API server data (part of standin.api.ApiServer): accounts, SMS codes, captchas,
 * sessions, messages, favourites, stops and lines, news, banners, weather, traffic reports, notices and the
 * app version, all held in memory and seeded at start (the home module layout it publishes is the app's own
 * default, assets allData.txt / selData.txt). Each method takes a parsed request and answers the JSON envelope
 * the app reads ({succ, msg, code, status, dataObj, userObj}).
 */
package standin.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ApiStore {
    /** Code the app reads as "session no longer valid" (BaseActivity.validateUser). */
    public static final String CODE_SESSION_INVALID = "APP_99100026";
    /** The traffic line text that means "no report" to the app (MainActivity.welcomeMsg). */
    public static final String NO_TRAFFIC_REPORT = "欢迎使用常熟行！";
    static final String CAPTCHA_KEY = "123456789012345678901234";
    static final String CAPTCHA_IV = "12345678";
    private static final long SMS_VALID_MS = 10 * 60 * 1000;
    private static final double REMIND_RADIUS_M = 300;
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static class User {
        String id, account, passwordMd5, name, birthday, remark, userFilePath, createTime, myAddress;
        String openIdForWeixin, openIdForQQ;
        int sex;
        int carbonCredit;
    }

    static class Sms {
        String mobile, code;
        long sentAt;
    }

    static class Session {
        String device, historyId;
    }

    static class Message {
        String msgId, receiverId, title, content, sendTime, appointmentId, status = "0";
        int appointmentStatus;
    }

    static class Favorite {
        String id, infoId, infoName, userId;
        int type;
        double slat, slon;
    }

    static class Transfer {
        String id, userId, startName, endName;
        double startLat, startLng, endLat, endLng;
    }

    static class Stop {
        String id, name;
        double lat, lon;
    }

    static class Line {
        String id, name;
        List<Stop> stops = new ArrayList<>();
    }

    static class News {
        String id, title, summary, author, publishTime, publishTime2, pic, url, type = "1";
        int home = 1, hot, status = 1;
    }

    static class Banner {
        String id, title, pic, url, materialUrl, publishTime;
        int sort, status = 1;
    }

    static class Weather {
        String predictdate, condition, icon, temperature, aqi, aqiname, humidity, winddir, windlevel;
    }

    static class Notice {
        String id, title, content, pic, url, popUpWindowFrequency, popUpWindowStartTime, popUpWindowEndTime;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String baseUrl;
    private int nextId = 1000;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    private final Map<String, String> lastSmsCode = new LinkedHashMap<>();
    private final Map<String, String> captchas = new LinkedHashMap<>();
    private final Map<String, String> validated = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Favorite> favorites = new ArrayList<>();
    private final List<Transfer> transfers = new ArrayList<>();
    private final Map<String, Stop> stops = new LinkedHashMap<>();
    private final List<Line> lines = new ArrayList<>();
    private final List<News> news = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    private final List<Weather> weather = new ArrayList<>();
    private final List<String[]> trafficReports = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    private final String htmlVersion = "1";
    private final String modulesAll = readAsset("allData.txt");
    private final String modulesSel = readAsset("selData.txt");
    private String latestVersion = "1.0";
    private String minVersion = "1.0";
    private BiConsumer<String, JsonObject> pusher = (device, push) -> { };

    public ApiStore(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    /** Where pushes go: device id and PushModel JSON. */
    void setPusher(BiConsumer<String, JsonObject> pusher) {
        this.pusher = pusher;
    }

    // ---------------------------------------------------------------- accounts

    public synchronized JsonObject sendSms(JsonObject req) {
        String mobile = str(req, "mobile");
        if (!isMobile(mobile)) return fail("手机号格式不正确");
        Sms s = new Sms();
        s.mobile = mobile;
        s.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        s.sentAt = System.currentTimeMillis();
        String codeId = newId("sms");
        sms.put(codeId, s);
        lastSmsCode.put(mobile, s.code);
        System.out.println("[standin api] SMS to " + mobile + ": code " + s.code);
        JsonObject r = ok("验证码已发送");
        r.addProperty("codeId", codeId);
        r.addProperty("mobile", mobile);
        return r;
    }

    /** The last SMS code sent to this number (the stand-in's SMS outbox), or null. */
    public synchronized String smsCode(String mobile) {
        return lastSmsCode.get(mobile);
    }

    /** Checks the code against the one kept under sid for this number; a matched code is used up. */
    private String checkSms(String mobile, String secCode, String sid) {
        Sms s = sid == null ? null : sms.get(sid);
        if (s == null || !s.mobile.equals(mobile)) return "请先获取验证码";
        if (System.currentTimeMillis() - s.sentAt > SMS_VALID_MS) return "验证码已过期";
        if (!s.code.equals(secCode)) return "验证码错误";
        sms.remove(sid);
        return null;
    }

    public synchronized JsonObject register(JsonObject req) {
        String mobile = str(req, "mobilePhone");
        String password = str(req, "password");
        if (!isMobile(mobile)) return fail("手机号格式不正确");
        if (password == null || password.length() < 6) return fail("密码不能少于6位");
        String openWx = str(req, "openIdForWeixin"), openQq = str(req, "openIdForQQ");
        boolean thirdParty = openWx != null || openQq != null;
        User existing = byAccount(mobile);
        if (existing != null && !thirdParty) return fail("该手机号已注册");
        String error = checkSms(mobile, str(req, "secCode"), str(req, "sid"));
        if (error != null) return fail(error);
        User u = existing;
        if (u == null) {
            u = new User();
            u.id = newId("u");
            u.account = mobile;
            u.passwordMd5 = md5(password);
            u.createTime = now();
            u.name = str(req, "name");
            u.userFilePath = str(req, "userfilepath");
            if (req.has("sex")) u.sex = req.get("sex").getAsInt();
            users.put(u.id, u);
        }
        if (openWx != null) u.openIdForWeixin = openWx;
        if (openQq != null) u.openIdForQQ = openQq;
        openSession(u, str(req, "macAddress"));
        addMessage(u.id, "注册成功", "欢迎注册常熟行，账号 " + u.account + " 已可使用。", null);
        JsonObject r = ok("注册成功");
        JsonObject data = userDetail(u);
        data.addProperty("status", 1);
        data.addProperty("createUserId", u.id);
        r.add("dataObj", data);
        r.add("userObj", account(u));
        return r;
    }

    /** Password check (type 0) or captcha request (type 1). Failures carry a new captcha, 3DES-encrypted. */
    public synchronized JsonObject userValid(JsonObject req) throws Exception {
        String account = str(req, "account");
        int type = req.has("type") ? req.get("type").getAsInt() : 0;
        User u = byAccount(account);
        if (type == 1) return captchaFailure(account, "请输入验证码");
        if (u == null) return captchaFailure(account, "账号不存在");
        String pending = captchas.get(account);
        if (pending != null && !pending.equalsIgnoreCase(nz(str(req, "validCode")))) {
            return captchaFailure(account, "验证码错误");
        }
        if (!u.passwordMd5.equals(md5(nz(str(req, "password"))))) return captchaFailure(account, "账号或密码错误");
        captchas.remove(account);
        String device = str(req, "macAddress");
        validated.put(u.id, nz(device));
        JsonObject r = ok("验证成功");
        JsonObject userObj = new JsonObject();
        userObj.addProperty("userId", u.id);
        Session other = sessions.get(u.id);
        if (other != null && !other.device.equals(nz(device))) userObj.addProperty("otherLoginHistoryId", other.historyId);
        r.add("userObj", userObj);
        return r;
    }

    private JsonObject captchaFailure(String account, String msg) throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        if (account != null) captchas.put(account, code.toString());
        JsonObject r = fail(msg);
        JsonObject userObj = new JsonObject();
        userObj.addProperty("validCode", encrypt3Des(code.toString()));
        r.add("userObj", userObj);
        return r;
    }

    /** The captcha the server expects next for this account (what the app shows), or null. */
    public synchronized String captcha(String account) {
        return captchas.get(account);
    }

    static String encrypt3Des(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(CAPTCHA_KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(CAPTCHA_IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Login after userValid: opens the session; a login that replaces another device's session tells that device. */
    public synchronized JsonObject login(JsonObject req) {
        String userId = str(req, "userId");
        User u = userId == null ? null : users.get(userId);
        if (u == null) return fail("用户不存在");
        String device = nz(str(req, "macAddress"));
        String checkedDevice = validated.remove(userId);
        if (checkedDevice == null) return fail("请先验证账号密码");
        Session old = sessions.get(userId);
        String otherId = str(req, "otherLoginHistoryId");
        if (old != null && otherId != null && otherId.equals(old.historyId) && !old.device.equals(device)) {
            JsonObject push = pushModel(1000, newId("m"), u.id);
            push.add("data", new JsonObject());
            pusher.accept(old.device, push);
        }
        openSession(u, device);
        JsonObject r = ok("登录成功");
        JsonObject userObj = new JsonObject();
        userObj.addProperty("account", u.account);
        userObj.addProperty("userid", u.id);
        userObj.addProperty("mobilephone", u.account);
        userObj.addProperty("name", u.name);
        userObj.addProperty("createtime", u.createTime);
        userObj.addProperty("myaddress", u.myAddress);
        userObj.addProperty("smccurl", smccUrl(u));
        r.add("userObj", userObj);
        return r;
    }

    private void openSession(User u, String device) {
        Session s = new Session();
        s.device = nz(device);
        s.historyId = newId("h");
        sessions.put(u.id, s);
    }

    /** Third-party login: a known openId opens a session and answers the account; an unknown one answers no userObj. */
    public synchronized JsonObject validate3rd(JsonObject req) {
        String openId = str(req, "openId");
        int loginType = req.has("loginType") ? req.get("loginType").getAsInt() : 0;
        if (openId == null) return fail("缺少openId");
        User found = null;
        for (User u : users.values()) {
            if (openId.equals(loginType == 11 ? u.openIdForWeixin : u.openIdForQQ)) found = u;
        }
        JsonObject r = ok(found == null ? "未绑定手机号" : "登录成功");
        if (found != null) {
            openSession(found, str(req, "macAddress"));
            r.add("userObj", account(found));
        }
        return r;
    }

    public synchronized JsonObject logout(JsonObject req) {
        String userId = str(req, "userId");
        Session s = userId == null ? null : sessions.get(userId);
        if (s == null) return fail("未登录");
        sessions.remove(userId);
        return ok("已退出");
    }

    /** True while the user has a session (logged in and not logged out). */
    public synchronized boolean isLoggedIn(String userId) {
        return sessions.containsKey(userId);
    }

    public synchronized JsonObject resetPassword(JsonObject req) {
        String account = str(req, "account");
        User u = byAccount(account);
        if (u == null) return fail("账号不存在");
        String password = str(req, "password");
        if (password == null || password.length() < 6) return fail("密码不能少于6位");
        String error = checkSms(account, str(req, "secCode"), str(req, "sid"));
        if (error != null) return fail(error);
        u.passwordMd5 = md5(password);
        captchas.remove(account);
        return ok("密码修改成功");
    }

    public synchronized JsonObject deleteUser(JsonObject req) {
        String account = str(req, "account");
        User u = byAccount(account);
        if (u == null || !u.id.equals(str(req, "userId"))) return fail("账号不存在");
        String error = checkSms(account, str(req, "secCode"), str(req, "sid"));
        if (error != null) return fail(error);
        users.remove(u.id);
        sessions.remove(u.id);
        messages.removeIf(m -> m.receiverId.equals(u.id));
        favorites.removeIf(f -> f.userId.equals(u.id));
        transfers.removeIf(t -> t.userId.equals(u.id));
        return ok("账号已注销");
    }

    public synchronized JsonObject getUser(String userId) {
        User u = users.get(userId);
        if (u == null) return fail("用户不存在");
        JsonObject r = ok("");
        r.add("userObj", userDetail(u));
        return r;
    }

    /** The account part of a register or third-party login reply. */
    private static JsonObject account(User u) {
        JsonObject userObj = new JsonObject();
        userObj.addProperty("account", u.account);
        userObj.addProperty("password", u.passwordMd5);
        userObj.addProperty("userid", u.id);
        userObj.addProperty("username", u.name);
        userObj.addProperty("mobilephone", u.account);
        userObj.addProperty("userfilepath", u.userFilePath);
        return userObj;
    }

    private JsonObject userDetail(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("account", u.account);
        o.addProperty("mobilePhone", u.account);
        o.addProperty("status", 1);
        o.addProperty("createTime", u.createTime);
        o.addProperty("name", u.name);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("remark", u.remark);
        o.addProperty("myAddress", u.myAddress);
        o.addProperty("userFilePath", u.userFilePath);
        o.addProperty("carbonCredit", String.valueOf(u.carbonCredit));
        return o;
    }

    public synchronized JsonObject updateUser(JsonObject req) {
        User u = users.get(nz(str(req, "userId")));
        if (u == null) return fail("用户不存在");
        if (str(req, "userName") != null) u.name = str(req, "userName");
        if (req.has("sex") && !req.get("sex").isJsonNull()) u.sex = req.get("sex").getAsInt();
        if (str(req, "birthday") != null) u.birthday = str(req, "birthday");
        if (str(req, "remark") != null) u.remark = str(req, "remark");
        return ok("修改成功");
    }

    /** Keeps the uploaded photo under a new file name and makes it the user's photo. */
    public synchronized JsonObject uploadPhoto(String userId, String fileName, byte[] content) {
        User u = userId == null ? null : users.get(userId);
        if (u == null) return fail("用户不存在");
        if (content == null || content.length == 0) return fail("请选择图片");
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String stored = u.id + "_" + newId("p") + ext;
        photos.put(stored, content.clone());
        u.userFilePath = stored;
        JsonObject r = ok("上传成功");
        JsonObject data = new JsonObject();
        data.addProperty("filefullname", stored);
        data.addProperty("filemanageid", stored.substring(0, stored.lastIndexOf('.')));
        data.addProperty("filepath", "userphotofile/" + stored);
        r.add("dataObj", data);
        return r;
    }

    /** An uploaded photo's bytes, or null. */
    public synchronized byte[] photo(String name) {
        byte[] content = photos.get(name);
        return content == null ? null : content.clone();
    }

    /** Ride-code page for a logged-in user; code APP_99100026 when the user has no session. */
    public synchronized JsonObject smccInfo(JsonObject req) {
        User u = users.get(nz(str(req, "id")));
        if (u == null || !sessions.containsKey(u.id)) {
            JsonObject r = fail("登录已失效，请重新登录");
            r.addProperty("code", CODE_SESSION_INVALID);
            return r;
        }
        JsonObject r = ok("");
        r.addProperty("dataObj", smccUrl(u));
        return r;
    }

    private String smccUrl(User u) {
        Session s = sessions.get(u.id);
        return baseUrl + "/smcc/ridecode.html?userId=" + u.id + "&account=" + u.account
                + "&ticket=" + md5(u.id + ":" + (s == null ? "" : s.historyId));
    }

    // ---------------------------------------------------------------- first page

    public synchronized JsonObject firstPage(JsonObject req) {
        String userId = nz(str(req, "userId"));
        JsonObject d = new JsonObject();
        String today = day(0);
        JsonArray w = new JsonArray();
        for (Weather x : weather) {
            if (x.predictdate.compareTo(today) >= 0) w.add(gson.toJsonTree(x));
        }
        d.add("weatherModels", w);
        String[] report = trafficReports.isEmpty() ? null : trafficReports.get(trafficReports.size() - 1);
        d.addProperty("trafficStatus", report == null ? NO_TRAFFIC_REPORT : report[0]);
        d.addProperty("trafficTime", report == null ? "" : report[1]);
        d.addProperty("trafficType", report != null && Boolean.parseBoolean(report[2]));
        List<News> sorted = new ArrayList<>(news);
        sorted.sort((a, b) -> b.publishTime.compareTo(a.publishTime));
        JsonArray info = new JsonArray();
        for (News n : sorted) {
            if (n.home == 1 && info.size() < 10) info.add(gson.toJsonTree(n));
        }
        d.add("infoList", info);
        d.addProperty("newsId", sorted.isEmpty() ? "" : sorted.get(0).id);
        JsonArray gg = new JsonArray();
        banners.stream().filter(b -> b.status == 1).sorted((a, b) -> a.sort - b.sort).forEach(b -> gg.add(gson.toJsonTree(b)));
        d.add("ggList", gg);
        d.addProperty("refreshTime", 30);
        d.addProperty("cancelTime", 2);
        String currentMessageId = "";
        for (Message m : messages) {
            if (m.receiverId.equals(userId)) currentMessageId = m.msgId;
        }
        d.addProperty("currentMessageId", currentMessageId);
        d.addProperty("htmlVersion", htmlVersion);
        d.addProperty("htmlforce", false);
        d.addProperty("customModuleAll", modulesAll);
        d.addProperty("customModuleSel", modulesSel);
        d.addProperty("customModuleName", "默认");
        d.addProperty("sign", md5(userId + ":" + htmlVersion + ":" + today));
        d.addProperty("whitelist", "127.0.0.1;localhost");
        d.addProperty("urlGjkcz", baseUrl + "/app-h5/pages/card/recharge.html?from=app");
        d.addProperty("urlGslk", baseUrl + "/app-h5/pages/trafficcondition/highway.html?from=app");
        JsonObject r = ok("");
        r.add("dataObj", d);
        return r;
    }

    /** The app's own default module layout (assets allData.txt / selData.txt) is the layout this server publishes. */
    private static String readAsset(String name) {
        java.io.File file = new java.io.File(System.getProperty("standin.assets", "src/main/assets"), name);
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "[]";
        }
    }

    /** The notice whose window holds now, or an empty dataObj. */
    public synchronized JsonObject popUpInfo() {
        String now = now();
        JsonObject r = ok("");
        JsonObject d = new JsonObject();
        for (Notice n : notices) {
            if (n.popUpWindowStartTime.compareTo(now) <= 0 && n.popUpWindowEndTime.compareTo(now) >= 0) {
                d = gson.toJsonTree(n).getAsJsonObject();
                d.addProperty("isPopUpWindow", "1");
            }
        }
        r.add("dataObj", d);
        return r;
    }

    // ---------------------------------------------------------------- messages

    /** Adds a message for the user and pushes it to the user's device; returns its id. */
    public synchronized String addMessage(String userId, String title, String content, String appointmentId) {
        Message m = new Message();
        m.msgId = newId("m");
        m.receiverId = userId;
        m.title = title;
        m.content = content;
        m.sendTime = now();
        m.appointmentId = appointmentId;
        messages.add(m);
        Session s = sessions.get(userId);
        if (s != null) {
            JsonObject push = pushModel(appointmentId != null ? 1005 : 1001, m.msgId, userId);
            JsonObject data = new JsonObject();
            data.addProperty("appointmentid", appointmentId);
            data.addProperty("title", title);
            data.addProperty("content", content);
            push.add("data", data);
            pusher.accept(s.device, push);
        }
        return m.msgId;
    }

    private JsonObject pushModel(int command, String msgId, String target) {
        JsonObject push = new JsonObject();
        push.addProperty("command", command);
        push.addProperty("msgid", msgId);
        push.addProperty("source", "server");
        push.addProperty("status", 0);
        push.addProperty("target", target);
        push.addProperty("time", now());
        return push;
    }

    public synchronized JsonObject getMessages(JsonObject req) {
        String userId = nz(str(req, "userId"));
        List<Message> mine = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).receiverId.equals(userId)) mine.add(messages.get(i));
        }
        return page(mine, intOf(req, "pi", 1), intOf(req, "ps", 10), m -> {
            JsonObject o = new JsonObject();
            o.addProperty("msgId", m.msgId);
            o.addProperty("msgDetailId", m.msgId);
            o.addProperty("receiverId", m.receiverId);
            o.addProperty("title", m.title);
            o.addProperty("content", m.content);
            o.addProperty("sendTime", m.sendTime);
            o.addProperty("status", m.status);
            o.addProperty("appointmentId", m.appointmentId);
            o.addProperty("appointmentStatus", m.appointmentStatus);
            return o;
        });
    }

    public synchronized JsonObject markAllRead(JsonObject req) {
        String userId = nz(str(req, "userId"));
        int n = 0;
        for (Message m : messages) {
            if (m.receiverId.equals(userId) && "0".equals(m.status)) {
                m.status = "1";
                n++;
            }
        }
        JsonObject r = ok("");
        r.addProperty("dataObj", n);
        return r;
    }

    /** Confirms the user's appointment named in a message. */
    public synchronized JsonObject updateTravelStatus(JsonObject req) {
        String id = str(req, "id"), userId = nz(str(req, "userId"));
        for (Message m : messages) {
            if (id != null && id.equals(m.appointmentId) && m.receiverId.equals(userId)) {
                if (m.appointmentStatus == 1) return fail("行程已确认");
                m.appointmentStatus = 1;
                return ok("确认成功");
            }
        }
        return fail("行程不存在");
    }

    // ---------------------------------------------------------------- favourites

    public synchronized JsonObject getFavorites(Map<String, String> q) {
        String userId = nz(q.get("userId"));
        int type = parseInt(q.get("type"), 0);
        List<Favorite> mine = new ArrayList<>();
        for (Favorite f : favorites) if (f.userId.equals(userId) && f.type == type) mine.add(f);
        return page(mine, parseInt(q.get("pi"), 1), parseInt(q.get("ps"), 10), f -> gson.toJsonTree(f).getAsJsonObject());
    }

    public synchronized JsonObject getTransfers(Map<String, String> q) {
        String userId = nz(q.get("userId"));
        List<Transfer> mine = new ArrayList<>();
        for (Transfer t : transfers) if (t.userId.equals(userId)) mine.add(t);
        return page(mine, parseInt(q.get("pi"), 1), parseInt(q.get("ps"), 10), t -> {
            JsonObject o = gson.toJsonTree(t).getAsJsonObject();
            o.addProperty("type", 2);
            return o;
        });
    }

    public synchronized JsonObject deleteFavorite(JsonObject req) {
        String infoId = str(req, "infoId"), userId = nz(str(req, "userId"));
        boolean removed = favorites.removeIf(f -> f.userId.equals(userId) && f.infoId.equals(infoId));
        return removed ? ok("删除成功") : fail("收藏不存在");
    }

    public synchronized JsonObject deleteTransfer(JsonObject req) {
        String start = str(req, "startName"), end = str(req, "endName"), userId = nz(str(req, "userId"));
        boolean removed = transfers.removeIf(t -> t.userId.equals(userId) && t.startName.equals(start) && t.endName.equals(end));
        return removed ? ok("删除成功") : fail("收藏不存在");
    }

    /** Adds a favourite stop (type 0) or line (type 1) of the seeded network for the user. */
    public synchronized boolean addFavorite(String userId, int type, String name) {
        Favorite f = new Favorite();
        f.userId = userId;
        f.type = type;
        f.id = newId("f");
        if (type == 0 && stops.containsKey(name)) {
            Stop s = stops.get(name);
            f.infoId = s.id;
            f.infoName = s.name;
            f.slat = s.lat;
            f.slon = s.lon;
        } else if (type == 1 && line(name) != null) {
            f.infoId = line(name).id;
            f.infoName = name;
        } else {
            return false;
        }
        favorites.add(f);
        return true;
    }

    /** Adds a transfer plan between two seeded stops for the user. */
    public synchronized boolean addTransfer(String userId, String from, String to) {
        Stop a = stops.get(from), b = stops.get(to);
        if (a == null || b == null) return false;
        Transfer t = new Transfer();
        t.id = newId("t");
        t.userId = userId;
        t.startName = a.name;
        t.endName = b.name;
        t.startLat = a.lat;
        t.startLng = a.lon;
        t.endLat = b.lat;
        t.endLng = b.lon;
        transfers.add(t);
        return true;
    }

    // ---------------------------------------------------------------- arrival reminder

    /**
     * succ when the point (WGS-84) is within reach of the named stop: within REMIND_RADIUS_M of it or of one of
     * the remindno stops before it on the line towards lestdname. Otherwise msg tells how many stops are left.
     */
    public synchronized JsonObject arriveRemind(JsonObject req) {
        Line line = line(str(req, "lname"));
        if (line == null) return fail("未找到线路");
        List<Stop> order = new ArrayList<>(line.stops);
        String towards = str(req, "lestdname");
        if (towards != null && towards.equals(order.get(0).name)) java.util.Collections.reverse(order);
        int target = -1;
        for (int i = 0; i < order.size(); i++) if (order.get(i).name.equals(str(req, "sname"))) target = i;
        if (target < 0) return fail("未找到站点");
        double lat = req.get("slat").getAsDouble(), lon = req.get("slon").getAsDouble();
        int remindNo = Math.max(0, intOf(req, "remindno", 0));
        for (int i = Math.max(0, target - remindNo); i <= target; i++) {
            if (distance(lat, lon, order.get(i).lat, order.get(i).lon) <= REMIND_RADIUS_M) {
                return ok("即将到达" + order.get(target).name);
            }
        }
        int nearest = 0;
        for (int i = 1; i < order.size(); i++) {
            if (distance(lat, lon, order.get(i).lat, order.get(i).lon) < distance(lat, lon, order.get(nearest).lat, order.get(nearest).lon)) nearest = i;
        }
        return fail(nearest < target ? "距离" + order.get(target).name + "还有" + (target - nearest) + "站" : "未在线路附近");
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A stop of the seeded network as {lat, lon}, or null. */
    public synchronized double[] stopPosition(String name) {
        Stop s = stops.get(name);
        return s == null ? null : new double[]{s.lat, s.lon};
    }

    // ---------------------------------------------------------------- version

    /** SysConfirmResponse for the app's version: updateFlag 0 up to date, 1 update offered, 2 update required. */
    public synchronized JsonObject versionConfirm(String appVersion) {
        JsonObject d = new JsonObject();
        int flag = compareVersions(appVersion, latestVersion) >= 0 ? 0 : compareVersions(appVersion, minVersion) < 0 ? 2 : 1;
        d.addProperty("updateFlag", flag);
        d.addProperty("newVersion", latestVersion);
        d.addProperty("andrUrl", baseUrl + "/download/csxing-" + latestVersion + ".apk");
        // verified: the app runs a version this server has released (not one still under review)
        d.addProperty("isVerified", compareVersions(appVersion, latestVersion) <= 0);
        JsonObject r = ok("");
        r.add("dataObj", d);
        return r;
    }

    /** Sets the newest version and the oldest one still allowed. */
    public synchronized void setVersions(String latest, String minimum) {
        latestVersion = latest;
        minVersion = minimum;
    }

    static int compareVersions(String a, String b) {
        String[] x = nz(a).split("\\."), y = nz(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseInt(x[i], 0) : 0, i < y.length ? parseInt(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---------------------------------------------------------------- state changes for starts and tests

    /** Sets the current traffic report; null text removes all reports. */
    public synchronized void setTrafficReport(String text, boolean congested) {
        if (text == null) trafficReports.clear();
        else trafficReports.add(new String[]{text, now(), String.valueOf(congested)});
    }

    /** Adds a pop-up notice shown from now for the given days; frequency "0" once per notice, "1" once a day. */
    public synchronized String addNotice(String title, String content, String frequency, int days) {
        Notice n = new Notice();
        n.id = newId("pop");
        n.title = title;
        n.content = content;
        n.popUpWindowFrequency = frequency;
        n.popUpWindowStartTime = now();
        n.popUpWindowEndTime = dayTime(days);
        notices.add(n);
        return n.id;
    }

    /** The id of the account with this phone number, or null. */
    public synchronized String userId(String account) {
        User u = byAccount(account);
        return u == null ? null : u.id;
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        String[][] stopData = {
                {"常熟汽车站", "31.6395", "120.7303"}, {"琴川公园", "31.6502", "120.7451"},
                {"方塔街", "31.6538", "120.7512"}, {"虞山公园", "31.6601", "120.7382"},
                {"常熟火车站", "31.6722", "120.7268"}, {"市政府", "31.6448", "120.7628"},
                {"招商城", "31.6354", "120.7710"}, {"沙家浜", "31.5706", "120.8011"},
        };
        for (String[] s : stopData) {
            Stop stop = new Stop();
            stop.id = newId("s");
            stop.name = s[0];
            stop.lat = Double.parseDouble(s[1]);
            stop.lon = Double.parseDouble(s[2]);
            stops.put(stop.name, stop);
        }
        addLine("1路", "常熟汽车站", "琴川公园", "方塔街", "虞山公园", "常熟火车站");
        addLine("5路", "常熟火车站", "虞山公园", "市政府", "招商城");
        addLine("沙家浜专线", "常熟汽车站", "市政府", "招商城", "沙家浜");

        User u = new User();
        u.id = newId("u");
        u.account = "13800000000";
        u.passwordMd5 = md5("123456");
        u.name = "测试用户";
        u.createTime = day(-30) + " 09:00:00";
        u.myAddress = "常熟市虞山街道";
        u.carbonCredit = 120;
        u.openIdForWeixin = "wx-openid-seed";
        users.put(u.id, u);
        addFavorite(u.id, 0, "常熟汽车站");
        addFavorite(u.id, 0, "方塔街");
        addFavorite(u.id, 1, "1路");
        addTransfer(u.id, "常熟火车站", "招商城");
        addMessage(u.id, "系统通知", "欢迎使用常熟行。", null);
        addMessage(u.id, "旅行班车预约", "您预约的沙家浜专线行程待确认。", newId("ap"));

        String[] titles = {"常熟新增三条公交线路", "琴川公园周边道路施工公告", "春节期间公交运营时间调整", "常熟火车站枢纽换乘指南",
                "沙家浜专线加密班次", "市区部分站点迁移通知", "绿色出行积分活动开启", "公交卡充值网点调整",
                "虞山景区旅游专线开通", "雨雪天气出行提示", "夜间公交线路优化", "实时公交查询服务升级"};
        for (int i = 0; i < titles.length; i++) {
            News n = new News();
            n.id = newId("n");
            n.title = titles[i];
            n.summary = titles[i] + "。";
            n.author = "常熟行";
            n.publishTime = day(-i) + " 08:30:00";
            n.publishTime2 = day(-i);
            n.hot = i < 3 ? 1 : 0;
            n.url = baseUrl + "/app-h5/pages/news/newsdetail.html?newsId=" + n.id;
            news.add(n);
        }
        for (int i = 0; i < 3; i++) {
            Banner b = new Banner();
            b.id = newId("b");
            b.title = titles[i];
            b.sort = i;
            b.pic = baseUrl + "/app-h5/banner/" + b.id + ".png";
            b.url = baseUrl + "/app-h5/pages/news/newsdetail.html?newsId=" + b.id;
            b.publishTime = day(-i) + " 08:00:00";
            banners.add(b);
        }
        String[][] forecast = {{"多云", "duoyun", "16", "52", "良"}, {"晴", "qing", "18", "40", "优"}, {"小雨", "xiaoyu", "13", "35", "优"}};
        for (int i = 0; i < forecast.length; i++) {
            Weather w = new Weather();
            w.predictdate = day(i);
            w.condition = forecast[i][0];
            w.icon = "weather/" + forecast[i][1] + ".png";
            w.temperature = forecast[i][2];
            w.aqi = forecast[i][3];
            w.aqiname = forecast[i][4];
            w.humidity = "65%";
            w.winddir = "东南风";
            w.windlevel = "3级";
            weather.add(w);
        }
        setTrafficReport("海虞北路（琴川公园段）道路施工，车辆缓行", true);
    }

    private void addLine(String name, String... stopNames) {
        Line l = new Line();
        l.id = newId("l");
        l.name = name;
        for (String s : stopNames) l.stops.add(stops.get(s));
        lines.add(l);
    }

    private Line line(String name) {
        for (Line l : lines) if (l.name.equals(name)) return l;
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private <T> JsonObject page(List<T> all, int pi, int ps, java.util.function.Function<T, JsonObject> view) {
        pi = Math.max(1, pi);
        ps = Math.max(1, ps);
        JsonArray list = new JsonArray();
        for (int i = (pi - 1) * ps; i < Math.min(all.size(), pi * ps); i++) list.add(view.apply(all.get(i)));
        JsonObject d = new JsonObject();
        d.addProperty("hasNext", pi * ps < all.size());
        d.addProperty("pageIndex", pi);
        d.addProperty("pageSize", ps);
        d.addProperty("totalRow", all.size());
        d.addProperty("totalPage", (all.size() + ps - 1) / ps);
        d.add("list", list);
        JsonObject r = ok("");
        r.add("dataObj", d);
        return r;
    }

    private User byAccount(String account) {
        for (User u : users.values()) if (u.account.equals(account)) return u;
        return null;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    static JsonObject ok(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("succ", true);
        r.addProperty("status", 200);
        r.addProperty("msg", msg);
        return r;
    }

    static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("succ", false);
        r.addProperty("status", 400);
        r.addProperty("msg", msg);
        return r;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(JsonObject o, String key, int def) {
        return parseInt(str(o, key), def);
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Upper-case hex MD5, as the app's Md5Utils writes it. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    private static String dayTime(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(c.getTime());
    }
}
