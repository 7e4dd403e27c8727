package com.alredex.militarysuperspyzoombinoculars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's setup shared by the tests: one external storage root, granted permissions, time. */
final class Host {

    /** One root for all tests: FileProvider keeps its roots across tests. */
    static final File ROOT = new File("target/external-storage").getAbsoluteFile();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Frames run only as the clock moves, so the start screen's endless bounce cannot stall idle(). */
    static void setUp(String... grantedPermissions) {
        ShadowChoreographer.setPaused(true);
        delete(ROOT);
        ROOT.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ROOT.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(ROOT.toPath());
        shadowOf(app()).grantPermissions(grantedPermissions);
    }

    /** Pictures/<app_name>, where the camera screen saves. */
    static File captures() {
        return new File(ROOT, "Pictures/" + app().getString(R.string.app_name));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** For work on other threads (HTTP, image loading, java.util.Timer): waits up to 10 s. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
