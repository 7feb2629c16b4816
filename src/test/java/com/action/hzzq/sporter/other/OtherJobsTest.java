/*
 * Exercises three parts of the app under Robolectric through the shared harness, and each test
 * starts the app itself. The first checks that an uncaught main-thread exception is written to a
 * log file on external storage and then passed along. The second checks that the push SDK's
 * download service turns queued provider rows into files, or into failure statuses, using the fake
 * server. The third checks that the tool page opens from the home navigation and closes from its
 * back button.
 */
package com.action.hzzq.sporter.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.action.hzzq.sporter.AppHarness;
import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.ToolActivity;
import com.action.hzzq.sporter.crash.CrashHandler;

import com.igexin.download.DownloadService;
import com.igexin.download.Downloads;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.Store;

/** The crash handler, the push SDK's download service, the tool page. */
public class OtherJobsTest extends AppHarness {

    @Test
    public void aCrashOnTheMainThreadIsWrittenToTheLogFolderThenHandedOn() throws Exception {
        // Without a mounted state the crash handler has no external folder to write to, so the log
        // assertions below would fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startApp();
        IllegalStateException boom = new IllegalStateException("boom on the main thread");
        new Handler(Looper.getMainLooper()).post(() -> {
            throw boom;
        });
        // Robolectric rethrows a posted task's exception out of idle() rather than ending the
        // thread, so the catch forwards it to the installed default handler in the runtime's
        // place.
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (IllegalStateException e) {
            // what the VM does with a throwable that leaves the main thread's loop
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
        }
        // Exactly one file is expected, so any earlier log left in the same folder would break the
        // count.
        File[] logs = new File(CrashHandler.MYLOG_PATH_SDCARD_DIR).listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("SporterMain_"));
        String trace = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(trace, trace.contains("IllegalStateException: boom on the main thread"));
        // The check is for the same instance, not an equal one: the handler must pass on the very
        // throwable it logged.
        assertSame(boom, HostApplication.lastCrash);
    }

    @Test
    public void theDownloadServiceFetchesAQueuedRowToAFile() throws Exception {
        byte[] apk = png(0x00AA00);
        server.data().putFile(Store.IMG_URL + "dl/app.png", "image/png", apk);
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues queued = new ContentValues();
        queued.put("uri", Store.IMG_URL + "dl/app.png");
        // Each insert queues a row that holds only a source URI; the second row points at a path
        // the server holds no file for.
        Uri row = app.getContentResolver().insert(Downloads.CONTENT_URI, queued);
        ContentValues missing = new ContentValues();
        missing.put("uri", Store.IMG_URL + "dl/none.png");
        Uri gone = app.getContentResolver().insert(Downloads.CONTENT_URI, missing);
        // the push SDK starts the service with a plain start request
        Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class)).create().startCommand(0, 1);
        // Both rows must reach a completed status; a failed fetch also counts as completed, which
        // is why the 404 row can end the wait.
        waitUntil("both rows to finish", () -> Downloads.isStatusCompleted(column(row, "status"))
                && Downloads.isStatusCompleted(column(gone, "status")));
        assertEquals(200, column(row, "status"));
        assertEquals(404, column(gone, "status"));
        Cursor c = app.getContentResolver().query(row, null, null, null, null);
        c.moveToFirst();
        // The _data column holds the local path the service wrote to; comparing bytes shows the
        // whole body arrived.
        File file = new File(c.getString(c.getColumnIndexOrThrow("_data")));
        c.close();
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /**
     * Reads one integer column of one provider row through a one-column projection, so index 0 is
     * always that column; the row must exist, because the result of moveToFirst is not checked.
     */
    private static int column(Uri row, String name) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, new String[]{name}, null, null, null);
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        return value;
    }

    @Test
    public void theToolPageOpensFromTheHomePageAndGoesBack() {
        MainActivity main = startApp();
        main.findViewById(R.id.linearLayout_navigation_tool).performClick();
        ToolActivity tool = follow(main, ToolActivity.class);
        // The tool page must have inflated and shown its title text before the back button is
        // tried.
        assertTrue(screenText(tool).contains("工具"));
        tool.findViewById(R.id.ib_tool_left).performClick();
        assertTrue(tool.isFinishing());
    }
}
