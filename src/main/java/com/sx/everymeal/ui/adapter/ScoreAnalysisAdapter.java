/*
 * Binds each analysis report to a row showing the exam name, the exam time and a state line. A
 * report with status 1 shows its total score, and tapping it opens the in-app web page
 * score-analysis-detail with the report id and the adapter's user id. Any other status shows a
 * refresh prompt, and tapping that row runs the caller's onRefresh callback instead.
 */
package com.sx.everymeal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.sx.everymeal.R;
import com.sx.everymeal.model.AnalysisReportModel;
import com.sx.everymeal.utils.WebStart;

import java.util.HashMap;
import java.util.Map;

/**
 * 成绩分析报告行：已生成的点开看详情，生成中的可刷新列表
 */
public class ScoreAnalysisAdapter extends BaseAdapter<AnalysisReportModel, ScoreAnalysisAdapter.ReportHolder> {

    private final String userId;
    /**
     * This callback is optional. When it is null, tapping a report that is still being generated
     * does nothing.
     */
    private final Runnable onRefresh;

    public ScoreAnalysisAdapter(Context context, String userId, Runnable onRefresh) {
        super(context);
        this.userId = userId;
        this.onRefresh = onRefresh;
    }

    @NonNull
    @Override
    public ReportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportHolder(LayoutInflater.from(mContext).inflate(R.layout.item_score_analysis, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReportHolder holder, int position) {
        final AnalysisReportModel model = getList().get(position);
        holder.tv_name.setText(model.getExamName());
        holder.tv_time.setText(model.getExamTime());
        // Only status 1 counts as generated. For example, status 0 and status 2 both show the
        // refresh prompt.
        boolean ready = model.getStatus() == 1;
        holder.tv_state.setText(ready ? "总分：" + model.getTotalScore() : "报告生成中，点击刷新");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at tap time from the same model object. So if a model
                // changes after binding, the tap follows its current status rather than the text
                // shown.
                if (model.getStatus() == 1) {
                    Map<String, String> params = new HashMap<>();
                    // The report id is turned into a string because the page parameters are string
                    // pairs; the user id given to the constructor goes with it.
                    params.put("reportId", String.valueOf(model.getId()));
                    params.put("userId", userId);
                    WebStart.startAppWeb(mContext, "score-analysis-detail", params);
                } else if (onRefresh != null) {
                    onRefresh.run();
                }
            }
        });
    }

    static class ReportHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_state;

        ReportHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_exam_name);
            tv_time = itemView.findViewById(R.id.tv_exam_time);
            tv_state = itemView.findViewById(R.id.tv_exam_state);
        }
    }
}
