/*
 * Stand-in for the campus web API that the app's screens fetch, which can't be reached here. A
 * small HTTP server on 127.0.0.1 answering the API's paths from the data files in
 * stubs/campusapi/data: lists paged by offset, lookup by id, NIM and name, 404 for what is unknown,
 * pictures sent as Base64 of data/picture.png. Host names are ignored: the app's URLs reach it
 * through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>).
 */
package campusapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusApi {
    public static final int PAGE = 10;

    private final File data;
    private final String image;

    public CampusApi(File data) throws IOException {
        this.data = data;
        this.image = Base64.getEncoder().encodeToString(Files.readAllBytes(new File(data, "picture.png").toPath()));
    }

    /** Starts listening on 127.0.0.1 at the port (0 picks a free one) and gives the port. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            Object answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
            if (answer == null) {
                code = 404;
                body = "{}";
            } else {
                body = answer.toString();
            }
        } catch (JSONException | NumberFormatException ex) {
            code = 500;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer for a path and its query, or null for 404. */
    private Object answer(String path, Map<String, String> q) throws IOException, JSONException {
        switch (path) {
            case "/berita.php":
                return page(read("berita.json"), offset(q), PAGE, "id_berita", "title", "tanggal");
            case "/viewberita.php":
                return detail(find(read("berita.json"), "id_berita", q.get("id")), true);
            case "/viewmm.php":
            case "/viewmap.php":
            case "/viewmh.php":
            case "/viewpasca.php":
                JSONObject pages = new JSONObject(text("halaman.json"));
                String key = path.substring(1, path.length() - 4);
                return pages.has(key) ? new JSONObject().put("image", image).put("view", pages.getString(key)) : null;
            case "/dosen.php":
                JSONArray dosen = read("dosen.json");
                return page(dosen, 0, dosen.length(), "id_dosen", "nama_dosen");
            case "/viewdosen.php":
                return detail(find(read("dosen.json"), "id_dosen", q.get("id")), true);
            case "/pengumuman.php":
                return page(read("pengumuman.json"), offset(q), PAGE, "id_pngmn", "title");
            case "/viewpengumuman.php":
                return detail(find(read("pengumuman.json"), "id_pngmn", q.get("id")), false);
            case "/nilai.php":
                return find(read("nilai.json"), "nim", q.get("nim"));
            case "/alumni.php":
                return search(read("alumni.json"), q.get("nama"));
            case "/viewalumni.php":
                return detail(find(read("alumni.json"), "id_almni", q.get("id")), false);
            default:
                return null;
        }
    }

    /** The loadmore offset, 0 without one. */
    private static int offset(Map<String, String> q) {
        return q.containsKey("loadmore") ? Integer.parseInt(q.get("loadmore")) : 0;
    }

    /** Up to count records from the offset, with only the given keys; past the end none. */
    private JSONArray page(JSONArray records, int from, int count, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(records.length(), from + count); i++) {
            out.put(new JSONObject(records.getJSONObject(i), keys));
        }
        return out;
    }

    private JSONObject find(JSONArray records, String key, String value) throws JSONException {
        for (int i = 0; value != null && i < records.length(); i++) {
            if (records.getJSONObject(i).getString(key).equals(value)) return records.getJSONObject(i);
        }
        return null;
    }

    private JSONObject detail(JSONObject record, boolean withImage) throws JSONException {
        if (record == null) return null;
        JSONObject out = new JSONObject().put("view", record.getString("view"));
        return withImage ? out.put("image", image) : out;
    }

    /** Alumni whose name holds the text, in any case; null (404) when none does. */
    private JSONArray search(JSONArray records, String nama) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; nama != null && i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getString("nama_mhs").toLowerCase().contains(nama.trim().toLowerCase())) {
                out.put(new JSONObject(record, new String[]{"id_almni", "nama_mhs"}));
            }
        }
        return out.length() > 0 ? out : null;
    }

    private JSONArray read(String name) throws IOException, JSONException {
        return new JSONArray(text(name));
    }

    private String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }
}
