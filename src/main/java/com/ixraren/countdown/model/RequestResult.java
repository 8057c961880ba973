/*
 * Passed to RequestCallback; a null response means the request failed and the result goes to
 * onError.
 */
package com.ixraren.countdown.model;

import java.util.HashMap;

import com.ixraren.countdown.net.RequestTask;

public class RequestResult {
    public HashMap<String, String> params;
    public RequestTask task;
    public ApiResponse response = null;
}
