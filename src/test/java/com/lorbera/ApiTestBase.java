/*
 * Turns asynchronous Api callbacks into plain return values for tests. The default callback
 * methods store either the result or a Failure holding the message in static fields. send clears
 * those fields, makes the call and polls them with waitFor. ask returns a success and fails the
 * test on onFailure; refused does the reverse and returns the message. Because the fields are
 * static, only one call can be awaited at a time.
 */
package com.lorbera;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.sx.everymeal.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;

/**
 * Calls Api methods as a caller would and waits for the answer. The callback is an empty anonymous New or Old: ApiBase
 * reads the model from the type argument of the callback's interface.
 */
public abstract class ApiTestBase extends AppTestBase {

    private static Object answer;
    private static boolean done;

    /** Callback of the HOST_NEW_SERVER calls. */
    public interface New<T> extends ApiBase.ResponseModel<T> {
        default void onSuccess(T result) {
            arrive(result);
        }

        default void onFailure(String code, String msg) {
            arrive(new Failure(msg));
        }
    }

    /** Callback of the old HOST_SERVER calls. */
    public interface Old<T> extends ApiBase.ResponseMoldel<T> {
        default void onSuccess(T result) {
            arrive(result);
        }

        default void onFailure(int code, String msg) {
            arrive(new Failure(msg));
        }
    }

    /**
     * A private wrapper, so a failure can never be mistaken for a success value, even a String
     * result.
     */
    private static final class Failure {
        final String msg;

        Failure(String msg) {
            this.msg = msg;
        }
    }

    private static void arrive(Object result) {
        answer = result;
        done = true;
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The answer that onSuccess got. */
    @SuppressWarnings("unchecked")
    protected <T, C> T ask(C callback, Consumer<C> call) throws Exception {
        Object got = send(callback, call);
        // The failure message goes into the assertion error, so the test report shows why the
        // server refused.
        if (got instanceof Failure) throw new AssertionError("onFailure: " + ((Failure) got).msg);
        return (T) got;
    }

    /** The message that onFailure got. */
    protected <C> String refused(C callback, Consumer<C> call) throws Exception {
        Object got = send(callback, call);
        assertTrue("onSuccess: " + got, got instanceof Failure);
        return ((Failure) got).msg;
    }

    private <C> Object send(C callback, Consumer<C> call) throws Exception {
        // These are reset before each call; otherwise a callback left over from the previous send
        // would end the wait at once.
        done = false;
        answer = null;
        call.accept(callback);
        waitFor(() -> done);
        return answer;
    }
}
