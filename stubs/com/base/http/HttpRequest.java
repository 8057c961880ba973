package com.base.http;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's base library HTTP request (outside code that can't be had here), written
 * from its callers: a URL, a method (1 GET, 2 POST) and form parameters.
 */
public class HttpRequest {
    public static final int GET = 1;
    public static final int POST = 2;

    final String url;
    final int method;
    final List<Pair<String, String>> params = new ArrayList<>();

    private HttpRequest(int method, String url) {
        this.method = method;
        this.url = url;
    }

    /** The first argument is unused by every caller (always 0). */
    public static HttpRequest create(int unused, int method, String url) {
        return new HttpRequest(method, url);
    }

    public HttpRequest setParams(List<Pair<String, String>> pairs) {
        params.clear();
        params.addAll(pairs);
        return this;
    }

    public HttpRequest addParam(String name, String value) {
        params.add(new Pair<>(name, value));
        return this;
    }
}
