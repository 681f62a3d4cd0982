/* Stands in for the app's server (not served by any registry): rest/fileupload/upload_file,
   upload_file_share and upload_file_vrf (all alike). The multipart parts file, or file0..fileN, are
   stored (AppServer serves them back at GET /red-api/upload/<name>); the answer lists
   {url, width, height} in the order of the parts' numbers (an empty list when a post carries no
   file, as a resubmitted form whose pictures are all stored already sends). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class UploadApi {

    /** Multipart upload: parts file, or file0..fileN; answers [{url, width, height}] in index order. */
    static JsonObject upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return Rpc.ok(new JsonArray());
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        TreeMap<Integer, String> names = new TreeMap<>();
        Map<Integer, byte[]> data = new HashMap<>();
        for (int at = raw.indexOf(boundary); at >= 0; ) {
            int headEnd = raw.indexOf("\r\n\r\n", at);
            int next = raw.indexOf("\r\n" + boundary, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = raw.substring(at, headEnd);
            String name = field(head, "name");
            String fileName = field(head, "filename");
            if (name.matches("file\\d*") && fileName != null) {
                int index = name.length() > 4 ? Integer.parseInt(name.substring(4)) : 0;
                names.put(index, fileName);
                byte[] bytes = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, bytes, 0, bytes.length);
                data.put(index, bytes);
            }
            at = next + 2;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        JsonArray out = new JsonArray();
        synchronized (Store.class) {
            for (Map.Entry<Integer, String> p : names.entrySet()) {
                String fileName = p.getValue();
                int dot = fileName.lastIndexOf('.');
                String stored = Store.id() + (dot >= 0 ? fileName.substring(dot).toLowerCase() : "");
                byte[] bytes = data.get(p.getKey());
                Store.files.put(stored, bytes);
                int w = 0;
                int h = 0;
                try {
                    BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
                    if (img != null) {
                        w = img.getWidth();
                        h = img.getHeight();
                    }
                } catch (Exception ignored) {
                    // not an image: no size
                }
                out.add(Rpc.obj("url", "http://" + (host == null ? "api.example:" + AppServer.PORT : host)
                        + "/red-api/upload/" + stored, "width", "" + w, "height", "" + h));
            }
        }
        return Rpc.ok(out);
    }

    private static String field(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return key.equals("name") ? "" : null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private UploadApi() {
    }
}
