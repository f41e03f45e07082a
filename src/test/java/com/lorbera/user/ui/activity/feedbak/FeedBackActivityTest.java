/*
 * Drives the feedback screen after opening it from the home menu, once the diner list has been
 * stored. Choices are made through list dialogs filled from the server. Each submission is then
 * checked through the feedback record the server stores, including image urls. One test sends a
 * food-safety report with a picked photo that is uploaded first. Another shows that the
 * report-content row is required only for food safety, and the last follows the title icon to the
 * user's own feedback list.
 */
package com.lorbera.user.ui.activity.feedbak;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorbera.framework.ApiBase;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.DinersModel;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;
import com.sx.everymeal.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes the picked bitmap real pixels that can be compressed and re-encoded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackActivityTest extends AppTestBase {

    /**
     * The hint appears once the screen's server data has loaded; openFromHome uses it as its
     * readiness signal.
     */
    private static final String HINT = "我们会在3个工作日内处理您的反馈，紧急问题请联系客服";

    @Test
    public void sendsFeedbackWithAPickedPhotoThatIsUploadedFirst() throws Exception {
        FeedBackActivity screen = openFromHome();
        assertEquals(HINT, text(screen, R.id.tv_hint));

        choose(screen, R.id.tv_feed_back_type, "食品安全");
        choose(screen, R.id.tv_content, "变质");
        choose(screen, R.id.tv_repast_person, "王小明-阳光小学-三年级（1）班");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.et_detail)).setText("今天的青菜有异味");
        // The counter shows detail length over the 200 limit: the entered text is 8 characters.
        assertEquals("8/200", text(screen, R.id.tv_number));

        // the placeholder cell opens the picker popup; the album hands back one photo
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        Views.layout(screen);
        // With no photo chosen, the only grid cell is the add placeholder.
        grid.getChildAt(0).performClick();
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Views.clickText(popup.getContentView(), "从相册选择");
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo().getAbsolutePath());
        // Delivers the picker's answer as the album would, with one path under PhotoPicker's
        // selected-photos key.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        // Two items means the photo plus the add placeholder.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        TextView submit = screen.findViewById(R.id.tv_feed_back);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The screen finishes only after the upload and the submit have both succeeded.
        waitFor(screen::isFinishing);

        JsonArray feedbacks = server.store.list("feedbacks");
        JsonObject sent = feedbacks.get(feedbacks.size() - 1).getAsJsonObject();
        assertEquals(1, sent.get("userId").getAsLong());
        assertEquals(1, sent.get("dinerId").getAsLong());
        assertEquals("王小明-阳光小学-三年级（1）班", sent.get("customerInformation").getAsString());
        assertEquals("13800000001", sent.get("contactInformation").getAsString());
        // The chosen type and report item arrive as codes 6 and 2, and the item's label is sent
        // alongside.
        assertEquals(6, sent.get("type").getAsInt());
        assertEquals(2, sent.get("foodSafetyType").getAsInt());
        assertEquals("变质", sent.get("foodSafetyTypeValue").getAsString());
        assertEquals("今天的青菜有异味", sent.get("content").getAsString());

        // the photo went to the upload host and is served back at the url that was submitted
        String url = sent.get("imageUrls").getAsString();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/oss/"));
        byte[] served = get(url);
        // The served bytes begin with the JPEG start marker 0xFF 0xD8, so the PNG picked here was
        // re-encoded as JPEG before upload.
        assertEquals((byte) 0xFF, served[0]);
        assertEquals((byte) 0xD8, served[1]);
    }

    @Test
    public void theReportContentIsNeededOnlyForFoodSafety() throws Exception {
        FeedBackActivity screen = openFromHome();
        choose(screen, R.id.tv_repast_person, "王小明-阳光小学-三年级（1）班");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.et_detail)).setText("饭菜偏咸");
        TextView submit = screen.findViewById(R.id.tv_feed_back);
        View reportRow = screen.findViewById(R.id.ll_content);

        choose(screen, R.id.tv_feed_back_type, "食品安全");
        assertEquals(View.VISIBLE, reportRow.getVisibility());
        // With food safety chosen but no report item picked, submit stays disabled.
        assertFalse(submit.isEnabled());

        choose(screen, R.id.tv_feed_back_type, "菜品口味");
        assertEquals(View.GONE, reportRow.getVisibility());
        // Another type hides the report row and drops its requirement, so the other filled fields
        // are enough.
        assertTrue(submit.isEnabled());

        // without images nothing is uploaded, and no food-safety item is sent
        int before = server.store.list("feedbacks").size();
        submit.performClick();
        waitFor(screen::isFinishing);
        JsonArray feedbacks = server.store.list("feedbacks");
        assertEquals(before + 1, feedbacks.size());
        JsonObject sent = feedbacks.get(before).getAsJsonObject();
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals(0, sent.get("foodSafetyType").getAsInt());
        // With no images, imageUrls is an empty string and the server records no upload.
        assertEquals("", sent.get("imageUrls").getAsString());
        assertEquals(0, server.store.list("uploads").size());
    }

    @Test
    public void theTitleIconOpensMyFeedback() throws Exception {
        FeedBackActivity screen = openFromHome();
        ViewGroup titleBar = screen.findViewById(R.id.titlebar);
        // The fourth child of the title bar is the icon that opens the feedback list.
        titleBar.getChildAt(3).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MineFeedBackActivity.class.getName(), next.getComponent().getClassName());
        MineFeedBackActivity mine = Robolectric.buildActivity(MineFeedBackActivity.class, next).setup().get();
        assertTrue(Views.hasText(mine, "我的反馈"));
    }

    /** Signs in as the sign-in flow leaves it (token and diners), then taps the home menu "意见反馈". */
    private FeedBackActivity openFromHome() throws Exception {
        signIn();
        final List<DinersModel> diners = new ArrayList<>();
        ApiUser.getDiners(RuntimeEnvironment.getApplication(), new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onSuccess(List<DinersModel> list) {
                diners.addAll(list);
                // Only the diner list is stored, with no current diner, so the person is chosen in
                // the form.
                UserPreferences.setDinersModels(list);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
        waitFor(() -> !diners.isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menus = main.findViewById(com.sx.everymeal.R.id.rv_home_menu);
        // Menu items arrive asynchronously; the list must be filled and laid out before its text
        // can be clicked.
        waitFor(() -> menus.getAdapter().getItemCount() > 0);
        Views.layout(main);
        Views.clickText(main, "意见反馈");
        Intent intent = shadowOf(main).getNextStartedActivity();
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        // Waits for the hint so the returned screen has its server data.
        waitFor(() -> HINT.equals(text(screen, R.id.tv_hint)));
        return screen;
    }

    /** Taps the field until its list dialog opens (the lists load from the server), then taps the row. */
    private void choose(Activity screen, int fieldId, String row) throws Exception {
        View field = screen.findViewById(fieldId);
        final Dialog[] shown = new Dialog[1];
        // Each poll that finds no list dialog taps the field again, because an early tap may come
        // before the list has loaded.
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Requiring tv_confirm tells the list dialog apart from other dialogs, such as a
            // loading one.
            if (latest != null && latest.isShowing() && latest.findViewById(R.id.tv_confirm) != null) {
                shown[0] = latest;
                return true;
            }
            field.performClick();
            return false;
        });
        View root = shown[0].getWindow().getDecorView();
        // The dialog's own view tree is laid out before searching it for the row text.
        Views.layout(root);
        Views.clickText(root, row);
        // Tapping a row must also close the dialog.
        assertFalse(shown[0].isShowing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static File photo() throws Exception {
        // A 64×48 bitmap filled with one colour is enough to test the upload.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        // A fixed name in the cache directory, overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Anything but 200 fails the test before the body is read.
        assertEquals(200, conn.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
