/*
 * Runs a task repeatedly on the main looper. The loop runnable runs the task, then posts itself
 * again after delay ms.
 */
package com.selvotra.app.hf.smartlink.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task every delay ms on the main thread, from resumeWithDelay until pause.
 */
public class Repeater {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delay;
    private final Runnable loop;

    public Repeater(final Runnable task, final long delay) {
        this.delay = delay;
        loop = new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.postDelayed(this, delay);
            }
        };
    }

    public void pause() {
        handler.removeCallbacks(loop);
    }

    public void resumeWithDelay() {
        // Removing any pending loop first means repeated calls never start two chains. The first
        // run comes after a full delay.
        pause();
        handler.postDelayed(loop, delay);
    }
}
