package com.ixraren.countdown.stats;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.base.cache.prefs.PrefStore;
import com.base.net.NetExecutor;
import com.base.net.NetRequest;
import com.base.net.NetResponse;
import com.base.ndk.NDKUtils;
import com.ixraren.countdown.base.CountDownApp;

public class DailyLogTask implements Runnable {

    private Context context;

    private final long intervalMillis = 24 * 60 * 60 * 1000;

    public DailyLogTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        long lastTime = PrefStore.getInstance().getLong("dlogt", 0L);
        long currentTime = System.currentTimeMillis();

        // Sends at most once per 24 hours (86,400,000 ms); with no stored time the default 0 makes
        // the first run always send.
        if (currentTime - lastTime > intervalMillis) {
            TelephonyManager mTm = (TelephonyManager) CountDownApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the READ_PHONE_STATE permission; without it the platform throws
            // SecurityException and nothing is sent.
            String imei = mTm.getDeviceId();
            NetRequest req = NetRequest.create(0, 2, "https://www.app-host.example/api/v1.1/dlog?action=ud_send")
                    .addParam("device_id", imei)
                    .addParam("data", NDKUtils.check(context, "null", com.base.util.DeviceInfo.collect(context)));
            NetResponse rsp = NetExecutor.getInstance().execute(req);
            if (null != rsp && rsp.statusCode == 200) {
                // The time is saved only on HTTP 200, so a failed or null response leaves the next
                // run free to retry.
                PrefStore.getInstance().putLong("dlogt", currentTime);
            }
        }
    }
}
