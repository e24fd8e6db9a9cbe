package com.nortetia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's REST server (which can't be had): a JDK HttpServer on 127.0.0.1 at a
 * free port. "/app/api/PATH" goes to the handler registered for PATH (UserApi and the other
 * *Api classes fill the route map), "/app/about.html" is the "about us" page, "/app/images/NAME"
 * an uploaded picture (DSApi.IMAGE_DOWNLOAD + NAME under the setting). Every answer is
 * {"code":"2000","msg":"...","data":...}; a request carrying an unknown token is answered "4002".
 * Start it once per JVM (per class loader) with {@link #start()}, which also points the app at
 * it through the system property "dsapi.host" that DSApi reads.
 */
public final class StubServer {
    /** Answers one request of its path. */
    public interface Handler {
        Reply handle(Req r);
    }

    private static StubServer running;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;

    private StubServer() throws IOException {
        UserApi.register(routes);
        HouseApi.register(routes);
        MoneyApi.register(routes);
        HouseListApi.register(routes);
        BaseApi.register(routes);
        MapApi.register(routes);
        LockApi.register(routes);
        AppointmentApi.register(routes);
        MineApi.register(routes);
        MiscApi.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app/api/", this::api);
        http.createContext("/app/about.html", this::about);
        http.createContext("/app/images/", this::image);
        http.start();
    }

    /** The running server, started on the first call. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty("dsapi.host", running.host());
        }
        return running;
    }

    /** "http://127.0.0.1:PORT", the value for dsapi.host. */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/app/api/".length());
        Handler h = routes.get(path);
        if (h == null) {
            send(ex, 404, "application/json", gson.toJson(new Reply.Fail("404", "接口不存在").reply()));
            return;
        }
        Req r = new Req(ex, store);
        String json;
        synchronized (store) { // the reply may hold live records: write it out before unlocking
            Reply reply;
            try {
                if (!r.token.isEmpty()) r.user(); // a token that is sent must be valid
                reply = h.handle(r);
            } catch (Reply.Fail f) {
                reply = f.reply();
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply.Fail("5000", "服务器错误：" + e).reply();
            }
            json = gson.toJson(reply);
        }
        send(ex, 200, "application/json", json);
    }

    private void about(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>关于我们</title></head>"
                + "<body><h1>关于我们</h1><p>找房、看房、签约，一站完成。</p></body></html>");
    }

    /** An uploaded picture: "/app/images/NAME" answers what the store keeps under NAME. */
    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/app/images/".length());
        byte[] bytes = store.picture(name);
        if (bytes == null) {
            send(ex, 404, "text/plain", "没有这张图片");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        send(ex, 200, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        send(ex, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
