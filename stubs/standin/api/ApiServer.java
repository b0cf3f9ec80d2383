/*
 * Stand-in for the main app's servers, which can't be had here: the JSON API under AppConfig.apiHostSecure
 * (ApiService), the version-check URL (AppConfig.versionCheckUrl), the uploaded user photos (under h5Host) and
 * the push websocket (AppConfig.wsHost, see PushSocketServer). Plain HTTP on loopback (JDK HttpServer + Gson);
 * the data and rules live in ApiStore.
 *
 * Use: ApiServer s = ApiServer.start(); s.pointAppConfig(); ... s.stop();  or run main() to keep one running.
 */
package standin.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {
    private static final String APP_CONFIG = "com.cymemex.csxing.base.AppConfig";
    private static final String VERSION_PATH = "/app/version/appAndroidVersionConfirm/";
    private static final String PHOTO_PATH = "/app-h5/userphotofile/";

    private final HttpServer http;
    private final PushSocketServer push;
    private final ApiStore store;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        push = new PushSocketServer();
        store = new ApiStore(url());
        store.setPusher((device, model) -> push.send(device, model.toString()));
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-api");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the API server and the push socket on free loopback ports, with the seed data. */
    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    /** Base URL of the JSON API, e.g. http://127.0.0.1:34567 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Websocket base the app appends its device id to. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + push.port() + "/android/";
    }

    public ApiStore store() {
        return store;
    }

    /** Adds a message for the user (pushed to the user's device if connected); returns its id. */
    public String addMessage(String userId, String title, String content) {
        return store.addMessage(userId, title, content, null);
    }

    /** The last SMS code sent to this number. */
    public String smsCode(String mobile) {
        return store.smsCode(mobile);
    }

    /** Devices with an open push socket. */
    public java.util.List<String> connectedDevices() {
        return push.connectedDevices();
    }

    /** Points the app's server settings (AppConfig's public static fields) at this server. */
    public void pointAppConfig() {
        try {
            Class<?> c = Class.forName(APP_CONFIG);
            set(c, "apiHost", url());
            set(c, "apiHostSecure", url());
            set(c, "h5Host", url() + "/app-h5");
            set(c, "userPhotoUrl", url() + PHOTO_PATH);
            set(c, "pagesUrl", url() + "/app-h5/pages/");
            set(c, "wsHost", wsUrl());
            set(c, "versionCheckUrl", url() + VERSION_PATH);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("AppConfig not found", e);
        }
    }

    private static void set(Class<?> c, String name, String value) throws ReflectiveOperationException {
        Field f = c.getField(name);
        f.set(null, value);
    }

    public void stop() {
        http.stop(0);
        push.stop();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (method.equals("GET") && path.startsWith(PHOTO_PATH)) {
                byte[] photo = store.photo(path.substring(PHOTO_PATH.length()));
                if (photo == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/*", photo);
                }
                return;
            }
            JsonObject answer = route(method, path, ex, body);
            if (answer == null) {
                send(ex, 404, "application/json;charset=utf-8", ApiStore.fail("not found: " + method + " " + path).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", ApiStore.fail("服务器错误").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String method, String path, HttpExchange ex, byte[] body) throws Exception {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (method.equals("GET")) {
            if (path.startsWith(VERSION_PATH)) return store.versionConfirm(path.substring(VERSION_PATH.length()));
            if (path.equals("/common/popupwindow/getInfoListData")) return store.popUpInfo();
            if (path.equals("/app/favorite/favoriteInfos")) return store.getFavorites(query);
            if (path.equals("/app/favorite/transferInfos")) return store.getTransfers(query);
            if (path.startsWith("/app/user/") && path.indexOf('/', "/app/user/".length()) < 0) {
                return store.getUser(path.substring("/app/user/".length()));
            }
            return null;
        }
        if (method.equals("POST") && path.equals("/app/user/updateUserPhoto")) {
            return uploadPhoto(ex.getRequestHeaders().getFirst("Content-Type"), body);
        }
        JsonObject req = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (method + " " + path) {
            case "POST /common/sms/sendMobile": return store.sendSms(req);
            case "POST /app/user/register": return store.register(req);
            case "POST /app/user/userValid": return store.userValid(req);
            case "POST /app/user/login": return store.login(req);
            case "POST /app/3rdLogin/validate3rdLoginIsRelated": return store.validate3rd(req);
            case "POST /app/user/logout": return store.logout(req);
            case "POST /app/user/pwdReset": return store.resetPassword(req);
            case "POST /app/user/delete": return store.deleteUser(req);
            case "PATCH /app/user": return store.updateUser(req);
            case "POST /common/smcc/info": return store.smccInfo(req);
            case "POST /common/firstpage/getFirstPageData": return store.firstPage(req);
            case "POST /common/message/getMyMessage": return store.getMessages(req);
            case "POST /common/messages/allMessages/readed": return store.markAllRead(req);
            case "PATCH /app/travel/travelStatus/updateStatus": return store.updateTravelStatus(req);
            case "DELETE /app/favorite/favoriteInfos": return store.deleteFavorite(req);
            case "DELETE /app/favorite/transferInfos": return store.deleteTransfer(req);
            case "POST /app/nearby/arriveRemind": return store.arriveRemind(req);
            default: return null;
        }
    }

    /** multipart/form-data with a text part "userId" and a file part "userPhoto". */
    private JsonObject uploadPhoto(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return ApiStore.fail("需要multipart/form-data");
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String userId = null, fileName = null;
        byte[] file = null;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd < 0 ? start : headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerParam(headers, "name");
            if ("userId".equals(name)) userId = new String(content, StandardCharsets.UTF_8).trim();
            if ("userPhoto".equals(name)) {
                file = content;
                fileName = headerParam(headers, "filename");
            }
            pos = next;
        }
        return store.uploadPhoto(userId, fileName, file);
    }

    private static String headerParam(String headers, String param) {
        for (String part : headers.split("[;\r\n]")) {
            String p = part.trim();
            if (p.startsWith(param + "=")) return p.substring(param.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Runs the stand-in on its own until the process is ended; prints where it listens. */
    public static void main(String[] args) throws Exception {
        ApiServer s = start();
        System.out.println("API " + s.url() + "  websocket " + s.wsUrl());
        Thread.currentThread().join();
    }
}
