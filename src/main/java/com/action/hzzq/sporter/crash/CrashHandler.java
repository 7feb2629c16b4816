/*
 * Records each uncaught exception in a crash log file on external storage and then hands it to the
 * default handler that was installed before. start() builds a handler, whose constructor saves the
 * current default handler, and then installs the new handler as the default. Each call to start()
 * therefore puts one more handler at the front of the chain, and a crash is written once per
 * handler. In uncaughtException the error goes to Logcat first, then createCreashLogFile chooses
 * and creates the file, and writeLog fills it.
 */
package com.action.hzzq.sporter.crash;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "SporterMan";
    /**
     * Set once when the class loads, so the directory follows the external storage path as it was
     * at that moment.
     */
    public static String MYLOG_PATH_SDCARD_DIR = Environment
            .getExternalStorageDirectory().getPath() + "/SportMan/logs";

    /**
     * Saved in the constructor, before start() replaces the default, so uncaughtException can pass
     * the crash on and the usual process termination still happens.
     */
    private UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static void start() {
        CrashHandler handler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }


    /**
     * Any exception while logging or writing is caught, so the hand-off to the saved handler at
     * the end always runs.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 获取一个Log文件，将异常写入其中
        try {
            Log.e(TAG, ex.getMessage(), ex);

            File file = createCreashLogFile();
            // A null result means storage is not mounted, or the old file could not be deleted, or
            // the new one could not be created; only the Logcat entry remains then.
            if (file != null && file.exists()) {
                writeLog(file, ex);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // 交给默认异常处理器进行处理
        mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Opens the file without append, so it holds only this stack trace, causes included. A failure
     * is printed to stderr and does not break the crash path.
     */
    private void writeLog(File logFile, Throwable ex) {
        FileOutputStream fos_writer = null;
        PrintStream ps_writer = null;

        Log.i(TAG, "log file path = " + logFile.getAbsolutePath());

        try {
            // 使用流将异常写入文件
            fos_writer = new FileOutputStream(logFile);
            ps_writer = new PrintStream(fos_writer);

            ex.printStackTrace(ps_writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The print stream is closed first so it flushes before the file stream it wraps is
            // closed.
            closeQuietly(ps_writer);
            closeQuietly(fos_writer);
        }
    }

    private void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * The name has one-second resolution, so two crashes in the same second share a file; the
     * older file is deleted first, and a failed delete returns null. An IOException from
     * createNewFile reaches the caller.
     */
    public static File createCreashLogFile() throws IOException {

        File logFile = null;
        if (isExternalStorageAvaliable()) {
            File logDir = getDirectory();
            logFile = new File(logDir, createCrashLogFileName());
            if (logFile.exists()) {
                boolean isDeleteSucceed = logFile.delete();
                if (!isDeleteSucceed) {
                    return null;
                }
            }
            boolean isCreateSucceed = logFile.createNewFile();
            if (!isCreateSucceed) {
                logFile = null;
            }
        }

        return logFile;
    }

    public static boolean isExternalStorageAvaliable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private static String createCrashLogFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmmss"
                , Locale.getDefault());
        String dateString = format.format(new Date());
        return "SporterMain_" + dateString + ".log";
    }

    private static File getDirectory() {
        File logDir = new File(MYLOG_PATH_SDCARD_DIR);
        if (!logDir.exists()) {
            // The result of mkdirs is not checked; if it fails, createNewFile throws IOException,
            // which uncaughtException catches.
            logDir.mkdirs();
        }
        return logDir;
    }
}
