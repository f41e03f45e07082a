/*
 * Calls the catering mealSelection endpoints: a GET for the selectable data, a POST that submits
 * chosen meals, and a paged GET for past selections. All three use one base path built from
 * BaseRequestConst.HOST_NEW_SERVER.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.PageBean;
import com.lorbera.user.model.MealSelectionListModel;
import com.lorbera.user.model.MealSelectionRecordModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选餐：可选的套餐组合、提交选餐、选餐记录
 */
public class ApiMealSelection {

    private static String getUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealSelection";
    }

    /**
     * 当前就餐人在某时间段（为空时为当前套餐周期）的选餐数据
     */
    public static void getMealSelection(Context context, String startTime, String endTime, ApiBase.ResponseModel<MealSelectionListModel> response) {
        Map<String, Object> map = new HashMap<>();
        // A null bound is left out of the map entirely rather than sent as an empty value.
        if (startTime != null) {
            map.put("startTime", startTime);
        }
        if (endTime != null) {
            map.put("endTime", endTime);
        }
        ApiBase3.get(context, getUrl() + "/choice", map, response);
    }

    /**
     * 提交选餐；choiceList 每项为 time、mealType、setmealId
     */
    public static void submitMealSelection(Context context, String startTime, String endTime, List<Map<String, Object>> choiceList, ApiBase.ResponseModel<Object> response) {
        Map<String, Object> map = new HashMap<>();
        // Unlike the query, both bounds are always put, even when null.
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        // choiceList is passed as the nested list of maps, without conversion.
        map.put("choiceList", choiceList);
        ApiBase3.post(context, getUrl() + "/choice/submit", map, response);
    }

    /**
     * 选餐记录，每页 20 条
     */
    public static void getMealSelectionRecord(Context context, int page, ApiBase.ResponseModel<PageBean<MealSelectionRecordModel>> response) {
        Map<String, Object> map = new HashMap<>();
        // pageNum is passed straight through; where numbering starts is decided by the server.
        map.put("pageNum", page);
        map.put("pageSize", 20);
        ApiBase3.get(context, getUrl() + "/record/page", map, response);
    }
}
