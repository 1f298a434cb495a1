/*
 * Keeps Wi-Fi scans going on the main thread: resume posts the scan runnable once, each run
 * reposts itself, and pause drops whatever is pending.
 */
package com.selvotra.app.hf.smartlink.android;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts a Wi-Fi scan every SCAN_INTERVAL ms while resumed.
 */
public class WifiScanner {
    private static final int SCAN_INTERVAL = 6000;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    /**
     * One post keeps the cycle alive, because the runnable schedules its own next run.
     */
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            wifiManager.startScan();
            handler.postDelayed(this, SCAN_INTERVAL);
        }
    };

    public WifiScanner(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void resume() {
        // A second resume without this guard would queue another runnable and double the scan
        // rate.
        if (!running) {
            running = true;
            handler.post(scan);
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(scan);
    }
}
