package com.melvedex.am;

import android.os.Looper;

import com.parse.ParseReset;

import org.junit.After;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared waiting for the tests: Parse and AsyncTask callbacks only run while the main looper is
 * driven, so a test polls the looper until its condition holds or the deadline passes.
 */
public abstract class AppTestSupport {

    @After
    public void resetParse() {
        ParseReset.reset();
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
