package com.base.http;

import android.support.v4.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the maker's base library HTTP client (outside code that can't be had here): real
 * HTTP over HttpURLConnection with form-encoded parameters. The system property
 * "countdown.server" (e.g. http://127.0.0.1:8080) replaces the scheme and host of every request,
 * so the app's own hosts can be pointed at the backend stand-in on this machine.
 */
public class HttpManager {
    public static final String SERVER_PROPERTY = "countdown.server";
    private static final HttpManager instance = new HttpManager();

    private String clientId = "";
    private int timeoutMs = 30 * 1000;

    public static HttpManager getInstance() {
        return instance;
    }

    public void init(String clientId, int timeoutMs) {
        this.clientId = clientId;
        this.timeoutMs = timeoutMs;
    }

    public HttpResponse execute(HttpRequest request) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Pair<String, String> p : request.params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(p.first, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(p.second), "UTF-8"));
            }
            String url = redirect(request.url);
            boolean post = request.method == HttpRequest.POST;
            if (!post && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestProperty("User-Agent", clientId);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            response.statusCode = conn.getResponseCode();
            InputStream in = response.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            response.body = bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    private static String redirect(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
        return server + (hostEnd < 0 ? "" : url.substring(hostEnd));
    }
}
