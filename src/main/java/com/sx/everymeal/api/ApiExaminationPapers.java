package com.sx.everymeal.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.sx.everymeal.model.AnalysisReportModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩分析
 */
public class ApiExaminationPapers {

    /**
     * 学生的成绩分析报告
     */
    public static void getExaminationAnalysis(Context context, String studentId, ApiBase.ResponseMoldel<List<AnalysisReportModel>> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/examination/getExaminationAnalysis", RequestEntityBuilder2.build(params), response);
    }
}
