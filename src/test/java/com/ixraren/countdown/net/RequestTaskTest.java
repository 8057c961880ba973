/*
 * Drives RequestTask against TestBackend and records each callback by name in calls. The tests
 * check that onRequestStart comes first and is followed by exactly one of onSuccess or onError,
 * and that a RequestResult is delivered in both cases.
 */
package com.ixraren.countdown.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.constant.ApiUrls;
import com.ixraren.countdown.model.RequestResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    /**
     * Names are appended in call order, so "start success" shows both the order and that only one
     * outcome followed.
     */
    private final StringBuilder calls = new StringBuilder();
    /**
     * Either outcome sets this field. The tests poll it because the answer arrives after execute
     * has returned.
     */
    private RequestResult delivered;

    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onRequestStart(boolean showProgress) {
            calls.append("start ");
        }

        @Override
        public void onSuccess(RequestResult result) {
            calls.append("success");
            delivered = result;
        }

        @Override
        public void onError(int statusCode, String errorMessage, RequestResult result) {
            calls.append("error");
            delivered = result;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void answerIsParsedAndDelivered() throws Exception {
        new RequestTask(ApiUrls.GET_SAYINGS_URL, RequestTask.TYPE_GET, callback)
                .execute("min_length", "10", "max_length", "12");
        TestBackend.waitUntil(() -> delivered != null);
        assertEquals("start success", calls.toString());
        // Code 0 is the backend's success code, and raw holds the unparsed body, so the "lists"
        // key can be found in it as text.
        assertEquals(0, delivered.response.code);
        assertTrue(delivered.response.raw.contains("\"lists\""));
    }

    @Test
    public void unansweredRequestIsAnError() throws Exception {
        // When the backend cannot be reached, onError receives a result whose response is null.
        TestBackend.unreachable();
        new RequestTask(ApiUrls.GET_MESSAGES_URL, RequestTask.TYPE_POST, callback).execute("max_num", "30");
        TestBackend.waitUntil(() -> delivered != null);
        assertEquals("start error", calls.toString());
        assertNull(delivered.response);
    }
}
