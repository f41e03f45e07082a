/*
 * Robolectric tests for the visitor invitation screen, run with native graphics so the QR bitmap
 * holds real pixels that decode can read back with ZXing. The first test switches user 2 to diner
 * 3, opens the main screen and taps the home menu entry, then builds the visitor screen from the
 * intent that tap started. It checks the school name, the QR content against the store's
 * invitation, the share buttons, the save dialog and cancel. The second test deletes the
 * invitation before anything loads and checks the fallback toast, school name and QR content.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorbera.user.R;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;
import com.sx.everymeal.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.switchTo;
import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The visitor invitation card as the staff home menu "访客陪餐" opens it for 李建国 of 阳光小学.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayFoodVisitorActivityTest extends AppTestBase {

    @Test
    public void homeMenuOpensTheSchoolsInvitationCodeToShareOrSave() throws Exception {
        // This must come before MainActivity is built, so the screen loads its menu for diner 3.
        switchTo(server, 2, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menus = main.findViewById(com.sx.everymeal.R.id.rv_home_menu);
        // The menu is filled asynchronously, so clicking before it has items would find no text to
        // tap.
        waitFor(() -> menus.getAdapter().getItemCount() > 0);
        Views.layout(main);
        Views.clickText(main, "访客陪餐");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayFoodVisitorActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent gives the screen exactly the extras the home menu
        // passed.
        PayFoodVisitorActivity activity = Robolectric.buildActivity(PayFoodVisitorActivity.class, intent).setup().get();
        ImageView qrcode = activity.findViewById(R.id.im_qrcode);
        // The school name and the QR image arrive separately, so the wait needs both before
        // anything is asserted.
        waitFor(() -> "阳光小学".equals(text(activity, R.id.tv_school_name)) && qrcode.getDrawable() != null);
        // The store lookup matches customerId against the string "1", and the QR must carry that
        // invitation's url exactly.
        assertEquals(server.store.find("visitorInvitations", "customerId", "1").get("url").getAsString(), decode(qrcode));
        Views.layout(activity);

        activity.findViewById(R.id.ll_wx).performClick();
        // No WeChat or QQ is installed under Robolectric, so each share tap ends at its toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_qq).performClick();
        assertEquals("您还未安装QQ客户端", ShadowToast.getTextOfLatestToast());

        qrcode.performClick();
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the message prefix is checked because the saved path that follows it varies.
        assertTrue(shadowOf(saved).getMessage().toString().startsWith("图片已保存到相册，路径："));

        activity.findViewById(R.id.tv_cancle).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnInvitationTheCardFallsBackToTheDinersSchool() throws Exception {
        // The store's first invitation is removed before any screen is built, so the screen's
        // request finds none.
        server.store.list("visitorInvitations").remove(0);
        switchTo(server, 2, 3);
        // Unlike the first test, this screen is built with no intent extras.
        PayFoodVisitorActivity activity = Robolectric.buildActivity(PayFoodVisitorActivity.class).setup().get();
        ImageView qrcode = activity.findViewById(R.id.im_qrcode);
        waitFor(() -> qrcode.getDrawable() != null);
        assertEquals("暂无访客邀请", ShadowToast.getTextOfLatestToast());
        assertEquals("阳光小学", text(activity, R.id.tv_school_name));
        // The expected fallback content is compared as one whole fixed string.
        assertEquals("https://app.campus-pass.example/visitor?ckName=%E9%98%B3%E5%85%89%E5%B0%8F%E5%AD%A6", decode(qrcode));
    }

    /**
     * Reads the drawable's ARGB pixels and decodes them as a QR code. If the drawable is not a
     * BitmapDrawable, the cast throws; if no code is found, ZXing throws. Either way the test
     * fails.
     */
    private static String decode(ImageView qrcode) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) qrcode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
