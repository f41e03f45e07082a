/*
 * Checks that a payment-code screen closed before its code arrives never later opens another
 * screen. The activity is set up, then paused, stopped and destroyed, all while the test holds the
 * stub store's monitor. After that the test waits for the QR drawable to be applied and lets the
 * main looper drain. It then marks order 1003 as paid in the store and advances looper time. The
 * test passes only if the destroyed activity started nothing.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinersModel;
import com.sx.everymeal.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.signInAs;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment code for the seed's unpaid order 1003 of 王小明's mother, opened with the extras the checkout passes.
 */
public class QrcodePayActivityTest extends AppTestBase {

    @Test
    public void aCodeArrivingAfterTheUserLeftStartsNoStatusPoll() throws Exception {
        signInAs(server, 1);
        DinersModel diner = UserPreferences.getDinersModel();
        // The diner ids come from the signed-in diner model, so the extras match what the checkout
        // would send for that diner.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodePayActivity.class)
                .putExtra("orderId", 1003L).putExtra("packageName", "营养午餐套餐").putExtra("name", "王小明")
                .putExtra("dinnerId", diner.getId()).putExtra("ckId", diner.getCkId()).putExtra("customerId", diner.getCustomerId());
        ActivityController<QrcodePayActivity> controller = Robolectric.buildActivity(QrcodePayActivity.class, intent);
        // the server answers only once the user has left the screen
        synchronized (server.store) {
            controller.setup();
            controller.pause().stop().destroy();
        }
        QrcodePayActivity activity = controller.get();
        ImageView image = activity.findViewById(R.id.ivQrcode);
        // A drawable on the view shows that the late response was still applied after destroy.
        waitFor(() -> image.getDrawable() != null);
        // The real sleep lets work finishing on other threads post its callbacks, and the idle
        // that follows runs them.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // the order is paid later; the closed screen no longer asks for it and opens nothing
        server.store.findById("cateringOrders", 1003).addProperty("status", 2);
        // Looper time is advanced 21 seconds so that any delayed status check posted after the
        // code arrived would run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null when the activity started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
