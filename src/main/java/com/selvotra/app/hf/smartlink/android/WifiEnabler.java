/*
 * Keeps a checkbox and a summary text in step with the Wi-Fi radio. resume registers for
 * WIFI_STATE_CHANGED_ACTION and starts listening to the checkbox, and pause undoes both. Calls
 * must therefore be paired, because unregistering a receiver that is not registered throws
 * IllegalArgumentException.
 */
package com.selvotra.app.hf.smartlink.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Ties a Wi-Fi switch to the phone's Wi-Fi while resumed: checking it turns Wi-Fi on, unchecking
 * turns it off, and Wi-Fi state changes are shown on the switch and the summary. Both views may be
 * null.
 */
public class WifiEnabler implements CompoundButton.OnCheckedChangeListener {
    private final Context context;
    private final WifiManager wifiManager;
    private final CheckBox checkBox;
    private final TextView summary;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as unknown, which shows the box unchecked with the off text.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (checkBox != null) {
                // The listener is detached while the box follows the broadcast. Otherwise
                // setChecked would call onCheckedChanged and send the same state back to
                // setWifiEnabled.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(state == WifiManager.WIFI_STATE_ENABLED);
                checkBox.setOnCheckedChangeListener(WifiEnabler.this);
            }
            if (summary != null) {
                // Disabling and unknown states show the same off text as disabled.
                summary.setText(state == WifiManager.WIFI_STATE_ENABLED ? "Wi-Fi已打开"
                        : state == WifiManager.WIFI_STATE_ENABLING ? "正在打开Wi-Fi…" : "Wi-Fi已关闭");
            }
        }
    };

    public WifiEnabler(Context context, CheckBox checkBox, TextView summary) {
        this.context = context;
        this.checkBox = checkBox;
        this.summary = summary;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void resume() {
        // This broadcast is sticky, so registering delivers the current state at once and the
        // views are refreshed on resume.
        context.registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    public void pause() {
        context.unregisterReceiver(receiver);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached only while resumed, because the listener is set in resume and cleared in pause.
        wifiManager.setWifiEnabled(isChecked);
    }
}
