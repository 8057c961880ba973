/*
 * Sends a device log at most once per 24 hours. run compares the current time with the time of the
 * last successful send, kept in PrefsStore under dlogt. If more than a day has passed, it posts
 * the device ID and the collected device data.
 */
package com.ixraren.countdown.stats;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.base.http.HttpManager;
import com.base.http.HttpRequest;
import com.base.http.HttpResponse;
import com.base.ndk.NDKUtils;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.network.PrefsStore;

import java.net.HttpURLConnection;

public class DailyLogTask implements Runnable {

    private Context context;

    private final long intervalMillis = 24 * 60 * 60 * 1000;

    public DailyLogTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The default of 0 makes the first run always send.
        long lastTime = PrefsStore.getInstance().getLong("dlogt", 0L);
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime > intervalMillis) {
            TelephonyManager mTm = (TelephonyManager) CountDownApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = mTm.getDeviceId();
            HttpRequest req = HttpRequest.create(0, HttpRequest.POST, "https://www.app-host.example/api/v1.1/dlog?action=ud_send")
                    .addParam("device_id", imei)
                    .addParam("data", NDKUtils.check(context, "null", com.base.util.DeviceInfo.collect(context)));
            HttpResponse rsp = HttpManager.getInstance().execute(req);
            if (null != rsp && rsp.statusCode == HttpURLConnection.HTTP_OK) {
                // The timestamp is stored only on HTTP 200, so a failed send is retried on the
                // next run.
                PrefsStore.getInstance().putLong("dlogt", currentTime);
            }
        }
    }
}
