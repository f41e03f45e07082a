/*
 * Checks what the app's crash handler does when a signed-in main page crashes: it clears the
 * token, finishes the activity, starts MainActivity again, and exits with status 1. A temporary
 * SecurityManager turns the exit into an exception, so the test survives long enough to inspect
 * those effects.
 */
package com.sx.everymeal;

import android.content.Intent;

import com.lorbera.user.UserPreferences;
import com.sx.everymeal.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class CrashHandlerTest extends AppTestBase {

    @Test
    public void crashOnTheMainPageSignsOutAndRelaunches() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Kept so that the finally block can put it back, letting later code in the same JVM exit
        // normally.
        SecurityManager previous = System.getSecurityManager();
        // the handler ends the process; stop it there so the test can look at what it did before
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // The empty override allows every other permission check, including the one needed to
            // restore the previous manager below.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // The handler is called directly rather than by throwing, so the collecting handler
            // installed by AppTestBase never sees this exception and teardown does not fail.
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
            fail("the process should end");
        } catch (SecurityException expected) {
            // The message carries the status the handler passed to exit, which must be 1.
            assertEquals("exit 1", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }

        assertNull(UserPreferences.getToken());
        assertTrue(main.isFinishing());
        // Read from the application's shadow, which records activities started through the
        // application.
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
