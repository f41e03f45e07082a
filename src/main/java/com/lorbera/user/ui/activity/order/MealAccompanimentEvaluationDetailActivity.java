/*
 * Shows one meal-accompaniment evaluation that has already been submitted, with the submit area
 * hidden. The order item id comes from the launch extras, and initViewsAndEvents sets up the
 * immersive title bar, the views, a scroll-driven fade of the bar background, and then the fetch
 * through ApiPackagePay. On success, groupList is refilled with the server's groups plus one extra
 * group built from the feedback, image and video fields, and the adapter is told to redraw. An
 * official reply block is shown only for replyStatus 2 with non-blank reply text.
 */
package com.lorbera.user.ui.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.AccompanimentEvaluationModel;
import com.lorbera.framework.model.AccompanyEvaluateGroupModel;
import com.lorbera.framework.model.AccompanyEvaluateItemModel;
import com.lorbera.framework.model.ImageVideoModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.AccompanyEvaluationGroupAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 套餐陪餐评价详情页面
 */
public class MealAccompanimentEvaluationDetailActivity extends BaseActivity {

    /**
     * Order item whose evaluation is fetched; it stays 0 when the launching intent has no
     * "orderItemId" extra.
     */
    private long orderItemId;

    private NestedScrollView nestedScrollView;
    private RecyclerView rvGroups;

    /**
     * Handed to groupAdapter at creation; loadEvaluationDetail refills this same list in place
     * rather than replacing it, then notifies the adapter.
     */
    private List<AccompanyEvaluateGroupModel> groupList = new ArrayList<>();
    private AccompanyEvaluationGroupAdapter groupAdapter;
    /**
     * The official reply views are null-checked before every use in the load callback.
     */
    private View rlOfficialReplyContainer;
    private TextView tvOfficialReplyContent;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        orderItemId = bundle.getLong("orderItemId", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_accompaniment_evaluation;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBarTransparent("陪餐评价详情", true);
        if (mTitleBarView != null) {
            // 设置透明的沉浸式状态栏
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .statusBarColorInt(Color.TRANSPARENT)
                    .titleBar(mTitleBarView)
                    .init();
        }

        // Order matters: initView creates nestedScrollView and groupAdapter, which the scroll
        // listener and the load callback then use.
        initView();
        initScrollListener();
        loadEvaluationDetail();
    }

    private void initView() {
        nestedScrollView = $(R.id.nestedScrollView);
        rvGroups = $(R.id.rv_groups);
        rlOfficialReplyContainer = $(R.id.rl_official_reply_container);
        tvOfficialReplyContent = $(R.id.tv_official_reply_content);

        // 隐藏提交按钮区域
        View tvCommit = $(R.id.tv_commit);
        // The submit button's parent container is hidden so the whole bar disappears; the button
        // alone is hidden only when it has no parent.
        if (tvCommit != null) {
            View parent = (View) tvCommit.getParent();
            if (parent != null) {
                parent.setVisibility(View.GONE);
            } else {
                tvCommit.setVisibility(View.GONE);
            }
        }

        // 显示必填标识提示文案
        TextView tvTipRequired = $(R.id.tv_tip_required);
        if (tvTipRequired != null) {
            tvTipRequired.setVisibility(View.VISIBLE);
            tvTipRequired.setText(Html.fromHtml("注:带 <font color='#FF4A4A'>*</font> 为必填项"));
        }

        // 设置分组列表
        rvGroups.setLayoutManager(new LinearLayoutManager(mContext));
        groupAdapter = new AccompanyEvaluationGroupAdapter(groupList, true);
        rvGroups.setAdapter(groupAdapter);
        // With nested scrolling off, the list moves with the outer NestedScrollView instead of
        // scrolling by itself.
        rvGroups.setNestedScrollingEnabled(false);
    }

    /**
     * 监听滚动，更新状态栏和标题栏背景透明度
     */
    private void initScrollListener() {
        // Scroll distance in pixels over which the bar goes from transparent to opaque white.
        final int headerHeight = DensityUtil.dip2px(mContext, 100.0f);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: with headerHeight 300 px, scrollY 150 gives alpha 0.5, alphaValue 127
                // and half-transparent white; at scrollY 300 or more, alpha is capped at 1, giving
                // opaque white.
                float alpha = Math.min(1.0f, (float) scrollY / headerHeight);
                int alphaValue = (int) (alpha * 255);
                int bgColor = Color.argb(alphaValue, 255, 255, 255);

                // The status bar is reapplied on each scroll event with the same colour as the
                // title bar, so the two fade together.
                ImmersionBar.with(MealAccompanimentEvaluationDetailActivity.this)
                        .transparentStatusBar()
                        .statusBarColorInt(bgColor)
                        .init();

                if (mTitleBarView != null) {
                    mTitleBarView.setBackgroundColor(bgColor);
                }
            }
        });
    }

    /**
     * 加载陪餐评价详情
     */
    private void loadEvaluationDetail() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getMealAccompanimentEvaluation(mContext, orderItemId, new ApiBase.ResponseModel<AccompanimentEvaluationModel>() {
            @Override
            public void onFailure(String code, String msg) {
                // The loading dialog is closed first on both the failure and success paths.
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AccompanimentEvaluationModel response) {
                mDialog.closeDialog();
                // A null response leaves the reply block and the list exactly as they were.
                if (response != null) {
                    String officialReply = response.getOfficialReply() == null
                            ? ""
                            : response.getOfficialReply().trim();
                    // A reply whose text is only whitespace trims to empty, so the block is hidden
                    // even when replyStatus is 2.
                    boolean hasOfficialReply = response.getReplyStatus() == 2
                            && !TextUtils.isEmpty(officialReply);

                    if (hasOfficialReply) {
                        if (rlOfficialReplyContainer != null) {
                            rlOfficialReplyContainer.setVisibility(View.VISIBLE);
                        }
                        if (tvOfficialReplyContent != null) {
                            tvOfficialReplyContent.setText(officialReply);
                        }
                    } else if (rlOfficialReplyContainer != null) {
                        rlOfficialReplyContainer.setVisibility(View.GONE);
                    }

                    // Clearing first means a repeated load does not duplicate groups, and the
                    // suggestion group is appended after the server groups, so it is always last.
                    groupList.clear();
                    if (!ArrayUtil.isEmpty(response.getEvaluateDetail())) {
                        groupList.addAll(response.getEvaluateDetail());
                    }

                    // 将综合建议抽取为单独分组展示
                    AccompanyEvaluateGroupModel suggestGroup = createSuggestGroupIfPresent(response);
                    if (suggestGroup != null) {
                        groupList.add(suggestGroup);
                    }

                    groupAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 根据详情构造“综合意见或整改建议”分组
     */
    private AccompanyEvaluateGroupModel createSuggestGroupIfPresent(AccompanimentEvaluationModel response) {
        // Returns null for a null response and also when feedback, image URL and video URL are all
        // null or blank after trimming.
        if (response == null) {
            return null;
        }
        String feedbackValue = response.getFeedback() == null ? "" : response.getFeedback().trim();
        String imageUrlValue = response.getImageUrl() == null ? "" : response.getImageUrl().trim();
        String videoUrlValue = response.getVideoUrl() == null ? "" : response.getVideoUrl().trim();

        boolean hasFeedback = !TextUtils.isEmpty(feedbackValue);
        boolean hasImage = !TextUtils.isEmpty(imageUrlValue);
        boolean hasVideo = !TextUtils.isEmpty(videoUrlValue);

        if (!hasFeedback && !hasImage && !hasVideo) {
            return null;
        }

        // Built on the client with a fixed name and parentId 0.
        AccompanyEvaluateGroupModel group = new AccompanyEvaluateGroupModel();
        group.setName("综合意见或整改建议");
        group.setParentId(0L);

        List<AccompanyEvaluateItemModel> items = new ArrayList<>();

        // 综合意见文字
        if (hasFeedback) {
            // The feedback text is stored both as textAnswer and as answerValue.
            AccompanyEvaluateItemModel feedbackItem = new AccompanyEvaluateItemModel();
            feedbackItem.setName("请留下您的建议");
            feedbackItem.setType(4);
            feedbackItem.setIsRequired(0);
            feedbackItem.setTextAnswer(feedbackValue);
            feedbackItem.setAnswerValue(feedbackValue);
            items.add(feedbackItem);
        }

        // 图片/视频
        if (hasImage || hasVideo) {
            // A single item carries both the images and the videos.
            AccompanyEvaluateItemModel mediaItem = new AccompanyEvaluateItemModel();
            mediaItem.setName("上传照片/视频");
            mediaItem.setType(5);
            mediaItem.setIsRequired(0);

            // answerValue becomes JSON holding the raw comma-separated strings under imgUrls
            // and/or videoUrls; if building it throws, answerValue stays unset but the media list
            // below is still filled.
            try {
                JSONObject answerJson = new JSONObject();
                if (hasImage) {
                    answerJson.put("imgUrls", imageUrlValue);
                }
                if (hasVideo) {
                    answerJson.put("videoUrls", videoUrlValue);
                }
                mediaItem.setAnswerValue(answerJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<ImageVideoModel> mediaList = new ArrayList<>();
            if (hasImage) {
                // Example: "a.jpg, ,b.jpg" splits into three parts; the blank one is skipped and
                // the others trimmed, giving two images, which are added before any video.
                String[] imageUrls = imageUrlValue.split(",");
                for (String url : imageUrls) {
                    if (!TextUtils.isEmpty(url.trim())) {
                        mediaList.add(new ImageVideoModel(url.trim(), false, true));
                    }
                }
            }
            if (hasVideo) {
                String[] videoUrls = videoUrlValue.split(",");
                for (String url : videoUrls) {
                    if (!TextUtils.isEmpty(url.trim())) {
                        mediaList.add(new ImageVideoModel(url.trim(), true, true));
                    }
                }
            }
            mediaItem.setMediaList(mediaList);
            items.add(mediaItem);
        }

        // items holds one or two entries with feedback first, and is never empty because at least
        // one of the three fields was present.
        group.setItems(items);
        return group;
    }
}
