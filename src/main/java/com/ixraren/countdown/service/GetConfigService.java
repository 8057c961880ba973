/*
 * Background fetcher that downloads the app config and the default sayings over HTTP and stores
 * each response body as a text file. A start request launches one worker thread that runs both
 * requests in order. The volatile running flag makes further start requests do nothing until that
 * thread finishes.
 */
package com.ixraren.countdown.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.util.Pair;

import com.base.http.HttpManager;
import com.base.http.HttpRequest;
import com.base.http.HttpResponse;
import com.ixraren.countdown.network.TextFileStore;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class GetConfigService extends Service implements Runnable {
  private volatile boolean running;
  private List<Pair<String, String>> requestParams;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (!running) {
      startFetch();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  private void startFetch() {
    // Set before the thread starts, so a second start that arrives while the fetch is still going
    // is skipped.
    setRunning(true);
    new Thread(this).start();
  }

  @Override
  public void run() {
    fetchConfig();
    fetchSayings();
    setRunning(false);
  }

  private synchronized void setRunning(boolean running) {
    this.running = running;
  }

  private synchronized void fetchConfig() {
    HttpResponse response;
    response =
        HttpManager.getInstance()
            .execute(
                HttpRequest.create(
                    0,
                    HttpRequest.GET,
                    "https://www.apphost.example/api/v1.1/countdown?app=gaokao&action=gk_config"));
    // Only a 200 response with a body overwrites the stored config; any other outcome keeps the
    // previous file.
    if (response.statusCode == HttpURLConnection.HTTP_OK && response.body != null) {
      TextFileStore.getInstance().saveFile("config", (String) response.body);
    }
  }

  private synchronized void fetchSayings() {
    HttpResponse response;
    requestParams = new ArrayList<>();
    // Sayings are requested with length bounds of 24 to 150, sent as request parameters.
    requestParams.add(new Pair<>("min_length", 24 + ""));
    requestParams.add(new Pair<>("max_length", 150 + ""));
    response =
        HttpManager.getInstance()
            .execute(
                HttpRequest.create(
                            0,
                            HttpRequest.GET,
                            "https://www.apphost.example/api/v1.1/countdown?app=gaokao&action=get_sayings")
                        .setParams(requestParams));

    // Same rule as for the config: a failed request leaves the earlier sayings file in place.
    if (response.statusCode == HttpURLConnection.HTTP_OK && response.body != null) {
      TextFileStore.getInstance().saveFile("default_sayings", (String) response.body);
    }
  }
}
