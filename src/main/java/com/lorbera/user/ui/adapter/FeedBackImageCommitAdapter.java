/*
 * Lays out feedback image slots, where an empty path marks the add slot and every other slot shows
 * its picture with a delete control. Delete taps are routed through the base adapter's child-click
 * mechanism.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.FeedBackImgCommitModel;

import java.util.List;

/**
 * 意见反馈的图片格：path 为空的一格是“添加”，其余格可点 rl_del 删除
 */
public class FeedBackImageCommitAdapter extends BaseQuickAdapter<FeedBackImgCommitModel, BaseViewHolder> {

    public FeedBackImageCommitAdapter(List<FeedBackImgCommitModel> data) {
        super(R.layout.adapter_feed_back_image_commit, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FeedBackImgCommitModel item) {
        // Registers rl_del so that its taps reach the adapter's child-click listener, which the
        // screen uses to remove the slot.
        holder.addOnClickListener(R.id.rl_del);
        ImageView image = holder.getView(R.id.image);
        if (TextUtils.isEmpty(item.getPath())) {
            // With this library's setGone, false hides the view, so the add slot has no delete
            // control.
            holder.setGone(R.id.rl_del, false);
            holder.setImageResource(R.id.image, R.drawable.icon_upload_image_video_new_ui);
        } else {
            holder.setGone(R.id.rl_del, true);
            // Committed images go through CommonUtils.getImageUrl, while uncommitted ones load
            // their path directly.
            Glide.with(image.getContext()).load(item.isCommit() ? CommonUtils.getImageUrl(item.getPath()) : item.getPath()).into(image);
        }
    }
}
