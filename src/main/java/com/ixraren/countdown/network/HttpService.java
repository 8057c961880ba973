/*
 * Holds one shared Apache HttpClient and forwards GET and POST calls to HttpUtil with it. The
 * client is set up with a User-Agent built from app and device values, HTTP/1.1, UTF-8, 10-second
 * timeouts and a thread-safe connection pool. downloadApk is separate: it streams a file to
 * external storage over HttpURLConnection and can report progress to a dialog.
 */
package com.ixraren.countdown.network;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Environment;

import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.model.HttpResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public class HttpService {
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    public static final int TYPE_DOWNLOAD = 2;
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * Volatile so the double-checked locking in getInstance does not publish a partly built
     * instance.
     */
    private static volatile HttpService instance = null;
    // httpClient timeout setting
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final int SOCKET_TIMEOUT_MS = 10 * 1000;
    private static final int READ_TIMEOUT_MS = 10 * 1000;

    private HttpClient httpClient;
    /**
     * Prefix for download file names; it is incremented on each download in this process, so the
     * first file is "0updata.apk", then "1updata.apk".
     */
    private static int downloadCount = 0;

    private HttpService() {
        httpClient = createHttpClient();
    }

    /**
     * Builds a new client on each call; getInstance calls it once for the shared client.
     */
    public static synchronized HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();

        // set the User-Agent
        HttpProtocolParams.setUserAgent(
                params,
                "app.example " + CountDownApp.appVersion + " " + CountDownApp.appBuild + " "
                        + CountDownApp.appChannel + " android phone " + CountDownApp.osVersion
                        + " " + Build.MODEL.replaceAll(" ", "") + " "
                        + Build.VERSION.SDK_INT);

        // set the http protocol version
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // The charset used for request bodies such as the UTF-8 form posts.
        HttpProtocolParams.setContentCharset(params, CHARSET_NAME);
        // Requests that carry a body send "Expect: 100-continue" and wait for the server to accept
        // before sending the body.
        HttpProtocolParams.setUseExpectContinue(params, true);

        // set the TIMEOUT
        ConnManagerParams.setTimeout(params, 50000);
        // The pool allows 200 connections in total and 20 per route, and a request waits up to 50
        // s for a free pooled connection.
        ConnManagerParams.setMaxTotalConnections(params, 200);
        // Ten seconds to connect and ten seconds of socket inactivity while reading.
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MS);
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(20));
        // set the Scheme
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Maps each scheme to its socket factory and default port: 80 for plain http, 443 for TLS.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        // set HttpClient
        ClientConnectionManager clientManager = new ThreadSafeClientConnManager(
                params, schemeRegistry);
        HttpClient httpClient = new DefaultHttpClient(clientManager, params);

        HttpProtocolParams.getUserAgent(httpClient.getParams());

        return httpClient;
    }

    public static HttpService getInstance() {
        if (instance == null) {
            synchronized (HttpService.class) {
                if (instance == null) {
                    instance = new HttpService();
                }
            }
        }
        return instance;
    }

    public HttpResult httpPost(String url, Map<String, String> params) {
        return HttpUtil.post(httpClient, url, params);
    }

    public HttpResult httpGet(String url, Map<String, String> params) {
        return HttpUtil.get(httpClient, url, params);
    }

    /**
     * Returns null when external storage is not mounted; otherwise it returns the downloaded file.
     * Network and file errors are thrown to the caller.
     */
    public static File downloadApk(String value, ProgressDialog progress)
            throws Exception {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(value);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4X-Requested-With:XMLHttpRequest");
            if (progress != null) {
                // The content length is the dialog maximum, and progress is counted in bytes; the
                // length is -1 when the server sends none.
                progress.setMax(conn.getContentLength());
            }
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(),
                    downloadCount++ + "updata.apk");
            // Any earlier file with the same name is replaced by a new empty one before writing.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Copies in 1024-byte chunks and updates the dialog after each chunk with the running
            // byte total.
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    if (progress != null) {
                        progress.setProgress(total);
                    }
                }
            } finally {
                // The streams and the connection are released even when the copy fails; the
                // exception still reaches the caller.
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            return file;
        } else {
            return null;
        }
    }
}
