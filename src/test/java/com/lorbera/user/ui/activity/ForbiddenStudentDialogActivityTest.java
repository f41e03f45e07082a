/*
 * Checks the dialog shown when the current diner is disabled, under three server text templates: a
 * service phone, no contact at all, and an official-account code image. Each test first stores the
 * diner list and current diner as sign-in would. Any template change is made on the server before
 * the activity is built, because the dialog fetches the template while it loads. Tapping the
 * service button finishes the dialog and starts InformationActivity. The tests build that activity
 * from the captured intent to see which contact layout it picks.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.DinersModel;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real bitmaps, so the code image can be decoded and written to the album in
 * the third test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForbiddenStudentDialogActivityTest extends AppTestBase {

    @Test
    public void aDisabledDinerIsSentToTheServicePhones() throws Exception {
        signInWithCurrentDiner();
        ForbiddenStudentDialogActivity dialog = Robolectric.buildActivity(ForbiddenStudentDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForbiddenStudentDialogActivity.class)).setup().get();
        View service = dialog.findViewById(R.id.custom_service);
        // The service button becomes visible only once the template has loaded asynchronously, so
        // wait for it before reading the text.
        waitFor(() -> service.getVisibility() == View.VISIBLE);
        // With a service phone present, the message asks the user to contact support; the embedded
        // line break is part of the expected text.
        assertEquals("就餐人王小明已被禁用，请\n联系客服处理", text(dialog.findViewById(R.id.tv_content)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.know).getVisibility());
        // The loaded template is cached in UserPreferences, and this is the number the information
        // screen later offers to dial.
        assertEquals("400-800-1234", UserPreferences.getAppTextTemplateModel().getServiceTel());

        service.performClick();
        // The dialog closes itself as it hands over to the information screen.
        assertTrue(dialog.isFinishing());
        Intent next = shadowOf(dialog).getNextStartedActivity();
        // Building from the started intent carries over any extras the dialog set.
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.phone_single_layout).getVisibility());
        // A phone-only template shows the single-phone layout and hides the code layout.
        assertEquals(View.GONE, info.findViewById(R.id.qrcode_layout).getVisibility());
        assertEquals("工作日 8:30-17:30", text(info.findViewById(R.id.workTime_single)));

        // a phone row asks first, then opens the dialer with the number
        Views.layout(info);
        Views.clickText(info, "400-800-1234");
        // Tapping the number opens a confirmation popup rather than dialing at once.
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Views.clickText(popup.getContentView(), "呼叫");
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: uri opens the dialer prefilled with the template number.
        assertEquals(Uri.parse("tel:400-800-1234"), dial.getData());
    }

    @Test
    public void withNoServiceContactTheDialogOnlyCloses() throws Exception {
        signInWithCurrentDiner();
        JsonObject template = server.store.find("textTemplates", "appPackage", "com.sx.everymeal");
        // Blanking serviceTel on the server's template leaves the dialog with no contact to offer.
        template.addProperty("serviceTel", "");
        // No explicit intent is needed; Robolectric supplies a default one.
        ForbiddenStudentDialogActivity dialog = Robolectric.buildActivity(ForbiddenStudentDialogActivity.class).setup().get();
        View know = dialog.findViewById(R.id.know);
        // Here custom_service stays gone, so readiness is signalled by the know button instead.
        waitFor(() -> know.getVisibility() == View.VISIBLE);
        // Without a contact, the message says the diner cannot continue instead of asking to
        // contact support.
        assertEquals("就餐人王小明已被禁用，无\n法继续使用", text(dialog.findViewById(R.id.tv_content)));
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_service).getVisibility());

        know.performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theOfficialAccountCodeIsShownAndSavedToTheAlbum() throws Exception {
        signInWithCurrentDiner();
        // the service's code image is an uploaded file, served back by the server
        String url = upload(new File("src/main/res/drawable/customer_service_qrcode.png"));
        JsonObject template = server.store.find("textTemplates", "appPackage", "com.sx.everymeal");
        // Setting officialaccountImg switches the information screen to its code-image layout.
        template.addProperty("officialaccountImg", url);

        ForbiddenStudentDialogActivity dialog = Robolectric.buildActivity(ForbiddenStudentDialogActivity.class).setup().get();
        View service = dialog.findViewById(R.id.custom_service);
        waitFor(() -> service.getVisibility() == View.VISIBLE);
        service.performClick();
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.qrcode_layout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.phone_single_layout).getVisibility());
        // The code layout keeps phone_layout visible beside the image, unlike the single-phone
        // case.
        assertEquals(View.VISIBLE, info.findViewById(R.id.phone_layout).getVisibility());
        // In this layout the work time goes into workTime, not workTime_single.
        assertEquals("工作日 8:30-17:30", text(info.findViewById(R.id.workTime)));

        // Storage permission is granted up front so the long press saves directly instead of
        // asking.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.im_qrcode).performLongClick();
        // Saving happens asynchronously, so wait until the result dialog is actually showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(saved).getMessage().toString();
        assertTrue(message, message.startsWith("图片已保存到相册，路径："));
        // The saved path is whatever follows the fixed prefix; the file must exist and be
        // non-empty.
        File file = new File(message.substring("图片已保存到相册，路径：".length()));
        assertTrue(file.isFile() && file.length() > 0);
    }

    /** Signs in as the sign-in flow leaves it: the token, the diners and the current diner. */
    private void signInWithCurrentDiner() throws Exception {
        signIn();
        final List<DinersModel> diners = new ArrayList<>();
        ApiUser.getDiners(RuntimeEnvironment.getApplication(), new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onSuccess(List<DinersModel> list) {
                UserPreferences.setDinersModels(list);
                // The first diner becomes the current one, and its name appears in the dialog
                // text.
                UserPreferences.setDinersModel(list.get(0));
                // The list is filled last, so the wait below ends only after both preferences are
                // set.
                diners.addAll(list);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
        waitFor(() -> !diners.isEmpty());
    }

    private String upload(final File file) throws Exception {
        // A one-element array lets the anonymous callbacks hand the url back to this method.
        final String[] url = new String[1];
        ApiUpload.uploadToken(RuntimeEnvironment.getApplication(), 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
            @Override
            public void onSuccess(AliYunAuthModel auth) {
                AliYunAuthModel one = auth.getOssList().get(0);
                // The object key is the first credential entry's directory followed by its file
                // name.
                ApiUpload.uploadMoreFile(auth, one.getDir() + one.getFileName(), file, new ApiBase.ResponseModel() {
                    @Override
                    public void onSuccess(Object o) {
                        // The success value's string form is the url the server serves the upload
                        // at.
                        url[0] = o.toString();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                    }
                });
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
        // Blocks until the nested upload callback has run, since both requests complete
        // asynchronously.
        waitFor(() -> url[0] != null);
        return url[0];
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
