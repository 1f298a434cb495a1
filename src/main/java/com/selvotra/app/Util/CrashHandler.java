/*
 * Captures uncaught exceptions for the whole process. init installs the singleton as the default
 * handler and keeps the handler that was installed before it. Each crash is saved to a log file
 * and then passed on to that earlier handler. init has to run before a crash for anything to be
 * recorded.
 */
package com.selvotra.app.Util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to a file under ApiConstant.SD_CRASH_PATH,
 * then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public synchronized static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Without this check a second init call would store this object as defaultHandler, and
        // uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Saving comes first because the handler passed on to may end the process, after which
        // nothing more could be written.
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * One file per crash, named by its time, e.g. crash-20160101-120000.log.
     */
    private void saveCrashInfo(Throwable ex) {
        PrintWriter pw = null;
        try {
            File dir = new File(ApiConstant.SD_CRASH_PATH);
            // If the folder is missing and cannot be created, the crash is not recorded but is
            // still passed on below.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            // FileWriter replaces any file that has the same name, so two crashes within the same
            // second leave only the later trace.
            pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            ex.printStackTrace(pw);
        } catch (Exception e) {
            XLog.e("CrashHandler", "cannot save crash log");
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
}
