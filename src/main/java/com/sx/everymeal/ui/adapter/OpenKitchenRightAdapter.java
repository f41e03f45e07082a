/*
 * Binds each camera entry to a card with its name, control position name and cover image. It
 * styles the card as online or offline from the entry's push status.
 */
package com.sx.everymeal.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.model.CameraVOListModel;
import com.sx.everymeal.R;

import java.util.List;

/**
 * 右侧列表数据
 */

public class OpenKitchenRightAdapter extends BaseQuickAdapter<CameraVOListModel, BaseViewHolder> {

    public OpenKitchenRightAdapter(List<CameraVOListModel> data) {
        super(R.layout.adapter_open_kitchen_right, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CameraVOListModel model) {
        // Only status 1 counts as online and gets the online background, the "在线" (online) label
        // and the online icon. Any other value, including 0, gets the offline background, the "离线"
        // (offline) label and the offline icon.
        baseViewHolder.setBackgroundRes(R.id.camera_layout, model.getPushflowStatus() == 1 ? R.drawable.camera_online_bg : R.drawable.camera_offline_bg);
        baseViewHolder.setText(R.id.tv_label, model.getPushflowStatus() == 1 ? "在线" : "离线");
        baseViewHolder.setImageResource(R.id.iv_camera, model.getPushflowStatus() == 1 ? R.drawable.camera_online : R.drawable.camera_offline);
        baseViewHolder.setText(R.id.tv_title, model.getName());
        baseViewHolder.setText(R.id.tv_control_name, model.getControlPositionName());
        // Loads the live cover URL into iv_cover, with img_campus_video_cover passed as the
        // drawable argument.
        ImageLoaderHelper.displayImage(mContext, model.getLiveCover(), baseViewHolder.getView(R.id.iv_cover), R.drawable.img_campus_video_cover);
    }
}
