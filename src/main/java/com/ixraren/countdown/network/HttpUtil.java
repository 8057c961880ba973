/*
 * Runs GET and form-encoded POST requests on a given HttpClient and packs the outcome into an
 * HttpResult: the request URI, the status code, the body text when the status is 200, or the
 * exception raised. Both methods ask for gzip and unwrap gzip-encoded bodies. In a finally block
 * both close the stream, consume the entity and abort the request, so no unread response is left
 * on the connection.
 */
package com.ixraren.countdown.network;

import com.ixraren.countdown.event.StreamUtil;
import com.ixraren.countdown.model.HttpResult;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {
    /**
     * A null params map throws before the try, so that error is not captured in the HttpResult.
     */
    public static HttpResult get(HttpClient httpclient, String url,
            Map<String, String> params) {
        InputStream input = null;
        StringBuilder sbParams = new StringBuilder();
        sbParams.append(url);
        // The separator depends on whether the URL already has a query: "a?x=1" with {k: "v w"}
        // gives "a?x=1&k=v+w", while "a" with empty params gives "a?", trimmed to "a".
        if (url.indexOf("?") != -1) {
            sbParams.append("&");
        } else {
            sbParams.append("?");
        }
        Iterator<Map.Entry<String, String>> iterator = null;
        iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = null;
            String value = null;
            try {
                // A null key or value makes encode throw; the throw is caught here and the pair is
                // skipped.
                key = URLEncoder.encode(entry.getKey(), "UTF-8");
                value = URLEncoder.encode(entry.getValue(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (key != null && value != null) {
                sbParams.append(key);
                sbParams.append("=").append(value);
                sbParams.append("&");
            }
        }
        // drop the trailing "&" or "?"
        sbParams.deleteCharAt(sbParams.length() - 1);

        HttpGet get = new HttpGet(sbParams.toString());
        HttpResult Ret = new HttpResult(get.getURI().toString());
        HttpResponse rsp = null;
        get.addHeader("Accept-Encoding", "gzip");
        try {
            rsp = httpclient.execute(get);
            // The status code is recorded for any response, but the body is read only for 200.
            Ret.statusCode = rsp.getStatusLine().getStatusCode();
            if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = rsp.getEntity();
                input = entity.getContent();
                Header contentEncoding = rsp
                        .getFirstHeader("Content-Encoding");
                // The body is unwrapped only when the server says it is gzip; otherwise it is read
                // as sent.
                if (contentEncoding != null) {
                    if (contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        input = new GZIPInputStream(input);
                    }
                }
                Ret.body = StreamUtil.readToString(input);
            }
        } catch (Exception e) {
            // Errors are returned in the result instead of being thrown; unlike postRequest, this
            // path does not print them.
            Ret.exception = e;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Consuming the entity finishes reading the response even when the body was not read,
            // as happens for non-200 statuses.
            if (rsp != null) {
                if (rsp.getEntity() != null) {
                    try {
                        rsp.getEntity().consumeContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            get.abort();
        }
        return Ret;
    }

    /**
     * Sends the params as a URL-encoded form and returns the same kind of HttpResult as get.
     */
    public static HttpResult post(HttpClient httpclient, String url,
            Map<String, String> params) {
        return postRequest(httpclient, url, params, false);
    }

    /**
     * The params are sent as an application/x-www-form-urlencoded UTF-8 body in map iteration
     * order; a null map throws before the try.
     */
    public static HttpResult postRequest(HttpClient httpclient, String url,
            Map<String, String> params, boolean isFile) {
        InputStream input = null;
        // Create a new HttpPost to the url
        HttpPost httpPost = new HttpPost(url);
        // A fresh context per request, so no per-request state is carried between calls.
        HttpContext context = new BasicHttpContext();
        HttpResult Ret = new HttpResult(httpPost.getURI().toString());
        HttpResponse rsp = null;
        // ask the server for a gzip-compressed response
        httpPost.addHeader("Accept-Encoding", "gzip");
        // put data to postData ,for send to server
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            postData.add(new BasicNameValuePair(pair.getKey(), pair.getValue()));
        }

        try {
            HttpEntity entity = new UrlEncodedFormEntity(postData, "UTF-8");
            httpPost.setEntity(entity);

            rsp = httpclient.execute(httpPost, context);
            Ret.statusCode = rsp.getStatusLine().getStatusCode();
            // Only a 200 response fills the body; other statuses leave just the status code set.
            if (Ret.statusCode == HttpStatus.SC_OK) {
                HttpEntity E = rsp.getEntity();
                input = E.getContent();
                Header contentEncoding = rsp
                        .getFirstHeader("Content-Encoding");
                if (contentEncoding != null) {
                    if (contentEncoding.getValue().equalsIgnoreCase(
                            "gzip")) {
                        input = new GZIPInputStream(input);
                    }
                }
                Ret.body = StreamUtil.readToString(input);
            }
        } catch (Exception e) {
            // The exception is both stored in the result and printed.
            Ret.exception = e;
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (rsp != null) {
                if (rsp.getEntity() != null) {
                    try {
                        rsp.getEntity().consumeContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            httpPost.abort();
        }
        return Ret;
    }
}
