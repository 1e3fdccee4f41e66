package com.soldeno;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.soldeno.database.DBHelper;
import com.soldeno.stub.server.SyncServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Helpers of the tests that run the screens against the sync server stand-in (stubs/com/soldeno/stub/server). */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in in this JVM with an empty store, and a fresh app database. */
    static SyncServer start(int minVersion) throws Exception {
        freshDatabase();
        File data = Files.createTempDirectory("sync-stand-in").toFile();
        return SyncServer.start(new File("stubs/sync-server"), data, minVersion);
    }

    /** A fresh app database: DBHelper keeps the first Context it got in a static field, and each test has an application of its own. */
    public static void freshDatabase() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Waits for the AsyncTasks started so far and runs what they post to the main thread. */
    static void finishTasks() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(60, TimeUnit.SECONDS));
            ShadowLooper.idleMainLooper();
        }
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.tv)).getText().toString();
    }
}
