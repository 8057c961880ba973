package com.base.http;

/**
 * Stand-in for the maker's base library HTTP response: the status code (-1 when no answer came)
 * and the body text.
 */
public class HttpResponse {
    public int statusCode = -1;
    public Object body;
}
