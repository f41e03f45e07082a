/*
 * Lists exam analysis reports for the student currently selected in UserPreferences, using
 * PullRefreshAndLoadMoreHelper to drive loading, pull-to-refresh and the list states. The helper
 * calls loadData, whose network callbacks report back to the helper, and the adapter can trigger a
 * full reload through its Runnable. The title bar icon opens the scan-to-login screen.
 */
package com.sx.everymeal.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.ScanToLoginActivity;
import com.sx.everymeal.R;
import com.sx.everymeal.api.ApiExaminationPapers;
import com.sx.everymeal.model.AnalysisReportModel;
import com.sx.everymeal.ui.adapter.ScoreAnalysisAdapter;

import java.util.List;

public class ScoreAnalysisActivity extends BaseActivity {
    ScoreAnalysisAdapter adapter;
    RecyclerView recyclerView;
    MultiStateView multiStateView;
    PtrClassicFrameLayout ptrFrame;
    PullRefreshAndLoadMoreHelper listHelper;
    String studentId;
    UserModel userModel;

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,ScoreAnalysisActivity.class));
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("成绩分析",true);
        userModel = UserPreferences.getUserInfo();
        mTitleBarView.setRightIcon(R.drawable.score_analysis_pc, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ScanToLoginActivity.class));
            }
        });

        // The student id is read once here, so every later load, including refreshes, queries the
        // same student.
        studentId = UserPreferences.getCurrentStudentId();
        recyclerView = findViewById(R.id.recyclerview);
        multiStateView = findViewById(R.id.multiStateView);
        ptrFrame = findViewById(R.id.ptrFrame);

        // The reload Runnable reads listHelper only when it runs, so the adapter can be created
        // before the helper; it resets the list view and reloads from page 1.
        adapter = new ScoreAnalysisAdapter(this,userModel.getUserId(), new Runnable() {
            @Override
            public void run() {
                listHelper.resetView();
                listHelper.loadingStart(1);
            }
        });
        listHelper = new PullRefreshAndLoadMoreHelper(mContext,recyclerView,adapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        // Initial load starts at page 1.
        listHelper.loadingStart(1);
    }

    /**
     * The page number is not passed to the API: each call fetches the whole report list, and a
     * success is always reported to the helper as page 1.
     */
    public void loadData(int page) {
        ApiExaminationPapers.getExaminationAnalysis(mContext, studentId, new ApiBase.ResponseMoldel<List<AnalysisReportModel>>() {
            @Override
            public void onFailure(int code, String message) {
                listHelper.loadingFail(message);
            }
            @Override
            public void onSuccess(List<AnalysisReportModel> data) {
                listHelper.loadingSuccess(data,1);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_score_analysis;
    }
}
