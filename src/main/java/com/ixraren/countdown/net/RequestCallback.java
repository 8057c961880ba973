/*
 * RequestTask calls these on the UI thread: onRequestStart before sending, then onSuccess or
 * onError. In onError, statusCode is 0 when a 200 reply's body failed to parse.
 */
package com.ixraren.countdown.net;

import com.ixraren.countdown.model.RequestResult;

public interface RequestCallback {

    /**
     * 请求开始.
     */

    void onRequestStart(boolean showProgress);

    /**
     * @param result 请求成功返回，一定是HttpURLConnection.HTTP_OK
     */
    void onSuccess(RequestResult result);

    /**
     * @param result 请求错误
     */
    void onError(int statusCode, String errorMessage, RequestResult result);

}
