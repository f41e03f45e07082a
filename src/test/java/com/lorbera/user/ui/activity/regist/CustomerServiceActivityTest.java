/*
 * Checks that tapping save on the customer service screen writes the service QR image to a real,
 * non-empty file and reports its path in a dialog, which the test parses to find the file.
 */
package com.lorbera.user.ui.activity.regist;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;

import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make the saved bitmap carry real pixels, which keeps the written file non-empty.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerServiceActivityTest extends AppTestBase {

    @Test
    public void savesTheServiceCodeToTheAlbum() {
        CustomerServiceActivity screen = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        assertTrue(Views.hasText(screen, "联系客服"));
        // The storage permission is granted first, so the save goes ahead without asking for it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Views.clickText(screen, "保存二维码");
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(saved).getMessage().toString();
        assertTrue(message, message.startsWith("图片已保存到相册，路径："));
        // The file path is whatever follows the fixed prefix in the dialog message.
        File file = new File(message.substring("图片已保存到相册，路径：".length()));
        assertTrue(file.isFile() && file.length() > 0);
    }
}
