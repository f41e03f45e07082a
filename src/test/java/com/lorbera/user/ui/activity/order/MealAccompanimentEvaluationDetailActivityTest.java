/*
 * Runs the evaluation-detail screen against the test server. open() signs in and launches the
 * activity, and each test then waits for the asynchronous load before it reads any view. One order
 * item has a stored review with an official reply, and the other has no review. So the screen must
 * either show the stored answers read-only, or show the server's error toast and leave the list
 * empty.
 */
package com.lorbera.user.ui.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MealAccompanimentEvaluationDetailActivityTest extends AppTestBase {

    /**
     * Only orderItemId changes between tests, so it alone decides which review loads. setup()
     * drives create, start and resume, so the request is already in flight when this returns.
     */
    private MealAccompanimentEvaluationDetailActivity open(long orderItemId) {
        signIn();
        // the calendar's "查看评价" sends the three ids; the screen reads orderItemId
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MealAccompanimentEvaluationDetailActivity.class)
                .putExtra("orderId", 1001L).putExtra("dinerRoleId", 11L).putExtra("orderItemId", orderItemId);
        return Robolectric.buildActivity(MealAccompanimentEvaluationDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheStoredAnswersAndTheOfficialReply() throws Exception {
        MealAccompanimentEvaluationDetailActivity activity = open(5001);
        // Waiting for three groups shows that the review has arrived. Views.layout then binds the
        // rows, so the text checks below can find them.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_groups)).getAdapter().getItemCount() == 3);
        Views.layout(activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_official_reply_container).getVisibility());
        assertEquals("感谢反馈，已调整汤的咸淡", ((TextView) activity.findViewById(R.id.tv_official_reply_content)).getText().toString());
        // The commit button's parent is hidden, which shows that a stored review opens read-only
        // with nothing to submit.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.tv_commit).getParent()).getVisibility());
        // the stored rating, text answer and suggestion
        assertTrue(Views.hasText(activity, "满意"));
        assertTrue(Views.hasText(activity, "桌面干净"));
        assertTrue(Views.hasText(activity, "整体不错，汤有点咸"));
    }

    @Test
    public void aMealWithoutAReviewShowsTheServersMessage() throws Exception {
        MealAccompanimentEvaluationDetailActivity activity = open(5002);
        // String.valueOf guards the comparison, because the latest toast text is null until a
        // toast is shown.
        waitFor(() -> "评价不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The error leaves the adapter empty instead of partly filled.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_groups)).getAdapter().getItemCount());
    }
}
