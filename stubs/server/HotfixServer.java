/* Stands in for the hot-patch service the splash screen asks (https://hotfix.example, outside the
   app's server; not served by any registry): HTTPS on 127.0.0.1:443 with the key pair in
   stubs/server/hotfix.p12, whose certificate the test JVM trusts (hotfix-trust.jks, surefire's
   argLine) and whose name stubs/hosts maps to this machine.
   GET /api/hotpack/1/official_1/<versionCode>?appid=<package>&version=<base> answers
   {code: 100, data: {packUrl}} when an operator has published a patch for that version code
   (Store.publishPatch), else {code: 101}; the patch is served at its packUrl with its length.
   Port 443 needs root: elsewhere the service stays missing and the app goes on without a patch. */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static server.AppServer.send;
import static server.Rpc.obj;

final class HotfixServer {

    static final int PORT = 443;
    static final String HOST = "https://hotfix.example";
    private static final String APP = "com.rc.nutrition365";
    private static final char[] PASSWORD = "hotfix-standin".toCharArray();

    private static HttpsServer server;

    static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("server.hotfix.keystore", "stubs/server/hotfix.p12"))) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", HotfixServer::serve);
            server.start();
            System.out.println("server: hot patches on " + HOST + " (127.0.0.1:" + PORT + ")");
        } catch (Exception e) {
            server = null;
            System.out.println("server: no hot-patch service (" + e + ")");
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
            System.out.println("server: hotfix GET " + path);
            String[] parts = path.split("/");
            if (path.startsWith("/api/hotpack/") && parts.length == 6) {
                int versionCode = Rpc.toInt(parts[5]);
                JsonObject answer;
                synchronized (Store.class) {
                    answer = query.contains("appid=" + APP) && Store.patches.containsKey(versionCode)
                            ? obj("code", 100, "data", obj("packUrl", HOST + "/patch/" + versionCode + "/patch.apk"))
                            : obj("code", 101, "message", "没有补丁");
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/patch/") && parts.length == 4) {
                byte[] patch;
                synchronized (Store.class) {
                    patch = Store.patches.get(Rpc.toInt(parts[2]));
                }
                send(ex, patch == null ? 404 : 200, "application/octet-stream", patch == null ? new byte[0] : patch);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private HotfixServer() {
    }
}
