/* Stands in for the app's server (not served by any registry): one HTTP server on port 8086, context
   /red-api, for all of the app's hosts (stubs/hosts maps them to this machine). JSON posts to
   rest/<area>/<area> are dispatched on their "method" field, whatever the area; multipart posts to
   rest/fileupload/upload_file* store files that GET /red-api/upload/<name> serves back.
   Run on its own with main(); tests use start() and stop(). */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class AppServer {

    public static final int PORT = 8086;

    static final Map<String, Rpc.Handler> METHODS = new HashMap<>();

    static {
        CustomerApi.register(METHODS);
        ShareApi.register(METHODS);
        HealthApi.register(METHODS);
        ShopApi.register(METHODS);
        BookingApi.register(METHODS);
        ChatApi.register(METHODS);
    }

    private static HttpServer server;

    /** Starts the server in this JVM; a second call, or a server already on the port, is reused. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Store.load();
        HotfixServer.start();
        GeocodeServer.start();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            System.out.println("server: port " + PORT + " is taken, using the server already there");
            return;
        }
        server.createContext("/red-api", AppServer::serve);
        server.start();
        System.out.println("server: listening on http://127.0.0.1:" + PORT + "/red-api");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/red-api/upload/")) {
                byte[] bytes;
                synchronized (Store.class) {
                    bytes = Store.files.get(path.substring("/red-api/upload/".length()));
                }
                send(ex, bytes == null ? 404 : 200, contentType(path), bytes == null ? new byte[0] : bytes);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonObject answer;
            if (path.startsWith("/red-api/rest/fileupload/")) {
                answer = UploadApi.upload(ex, body);
            } else {
                answer = call(new String(body, StandardCharsets.UTF_8), path);
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    Rpc.fail(9999, "系统错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject call(String text, String path) throws Exception {
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return Rpc.fail(1004, "无效请求");
        }
        if (!parsed.isJsonObject()) {
            return Rpc.fail(1004, "无效请求");
        }
        Rpc.Req r = new Rpc.Req(parsed.getAsJsonObject());
        String method = r.s("method");
        Rpc.Handler h = METHODS.get(method);
        System.out.println("server: " + method + " (" + path + ")");
        if (h == null) {
            return Rpc.fail(1004, "未知方法: " + method);
        }
        synchronized (Store.class) {
            return h.handle(r);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private AppServer() {
    }
}
