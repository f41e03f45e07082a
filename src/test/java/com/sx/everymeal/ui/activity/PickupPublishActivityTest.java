/*
 * Fills in the pickup request screen as a user would. Sending empty is refused with a toast; then
 * the test picks a date two days ahead, types the content, adds one photo through the album flow
 * and sends. Afterwards it reads the stub server's store. It expects exactly one relay record with
 * the user, student, date and text, and one upload whose record contains the location the relay
 * names.
 */
package com.sx.everymeal.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.R;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickupPublishActivityTest extends AppTestBase {

    @Test
    public void sendsAPickupRequestWithTextAndAPhoto() throws Exception {
        signIn();
        StudentModel student = new StudentModel();
        student.setStudentId("1");
        // Student id "1" is what the request must send as studentId.
        UserPreferences.setCurrentStudent(student);
        PickupPublishActivity activity = Robolectric.buildActivity(PickupPublishActivity.class).setup().get();

        // nothing filled in: nothing is sent
        Views.clickText(activity, "发送");
        // With nothing filled in, the date is the first thing reported missing.
        assertEquals("请选择接送时间", ShadowToast.getTextOfLatestToast());

        Calendar day = Calendar.getInstance();
        // Two days after today, whatever today is; Calendar rolls over into the next month or year
        // as needed.
        day.add(Calendar.DAY_OF_MONTH, 2);
        Views.clickText(activity, "接送时间");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month, which is what Calendar.MONTH already gives.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the dialog's callback reaches the screen before its text is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The same yyyy-MM-dd text must appear on screen and in the stored record.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertTrue(Views.hasText(activity, date));
        ((EditText) activity.findViewById(R.id.et_pickup_content)).setText("今天由外婆接送");

        // the album hands back one photo
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_pickup_add_pic).performClick();
        // The choice menu is a popup, read as the latest one the application shadow recorded.
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Views.clickText(popup.getContentView(), "从相册选择");
        // The album is started for a result; its intent is needed to send that result back.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo().getAbsolutePath());
        // The result carries the path list under SELECTED_PHOTOS with one PNG in it.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        // The delete icon showing means the photo was taken into the form.
        waitFor(() -> activity.findViewById(R.id.iv_pickup_delete_pic).getVisibility() == android.view.View.VISIBLE);

        Views.clickText(activity, "发送");
        waitFor(activity::isFinishing);
        // The screen sets RESULT_OK once the request has gone through.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        JsonArray relays = server.store.list("agentRelays");
        assertEquals(1, relays.size());
        JsonObject relay = relays.get(0).getAsJsonObject();
        // User id 1 is the seed user behind the signed-in token.
        assertEquals(1, relay.get("userId").getAsLong());
        assertEquals("1", relay.get("studentId").getAsString());
        assertEquals(date, relay.get("pickupDate").getAsString());
        assertEquals("今天由外婆接送", relay.get("content").getAsString());
        // the photo went up first, and the request names where it is stored
        JsonArray uploads = server.store.list("uploads");
        assertEquals(1, uploads.size());
        assertTrue(relay.get("imageUrl").getAsString().length() > 0);
        // The upload record's JSON text must contain the stored location the relay names.
        assertTrue(uploads.get(0).toString().contains(relay.get("imageUrl").getAsString()));
    }

    /**
     * Writes a solid 64×48 PNG to the cache dir, giving the screen a real file to read and upload.
     */
    private static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pickup.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
