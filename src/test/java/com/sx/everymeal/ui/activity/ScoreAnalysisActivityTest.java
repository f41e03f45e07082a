/*
 * Checks the current student's exam report list against the stub server's seed. A finished report
 * opens in the web screen, and a report still being generated reloads after the test marks it done
 * in the store. A second test checks that the PC screen's copy button puts the marking address on
 * the clipboard and confirms with a toast.
 */
package com.sx.everymeal.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.R;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScoreAnalysisActivityTest extends AppTestBase {

    @Test
    public void listsTheStudentsReportsAndOpensAReadyOne() throws Exception {
        signIn();
        UserModel user = new UserModel();
        user.setUserId("1");
        // The user and the current student are both id 1, which the list is fetched for.
        UserPreferences.setUserInfo(user);
        StudentModel student = new StudentModel();
        student.setStudentId("1");
        UserPreferences.setCurrentStudent(student);

        ScoreAnalysisActivity activity = Robolectric.buildActivity(ScoreAnalysisActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // Student 1 has two reports in the seed.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        Views.layout(activity);
        // newest exam first; the other student's report is not shown
        assertEquals("三年级第二次月考", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tv_exam_name)).getText().toString());
        // The score text uses a full-width colon, as shown on screen.
        assertTrue(Views.hasText(activity, "总分：276"));

        Views.clickText(activity, "三年级期中考试");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The detail URL carries the report's id as a query parameter, reportId=1.
        assertTrue(web.getStringExtra("url").contains("score-analysis-detail?"));
        assertTrue(web.getStringExtra("url").contains("reportId=1"));

        // a report still being generated reloads the list once it is ready
        server.store.findById("examinationAnalyses", 2).addProperty("status", 1);
        server.store.findById("examinationAnalyses", 2).addProperty("totalScore", "268");
        // Tapping the pending row's text asks the server again.
        Views.clickText(activity, "报告生成中，点击刷新");
        waitFor(() -> {
            // Laid out inside the loop so rows rebound after the reload are the ones searched.
            Views.layout(activity);
            return Views.hasText(activity, "总分：268");
        });
    }

    @Test
    public void copiesTheMarkingAddress() {
        ScoreAnalysisPcActivity activity = Robolectric.buildActivity(ScoreAnalysisPcActivity.class).setup().get();
        Views.clickText(activity, "复制地址");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The address is the clip's first item.
        assertEquals("http://marking.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
