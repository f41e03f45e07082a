/*
 * Gives every Robolectric test a stub HTTP server loaded with the seed data and points the app's
 * two host constants at it. Exceptions that reach the default uncaught handler are collected
 * instead of ending the JVM, and teardown turns the first one into a test failure. Setup runs
 * before each test body, so any activity a test builds talks to this server. Subclasses call
 * signIn to store the seed token, and waitFor to pump the main looper until asynchronous responses
 * have been handled.
 */
package com.sx.everymeal;

import android.os.Looper;

import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.user.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub server on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Protected so subclasses can read from and write to its store directly, for example to check
     * what a screen sent.
     */
    protected StubServer server;

    /**
     * A CopyOnWriteArrayList because the handler can be called from any thread while teardown
     * reads the list on the test thread.
     */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // the app's CrashHandler would end the test JVM; a crash fails the test instead
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // Port 0 lets the server take whatever port is free, so getPort, not a constant, must
        // build the host URL.
        server = StubServer.start(0, "stubs/server/seed.json");
        BaseRequestConst.HOST_SERVER = "http://127.0.0.1:" + server.getPort();
        // Both host fields get the same stub, so calls to either base address reach this one
        // server.
        BaseRequestConst.HOST_NEW_SERVER = BaseRequestConst.HOST_SERVER;
    }

    @After
    public void stopServer() {
        // Stopped before the check below, so the port is released even when the test fails on an
        // uncaught exception.
        server.stop();
        if (!uncaught.isEmpty()) {
            // Only the first collected exception becomes the cause; any later ones are not
            // reported.
            throw new AssertionError("uncaught exception in the app", uncaught.get(0));
        }
    }

    /** Signs in as the seed's first user. */
    protected void signIn() {
        UserPreferences.setToken("seed-token-1", "");
    }

    /** Runs the main looper until the condition holds, as the app's HTTP callbacks arrive there. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10-second budget. Each round idles the main looper, checks the condition, then sleeps
        // 20 ms, so there are at most about 500 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling so that callbacks posted by a response have already run; an
            // exception thrown by the condition ends the wait and fails the test.
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
