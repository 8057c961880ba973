/*
 * Stands in for the app's backend (the /api/v1.1 hosts in ApiUrls and the callers), which can't be
 * reached here. It answers the same endpoints from the JSON files in its data directory.
 */
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The app's API over HTTP: answers from the data files, appends what it is sent to files there. */
public class BackendServer {
    private static final int MAX_DAYS = 7;

    private final int port;
    private final File dataDir;
    private HttpServer server;

    public BackendServer(int port, File dataDir) {
        this.port = port;
        this.dataDir = dataDir;
    }

    /** Binds 127.0.0.1 on the port (0 = a free one) and starts serving. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bound port once started, else the port given. */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(Integer.parseInt(args[0]),
                new File(args.length > 1 ? args[1] : "stubs/backend/data"));
        s.start();
        System.out.println("Serving on http://127.0.0.1:" + s.getPort() + "/api/v1.1");
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String key = path.startsWith("/api/v1.1/") ? path.substring(10) + ":" + p.get("action") : "";
            if (key.startsWith("countdown:") && !"gaokao".equals(p.get("app"))) {
                key = "";
            }
            if (key.equals("calendar:forward") || key.equals("calendar:backward")) {
                body = calendar(key.endsWith("forward"), p.get("startday"));
            } else if (key.equals("countdown:gk_config")) {
                body = read("config.json");
            } else if (key.equals("countdown:get_sayings")) {
                body = sayings(p);
            } else if (key.equals("countdown:get_messages")) {
                body = messages(p);
            } else if (key.equals("countdown:save_message")) {
                body = saveMessage(p);
            } else if (key.equals("dlog:ud_send")) {
                body = saveLog(p);
            } else {
                status = 404;
                body = answer(1, "not found: " + ex.getRequestURI(), null);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            status = e instanceof IOException ? 500 : 400;
            body = answer(1, String.valueOf(e.getMessage()), null);
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query string and form-encoded body params together; the body wins on a clash. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                p.put(URLDecoder.decode(kv[0], UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return p;
    }

    /** Up to MAX_DAYS days from startday (included) or before it, keyed by yyyy-MM-dd. */
    private String calendar(boolean forward, String startday) throws IOException, JSONException {
        LocalDate start = LocalDate.parse(String.valueOf(startday), DateTimeFormatter.BASIC_ISO_DATE);
        JSONObject all = new JSONObject(read("calendar.json"));
        JSONObject days = new JSONObject();
        for (int i = 0; i < MAX_DAYS; i++) {
            String key = (forward ? start.plusDays(i) : start.minusDays(MAX_DAYS - i)).toString();
            JSONObject day = all.optJSONObject(key);
            if (day != null) {
                days.put(key, day.put("day", key));
            }
        }
        return days.length() == 0 ? answer(1, "no calendar data near " + startday, days) : answer(0, "", days);
    }

    private String sayings(Map<String, String> p) throws IOException, JSONException {
        int min = Integer.parseInt(p.getOrDefault("min_length", "0"));
        int max = Integer.parseInt(p.getOrDefault("max_length", String.valueOf(Integer.MAX_VALUE)));
        JSONArray all = new JSONArray(read("sayings.json"));
        JSONArray lists = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            int len = all.getJSONObject(i).getString("saying").length();
            if (len >= min && len <= max) {
                lists.put(all.get(i));
            }
        }
        return answer(0, "", new JSONObject().put("lists", lists));
    }

    /** Saved messages newest first, then the seed ones, at most max_num. */
    private String messages(Map<String, String> p) throws IOException, JSONException {
        int max = Integer.parseInt(p.getOrDefault("max_num", String.valueOf(Integer.MAX_VALUE)));
        List<JSONObject> all = savedMessages();
        Collections.reverse(all);
        JSONArray seed = new JSONArray(read("messages.json"));
        for (int i = 0; i < seed.length(); i++) {
            all.add(seed.getJSONObject(i));
        }
        JSONArray lists = new JSONArray();
        for (JSONObject msg : all.subList(0, Math.min(max, all.size()))) {
            msg.remove("device_id");
            lists.put(msg);
        }
        return answer(0, "", new JSONObject().put("lists", lists));
    }

    private synchronized String saveMessage(Map<String, String> p) throws IOException, JSONException {
        String text = p.getOrDefault("message", "").trim();
        if (text.isEmpty()) {
            throw new IllegalArgumentException("empty message");
        }
        JSONObject msg = new JSONObject()
                .put("message_id", "u" + (savedMessages().size() + 1))
                .put("message", text)
                .put("author", "匿名同学")
                .put("zan", 0)
                .put("device_id", p.getOrDefault("device_id", ""));
        append("saved_messages.json", msg.toString());
        msg.remove("device_id");
        return answer(0, "", msg);
    }

    private String saveLog(Map<String, String> p) throws IOException, JSONException {
        append("dlog.txt", new JSONObject()
                .put("time", LocalDateTime.now().toString())
                .put("device_id", p.getOrDefault("device_id", ""))
                .put("data", p.getOrDefault("data", "")).toString());
        return answer(0, "", null);
    }

    /** saved_messages.json holds one JSON object a line, oldest first. */
    private List<JSONObject> savedMessages() throws IOException, JSONException {
        File f = new File(dataDir, "saved_messages.json");
        List<JSONObject> list = new ArrayList<>();
        for (String line : f.exists() ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            if (!line.isBlank()) {
                list.add(new JSONObject(line));
            }
        }
        return list;
    }

    private String read(String name) throws IOException {
        return Files.readString(new File(dataDir, name).toPath());
    }

    private synchronized void append(String name, String line) throws IOException {
        Files.writeString(new File(dataDir, name).toPath(), line + "\n", StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
    }

    private static String answer(int code, String text, JSONObject detail) {
        try {
            return new JSONObject()
                    .put("code", code)
                    .put("text", text)
                    .put("detail", detail != null ? detail : new JSONObject())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
