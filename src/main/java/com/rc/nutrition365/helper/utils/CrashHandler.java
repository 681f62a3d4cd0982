/*
 * Records uncaught exceptions to disk before the app dies. init saves the handler that was
 * installed and puts the single instance in its place. uncaughtException logs the throwable,
 * writes a file through saveCrashInfo, then passes the same thread and throwable on to the saved
 * handler. The context kept by init is used only to read the version for the file header.
 */
package com.rc.nutrition365.helper.utils;

import android.content.Context;
import android.os.Build;

import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.PathUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes every uncaught exception, with the app version and device, to crash/ under the app's
 * folder, then hands it to the handler that was there before (which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Call this once, after any other handler that should still run: a second call would save this
     * instance itself as defaultHandler.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e(TAG, ex);
        // A failure while writing is only logged, so the saved handler is still reached.
        try {
            saveCrashInfo(ex);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        StringWriter stack = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stack);
        ex.printStackTrace(printWriter);
        printWriter.close();

        // The file name is exact to the second, so two crashes in the same second write the same
        // file and the later one replaces the first.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        File dir = new File(PathUtils.getRootPath() + "crash/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
        writer.write("version: " + SystemInfo.getVersionName(context) + " (" + SystemInfo.getVersionCode(context) + ")\n");
        writer.write("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n");
        writer.write(stack.toString());
        writer.close();
    }
}
