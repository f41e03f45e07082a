package com.sx.everymeal.model;

/**
 * 一次考试的成绩分析报告
 */
public class AnalysisReportModel {

    private long id;
    private String examName;
    private String examTime;
    private String totalScore;
    /** 0 生成中，1 已生成 */
    private int status;

    public long getId() {
        return id;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamTime() {
        return examTime;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public int getStatus() {
        return status;
    }
}
