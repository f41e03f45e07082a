/*
 * Starts the stub server, points the app at it and launches the main screen as the launcher would.
 * It then follows every screen the app opens, building each one from the started intent and
 * tapping the one-key sign-in button on the auth page. The loop ends at the first screen that
 * starts nothing. That screen is drawn into a PNG under target and its visible texts are printed,
 * and the server is stopped even if a step throws.
 */
package com.sx.everymeal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.config.BaseRequestConst;
import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.sx.everymeal.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub server, launches MainActivity as the launcher does,
 * signs in through the one-key page, follows the screens it opens, then saves a screenshot to target/start-screen.png and prints the
 * texts on the screen. Not a test (surefire runs it only when named with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port and seed file can be overridden with -Dport and -Dseed. The defaults are 18080 and
        // the seed under stubs/server.
        int port = Integer.parseInt(System.getProperty("port", "18080"));
        StubServer server = StubServer.start(port, System.getProperty("seed", "stubs/server/seed.json"));
        // Both host constants point at the local stub server, so no request leaves the machine.
        BaseRequestConst.HOST_SERVER = "http://127.0.0.1:" + server.getPort();
        BaseRequestConst.HOST_NEW_SERVER = BaseRequestConst.HOST_SERVER;
        try {
            // the phone number the one-key sign-in stand-in hands the app a carrier token for
            PhoneNumberAuthHelper.setPhoneNumber(System.getProperty("phone", "13800000001"));
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            settle();
            Intent next;
            // Each getNextStartedActivity call consumes the pending intent. The loop moves on to
            // the newly built screen and stops when a screen starts nothing.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                // asSubclass throws if the started component is not an Activity.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(screen, next).setup().get();
                System.out.println("opened " + screen.getSimpleName());
                settle();
                // On the one-key page the button is found by its text and tapped. The screens that
                // follow are picked up by the next loop pass.
                if (activity instanceof AuthPageActivity) {
                    ArrayList<View> found = new ArrayList<>();
                    activity.getWindow().getDecorView().findViewsWithText(found, "本机号码一键登录", View.FIND_VIEWS_WITH_TEXT);
                    System.out.println("tapped " + ((TextView) found.get(0)).getText());
                    found.get(0).performClick();
                    settle();
                }
            }
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects zero sizes, so an unmeasured root still gets a 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or the stream fails to open.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + activity.getClass().getSimpleName() + ", saved to target/start-screen.png");
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    // lets the app's requests come back and their callbacks run on the main looper
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Walks the tree depth-first in child order and prints non-empty TextView texts. A view that
     * is not VISIBLE is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
