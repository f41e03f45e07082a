/*
 * Wraps the feedback REST endpoints under one base path on the new server. The methods submit or
 * edit feedback, page through it, change an entry's state, set its approval flag, and load the
 * feedback and food-safety category lists. Each method fills a parameter map and hands it, with
 * the response callback, to ApiBase3 using the matching HTTP verb, so results arrive
 * asynchronously through that callback.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.PageBean;
import com.lorbera.user.model.FeedBackModel;
import com.lorbera.user.model.FeedBackTypeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiFeedBack {

    /**
     * This URL is itself the submit endpoint, and every other endpoint appends a suffix to it.
     */
    private static String getFeedbackUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/information/feedback";
    }

    /**
     *  意见反馈
     * @param mContext
     * @param id
     * @param dinerId
     * @param contactInformation
     * @param customerInformation
     * @param type
     * @param foodSafetyType
     * @param content
     * @param imgs
     * @param responseModel
     */
    public static void commitFeedback(Context mContext,long id,long dinerId,String contactInformation,String customerInformation ,long type,int foodSafetyType ,String content,String imgs,ApiBase.ResponseModel<String> responseModel) {
        Map<String, Object> map = new HashMap<>();
        // Zero means absent: a new submission omits id, while a non-zero id edits an existing
        // entry. dinerId and foodSafetyType follow the same zero-means-absent rule.
        if (id != 0) {//编辑修改
            map.put("id",id);
        }
        if (dinerId != 0) {
            map.put("dinerId",dinerId);
        }
        // The contact fields, type, content and imageUrls are always put in the map, null values
        // included.
        map.put("contactInformation",contactInformation);
        map.put("customerInformation",customerInformation);
        map.put("type",type);
        if (foodSafetyType != 0) {
            map.put("foodSafetyType",foodSafetyType);
        }

        map.put("content",content);
        // imgs is sent as a single string under imageUrls, so joining several URLs is left to the
        // caller.
        map.put("imageUrls",imgs);
        ApiBase3.post(mContext,getFeedbackUrl(),map,responseModel);
    }

    /**
     *  意见反馈
     * @param mContext
     * @param id
     * @param content
     * @param responseModel
     */
    public static void commitFeedback(Context mContext,long id,String contactInformation,String customerInformation ,long type,int foodSafetyType ,String content,String imgs,ApiBase.ResponseModel<String> responseModel) {
        // Delegates with dinerId 0, so no dinerId is sent.
        commitFeedback(mContext,id,0,contactInformation,customerInformation,type,foodSafetyType,content,imgs,responseModel);
    }

    /**
     * 意见反馈分页
     * @param mContext
     * @param pageNum
     * @param pageSize
     * @param state 为0时不传
     * @param type 为-1时不传
     * @param responseModel
     */
    public static void getFeedBackPage(Context mContext, int pageNum, int pageSize, int state, long type, ApiBase.ResponseModel<PageBean<FeedBackModel>> responseModel){
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum",pageNum);
        map.put("pageSize",pageSize);

        // State 0 and type -1 mean no filter; for example, state 0 with type 3 sends only pageNum,
        // pageSize and type.
        if (state != 0) {
            map.put("state",state);
        }

        if (type != -1) {
            map.put("type",type);
        }

        ApiBase3.get(mContext,getFeedbackUrl() + "/page",map,responseModel);
    }

    /**
     * 获取意见分类
     * @param mContext
     * @param responseModel
     */
    public static void getFeedbackType(Context mContext,ApiBase.ResponseModel<List<FeedBackTypeModel>> responseModel) {
        // Sent with an empty parameter map.
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(mContext,getFeedbackUrl() + "/getFeedbackType",map,responseModel);
    }

    public static void getCancelBack(Context mContext,long id,ApiBase.ResponseModel<String> responseModel) {
        Map<String, Object> map = new HashMap<>();
        // Only the id is sent as a PUT, with no target state.
        map.put("id",id);
        ApiBase3.put(mContext,getFeedbackUrl() + "/changeState",map,responseModel);
    }

    public static void getFeedApprove(Context mContext,long id,int ifApprove,ApiBase.ResponseModel<String> responseModel) {
        Map<String, Object> map = new HashMap<>();
        map.put("id",id);
        // ifApprove is passed through without any range check.
        map.put("ifApprove",ifApprove);
        ApiBase3.put(mContext,getFeedbackUrl() + "/ifApprove",map,responseModel);
    }

    public static void getFoodSafety(Context mContext, ApiBase.ResponseModel<List<FeedBackTypeModel>> responseModel) {
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(mContext,getFeedbackUrl() + "/getFoodSafety",map,responseModel);
    }

}
