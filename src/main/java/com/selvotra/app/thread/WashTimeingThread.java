/*
 * Counts a wash for slot washIndex on its own thread, sleeping one second per pass for time/1000
 * passes, and reports progress once through the callback, which runs on this worker thread.
 * shutdown() only clears a volatile flag that is checked after each sleep, so a stop takes effect
 * within a second and reports the elapsed share; otherwise 100 is reported.
 */
package com.selvotra.app.thread;

import com.selvotra.app.Util.XLog;

public class WashTimeingThread extends Thread {
    private WashTimeingThreadCallBakc callBakc;
    private volatile boolean isRunning;
    private int time;
    private int count;
    private int washIndex;

    public interface WashTimeingThreadCallBakc {
        void WashingTimeCallBack(int washIndex,int count);
    }

    public WashTimeingThread(int washIndex,int time, WashTimeingThreadCallBakc callBakc) {
        this.time = time;
        isRunning = true;
        this.callBakc = callBakc;
        this.count = 0;
        this.washIndex = washIndex;
        XLog.d("xin","传递过来的仓位" + washIndex);
    }

    public void shutdown() {
        isRunning = false;
    }

    @Override
    public void run() {
        boolean stopped = false;
        for (int i = 0; i < time / 1000; i++) {
            try {
                Thread.sleep(1000);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(!isRunning){
                // Percent of time in ms: time 10000 and count 3 give 3000/10000*100 = 30.
                int percent = (int) ((float) (count * 1000) / time * 100);
                XLog.d("xin","---------------stop-------------");

                callBakc.WashingTimeCallBack(washIndex,percent);
                stopped = true;
                break;
            }
        }
        if(!stopped){
            XLog.d("xin","---------------end-------------");
            callBakc.WashingTimeCallBack(washIndex,100);

        }
    }
}
