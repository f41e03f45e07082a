/*
 * Builds pager pages from VIP type models and manages one locally stored watch-time record kept in
 * AppPreferences. hasVideoWatchTime and checkVideoWatchTime compare the record's key2 with the
 * logged-in user's real id. When the two differ, the record is sent through
 * uploadVideoWatchTimeToServer. That upload clears the stored record only on success, so after a
 * failure the same record is found and sent again by the next check.
 */
package com.sx.everymeal.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.sx.everymeal.AppPreferences;
import com.sx.everymeal.R;
import com.sx.everymeal.api.ApiLookme;
import com.sx.everymeal.model.CameraVipTypeModel;
import com.sx.everymeal.model.LookmeOrderModel;
import com.sx.everymeal.model.LookmeVideoPlayedModel;

import java.util.ArrayList;
import java.util.List;

public class LookmeHelper {

    private static String TAG_ = "LookmeHelper";

    /**
     * Inflates one page per model, in input order, with a null parent, so an empty model list
     * gives an empty list. The layout must contain tv_name and tv_concession. The concession line
     * is hidden when its text is null or empty, so a page without a discount shows only the name.
     */
    public static List<View> getViewPagerItems(Context context, List<CameraVipTypeModel> cameraVipTypeModels, int layoutId) {
        List<View> list = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (CameraVipTypeModel cameraVipTypeModel : cameraVipTypeModels) {
            View layout = inflater.inflate(layoutId, null);
            TextView tv_name = layout.findViewById(R.id.tv_name);
            tv_name.setText(cameraVipTypeModel.getNameInfo());
            TextView tv_concession = layout.findViewById(R.id.tv_concession);
            String concession = cameraVipTypeModel.getConcessionCopy();
            if (TextUtils.isEmpty(concession)) {
                tv_concession.setVisibility(View.GONE);
            } else {
                tv_concession.setVisibility(View.VISIBLE);
                tv_concession.setText(cameraVipTypeModel.getConcessionCopy());
            }
            list.add(layout);
        }
        return list;
    }

    /**
     * Returns true only for a non-null record with positive time whose key2 equals the current
     * real user id. Example: time 30, key2 "A", current user "B" sends the record and returns
     * false. A null key2 counts as a different user.
     */
    public static boolean hasVideoWatchTime(LookmeVideoPlayedModel liveTimeDataAsModel) {
        if (liveTimeDataAsModel == null) {
            return false;
        }
        Integer time = liveTimeDataAsModel.getTime();
        if (time != null && time > 0) {
            String key2 = liveTimeDataAsModel.getKey2();
            if (!UserPreferences.getUserInfo().getRealUserId().equals(key2)) {
                //两者不相同，说明不是当前登录的用户
                LookmeHelper.uploadVideoWatchTimeToServer(liveTimeDataAsModel);
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Unlike hasVideoWatchTime, this does not look at the time value: any stored record owned by
     * another user is uploaded.
     */
    public static void checkVideoWatchTime() {
        LookmeVideoPlayedModel liveTimeDataAsModel = AppPreferences.getLiveTimeDataAsModel();
        if (liveTimeDataAsModel == null) {
            return;
        }

        String key2 = liveTimeDataAsModel.getKey2();
        if (!UserPreferences.getUserInfo().getRealUserId().equals(key2)) {
            //两者不相同，说明不是当前登录的用户
            LookmeHelper.uploadVideoWatchTimeToServer(liveTimeDataAsModel);
        }
    }

    //上传用户看秀APP时长
    public static void uploadVideoWatchTimeToServer(final LookmeVideoPlayedModel liveTimeDataAsModel) {
        TLog.i(TAG_, "uploadVideoWatchTimeToServer....");
        if (liveTimeDataAsModel == null) {
            return;
        }

        // Every field of the record is sent in one call. Success removes the local record so it is
        // not sent twice; failure leaves it in place and reports the message to the crash
        // reporter.
        ApiLookme.getCameraPlatformOrder(liveTimeDataAsModel.getId(), liveTimeDataAsModel.getKeyUUID(), liveTimeDataAsModel.getTime(), liveTimeDataAsModel.getSchoolId(), liveTimeDataAsModel.getStudentId(), liveTimeDataAsModel.getKey2(), new ApiBase.ResponseMoldel<LookmeOrderModel>() {
            @Override
            public void onSuccess(LookmeOrderModel bean) {
                //上传成功后清空本地时长记录
                AppPreferences.removeLiveTimeData();
                TLog.i(TAG_, "uploadVideoWatchTimeToServer -- onSuccess");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                CrashReportUtil.postCatchedException("uploadVideoWatchTimeToServer onFailure() errorMsg:" + errorMsg);
                TLog.i(TAG_, "uploadVideoWatchTimeToServer onFailure(),errorMsg:" + errorMsg);
            }
        });
    }

    public static void getVipTypeList(final Context context, final Callback callback) {

    }

    public static void getChargeRule(final Context context, final Callback callback) {

    }
}
