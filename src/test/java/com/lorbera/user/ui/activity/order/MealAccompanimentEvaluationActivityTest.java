/*
 * Fills in and submits the accompaniment review form for meals of order 1001, then checks what the
 * store received and the screens that follow. open builds the form with the ids the calendar
 * passes and waits for its three groups. all and collect gather the visible views with an id in
 * screen order, since questions repeat the same view ids. pickPhotos and the inline photo step put
 * files in MediaSelectorManager.pickedFiles and then tap the sheet's image option to hand them
 * back. submitBeforeDined and submitAgainOnceDined make the server refuse one commit and accept
 * the next by changing the meal's status in the store.
 */
package com.lorbera.user.ui.activity.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devil.library.media.MediaSelectorManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbera.user.R;
import com.lorbera.user.ui.activity.ImageVideoPagerActivity;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MealAccompanimentEvaluationActivityTest extends AppTestBase {

    /**
     * Photo files are made here, and JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the form as the accompany calendar does for a dined, unreviewed meal. */
    private MealAccompanimentEvaluationActivity open(long orderItemId) throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MealAccompanimentEvaluationActivity.class)
                .putExtra("orderId", 1001L).putExtra("dinerRoleId", 11L).putExtra("orderItemId", orderItemId);
        MealAccompanimentEvaluationActivity activity = Robolectric.buildActivity(MealAccompanimentEvaluationActivity.class, intent).setup().get();
        // Three groups: the two from the template plus the suggestion group the screen adds.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_groups)).getAdapter().getItemCount() == 3);
        Views.layout(activity);
        return activity;
    }

    /**
     * Returns the matches in tree order, so index 0 is the first shown question with that id.
     */
    private static <T extends View> List<T> all(View root, int id) {
        List<T> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /** The shown views with the id, in screen order. */
    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, int id, List<T> found) {
        // A hidden view and all of its children are skipped, so indexes in the tests count shown
        // views only.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id) found.add((T) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private JsonObject storedComment(long orderItemId) {
        // Looked up by orderItemId as a string; the tests expect null while no review has been
        // stored.
        return server.store.find("accompanyComments", "orderItemId", String.valueOf(orderItemId));
    }

    private static String answer(JsonArray answers, long itemId) {
        for (JsonElement e : answers) {
            // Returns the answer stored for that template item id, or null when the review left it
            // out.
            if (e.getAsJsonObject().get("itemId").getAsLong() == itemId) return e.getAsJsonObject().get("answerValue").getAsString();
        }
        return null;
    }

    /** Two stars on the first rating bar. */
    private void tapTwoStars(MealAccompanimentEvaluationActivity activity) {
        View bar = all(activity.getWindow().getDecorView(), R.id.rating_bar).get(0);
        // Lands 30% of the way across the bar, past its left padding, which the rating bar reads
        // as two stars.
        float x = bar.getPaddingLeft() + bar.getWidth() * 0.3f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private JsonObject templateItem(int group, int item) {
        // group and item index the stored template, so a change made here is what the form loads
        // when it opens afterwards.
        return server.store.list("accompanyTemplate").get(group).getAsJsonObject().getAsJsonArray("items").get(item).getAsJsonObject();
    }

    /** Taps the add tile of the shown photo question at index, and the album hands back the files. */
    private void pickPhotos(MealAccompanimentEvaluationActivity activity, int index, String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<RecyclerView> lists = all(activity.getWindow().getDecorView(), R.id.rv_media);
        RecyclerView media = lists.get(index);
        // The last tile of a photo list is its add tile, shown after any photos already chosen.
        media.getChildAt(media.getChildCount() - 1).performClick();
        for (String name : names) {
            File photo = folder.newFile(name);
            // Each file holds its own name, so files picked together differ in content.
            Files.write(photo.toPath(), name.getBytes());
            MediaSelectorManager.pickedFiles.add(photo.getAbsolutePath());
        }
        // Tapping the sheet's image option hands back the paths queued in pickedFiles.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_image_select).performClick();
        Views.layout(activity);
    }

    /** Submits while meal 5004 is not yet marked dined, so the server refuses the review. */
    private void submitBeforeDined(MealAccompanimentEvaluationActivity activity) throws Exception {
        activity.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> "未就餐，不能评价".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The meal is marked dined, and the user submits again. */
    private void submitAgainOnceDined(MealAccompanimentEvaluationActivity activity) throws Exception {
        // Changes the fourth item of the order, meal 5004 per the javadoc, in the store, so the
        // next commit is accepted.
        server.store.findById("cateringOrders", 1001).getAsJsonArray("items").get(3).getAsJsonObject().addProperty("status", 5);
        // Keeps the two commits more than a second apart.
        Thread.sleep(1001);
        activity.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> storedComment(5004) != null);
    }

    @Test
    public void aFilledReviewWithAPhotoIsStoredAndShownBack() throws Exception {
        MealAccompanimentEvaluationActivity activity = open(5002);
        View root = activity.getWindow().getDecorView();

        // template groups, and the suggestion group the screen adds
        assertTrue(Views.hasText(activity, "菜品口味"));
        assertTrue(Views.hasText(activity, "分量与搭配"));
        assertTrue(Views.hasText(activity, "综合意见或整改建议"));

        // the required single choice starts on its default; the user picks another
        Views.clickText(activity, "偏烫");
        // "口味偏咸" replaces the default choice of that single-choice question.
        Views.clickText(activity, "口味偏咸");
        List<EditText> texts = all(root, R.id.et_text_answer);
        // Two text answers are shown; the second one is the suggestion group's, and its text is
        // stored as feedback.
        assertEquals(2, texts.size());
        texts.get(1).setText("汤有点咸");

        // the suggestion's add tile opens the picker sheet; the album hands back a photo
        File photo = folder.newFile("meal.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<RecyclerView> media = all(root, R.id.rv_media);
        // The last photo list is the suggestion's; with no photo yet its only child, index 0, is
        // the add tile.
        media.get(media.size() - 1).getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        MediaSelectorManager.pickedFiles.add(photo.getAbsolutePath());
        sheet.findViewById(R.id.tv_image_select).performClick();
        Views.layout(activity);
        media = all(root, R.id.rv_media);
        // Two items after picking: the photo and the add tile after it.
        assertEquals(2, media.get(media.size() - 1).getAdapter().getItemCount());

        activity.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> storedComment(5002) != null);
        waitFor(() -> activity.isFinishing());

        JsonObject stored = storedComment(5002);
        assertEquals("汤有点咸", stored.get("feedback").getAsString());
        JsonArray answers = stored.getAsJsonArray("answers");
        // Answers are keyed by template item id, and each value is the string the form sent for
        // that question.
        assertEquals("5", answer(answers, 11));
        assertEquals("3", answer(answers, 12));
        assertEquals("3", answer(answers, 31));
        assertEquals("4", answer(answers, 21));
        // Item index 1 of the order is meal 5002, now flagged as reviewed.
        assertEquals(1, server.store.findById("cateringOrders", 1001).getAsJsonArray("items").get(1).getAsJsonObject().get("isComment").getAsInt());

        // the photo went to the upload host and is served back at the stored address
        String imageUrl = stored.get("imageUrl").getAsString();
        assertTrue(imageUrl, imageUrl.startsWith("http://127.0.0.1:" + server.getPort() + "/oss/ua/"));
        // Reads the stored address byte by byte and expects the same four bytes the picked file
        // held.
        try (InputStream in = new URL(imageUrl).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) bytes.write(b);
            assertArrayEquals(new byte[]{1, 2, 3, 4}, bytes.toByteArray());
        }

        assertTrue(ShadowToast.showedToast("提交成功"));
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(MealAccompanimentEvaluationSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(5002L, success.getLongExtra("orderItemId", 0));

        // the success page leads to the detail, which reads the review back from the server
        MealAccompanimentEvaluationSuccessActivity done = Robolectric.buildActivity(MealAccompanimentEvaluationSuccessActivity.class, success).setup().get();
        Views.clickText(done, "查看评价");
        Intent detailIntent = shadowOf(done).getNextStartedActivity();
        assertEquals(MealAccompanimentEvaluationDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // The success page finishes itself when it opens the detail.
        assertTrue(done.isFinishing());
        MealAccompanimentEvaluationDetailActivity detail = Robolectric.buildActivity(MealAccompanimentEvaluationDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rv_groups)).getAdapter().getItemCount() == 3);
        Views.layout(detail);
        assertTrue(Views.hasText(detail, "汤有点咸"));
        List<RecyclerView> shown = all(detail.getWindow().getDecorView(), R.id.rv_media);
        RecyclerView shownMedia = shown.get(shown.size() - 1);
        // The detail shows only the stored photo, with no add tile after it.
        assertEquals(1, shownMedia.getAdapter().getItemCount());

        // a tap on the stored photo opens the viewer on it
        shownMedia.getChildAt(0).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageVideoPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(imageUrl, viewer.getStringArrayListExtra("paths").get(0));
        assertFalse(viewer.getBooleanArrayExtra("isVideos")[0]);
        ImageVideoPagerActivity pager = Robolectric.buildActivity(ImageVideoPagerActivity.class, viewer).setup().get();
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.tv_indicator)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_official_reply_container).getVisibility());
    }

    @Test
    public void aLowRatingMakesTheTextAnswersRequired() throws Exception {
        MealAccompanimentEvaluationActivity activity = open(5002);

        // Two stars show "不满意" and make the text answers required.
        tapTwoStars(activity);
        assertTrue(Views.hasText(activity, "不满意"));

        activity.findViewById(R.id.tv_commit).performClick();
        // The commit stops at the first required text answer left blank; nothing is stored, and
        // the form stays open.
        assertEquals("请完成「其他说明」的作答", ShadowToast.getTextOfLatestToast());
        assertNull(storedComment(5002));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRetryAfterAFailedCommitPostsTheReviewOnce() throws Exception {
        MealAccompanimentEvaluationActivity activity = open(5004);
        // Index 1 is the suggestion's photo list, so its two photos go to the review's imageUrl.
        pickPhotos(activity, 1, "a.jpg", "b.jpg");
        submitBeforeDined(activity);
        submitAgainOnceDined(activity);
        waitFor(() -> activity.isFinishing());

        // a second post of the same review would come back refused
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("该餐次已评价"));
        // imageUrl joins the two uploaded addresses with a comma.
        assertEquals(2, storedComment(5004).get("imageUrl").getAsString().split(",").length);
    }

    @Test
    public void aPhotoAddedAfterAFailedCommitIsSentWithTheRetry() throws Exception {
        MealAccompanimentEvaluationActivity activity = open(5004);
        submitBeforeDined(activity);
        // Index 0 is the scene photo question, item 23, and its photo is added only after the
        // failed commit.
        pickPhotos(activity, 0, "scene.jpg");
        submitAgainOnceDined(activity);
        // Item 23's answer is a JSON string whose imgUrls holds the uploaded addresses.
        String scene = JsonParser.parseString(answer(storedComment(5004).getAsJsonArray("answers"), 23)).getAsJsonObject().get("imgUrls").getAsString();
        assertTrue(scene, scene.startsWith("http://127.0.0.1:" + server.getPort() + "/oss/ua/"));
    }

    @Test
    public void aPhotoQuestionTypedInItsConfigUploadsItsPhotos() throws Exception {
        // the template gives the photo question's type in its config only
        JsonObject scene = templateItem(1, 2);
        scene.remove("type");
        scene.addProperty("configJson", "{\"itemType\":5,\"mediaMaxCount\":3}");
        MealAccompanimentEvaluationActivity activity = open(5002);
        // With its type given only in configJson, the question still shows a photo list at index
        // 0.
        pickPhotos(activity, 0, "scene.jpg");

        activity.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> storedComment(5002) != null);
        String photos = JsonParser.parseString(answer(storedComment(5002).getAsJsonArray("answers"), 23)).getAsJsonObject().get("imgUrls").getAsString();
        assertTrue(photos, photos.startsWith("http://127.0.0.1:" + server.getPort() + "/oss/ua/"));
    }

    @Test
    public void aLowRatingOverASavedAnswerStays() throws Exception {
        // the template carries a saved answer for the first rating
        templateItem(0, 0).addProperty("answerValue", "4");
        MealAccompanimentEvaluationActivity activity = open(5002);

        tapTwoStars(activity);
        // the text answers turn required, and the list is drawn again
        Views.layout(activity);
        assertTrue(Views.hasText(activity, "不满意"));

        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请完成「其他说明」的作答", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReviewedMealCannotBeReviewedAgain() throws Exception {
        // Meal 5001 already has a review, so the server refuses the commit.
        MealAccompanimentEvaluationActivity activity = open(5001);
        activity.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> "该餐次已评价".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // No second review was stored, and the form stays open.
        assertEquals(1, server.store.list("accompanyComments").size());
        assertFalse(activity.isFinishing());
    }
}
