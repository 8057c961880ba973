/*
 * Holds one request's outcome; statusCode starts at -1 so that an unset status can't pass for a
 * real HTTP code. toString prints the uri, the status and the body (labelled resultString) but not
 * the exception.
 */
package com.ixraren.countdown.model;

public class HttpResult {
    public int statusCode = -1;
    public String body;
    public String uri;
    public Exception exception;

    public HttpResult(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HttpResult");
        sb.append("  uri = ");
        sb.append(uri);
        sb.append(" statusCode = ");
        sb.append(statusCode);
        sb.append(" resultString = ");
        sb.append(body);
        return sb.toString();
    }
}
