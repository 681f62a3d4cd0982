/* Stands in for AMap's web geocoding service (http://restapi.amap.com/v3/geocode/geo, outside the
   app's server; no registry serves map data), which checkout asks for an address's place
   (ExpressFragment, PayDetailsActivity): HTTP on 127.0.0.1:80, whose name stubs/hosts maps to this
   machine. It places an address by the province-level region it names (or, failing that, the one
   the city parameter names), at that region's seat from the table below (the 34 regions of
   res/raw/address_selector_regions.json): {status: "1", geocodes: [{location: "lng,lat"}]}; an
   address it cannot place gets status "1" and no geocodes.
   Port 80 needs root: elsewhere the service stays missing and checkout waits for a warehouse. */
package server;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static server.AppServer.send;
import static server.Rpc.obj;

final class GeocodeServer {

    static final int PORT = 80;

    /** Each region's seat, "longitude,latitude". */
    static final Map<String, String> CENTRES = new LinkedHashMap<>();

    static {
        String[] rows = {
                "北京市", "116.407,39.904", "天津市", "117.200,39.084", "河北省", "114.514,38.042",
                "山西省", "112.549,37.870", "内蒙古自治区", "111.749,40.842", "辽宁省", "123.431,41.806",
                "吉林省", "125.324,43.817", "黑龙江省", "126.535,45.803", "上海市", "121.474,31.230",
                "江苏省", "118.797,32.060", "浙江省", "120.155,30.274", "安徽省", "117.227,31.821",
                "福建省", "119.296,26.074", "江西省", "115.858,28.683", "山东省", "117.121,36.651",
                "河南省", "113.625,34.747", "湖北省", "114.305,30.593", "湖南省", "112.939,28.228",
                "广东省", "113.264,23.129", "广西壮族自治区", "108.367,22.817", "海南省", "110.199,20.044",
                "重庆市", "106.551,29.563", "四川省", "104.066,30.573", "贵州省", "106.630,26.647",
                "云南省", "102.833,24.880", "西藏自治区", "91.141,29.646", "陕西省", "108.940,34.341",
                "甘肃省", "103.834,36.061", "青海省", "101.778,36.617", "宁夏回族自治区", "106.231,38.487",
                "新疆维吾尔自治区", "87.617,43.826", "台湾省", "121.565,25.033",
                "香港特别行政区", "114.169,22.319", "澳门特别行政区", "113.543,22.199"};
        for (int i = 0; i < rows.length; i += 2) {
            CENTRES.put(rows[i], rows[i + 1]);
        }
    }

    private static HttpServer server;

    static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/v3/geocode/geo", GeocodeServer::serve);
            server.start();
            System.out.println("server: geocoding on http://restapi.amap.com (127.0.0.1:" + PORT + ")");
        } catch (Exception e) {
            server = null;
            System.out.println("server: no geocoding service (" + e + ")");
        }
    }

    /** The region the address names, else the one the city names; null when neither does. */
    static String place(String address, String city) {
        for (String text : new String[]{address, city}) {
            for (Map.Entry<String, String> region : CENTRES.entrySet()) {
                if (text != null && text.contains(region.getKey())) {
                    return region.getValue();
                }
            }
        }
        return null;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String location = place(params.get("address"), params.get("city"));
            System.out.println("server: geocode " + params.get("address") + " -> " + location);
            JsonArray geocodes = new JsonArray();
            if (location != null) {
                geocodes.add(obj("location", location));
            }
            send(ex, 200, "application/json; charset=utf-8",
                    obj("status", "1", "geocodes", geocodes).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private GeocodeServer() {
    }
}
