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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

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
        } catch (IOException | RuntimeException e) {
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
    @SuppressWarnings("unchecked")
    private String calendar(boolean forward, String startday) throws IOException {
        LocalDate start = LocalDate.parse(String.valueOf(startday), DateTimeFormatter.BASIC_ISO_DATE);
        Map<String, Object> all = (Map<String, Object>) parse(read("calendar.json"));
        Map<String, Object> days = new LinkedHashMap<>();
        for (int i = 0; i < MAX_DAYS; i++) {
            String key = (forward ? start.plusDays(i) : start.minusDays(MAX_DAYS - i)).toString();
            if (all.get(key) instanceof Map) {
                Map<String, Object> day = new LinkedHashMap<>((Map<String, Object>) all.get(key));
                day.put("day", key);
                days.put(key, day);
            }
        }
        return days.isEmpty() ? answer(1, "no calendar data near " + startday, days) : answer(0, "", days);
    }

    @SuppressWarnings("unchecked")
    private String sayings(Map<String, String> p) throws IOException {
        int min = Integer.parseInt(p.getOrDefault("min_length", "0"));
        int max = Integer.parseInt(p.getOrDefault("max_length", String.valueOf(Integer.MAX_VALUE)));
        List<Object> lists = new ArrayList<>();
        for (Object o : (List<Object>) parse(read("sayings.json"))) {
            int len = String.valueOf(((Map<String, Object>) o).get("saying")).length();
            if (len >= min && len <= max) {
                lists.add(o);
            }
        }
        return answer(0, "", Collections.singletonMap("lists", lists));
    }

    /** Saved messages newest first, then the seed ones, at most max_num. */
    @SuppressWarnings("unchecked")
    private String messages(Map<String, String> p) throws IOException {
        int max = Integer.parseInt(p.getOrDefault("max_num", String.valueOf(Integer.MAX_VALUE)));
        List<Object> lists = new ArrayList<>(savedMessages());
        Collections.reverse(lists);
        for (Object o : lists) {
            ((Map<String, Object>) o).remove("device_id");
        }
        lists.addAll((List<Object>) parse(read("messages.json")));
        return answer(0, "", Collections.singletonMap("lists", lists.subList(0, Math.min(max, lists.size()))));
    }

    private synchronized String saveMessage(Map<String, String> p) throws IOException {
        String text = p.getOrDefault("message", "").trim();
        if (text.isEmpty()) {
            throw new IllegalArgumentException("empty message");
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("message_id", "u" + (savedMessages().size() + 1));
        msg.put("message", text);
        msg.put("author", "匿名同学");
        msg.put("zan", 0);
        msg.put("device_id", p.getOrDefault("device_id", ""));
        append("saved_messages.json", toJson(msg));
        msg.remove("device_id");
        return answer(0, "", msg);
    }

    private String saveLog(Map<String, String> p) throws IOException {
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("time", LocalDateTime.now().toString());
        rec.put("device_id", p.getOrDefault("device_id", ""));
        rec.put("data", p.getOrDefault("data", ""));
        append("dlog.txt", toJson(rec));
        return answer(0, "", null);
    }

    /** saved_messages.json holds one JSON object a line, oldest first. */
    private List<Object> savedMessages() throws IOException {
        File f = new File(dataDir, "saved_messages.json");
        List<Object> list = new ArrayList<>();
        for (String line : f.exists() ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            if (!line.isBlank()) {
                list.add(parse(line));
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

    private static String answer(int code, String text, Object detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("text", text);
        m.put("detail", detail != null ? detail : new LinkedHashMap<>());
        return toJson(m);
    }

    static String toJson(Object o) {
        if (o instanceof Map || o instanceof List) {
            boolean isMap = o instanceof Map;
            StringJoiner j = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            for (Object e : isMap ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                j.add(isMap ? toJson(String.valueOf(((Map.Entry<?, ?>) e).getKey())) + ":"
                        + toJson(((Map.Entry<?, ?>) e).getValue()) : toJson(e));
            }
            return j.toString();
        } else if (o instanceof String) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return sb.append('"').toString();
        }
        return String.valueOf(o);
    }

    /** Parses JSON into LinkedHashMap, ArrayList, String, Long, Double, Boolean or null. */
    static Object parse(String s) {
        return value(s, new int[] {0});
    }

    private static Object value(String s, int[] pos) {
        char c = peek(s, pos, false);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            pos[0]++;
            if (peek(s, pos, false) == (c == '{' ? '}' : ']')) {
                pos[0]++;
            } else {
                do {
                    if (c == '{') {
                        String key = (String) value(s, pos);
                        peek(s, pos, true); // the ':'
                        map.put(key, value(s, pos));
                    } else {
                        list.add(value(s, pos));
                    }
                } while (peek(s, pos, true) == ',');
            }
            return c == '{' ? map : list;
        } else if (c == '"') {
            StringBuilder sb = new StringBuilder();
            pos[0]++;
            while ((c = s.charAt(pos[0]++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(pos[0]++);
                    int i = "bfnrt".indexOf(c);
                    c = c == 'u' ? (char) Integer.parseInt(s.substring(pos[0], pos[0] += 4), 16)
                            : i < 0 ? c : "\b\f\n\r\t".charAt(i);
                }
                sb.append(c);
            }
            return sb.toString();
        }
        int start = pos[0];
        while (pos[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        String w = s.substring(start, pos[0]);
        return w.equals("null") ? null : w.equals("true") || w.equals("false") ? (Object) Boolean.valueOf(w)
                : w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
    }

    /** Skips whitespace and returns the next char, consuming it if asked. */
    private static char peek(String s, int[] pos, boolean consume) {
        while (Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
        return s.charAt(consume ? pos[0]++ : pos[0]);
    }
}
