/*
 * Checks that the child privacy screen loads the server's text template into its WebView together
 * with a script that calls back into the activity, and that this callback opens the privacy
 * policy. A second test changes the stored template so the request fails, and checks that the
 * server's message is shown in a dialog.
 */
package com.lorbera.user.ui.activity.regist;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.lorbera.user.R;
import com.sx.everymeal.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChildProtocolActivityTest extends AppTestBase {

    @Test
    public void loadsTheChildPrivacyTextFromTheServer() throws Exception {
        // The expected text is read from the same store record the server answers from.
        String stored = server.store.list("textTemplates").get(0).getAsJsonObject().get("msyxChildContract").getAsString();
        ChildProtocolActivity activity = Robolectric.buildActivity(ChildProtocolActivity.class).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.wv_webview));

        // The page is loaded only after the request returns, so the test waits for
        // loadDataWithBaseURL.
        waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);

        String html = webView.getLastLoadDataWithBaseURL().data;
        // The stored text comes first, and the activity's own script follows it, which is checked
        // through the bridge call.
        assertTrue(html.startsWith(stored));
        assertTrue(html.contains("window['android']['jumpPrivacyPolicy']"));
        // the page's link calls back into the activity, which opens the privacy policy
        activity.jumpPrivacyPolicy("");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivatePolicyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsTheMessage() throws Exception {
        JsonObject template = server.store.list("textTemplates").get(0).getAsJsonObject();
        // With another appPackage the template no longer matches this app, and the server replies
        // with the not-found message checked below.
        template.addProperty("appPackage", "other");
        Robolectric.buildActivity(ChildProtocolActivity.class).setup();

        // The progress dialog is also an AlertDialog, so it is skipped until the error dialog
        // appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未找到文本模板", shadowOf(dialog).getMessage().toString());
    }
}
