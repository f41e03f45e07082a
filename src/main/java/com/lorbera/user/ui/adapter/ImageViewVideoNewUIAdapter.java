/*
 * Shows a grid of picked images and videos, in which an item with an empty path is drawn as a
 * placeholder tile for adding media. Items with a path are loaded with Glide using 5dp rounded
 * corners. Their delete control is shown according to isShowDel, and taps on it go to the
 * adapter's child-click listener.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.ImageVideoModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;

import java.util.List;

public class ImageViewVideoNewUIAdapter extends BaseQuickAdapter<ImageVideoModel, BaseViewHolder> {

    /**
     * Drawn in any item whose path is empty. It can be replaced through the constructor or the
     * setter.
     */
    private int placeholderResId = R.drawable.icon_upload_image_video_new_ui;
    private boolean isShowDel;

    public ImageViewVideoNewUIAdapter(List<ImageVideoModel> data) {
        super(R.layout.adapter_image_video_new_ui, data);
    }

    public ImageViewVideoNewUIAdapter(int layoutResId, @Nullable List<ImageVideoModel> data) {
        super(layoutResId, data);
    }

    public void setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    public ImageViewVideoNewUIAdapter(List<ImageVideoModel> data, int placeholderResId) {
        super(R.layout.adapter_image_video_new_ui, data);
        this.placeholderResId = placeholderResId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ImageVideoModel item) {
        // Registering rl_del as a child-click target sends taps on it to the
        // OnItemChildClickListener rather than to the item click.
        helper.addOnClickListener(R.id.rl_del);
        // The video badge appears only for a video that has a path. The placeholder tile never
        // shows it.
        helper.setGone(R.id.icon_video, item.isVideo() && !TextUtils.isEmpty(item.getPath()));
        if (TextUtils.isEmpty(item.getPath())){
            helper.setGone(R.id.rl_del, false);
            helper.setImageResource(R.id.image, placeholderResId);
        } else {
            helper.setGone(R.id.rl_del, isShowDel);
        // Uploaded items go through CommonUtils.getImageUrl, while local items load their path
        // directly. Both get corners of 5dp, converted to pixels for the current screen density.
        if (item.isUpload()) {
                Glide.with(helper.getView(R.id.image).getContext()).load(CommonUtils.getImageUrl(item.getPath()))
                        .apply(new RequestOptions().transform(new RoundedCorners(DensityUtil.dip2px(mContext, 5)))).into((ImageView) helper.getView(R.id.image));
        } else {
                Glide.with(helper.getView(R.id.image).getContext()).load(item.getPath())
                        .apply(new RequestOptions().transform(new RoundedCorners(DensityUtil.dip2px(mContext, 5)))).into((ImageView) helper.getView(R.id.image));
        }
    }
    }

    public boolean isShowDel() {
        return isShowDel;
    }

    /**
     * Does not refresh rows, so rows that are already bound keep their old delete visibility until
     * they are bound again.
     */
    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }
}
