/*
 * Shows an evaluation form built from a server template, lets the user rate, answer and attach
 * photos or videos, then uploads any local files and submits everything. loadTemplate fills
 * groupList and appends a built-in suggestion group whose text and media items are kept in fields;
 * the group adapter draws the list and reports star changes and media taps back here. A star
 * rating from 1 to 3 anywhere makes every short-answer item required, and this is recomputed on
 * each rating change and again before submit. submitAnswer validates, uploads files that are not
 * yet URLs, and only after the last upload does doCommit send the suggestion fields plus a JSON
 * array built from the template groups. activeMediaItem and leftNum, set when an add entry is
 * tapped, must be set before the picker callbacks reach selectImages.
 */
package com.lorbera.user.ui.activity.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.devil.library.media.MediaSelectorManager;
import com.devil.library.media.common.ImageLoader;
import com.devil.library.media.enumtype.DVMediaType;
import com.devil.library.media.listener.OnSelectMediaListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.jkds.permission.OnPermission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AccompanyEvaluateGroupModel;
import com.lorbera.framework.model.AccompanyEvaluateItemModel;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.model.ImageVideoModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.ImageVideoPlayerActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.MediaFileUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PictureVideoUtils;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.ui.adapter.AccompanyEvaluationGroupAdapter;
import com.lorbera.user.ui.adapter.AccompanyEvaluationItemAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 陪餐评价页面
 */
public class MealAccompanimentEvaluationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Identifiers read from the launching intent; all three are passed unchanged to the commit
     * call and to the success screen.
     */
    private long orderId;
    private long dinerRoleId;
    private long orderItemId;

    private NestedScrollView nestedScrollView;
    private RecyclerView rvGroups;
    private TextView tvCommit;

    private AccompanyEvaluationGroupAdapter groupAdapter;
    /**
     * Shared with the adapter and with every traversal in this class. It is filled in
     * loadTemplate, where the built-in suggestion group is appended last.
     */
    private List<AccompanyEvaluateGroupModel> groupList = new ArrayList<>();

    // 图片/视频选择
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Item whose add entry was tapped most recently; selectImages adds picked files to this item,
     * and does nothing while it is still null.
     */
    private AccompanyEvaluateItemModel activeMediaItem;
    /**
     * Free media slots for activeMediaItem, recomputed on each add tap and passed to the gallery
     * picker as its maximum; 9 is only the value before the first tap.
     */
    private int leftNum = 9;
    private String uploadHost = "";

    //校验
    private boolean isReasonRequiredCurrently = false;
    // 默认的“综合意见或整改建议”组
    private AccompanyEvaluateGroupModel defaultSuggestGroup;
    /**
     * Direct references to the built-in text and media items, so doCommit can read the suggestion
     * text and media without searching groupList.
     */
    private AccompanyEvaluateItemModel defaultTextItem;
    private AccompanyEvaluateItemModel defaultMediaItem;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // dinerRoleId and orderItemId fall back to 0 when the intent does not carry them.
        orderId = extras.getLong("orderId");
        dinerRoleId = extras.getLong("dinerRoleId", 0);
        orderItemId = extras.getLong("orderItemId", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_accompaniment_evaluation;
    }

    @Override
    protected void initViewsAndEvents() {
        // The title bar starts transparent and the status bar gets color 0; initScrollListener
        // later fades both towards white as the page scrolls.
        initTitleBarTransparent("陪餐评价", true);
        if (mTitleBarView != null) {
            ImmersionBar.with(this)
                    .statusBarColorInt(0)
                    .titleBar(mTitleBarView)
                    .init();
        }

        // Views and the adapter are built before the template request starts, so the request's
        // success callback can notify groupAdapter.
        initView();
        initScrollListener();
        loadTemplate();
    }

    private void initView() {
        nestedScrollView = $(R.id.nestedScrollView);
        rvGroups = $(R.id.rv_groups);
        tvCommit = $(R.id.tv_commit);

        // The asterisk marking required items is coloured red through HTML font markup.
        TextView tvRequired = $(R.id.tv_tip_required);
        if (tvRequired != null) {
            tvRequired.setText(Html.fromHtml("注:带 <font color='#FF4A4A'>*</font> 为必填项"));
        }

        rvGroups.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds groupList itself, so the list is cleared and refilled rather than
        // replaced, and every change is shown through notifyDataSetChanged.
        groupAdapter = new AccompanyEvaluationGroupAdapter(groupList, false);
        groupAdapter.setOnMediaClickListener(new AccompanyEvaluationItemAdapter.OnMediaClickListener() {
            @Override
            public void onMediaClick(AccompanyEvaluateItemModel item, int position) {
                activeMediaItem = item;
                List<ImageVideoModel> mediaList = item.getMediaList();
                // An entry with an empty path is the add entry. Example: an item with a maximum of
                // 9 and 4 filled paths gives leftNum 5; at 9 filled the toast shows and no picker
                // opens.
                if (position < mediaList.size() && TextUtils.isEmpty(mediaList.get(position).getPath())) {
                    // 点击的是添加按钮
                    leftNum = getItemMaxCount(item) - getCommitListSize(mediaList);
                    if (leftNum <= 0) {
                        mToast.showMessage("已达到最大可选择数量");
                        return;
                    }
                    // The bottom sheet's buttons call back into onClick on this activity, which
                    // starts the chosen picker or camera.
                    mBottomSheetDialog.show();
                } else if (position < mediaList.size()) {
                    // 点击的是已有媒体
                    ImageVideoModel media = mediaList.get(position);
                    if (media.isVideo()) {
                        // A video opens on its own in the player, with its path turned into a full
                        // URL by CommonUtils.getImageUrl.
                        startActivity(new Intent(mContext, ImageVideoPlayerActivity.class)
                                .putExtra("isVideo", true)
                                .putExtra("url", CommonUtils.getImageUrl(media.getPath())));
                    } else {
                        // Photos open in a pager over only the filled photo entries, so the tapped
                        // position is remapped. Example: [photo A, video V, photo B, add] tapped
                        // at 2 gives photos [A, B] and current_item 1.
                        ArrayList<String> photoList = new ArrayList<>();
                        int currentPreviewIndex = 0;
                        int photoIndex = 0;
                        for (int j = 0; j < mediaList.size(); j++) {
                            ImageVideoModel imageVideoModel = mediaList.get(j);
                            if (!imageVideoModel.isVideo() && !TextUtils.isEmpty(imageVideoModel.getPath())) {
                                photoList.add(CommonUtils.getImageUrl(imageVideoModel.getPath()));
                                if (j == position) {
                                    currentPreviewIndex = photoIndex;
                                }
                                photoIndex++;
                            }
                        }
                        Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                        intent.putExtra("current_item", currentPreviewIndex);
                        intent.putStringArrayListExtra("photos", photoList);
                        intent.putExtra("show_delete", false);
                        intent.putExtra("show_save", false);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onMediaDelClick(AccompanyEvaluateItemModel item, int position) {
                List<ImageVideoModel> mediaList = item.getMediaList();
                if (position < mediaList.size()) {
                    // After removal an add entry is appended if none is left. Example: a full list
                    // of 9 has no add entry, so deleting one leaves 8 filled plus a new add entry.
                    mediaList.remove(position);
                    boolean hasAddBtn = false;
                    for (ImageVideoModel m : mediaList) {
                        if (TextUtils.isEmpty(m.getPath())) {
                            hasAddBtn = true;
                            break;
                        }
                    }
                    if (!hasAddBtn) {
                        mediaList.add(new ImageVideoModel("", false, false));
                    }
                    groupAdapter.notifyDataSetChanged();
                }
            }
        });
        groupAdapter.setOnStarRatingChangeListener(new AccompanyEvaluationItemAdapter.OnStarRatingChangeListener() {
            @Override
            public void onStarRatingChange(AccompanyEvaluateItemModel item, int rating) {
                // Any rating change re-runs the low-star check over all groups; the check reads
                // star values from the items, not the rating passed to this callback.
                updateReasonRequirement();
            }
        });
        rvGroups.setAdapter(groupAdapter);
        // With nested scrolling off, the NestedScrollView scrolls the list as part of the page,
        // and its scroll offset drives the title bar fade.
        rvGroups.setNestedScrollingEnabled(false);

        // 初始化 BottomSheet 媒体选择弹窗
        mBottomSheetDialog = PictureVideoUtils.showVideoImageTypeDialog(mActivity, this);

        // 初始化媒体选择器 ImageLoader
        MediaSelectorManager.getInstance().initImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
            }
        });

        tvCommit.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Submit starts validation, upload and commit, and is only reached through this
                // button.
                submitAnswer();
            }
        });
    }

    private void initScrollListener() {
        // The fade runs over 100dp of scroll. Example: if 100dp is 300px, scrollY 150 gives ratio
        // 0.5 and alpha 127, and any scroll past 300px stays fully white.
        final int height = DensityUtil.dip2px(mContext, 100);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float ratio = Math.min(1f, (float) scrollY / height);
                int color = Color.argb((int) (ratio * 255), 255, 255, 255);
                // Status bar and title bar get the same colour so they fade together.
                ImmersionBar.with(MealAccompanimentEvaluationActivity.this)
                        .transparentStatusBar()
                        .statusBarColorInt(color)
                        .init();
                if (mTitleBarView != null) {
                    mTitleBarView.setBackgroundColor(color);
                }
            }
        });
    }

    private void loadTemplate() {
        // The loading dialog is closed in both callbacks.
        mDialog.showLoadingDialog();
        ApiPackagePay.getAccompanyTemplate(mContext,
                new ApiBase.ResponseModel<List<AccompanyEvaluateGroupModel>>() {
                    @Override
                    public void onFailure(String resultCode, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(List<AccompanyEvaluateGroupModel> data) {
                        mDialog.closeDialog();
                        // On success the list is rebuilt, and a null or empty template still
                        // yields the built-in suggestion group. On failure groupList is left as it
                        // was.
                        groupList.clear();
                        if (data != null && !data.isEmpty()) {
                            groupList.addAll(data);
                        }
                        // 注入"综合意见或整改建议"组
                        AccompanyEvaluateGroupModel suggestGroup = createDefaultSuggestGroup();
                        groupList.add(suggestGroup);
                        //检测是否存在星级在1~3之间的评分题
                        updateReasonRequirement();
                        // updateReasonRequirement runs before this redraw so newly shown short
                        // answers already carry their required flags.
                        groupAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 构建默认的“综合意见或整改建议”组，并缓存关键项引用，方便提交时处理
     */
    private AccompanyEvaluateGroupModel createDefaultSuggestGroup() {
        // Each call creates fresh objects and overwrites all three default fields, so after a load
        // they point at the group now in groupList.
        defaultSuggestGroup = new AccompanyEvaluateGroupModel();
        defaultSuggestGroup.setName("综合意见或整改建议");
        defaultSuggestGroup.setParentId(0L);

        List<AccompanyEvaluateItemModel> items = new ArrayList<>();
        // 文本输入题（请留下您的建议）
        defaultTextItem = new AccompanyEvaluateItemModel();
        defaultTextItem.setName("请留下您的建议");
        // Type 4 is the short-answer type, so updateReasonRequirement also makes this item
        // required when a low star exists.
        defaultTextItem.setType(4);
        defaultTextItem.setIsRequired(0);
        items.add(defaultTextItem);

        // 图片上传题（上传照片/视频），由底部 BottomSheet 选择器统一处理
        defaultMediaItem = new AccompanyEvaluateItemModel();
        defaultMediaItem.setName("上传照片/视频");
        // Type 5 makes collectSelectedImages include this item's media for upload;
        // buildAnswersJson skips this group, and doCommit sends these media as separate image and
        // video strings.
        defaultMediaItem.setType(5);
        defaultMediaItem.setIsRequired(0);
        items.add(defaultMediaItem);

        defaultSuggestGroup.setItems(items);
        return defaultSuggestGroup;
    }

    /**
     * 检测是否存在星级在 1~3 之间的评分题，
     * 如果有，则让所有简答题（type=4）变为必填
     */
    private void updateReasonRequirement() {
        // Two passes: first a search for any low star across all groups, then the result written
        // to every short-answer item, template and built-in alike. Example: one star rated 3 makes
        // all type 4 items required; raising it to 4 sets all of them back to 0, including items
        // the template marked required.
        boolean hasLowStar = false;
        for (AccompanyEvaluateGroupModel group : groupList) {
            if (checkGroupStarLow(group)) {
                hasLowStar = true;
                break;
            }
        }

        boolean changed = (hasLowStar != isReasonRequiredCurrently);
        isReasonRequiredCurrently = hasLowStar;

        for (AccompanyEvaluateGroupModel group : groupList) {
            updateGroupReasonRequired(group, isReasonRequiredCurrently);
        }

        // The list is redrawn only when the result flips, so the asterisks change without a full
        // refresh on every star tap.
        if (changed && groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    // 递归检测一个组及其子组是否有评分题的星级在 1~3 之间
    private boolean checkGroupStarLow(AccompanyEvaluateGroupModel group) {
        if (group == null) return false;

        if (!ArrayUtil.isEmpty(group.getItems())) {
            for (AccompanyEvaluateItemModel item : group.getItems()) {
                // An item counts as a rating when either its raw type or its configJson type is 1.
                // Star 0 means unrated and does not count; 1, 2 and 3 do, and the search stops at
                // the first match.
                if (item.getType() == 1 || getItemType(item) == 1) {
                    if (item.getStarValue() > 0 && item.getStarValue() <= 3) {
                        return true;
                    }
                }
            }
        }
        if (!ArrayUtil.isEmpty(group.getSubGroups())) {
            for (AccompanyEvaluateGroupModel sub : group.getSubGroups()) {
                if (checkGroupStarLow(sub)) return true;
            }
        }
        return false;
    }

    // 递归更新一个组及其子组内所有文本题的 isRequired 标记
    private void updateGroupReasonRequired(AccompanyEvaluateGroupModel group, boolean required) {
        if (group == null) return;
        if (!ArrayUtil.isEmpty(group.getItems())) {
            for (AccompanyEvaluateItemModel item : group.getItems()) {
                // Both the raw type and the config type are checked, the same way
                // checkGroupStarLow checks ratings.
                if (item.getType() == 4 || getItemType(item) == 4) {
                    item.setIsRequired(required ? 1 : 0);
                }
            }
        }
        if (!ArrayUtil.isEmpty(group.getSubGroups())) {
            for (AccompanyEvaluateGroupModel sub : group.getSubGroups()) {
                updateGroupReasonRequired(sub, required);
            }
        }
    }

    /**
     * 提交评价
     */
    private void submitAnswer() {
        // Recomputed so that the required flags checked next match the stars as they stand at
        // submit time.
        updateReasonRequirement();

        // 校验必填项（递归遍历所有分组/题目）
        for (AccompanyEvaluateGroupModel group : groupList) {
            // Groups are checked in list order and only the first unanswered required item is
            // reported; nothing is uploaded until every group passes.
            String errorMsg = validateGroup(group);
            if (errorMsg != null) {
                mToast.showMessage(errorMsg);
                return;
            }
        }

        // 收集所有图片/视频以准备上传
        List<ImageVideoModel> selectedMedias = getSelectedImages();
        List<ImageVideoModel> toUploadList = new ArrayList<>();

        if (!ArrayUtil.isEmpty(selectedMedias)) {
            for (ImageVideoModel media : selectedMedias) {
                if (TextUtils.isEmpty(media.getPath())) continue;
                // Paths that are already http(s) URLs are not uploaded again; their path is reused
                // as the upload URL. Only local files go to the upload list, their URL from an
                // earlier attempt cleared, so only the last upload of this attempt commits.
                if (media.getPath().startsWith("http://") || media.getPath().startsWith("https://")) {
                    media.setUploadUrl(media.getPath());
                } else {
                    media.setUploadUrl(null);
                    toUploadList.add(media);
                }
            }
        }

        if (toUploadList.isEmpty()) {
            // With nothing local to upload, commit happens at once; doCommit opens its own loading
            // dialog.
            doCommit();
        } else {
            // 需要上传图片
            mDialog.showLoadingDialog();
            // The file count goes with the token request; ossList entry i is then paired with
            // upload i below.
            ApiUpload.uploadToken(mContext, toUploadList.size(),
                    new ApiBase.ResponseModel<AliYunAuthModel>() {
                        @Override
                        public void onFailure(String resultCode, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }

                        @Override
                        public void onSuccess(AliYunAuthModel authData) {
                            if (authData != null && !TextUtils.isEmpty(authData.getHost())) {
                                uploadHost = authData.getHost();
                            }
                            List<AliYunAuthModel> ossList = authData != null ? authData.getOssList() : null;
                            for (int i = 0; i < toUploadList.size(); i++) {
                                ImageVideoModel media = toUploadList.get(i);
                                // Entry i of ossList is used for file i when it exists and is not
                                // null; otherwise the top-level token is used. Example: three
                                // files with an ossList of two use entries 0 and 1, then authData
                                // for the third.
                                AliYunAuthModel itemAuth = (ossList != null && i < ossList.size() && ossList.get(i) != null) ? ossList.get(i) : authData;

                                // 如果返回的单条 token 信息部分缺失，尝试用顶层 token 补齐（用于获取 host/policy/signature 等）
                                if (itemAuth != authData) {
                                    // The missing fields are written into the ossList entry itself
                                    // before it is handed to the upload.
                                    if (TextUtils.isEmpty(itemAuth.getHost())) itemAuth.setHost(authData.getHost());
                                    if (TextUtils.isEmpty(itemAuth.getPolicy())) itemAuth.setPolicy(authData.getPolicy());
                                    if (TextUtils.isEmpty(itemAuth.getAccessid())) itemAuth.setAccessid(authData.getAccessid());
                                    if (TextUtils.isEmpty(itemAuth.getSignature())) itemAuth.setSignature(authData.getSignature());
                                    if (TextUtils.isEmpty(itemAuth.getDir())) itemAuth.setDir(authData.getDir());
                                }

                                // All uploads start in this loop without waiting for each other;
                                // each callback captures its own media and token.
                                ApiUpload.uploadFile(itemAuth, new File(media.getPath()),
                                        new ApiBase.ResponseModel() {
                                            @Override
                                            public void onFailure(String resultCode, String msg) {
                                                mDialog.closeDialog();
                                                mToast.showMessage(msg);
                                            }

                                            @Override
                                            public void onSuccess(Object result) {
                                                String url = result != null ? result.toString() : "";
                                                // 使用最终 itemAuth 或顶层 authData 的 host 拼接路径
                                                String host = "";
                                                if (itemAuth != null && !TextUtils.isEmpty(itemAuth.getHost())) {
                                                    host = itemAuth.getHost();
                                                } else if (authData != null && !TextUtils.isEmpty(authData.getHost())) {
                                                    host = authData.getHost();
                                                }
                                                String fullUrl = host + url;
                                                media.setUploadUrl(fullUrl);
                                                // 检查是否所有媒体都已上传
                                                boolean allUploaded = true;
                                                // Readiness is checked after every success. A failed
                                                // upload leaves its URL empty, so no commit follows
                                                // from this round and the user has to submit again.
                                                for (ImageVideoModel pending : toUploadList) {
                                                    if (TextUtils.isEmpty(pending.getUploadUrl())) {
                                                        allUploaded = false;
                                                        break;
                                                    }
                                                }
                                                if (allUploaded) {
                                                    mDialog.closeDialog();
                                                    doCommit();
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * 递归校验分组及子分组中必填题是否已答
     */
    private String validateGroup(AccompanyEvaluateGroupModel group) {
        if (!ArrayUtil.isEmpty(group.getItems())) {
            for (AccompanyEvaluateItemModel item : group.getItems()) {
                // Only items flagged with required value 1 are checked, using the model's
                // isAnswered. The message names the first failing item, for example the suggestion
                // item when a low star has made it required.
                if (item.getIsRequired() == 1 && !item.isAnswered()) {
                    return "请完成「" + item.getName() + "」的作答";
                }
            }
        }
        // 递归检查子分组
        if (!ArrayUtil.isEmpty(group.getSubGroups())) {
            for (AccompanyEvaluateGroupModel sub : group.getSubGroups()) {
                String msg = validateGroup(sub);
                if (msg != null) return msg;
            }
        }
        return null;
    }

    private void doCommit() {
        try {
            // These default to empty strings so the commit call receives non-null suggestion
            // values even without the built-in items.
            String suggestText = "";
            String imgUrls = "";
            String videoUrls = "";
            if (defaultTextItem != null) {
                // Text is trimmed, and a null answer becomes an empty string.
                suggestText = defaultTextItem.getTextAnswer() == null ? "" : defaultTextItem.getTextAnswer().trim();
            }
            if (defaultMediaItem != null) {
                List<ImageVideoModel> medias = defaultMediaItem.getMediaList();
                StringBuilder imgBuilder = new StringBuilder();
                StringBuilder videoBuilder = new StringBuilder();
                if (medias != null) {
                    for (ImageVideoModel media : medias) {
                        if (media == null || TextUtils.isEmpty(media.getPath())) {
                            continue;
                        }
                        // The upload URL is preferred, falling back to the path, which for reused
                        // http(s) entries already is a URL. Example: one uploaded photo and one
                        // video give imgUrls "u1" and videoUrls "v1"; two photos give "u1,u2".
                        String finalUrl = !TextUtils.isEmpty(media.getUploadUrl()) ? media.getUploadUrl() : media.getPath();
                        if (media.isVideo()) {
                            if (videoBuilder.length() > 0) {
                                videoBuilder.append(",");
                            }
                            videoBuilder.append(finalUrl);
                        } else {
                            if (imgBuilder.length() > 0) {
                                imgBuilder.append(",");
                            }
                            imgBuilder.append(finalUrl);
                        }
                    }
                }
                imgUrls = imgBuilder.toString();
                videoUrls = videoBuilder.toString();
            }
            // Built after the suggestion fields; a JSON error here falls to the catch below, which
            // shows the retry toast without calling the server.
            JSONArray answers = buildAnswersJson();

            mDialog.showLoadingDialog();
            ApiPackagePay.accompanimentEvaluationCommit(
                    mContext, orderId, dinerRoleId, orderItemId, suggestText, imgUrls, videoUrls, answers,
                    new ApiBase.ResponseModel<Object>() {
                        @Override
                        public void onFailure(String resultCode, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            mDialog.closeDialog();
                            mToast.showMessage("提交成功");
                            // Success posts an order-state event on EventBus, sets RESULT_OK for a
                            // caller waiting on a result, and replaces this screen with the
                            // success screen carrying the same three ids.
                            EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE));
                            setResult(RESULT_OK);
                            
                            Intent intent = new Intent(mContext, MealAccompanimentEvaluationSuccessActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("dinerRoleId", dinerRoleId);
                            intent.putExtra("orderItemId", orderItemId);
                            startActivity(intent);
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mToast.showMessage("提交失败，请重试");
        }
    }

    /**
     * 构建作答 JSON 数组
     */
    private JSONArray buildAnswersJson() throws Exception {
        JSONArray array = new JSONArray();
        for (AccompanyEvaluateGroupModel group : groupList) {
            // The built-in group is recognised by reference and skipped; its text and media go
            // into doCommit's separate fields instead.
            if (group == defaultSuggestGroup) {
                // 默认组答案不需要组装，文本和图片使用外部字段
                continue;
            }
            appendGroupAnswers(array, group);
        }
        return array;
    }

    /**
     * 递归组装一个分组及其子分组的所有答案
     */
    private void appendGroupAnswers(JSONArray array, AccompanyEvaluateGroupModel group) throws Exception {
        if (!ArrayUtil.isEmpty(group.getItems())) {
            for (AccompanyEvaluateItemModel item : group.getItems()) {
                // Every item, answered or not, yields one object with itemId, groupId and
                // answerValue, so the array follows template order depth-first: a group's items,
                // then its subgroups.
                JSONObject obj = new JSONObject();
                obj.put("itemId", item.getId());
                obj.put("groupId", item.getGroupId());
                // A non-empty userAnswer is sent as it stands, except for media, whose URLs are
                // built anew on each attempt. The type-based extraction below runs only when it is
                // empty.
                String answerValue = getItemType(item) == 5 ? null : item.getUserAnswer();

                // 如果 userAnswer 为空，根据题目类型从题目数据中提取答案
                if (TextUtils.isEmpty(answerValue)) {
                    // The type comes from getItemType, so a type in configJson overrides the raw
                    // type.
                    switch (getItemType(item)) {
                        case 1: // 评分星级
                            // Example: 4 stars give "4"; an unrated item gives "0".
                            answerValue = String.valueOf(item.getStarValue());
                            break;
                        case 2: // 单选
                        case 3: // 多选
                            // Single and multiple choice both send the selected option key as the
                            // model stores it.
                            answerValue = item.getSelectedOptionKey();
                            break;
                        case 4: // 简答
                            answerValue = item.getTextAnswer() == null ? "" : item.getTextAnswer();
                            break;
                        case 5: // 图片/视频上传
                            List<ImageVideoModel> medias = item.getMediaList();
                            StringBuilder imgBuilder = new StringBuilder();
                            StringBuilder videoBuilder = new StringBuilder();
                            if (medias != null) {
                                for (ImageVideoModel media : medias) {
                                    if (media == null || TextUtils.isEmpty(media.getPath())) {
                                        continue;
                                    }
                                    String finalUrl = !TextUtils.isEmpty(media.getUploadUrl()) ? media.getUploadUrl() : media.getPath();
                                    if (media.isVideo()) {
                                        if (videoBuilder.length() > 0) {
                                            videoBuilder.append(",");
                                        }
                                        videoBuilder.append(finalUrl);
                                    } else {
                                        if (imgBuilder.length() > 0) {
                                            imgBuilder.append(",");
                                        }
                                        imgBuilder.append(finalUrl);
                                    }
                                }
                            }
                            JSONObject mediaAnswer = new JSONObject();
                            mediaAnswer.put("imgUrls", imgBuilder.toString());
                            mediaAnswer.put("videoUrls", videoBuilder.toString());
                            // The media answer is a JSON string nested inside answerValue, for
                            // example {"imgUrls":"u1,u2","videoUrls":""}.
                            answerValue = mediaAnswer.toString();
                            break;
                        // Unknown types keep the empty or null value that was read from
                        // userAnswer.
                        default:
                            break;
                    }
                    // The built value is written back into userAnswer. A later build for the same
                    // item reuses this stored string; the adapter keeps stars, options and text
                    // current in it, and media are read again.
                    item.setUserAnswer(answerValue);
                }

                obj.put("answerValue", answerValue);

                array.put(obj);
            }
        }
        // 递归处理子分组
        if (!ArrayUtil.isEmpty(group.getSubGroups())) {
            for (AccompanyEvaluateGroupModel sub : group.getSubGroups()) {
                appendGroupAnswers(array, sub);
            }
        }
    }

    private String formatUrlsWithHost(String host, List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }

            if (TextUtils.isEmpty(host) || url.startsWith("http://") || url.startsWith("https://")) {
                builder.append(url);
            } else if (host.endsWith("/") && url.startsWith("/")) {
                builder.append(host).append(url.substring(1));
            } else if (!host.endsWith("/") && !url.startsWith("/")) {
                builder.append(host).append("/").append(url);
            } else {
                builder.append(host).append(url);
            }
        }
        return builder.toString();
    }

    // ========== BottomSheet 媒体选择点击事件 ==========

    @Override
    public void onClick(View v) {
        // Each action accepts two view ids, and every branch that starts an action dismisses the
        // sheet afterwards.
        int vid = v.getId();
        if (vid == R.id.tv_image_select || vid == R.id.tv_photo_select) {
            // 选择图片
            getImageSelect(false);
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
        } else if (vid == R.id.tv_video_select) {
            // 选择视频
            getImageSelect(true);
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
        } else if (vid == R.id.tv_photo || vid == R.id.tv_camera) {
            // 相机拍照
            getCamera();
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
        } else if (vid == R.id.tv_video_record || vid == R.id.tv_video) {
            // 录制视频
            getCameraVideo();
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
        } else if (vid == R.id.tv_cancle || vid == R.id.tv_video_cancle) {
            // 取消
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
        }
    }

    /**
     * 相机拍照
     */
    private void getCamera() {
        // Camera plus storage permissions; a rationale dialog appears before the system request,
        // and the system camera opens only when all of them are granted.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog("拍摄说明", "当您使用拍摄功能，需访问您的相机，储存相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消",
                    new Runnable() {
                        public void run() {
                            PermissionsRequest.with(mActivity).permission(permissions).request(new OnPermission() {
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        MediaSelectorManager.openCameraWithConfig(mActivity,
                                                MediaSelectorManager.getDefaultCameraConfigBuilder().mediaType(DVMediaType.PHOTO).isUseSystemCamera(true).build(),
                                                new OnSelectMediaListener() {
                                                    @Override
                                                    public void onSelectMedia(List<String> urls) {
                                                        for (String path : urls) {
                                                            selectImages(path);
                                                        }
                                                    }
                                                });
                                    } else {
                                        // A partial grant only shows a toast; the camera does not
                                        // open.
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                public void noPermission(List<String> denied, boolean quick) {
                                    // When quick is true the user is offered a jump to the
                                    // permission settings for the denied list; otherwise only a
                                    // toast is shown.
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-校安宝家长-权限中开启相机权限，以正常使用校安宝家长功能", "去设置", "取消",
                                                new Runnable() {
                                                    public void run() {
                                                        PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                    }
                                                });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                        }
                    });
        } else {
            // Permissions already held: the camera opens directly with the same photo
            // configuration, and each returned path goes to selectImages.
            MediaSelectorManager.openCameraWithConfig(mActivity,
                    MediaSelectorManager.getDefaultCameraConfigBuilder().mediaType(DVMediaType.PHOTO).isUseSystemCamera(true).build(),
                    new OnSelectMediaListener() {
                        @Override
                        public void onSelectMedia(List<String> urls) {
                            for (String path : urls) {
                                selectImages(path);
                            }
                        }
                    });
        }
    }

    /**
     * 相机录制视频
     */
    private void getCameraVideo() {
        // Same flow as getCamera, with audio added to the permissions and the camera set to video.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog("拍摄说明", "当您使用录像功能，需访问您的相机、录音、存储权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消",
                    new Runnable() {
                        public void run() {
                            PermissionsRequest.with(mActivity).permission(permissions).request(new OnPermission() {
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        MediaSelectorManager.openCameraWithConfig(mActivity,
                                                MediaSelectorManager.getDefaultCameraConfigBuilder().mediaType(DVMediaType.VIDEO).isUseSystemCamera(true).build(),
                                                new OnSelectMediaListener() {
                                                    @Override
                                                    public void onSelectMedia(List<String> urls) {
                                                        for (String path : urls) {
                                                            selectImages(path);
                                                        }
                                                    }
                                                });
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                public void noPermission(List<String> denied, boolean quick) {
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-校安宝家长-权限中开启相机权限，以正常使用校安宝家长功能", "去设置", "取消",
                                                new Runnable() {
                                                    public void run() {
                                                        PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                    }
                                                });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                        }
                    });
        } else {
            MediaSelectorManager.openCameraWithConfig(mActivity,
                    MediaSelectorManager.getDefaultCameraConfigBuilder().mediaType(DVMediaType.VIDEO).isUseSystemCamera(true).build(),
                    new OnSelectMediaListener() {
                        @Override
                        public void onSelectMedia(List<String> urls) {
                            for (String path : urls) {
                                selectImages(path);
                            }
                        }
                    });
        }
    }

    /**
     * 从相册选择
     *
     * @param selectVideo true=选择视频, false=选择图片
     */
    private void getImageSelect(final boolean selectVideo) {
        // The gallery needs storage permissions only, following the same rationale, request and
        // settings flow as the camera methods.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog("相册选择说明", "当您使用相册选择，需访问您的存储权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消",
                    new Runnable() {

                        public void run() {
                            PermissionsRequest.with(mActivity).permission(permissions).request(new OnPermission() {

                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        openSelectMedia(selectVideo);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                public void noPermission(List<String> denied, boolean quick) {
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-校安宝家长-权限中开启相机、录音、存储权限，以正常使用校安宝家长功能", "去设置", "取消",
                                                new Runnable() {
                                                    public void run() {
                                                        PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                    }
                                                });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }

                            });
                        }
                    });
        } else {
            openSelectMedia(selectVideo);
        }
    }

    private void openSelectMedia(boolean selectVideo) {
        // leftNum is read when the picker opens, so one selection cannot exceed the slots free at
        // the add tap. Example: with 5 free slots up to 5 files can be picked at once.
        int maxNum = leftNum;
        MediaSelectorManager.openSelectMediaWithConfig(mActivity,
                MediaSelectorManager.getDefaultListConfigBuilder()
                        .multiSelect(true)
                        .needCamera(true)
                        .mediaType(selectVideo ? DVMediaType.VIDEO : DVMediaType.PHOTO)
                        .maxNum(maxNum)
                        .listSpanCount(3)
                        .sureBtnTextColor(0xFFFFFFFF)
                        .statusBarColor(Color.parseColor("#000000"))
                        .titleBgColor(Color.parseColor("#000000"))
                        .build(),
                new OnSelectMediaListener() {
                    @Override
                    public void onSelectMedia(List<String> urls) {
                        for (String path : urls) {
                            selectImages(path);
                        }
                    }
                });
    }

    /**
     * 将选择的图片/视频添加到当前活动项
     */
    protected final void selectImages(String... images) {
        // Nothing is added without a target item or at least one path.
        if (images == null || images.length == 0 || activeMediaItem == null) {
            return;
        }
        List<ImageVideoModel> mediaList = activeMediaItem.getMediaList();
        // A missing list is created and attached to the item so later reads through getMediaList
        // see it.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
            activeMediaItem.setMediaList(mediaList);
        }
        // 移除添加按钮标记（空路径）
        for (int i = mediaList.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(mediaList.get(i).getPath())) {
                mediaList.remove(i);
            }
        }
        for (String path : images) {
            if (!TextUtils.isEmpty(path)) {
                // Video or photo is decided from the file path.
                boolean isVideo = MediaFileUtil.isVideoFileType(path);
                mediaList.add(new ImageVideoModel(path, isVideo, false));
            }
        }
        // 检查是否需要追加添加按钮
        int maxCount = getItemMaxCount(activeMediaItem);
        // Example: maximum 9, with 7 filled and two picked, gives 9 filled and no add entry; with
        // 8 filled after the pick an add entry is appended again.
        if (getCommitListSize(mediaList) < maxCount) {
            mediaList.add(new ImageVideoModel("", false, false));
        }
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取实际填充的媒体数量（排除空路径的添加按钮）
     */
    private int getCommitListSize(List<ImageVideoModel> mediaList) {
        // Counts only entries with a path, so the add entry never uses up a slot.
        int count = 0;
        if (mediaList != null) {
            for (ImageVideoModel item : mediaList) {
                if (!TextUtils.isEmpty(item.getPath())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 返回答题中涉及到的图片/视频列表
     */
    protected final List<ImageVideoModel> getSelectedImages() {
        // submitAnswer writes upload URLs onto these models, and doCommit and buildAnswersJson
        // read them back through getMediaList.
        List<ImageVideoModel> medias = new ArrayList<>();
        if (ArrayUtil.isEmpty(groupList)) {
            return medias;
        }
        collectSelectedImages(groupList, medias);
        return medias;
    }

    private void collectSelectedImages(List<AccompanyEvaluateGroupModel> groups, List<ImageVideoModel> selectedMedias) {
        // Walks groups depth-first, taking each group's items before its subgroups.
        for (AccompanyEvaluateGroupModel group : groups) {
            if (!ArrayUtil.isEmpty(group.getItems())) {
                for (AccompanyEvaluateItemModel item : group.getItems()) {
                    // The type is read as the adapter shows it, configJson first. Empty add
                    // entries are excluded.
                    if (getItemType(item) == 5) { // 图片上传题
                        List<ImageVideoModel> medias = item.getMediaList();
                        for (ImageVideoModel media : medias) {
                            if (!TextUtils.isEmpty(media.getPath())) {
                                selectedMedias.add(media);
                            }
                        }
                    }
                }
            }
            if (!ArrayUtil.isEmpty(group.getSubGroups())) {
                collectSelectedImages(group.getSubGroups(), selectedMedias);
            }
        }
    }

    /**
     * 题型类型：从 configJson 的 itemType/type 读取，获取不到时回退到 item.type。
     */
    private int getItemType(AccompanyEvaluateItemModel item) {
        // A null item counts as a rating question.
        if (item == null) return 1;
        int defaultType = item.getType();
        String configJson = item.getConfigJson();
        if (TextUtils.isEmpty(configJson)) {
            // Types below 1 are treated as 1, here and at the end.
            return defaultType > 0 ? defaultType : 1;
        }
        try {
            String candidate = configJson.trim();
            // configJson may arrive as a quoted JSON string; the outer quotes are stripped and
            // escaped quotes restored before parsing. Example: "{\"itemType\":3}" becomes
            // {"itemType":3} and yields 3.
            if (candidate.startsWith("\"") && candidate.endsWith("\"")) {
                candidate = candidate.substring(1, candidate.length() - 1).replace("\\\"", "\"");
            }
            JSONObject cfg = new JSONObject(candidate);
            // itemType takes priority over type, and a parse error keeps the raw type. Example:
            // raw type 0 with config {} returns 1.
            if (cfg.has("itemType")) {
                defaultType = cfg.optInt("itemType", defaultType);
            } else if (cfg.has("type")) {
                defaultType = cfg.optInt("type", defaultType);
            }
        } catch (Exception ignore) {
        }
        return defaultType > 0 ? defaultType : 1;
    }

    /**
     * 题目最大媒体数量：从 configJson.mediaMaxCount 读取，默认 9。
     */
    private int getItemMaxCount(AccompanyEvaluateItemModel item) {
        // The config is parsed as it stands; a missing key or any parse failure gives 9. Example:
        // {"mediaMaxCount":3} allows 3 media entries.
        if (item == null || TextUtils.isEmpty(item.getConfigJson())) {
            return 9;
        }
        try {
            JSONObject cfg = new JSONObject(item.getConfigJson().trim());
            return cfg.optInt("mediaMaxCount", 9);
        } catch (Exception ignore) {
            return 9;
        }
    }
}
