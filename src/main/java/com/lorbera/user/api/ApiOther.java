/*
 * Builds request parameter maps and sends them to backend endpoints through framework HTTP
 * helpers, handing each parsed result to a caller-supplied callback. Calls routed through
 * ApiBase2.post use the prefix from getUserUrl and wrap their parameters with
 * RequestEntityBuilder2 first. Calls routed through ApiBase3 target
 * BaseRequestConst.HOST_NEW_SERVER and pass the raw map. Uploading takes two calls in order:
 * getAliyunOSSAuthorization fetches an upload grant, and the caller then passes that grant to
 * uploadFile, which posts the file straight to the storage host. No state is kept between calls.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.AliyunOssAuthModel;
import com.lorbera.user.model.InsertModel;
import com.lorbera.user.model.InvinteModel;
import com.lorbera.user.model.InviteLeaderModel;
import com.lorbera.user.model.InviteShareModel;
import com.lorbera.user.model.OrgDiningPlaceModel;
import com.lorbera.user.model.VisitorAccompanyInvitationVO;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiOther {


    /**
     * Shared prefix for every ApiBase2 endpoint below; each method appends its own path segment to
     * it.
     */
    public static String getUserUrl() {
        return BaseRequestConst.HOST_SERVER+"/catering/app/Other";
    }


    //获取自询系统的文本内容
    public static void getZiXunText(Context context, ApiBase.ResponseMoldel<String> responseMoldel) {

        // The empty map still goes through RequestEntityBuilder2, so this body has the same form
        // as requests that do carry parameters.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> queryRequest = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getUserUrl() + "/getZiXunText", queryRequest, responseMoldel);
    }

    //加入班级
    public static void  registrationInvitation(Context context, String classId,ApiBase.ResponseMoldel<InvinteModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // The server reads the key "clazzId", so the key must keep this spelling even though the
        // argument is named classId.
        params.put("clazzId", classId) ;
        Map<String, Object>  queryRequest = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getUserUrl() + "/registrationInvitation", queryRequest, responseMoldel);
    }

    //加入校领导
    public static void  registrationInvitationLeader(Context context,ApiBase.ResponseMoldel<InviteLeaderModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object>  queryRequest = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getUserUrl() + "/registrationInvitationLeader", queryRequest, responseMoldel);
    }

    //获取阿里云OSS上传授权
    public static void getAliyunOSSAuthorization(Context context, ApiBase.ResponseMoldel<AliyunOssAuthModel> responseMoldel) {

        Map<String, Object> params = new HashMap<>();
        // Fixed directory sent with the grant request; uploadFile later reads the directory from
        // the returned grant, not from this literal.
        params.put("dir", "catering/image/");
        Map<String, Object>  queryRequest = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getUserUrl() + "/getAliyunOSSAuthorization", queryRequest, responseMoldel);
    }

    /**
     * The ossAuthModel argument should come from getAliyunOSSAuthorization. If it holds no
     * authorization, the method returns without sending anything and without invoking either
     * callback.
     */
    public static void uploadFile(AliyunOssAuthModel ossAuthModel, File file, final ApiBase.ResponseMoldel responseModel) {
        final AliyunOssAuthModel.AuthDetail authorization = ossAuthModel.getAuthorization();
        if (authorization != null) {

            String dir = authorization.getDir();
            // The object key is the grant directory, then the current epoch milliseconds, then the
            // file name, joined with no separator. For example, dir "d/", time 1234 and file
            // "a.jpg" give "d/1234a.jpg". The time prefix keeps repeated uploads of the same file
            // name from sharing one key.
            final String key = dir + new Date().getTime() + file.getName();

            // These are the form fields of the storage service's signed POST upload. The signed
            // policy and signature come from the grant, and success_action_status "200" asks the
            // storage host to answer with status 200 on success.
            Map<String, Object> params = new HashMap<>();
            params.put("key", key);
            params.put("policy", authorization.getPolicy());
            params.put("OSSAccessKeyId", authorization.getAccessid());
            params.put("success_action_status", "200");
            params.put("signature", authorization.getSignature());
            // The wrapper callback forwards failures unchanged. On success it ignores the storage
            // response and reports host plus key as the file's address, concatenated with no
            // separator.
            ApiBase2.uploadFile(authorization.getHost(), params, file, new ApiBase.ResponseMoldel() {

                @Override
                public void onFailure(int code, String msg) {
                    responseModel.onFailure(code, msg);
                }

                @Override
                public void onSuccess(Object obj) {
                    responseModel.onSuccess(authorization.getHost() + key);
                }
            });
        }
    }

    //发模版消息
    public static void sendSubscribeMessage(Context context, String openId,String mode_id,int type,
    String content,String title,String order_content,ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // The argument-to-key mapping is not by name: content is sent as "title", title as
        // "value", and order_content as "url".
        params.put("touser", openId);
        params.put("template_id", mode_id);
        params.put("scene", type);
        params.put("title", content);
        params.put("value", title);
        params.put("url", order_content);
        params.put("color", "xxx");
        params.put("", "xxx");
        Map<String, Object>  queryRequest = RequestEntityBuilder2.build(params);

        ApiBase2.post(context, getUserUrl() + "/weixinMessage", queryRequest, responseMoldel);
    }


    //回复评论
    public static void commentInsert(Context context, String headlineId,String commentId, String content,String toName,ApiBase.ResponseModel<InsertModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("headlineId", headlineId);
        params.put("commentId", commentId);
        params.put("content", content);
        params.put("toName", toName);
        // This goes to a different host and path, and the map is passed to ApiBase3 without
        // RequestEntityBuilder2.
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/c/app/information/headline/comment/insert", params, responseMoldel);
    }


    /**
     * 根据C端用户获取组织分享
     */
    public static void inviteShare(Context context, ApiBase.ResponseModel<List<InviteShareModel>> responseModel) {
        HashMap<String, Object> params = new HashMap<>();
        // Same endpoint as inviteShareName, but without the flag, so the server returns the list
        // without grade and class names.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/customer/org/info/share", params, responseModel);
    }

    /**
     * 根据C端用户获取组织分享，带年级班级名称
     */
    public static void inviteShareName(Context context, ApiBase.ResponseModel<List<InviteShareModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        // This flag is the only difference from inviteShare and asks the server to add grade and
        // class names to each entry.
        params.put("addGradeInClassName", true);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/customer/org/info/share", params, responseModel);
    }


    /**
     * 获取C端用户的组织列表
     */
    public static void getCustomerOrgList(Context context, ApiBase.ResponseModel<List<InviteShareModel>> responseModel) {
        HashMap<String, Object> params = new HashMap<>();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/customer/org/list", params, responseModel);
    }


    /**
     * 根据组织获取院校
     */
    public static void getOrgDiningPlace(Context context,long orgId, ApiBase.ResponseModel<List<OrgDiningPlaceModel>> responseModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/c/app/mealproviding/diningPlace/getDiningPlaceByOrgId", params, responseModel);
    }


    /**
     * 获取到访陪同邀请函
     */
    public static void getVisitorAccompanyInvitation(Context context, ApiBase.ResponseModel<VisitorAccompanyInvitationVO> responseModel) {
        // No query parameters are sent, and null is passed instead of an empty map.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER+"/mall4cloud_catering/c/app/accompany/visitor/invitation", null, responseModel);
    }


}
