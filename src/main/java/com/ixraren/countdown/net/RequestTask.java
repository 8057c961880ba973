/*
 * Runs one API call off the UI thread with AsyncTask. onPreExecute reports the start,
 * doInBackground pairs the string arguments and sends them as GET or POST through the shared
 * HttpManager, and onPostExecute routes the RequestResult to onSuccess or onError. Since errorCode
 * and errorMessage are carried from the background step to delivery, each task runs once, as
 * AsyncTask allows.
 */
package com.ixraren.countdown.net;

import android.os.AsyncTask;
import android.support.v4.util.Pair;

import com.base.http.HttpManager;
import com.base.http.HttpRequest;
import com.base.http.HttpResponse;
import com.ixraren.countdown.model.ApiResponse;
import com.ixraren.countdown.model.RequestResult;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestTask extends AsyncTask<String, Void, Object> {
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;

    /**
     * Shares the value 0 with TYPE_GET, but here it is errorCode's "no HTTP error" value.
     */
    public static final int TYPE_NONE = 0;
    private String url;
    private int requestType;
    private RequestCallback callback;
    private int errorCode = TYPE_NONE;
    private String errorMessage;

    private HashMap<String, String> params = new HashMap<>();
    private List<Pair<String, String>> paramPairs = new ArrayList<>();
    private boolean showProgress;

    public RequestTask(String url, int requestType, RequestCallback callback) {
        this.url = url;
        this.requestType = requestType;
        this.callback = callback;
    }

    /**
     * Returns this so the call can be chained; it must be set before execute, because onPreExecute
     * reads it.
     */
    public RequestTask setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onRequestStart(showProgress);

    }

    @Override
    protected Object doInBackground(String... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((RequestResult) result);
    }

    protected RequestResult sendRequest(String... params) {
        RequestResult result = new RequestResult();
        // Arguments alternate key and value: execute("id", "5", "app", "gaokao") gives the pairs
        // (id, 5) and (app, gaokao). A null becomes "null", and an odd count indexes past the end
        // and throws.
        for (int i = 0; i < params.length; i += 2) {
            Pair<String, String> pair = new Pair<String, String>(String.valueOf(params[i]),
                    String.valueOf(params[i + 1]));
            paramPairs.add(pair);
        }
        HttpResponse httpResult;
        // 根据requestType判断
        if (requestType == TYPE_GET) {
            httpResult = HttpManager.getInstance().execute(
                    HttpRequest.create(0, HttpRequest.GET,
                            url).setParams(paramPairs));
        } else {
            httpResult = HttpManager.getInstance().execute(
                    HttpRequest.create(0, HttpRequest.POST,
                            url).setParams(paramPairs));
        }
        // Only status 200 is parsed, so other 2xx codes go to onError. A 200 reply that parses
        // counts as success even when its code is not CODE_SUCCESS, so the callback has to check
        // response.code itself. If parsing throws, response stays null and onError gets code 0
        // with the exception's message.
        if (httpResult.statusCode == HttpURLConnection.HTTP_OK) {
            try {
                result.response = ApiResponse.parse((String) httpResult.body);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }

        } else {
            // No answer (status 0) or an HTTP error: the callers get the status and toast this text.
            errorCode = httpResult.statusCode;
            errorMessage = "请求失败 (" + httpResult.statusCode + ")";
        }
        return result;
    }

    protected void deliverResult(RequestResult result) {
        notifyCallback(result);
    }

    private void notifyCallback(RequestResult result) {
        if (result.response == null) {
            callback.onError(errorCode, errorMessage, result);
        } else {
            callback.onSuccess(result);
        }
    }
}
