/* Stands in for the app's server (not served by any registry): rest/booking/booking, nearby shops
   (seeded) by distance, pick-up points, and the user's bookings (made by the shops' booking web page,
   outside the app: Store.book) with their cancelling. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Rpc.copy;
import static server.Rpc.dbl;
import static server.Rpc.fail;
import static server.Rpc.intOf;
import static server.Rpc.list;
import static server.Rpc.ok;
import static server.Rpc.page;
import static server.Rpc.str;

final class BookingApi {

    static void register(Map<String, Rpc.Handler> t) {
        t.put("query_near_shop", r -> ok(page(shops(r, "true".equals(r.s("type")) ? "booking" : null, ""), r)));
        t.put("search_near_shop", r -> ok(page(shops(r, null, r.s("searchkey")), r)));
        t.put("search_picker", r -> ok(page(shops(r, "picker", r.s("searchkey")), r)));
        t.put("query_my_booking", BookingApi::queryMyBooking);
        t.put("cancel_booking", BookingApi::cancelBooking);
    }

    /** Kilometres between two points (haversine). */
    private static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Seeded shops nearest first from (longitude, latitude): those with the flag (booking or picker;
     * null = any) whose name or address holds the key. Each row also says how the caller's latest
     * booking there stands (statu).
     */
    private static List<JsonObject> shops(Rpc.Req r, String flag, String key) {
        List<JsonObject> rows = list();
        for (JsonElement e : Store.seed("shops")) {
            JsonObject s = e.getAsJsonObject();
            if ((flag == null || (s.has(flag) && s.get(flag).getAsBoolean()))
                    && Rpc.contains(str(s, "shopName") + " " + str(s, "address") + " " + str(s, "area"), key)) {
                double km = distance(r.d("longitude"), r.d("latitude"), dbl(s, "longitude"), dbl(s, "latitude"));
                JsonObject row = copy(Rpc.obj("km", km), s, "shopId", "shopName", "image", "area", "address",
                        "fixedPhone");
                // whole metres: the app formats them (DistanceUtils)
                row.addProperty("distance", String.valueOf(Math.round(km * 1000)));
                row.addProperty("statu", "");
                for (JsonObject b : Store.bookings) {
                    if (intOf(b, "userId") == r.uid() && str(b, "shopId").equals(str(s, "shopId"))) {
                        row.addProperty("statu", str(b, "statu"));
                    }
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingDouble(o -> dbl(o, "km")));
        return rows;
    }

    private static JsonObject queryMyBooking(Rpc.Req r) {
        List<JsonObject> rows = list();
        for (int i = Store.bookings.size() - 1; i >= 0; i--) {
            JsonObject b = Store.bookings.get(i);
            if (intOf(b, "userId") == r.uid() && (r.s("statu").isEmpty() || r.s("statu").equals(str(b, "statu")))) {
                JsonObject shop = Store.seedRow("shops", "shopId", str(b, "shopId"));
                rows.add(copy(copy(new JsonObject(), b, "bookingId", "bookingTime", "item", "statu"),
                        shop == null ? new JsonObject() : shop, "shopName", "image", "area"));
            }
        }
        return ok(page(rows, r));
    }

    private static JsonObject cancelBooking(Rpc.Req r) {
        for (JsonObject b : Store.bookings) {
            if (intOf(b, "userId") == r.uid() && str(b, "bookingId").equals(r.s("bookingId"))) {
                if (!"booking".equals(str(b, "statu")) && !"confirm".equals(str(b, "statu"))) {
                    return fail(1001, "该预约不能取消");
                }
                b.addProperty("statu", "cancel");
                return ok();
            }
        }
        return fail(1001, "预约不存在");
    }

    private BookingApi() {
    }
}
