/*
 * Stand-in for the city-bus card app's servers, which can't be had here: the JSON server the presenters
 * call (POST <ServerConfig.serverUrl>/<requestId>, a JSON object each way; data and rules in
 * CityBusStore) and the SOAP user service the network library's test screen calls (FindUserNew, in
 * UserService). Plain HTTP on loopback (JDK HttpServer).
 *
 * Use: CityBusServer s = CityBusServer.start(); s.pointApps(); ... s.stop();
 */
package standin.citybus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CityBusServer {
    /** Path of the presenters' JSON requests: APP_PATH + "/" + requestId. */
    public static final String APP_PATH = "/app";
    /** Path of the SOAP user service. */
    public static final String SOAP_PATH = "/WebServices/AppServ.asmx";
    private static final String SERVER_CONFIG = "com.dalsavel.tsm.cst.citybus.presenter.ServerConfig";
    private static final String TEST_NET = "com.android.citylink.syncnetwork.ui.TestNetActivity";

    private final HttpServer http;
    private final ExecutorService executor;
    private final CityBusStore store;
    private final UserService users = new UserService();

    private CityBusServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store = new CityBusStore(url());
        http.createContext(APP_PATH + "/", this::handleApp);
        http.createContext(SOAP_PATH, this::handleSoap);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-citybus");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on a free loopback port, with its seed data. */
    public static CityBusServer start() throws IOException {
        return new CityBusServer();
    }

    /** e.g. http://127.0.0.1:34567 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the apps' settings at this server: ServerConfig.serverUrl and TestNetActivity.serviceUrl. */
    public void pointApps() {
        setStatic(SERVER_CONFIG, "serverUrl", url() + APP_PATH);
        setStatic(TEST_NET, "serviceUrl", url() + SOAP_PATH);
    }

    public CityBusStore store() {
        return store;
    }

    public UserService users() {
        return users;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private static void setStatic(String className, String field, String value) {
        try {
            Field f = Class.forName(className, true, CityBusServer.class.getClassLoader()).getField(field);
            f.set(null, value);
        } catch (ClassNotFoundException e) {
            // that part of the app is not in this build
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + "." + field, e);
        }
    }

    private void handleApp(HttpExchange exchange) throws IOException {
        String requestId = exchange.getRequestURI().getPath().substring(APP_PATH.length() + 1);
        String reply = store.handle(requestId, readBody(exchange));
        send(exchange, 200, "application/json; charset=utf-8", reply);
    }

    private void handleSoap(HttpExchange exchange) throws IOException {
        UserService.Reply reply = users.handle(readBody(exchange));
        send(exchange, reply.status, reply.contentType, reply.body);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
