package com.ixraren.countdown;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.base.http.HttpManager;
import com.ixraren.countdown.activity.CountDownActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the backend stand-in on a free port for the tests, on a copy of its data whose calendar
 * holds the weeks around today, and points the app's requests at it; starts the app from its launcher.
 */
public final class TestBackend {
    private static BackendServer server;
    public static File dataDir;

    private TestBackend() {
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            dataDir = Files.createTempDirectory("backend").toFile();
            for (File f : new File("stubs/backend/data").listFiles()) {
                Files.copy(f.toPath(), new File(dataDir, f.getName()).toPath());
            }
            StringBuilder calendar = new StringBuilder("{");
            for (int i = -7; i < 14; i++) {
                String day = LocalDate.now().plusDays(i).toString();
                calendar.append(i == -7 ? "" : ",").append('"').append(day).append("\":{\"day\":\"").append(day)
                        .append("\",\"lunar_month\":\"冬月\",\"festival\":\"节").append(i + 7)
                        .append("\",\"yi\":\"宜").append(i + 7).append("\",\"ji\":\"忌").append(i + 7).append("\"}");
            }
            Files.write(new File(dataDir, "calendar.json").toPath(), (calendar + "}").getBytes("UTF-8"));
            server = new BackendServer(0, dataDir);
            server.start();
        }
        System.setProperty(HttpManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    /** Starts the app as its users do: CountDownActivity from the launcher intent. */
    public static CountDownActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ixraren.countdown", CountDownActivity.class.getName());
        return Robolectric.buildActivity(CountDownActivity.class, launcher).setup().get();
    }

    /** A finger down at fromX and up at toX 50 ms later (fromX == toX: a tap), given to the view's window. */
    public static void touch(View view, float fromX, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + 10, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + toX, at[1] + 10, 0));
    }

    /** Points the app's requests at a port where nothing answers. */
    public static void unreachable() {
        System.setProperty(HttpManager.SERVER_PROPERTY, "http://127.0.0.1:1");
    }

    /** Runs the main looper until the condition holds (background requests finish on their own threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
