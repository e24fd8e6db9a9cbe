package com.nortetia;

import android.os.Looper;

import com.nortetia.stubserver.StubServer;
import com.nortetia.stubserver.Store;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stub server the app talks to, and waiting for its answers on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stub server once, points DSApi at it, and gives its store back fresh. */
    public static Store server() {
        Store store = StubServer.start().store();
        store.reset();
        return store;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
