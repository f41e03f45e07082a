/*
 * Shows one evaluation question per row and keeps the user's answer on the item model while they
 * edit. convert works out the question type, fills star or text values from answerValue, hides
 * every section, and then shows only the sections that type needs. The star, option, text and
 * media editors write back into the same item (starValue, parsedOptions, textAnswer, userAnswer),
 * so answers survive when a row is rebound. Star changes and media taps and deletes are also
 * passed to listeners that the caller sets. The readOnly flag is fixed at construction and
 * switches every section between editing and viewing.
 */
package com.lorbera.user.ui.adapter;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AccompanyEvaluateItemModel;
import com.lorbera.framework.model.AccompanyEvaluateOptionModel;
import com.lorbera.framework.model.ImageVideoModel;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.MediaFileUtil;
import com.lorbera.user.R;
import com.lorbera.user.ui.activity.ImageVideoPagerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function explanation:-陪餐评价题目列表Adapter
 */
public class AccompanyEvaluationItemAdapter extends BaseQuickAdapter<AccompanyEvaluateItemModel, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime, so every row is in the same mode. When true, no click,
     * rating or text listener that changes the item is attached, no default star or text is
     * applied, and tapping media opens the viewer instead.
     */
    private final boolean readOnly;
    /**
     * Read when a media row is bound, not when it is tapped. In edit mode, if this is null at bind
     * time, that row's media grid gets no click listeners at all.
     */
    private OnMediaClickListener mediaClickListener;
    /**
     * Read inside the rating callback each time it fires, so setting it later still reaches rows
     * that are already bound. A null value only skips the notification; the model is still
     * updated.
     */
    private OnStarRatingChangeListener starRatingChangeListener;

    /**
     * Only media rows bound after this call pick up the listener, because setupMediaUpload checks
     * it during binding.
     */
    public void setOnMediaClickListener(OnMediaClickListener listener) {
        this.mediaClickListener = listener;
    }

    public void setOnStarRatingChangeListener(OnStarRatingChangeListener listener) {
        this.starRatingChangeListener = listener;
    }

    /**
     * Function explanation:-构造方法
     * <p>
     *
     * @param data     数据源
     * @param readOnly 是否只读（查看模式）
     */
    public AccompanyEvaluationItemAdapter(List<AccompanyEvaluateItemModel> data, boolean readOnly) {
        // The one row layout holds all five sections (star, standard title, options, text input,
        // media); convert chooses which of them are visible.
        super(R.layout.adapter_accompany_evaluation_item, data);
        this.readOnly = readOnly;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccompanyEvaluateItemModel item) {
        // 获取各个区域的View
        View starLayout = helper.getView(R.id.ll_star_type_layout);
        View titleLayout = helper.getView(R.id.ll_standard_title_layout);
        View optionsView = helper.getView(R.id.rv_options);
        View textInputView = helper.getView(R.id.ll_text_input);
        View mediaView = helper.getView(R.id.rv_media);

        // 重置所有区域可见性
        starLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        optionsView.setVisibility(View.GONE);
        textInputView.setVisibility(View.GONE);
        mediaView.setVisibility(View.GONE);

        // The type is resolved first because populateAnswerValue and the switch both depend on it,
        // and it may come from configJson rather than the model's own type.
        int itemType = getItemType(item);

        // 先填充数据（在显示布局之前）
        populateAnswerValue(item, itemType);

        // 根据类型显示不同布局（此时数据已填充）
        switch (itemType) {
            case 1:
                // 星级评分
                setupType1Star(helper, item);
                break;
            // Type 2 has no break and falls through to type 3, so single and multiple choice share
            // the title and option list. The itemType passed on is what later decides whether a
            // tap clears the other options.
            case 2:
                // 单选
            case 3:
                // 多选
                // 标准题型标题（单独的布局）
                setupStandardTitle(helper, item);
                // 选项列表
                setupOptions(helper, item, itemType);
                break;
            case 4:
                // 文字
                // 标准题型标题（单独的布局）
                setupStandardTitle(helper, item);
                // 文字输入
                setupTextInput(helper, item);
                break;
            case 5:
                // 图文上传
                // 标准题型标题（单独的布局）
                setupStandardTitle(helper, item);
                // 媒体上传
                setupMediaUpload(helper, item);
                break;
            // getItemType never returns 0 or less, so this branch is reached only by positive
            // types above 5; for example, a type of 7 is drawn as a star question.
            default:
                // 默认类型：按星级评分处理
                setupType1Star(helper, item);
                break;
        }
    }

    /**
     * Function explanation:-填充answerValue数据
     * <p>
     *
     * @param item     题目数据
     * @param itemType 题型类型
     * <p>
     * answerValue格式：
     * <p>
     * type1:（星级）数字字符串
     * <p>
     * type4:（文字）字符串
     */
    private void populateAnswerValue(AccompanyEvaluateItemModel item, int itemType) {
        String answerValue = item.getAnswerValue();
        // A null or empty answerValue leaves the item as it is. The star default and text default
        // are then handled later, in setupType1Star and setupTextInput.
        if (TextUtils.isEmpty(answerValue)) return;
        String value = answerValue.trim();

        // Only types 1 and 4 take their value from answerValue, and only while the item has none
        // yet, so a rebind keeps the user's edit. A star answer that is not a number, or is 0 or
        // less, leaves starValue unchanged.
        if (itemType == 1) {
            // 星级：answerValue是数字字符串（如"4"、"5"）
            try {
                int starValue = Integer.parseInt(value);
                if (starValue > 0 && item.getStarValue() <= 0) {
                    item.setStarValue(starValue);
                }
            } catch (Exception ignored) {
            }
        } else if (itemType == 4 && item.getTextAnswer() == null) {
            // 文字：answerValue是字符串
            item.setTextAnswer(value);
        }
    }

    /**
     * Function explanation:-获取题型类型
     * <p>
     *
     * @param item 数据
     * @return 题型类型
     */
    private int getItemType(AccompanyEvaluateItemModel item) {
        // The order of preference is the config's itemType, then the config's type, then the
        // model's type. If the config is empty or fails to parse, the model's value is kept. A
        // result of 0 or less becomes 1: a model type of 0 with no config gives 1, and a config of
        // {"itemType":0} also gives 1.
        int itemType = item.getType();
        String configJson = item.getConfigJson();
        if (TextUtils.isEmpty(configJson)) {
            return itemType > 0 ? itemType : 1;
        }
        try {
            String cleanText = configJson.trim();
            // configJson may arrive as a JSON string literal holding the object, with outer quotes
            // and escaped inner quotes. Only the surrounding quotes and \" sequences are undone;
            // any other escape is left as it is.
            if (cleanText.startsWith("\"") && cleanText.endsWith("\"")) {
                cleanText = cleanText.substring(1, cleanText.length() - 1).replace("\\\"", "\"");
            }
            JSONObject configObj = new JSONObject(cleanText);
            if (configObj.has("itemType")) {
                // optInt falls back to the current value when the key exists but is not a number,
                // so a non-numeric itemType keeps the model's type.
                itemType = configObj.optInt("itemType", itemType);
            } else if (configObj.has("type")) {
                itemType = configObj.optInt("type", itemType);
            }
        } catch (Exception ignored) {
        }
        return itemType > 0 ? itemType : 1;
    }

    /**
     * Function explanation:-设置标准题型标题布局（type2-5）
     * <p>
     *
     * @param helper 视图持有者
     * @param item   数据
     */
    private void setupStandardTitle(BaseViewHolder helper, AccompanyEvaluateItemModel item) {
        // 显示标准题型标题布局
        View standardTitleLayout = helper.getView(R.id.ll_standard_title_layout);
        standardTitleLayout.setVisibility(View.VISIBLE);

        // 设置"必填"标记
        View requiredTag = helper.getView(R.id.tv_standard_required);
        // The required tag appears only when isRequired is exactly 1; any other value hides it.
        requiredTag.setVisibility(item.getIsRequired() == 1 ? View.VISIBLE : View.GONE);

        // 显示问题名称
        helper.setText(R.id.tv_standard_question_name, item.getName());
    }

    /**
     * Function explanation:-设置type1星级评分
     * <p>
     *
     * @param helper 视图持有者
     * @param item   数据
     */
    private void setupType1Star(BaseViewHolder helper, AccompanyEvaluateItemModel item) {
        // 显示星级类型布局（type1）
        View starLayout = helper.getView(R.id.ll_star_type_layout);
        starLayout.setVisibility(View.VISIBLE);

        // 设置"必填"标记
        View requiredTag = helper.getView(R.id.tv_star_required);
        requiredTag.setVisibility(item.getIsRequired() == 1 ? View.VISIBLE : View.GONE);

        // 显示问题名称
        helper.setText(R.id.tv_star_question_name, item.getName());

        // 可编辑模式下，如果starValue为0，从configJson获取默认值或使用默认值5
        if (!readOnly && item.getStarValue() <= 0) {
            String configJson = item.getConfigJson();
            // The value 5 is used when the config is empty, cannot be parsed, or has no
            // defaultStarLevel. A configured defaultStarLevel of 0 is stored as 0, so the same
            // default lookup runs again on the next bind.
            int defaultStar = 5;
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    String trimmed = configJson.trim();
                    if (trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
                        trimmed = trimmed.substring(1, trimmed.length() - 1).replace("\\\"", "\"");
                    }
                    JSONObject obj = new JSONObject(trimmed);
                    defaultStar = obj.optInt("defaultStarLevel", 5);
                } catch (Exception ignored) {
                }
            }
            // The default is written into the model so the rating bar, the label and later binds
            // all agree. userAnswer is not set here; it is filled only when the user changes the
            // rating.
            item.setStarValue(defaultStar);
        }

        // 设置星级文字描述
        helper.setText(R.id.tv_star_desc, getRatType(item.getStarValue()));

        // 设置星级评分
        CustomRatingBar ratingBar = helper.getView(R.id.rating_bar);
        ratingBar.setStar(item.getStarValue());

        if (!readOnly) {
            // The callback captures this item and holder, so a rating change writes to the item
            // that was bound when the listener was set.
            ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    // 更新数据模型 - 保存到starValue和userAnswer
                    item.setStarValue((int) ratingCount);
                    item.setUserAnswer(String.valueOf((int) ratingCount));

                    // 更新文字描述
                    helper.setText(R.id.tv_star_desc, getRatType((int) ratingCount));

                    // 通知评分变化
                    if (starRatingChangeListener != null) {
                        starRatingChangeListener.onStarRatingChange(item, (int) ratingCount);
                    }
                }
            });
        }
    }

    /**
     * 设置选项
     */
    private void setupOptions(BaseViewHolder helper, AccompanyEvaluateItemModel item, int itemType) {
        // 显示选项布局/rv_options
        View optionsView = helper.getView(R.id.rv_options);
        optionsView.setVisibility(View.VISIBLE);

        // This is the same view as optionsView, fetched again with the RecyclerView type.
        RecyclerView optionsRv = helper.getView(R.id.rv_options);

        // 解析选项
        if (item.getParsedOptions() == null) {
            List<AccompanyEvaluateOptionModel> options = parseOptions(item.getConfigJson(), itemType);
            item.setParsedOptions(options);

            // 根据answerValue设置默认选中状态
            Set<String> selectedKeys = new HashSet<>();
            // answerValue holds comma-separated option keys; for example, "1, 3" becomes the set
            // {"1", "3"} after trimming.
            if (!TextUtils.isEmpty(item.getAnswerValue())) {
                String[] keys = item.getAnswerValue().split(",");
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        selectedKeys.add(key.trim());
                    }
                }
            }

            for (AccompanyEvaluateOptionModel option : options) {
                boolean selected = false;
                // Saved keys take priority. Defaults are applied only when there are no saved
                // keys, in edit mode, and on a required question. For example, a required
                // single-choice question with an empty answerValue and option "2" marked
                // isDefault=1 starts with option "2" selected.
                if (!selectedKeys.isEmpty()) {
                    selected = selectedKeys.contains(option.getKey());
                } else if (!readOnly && item.getIsRequired() == 1 && option.getIsDefault() == 1) {
                    selected = true;
                }
                option.setSelected(selected);
            }

            // userAnswer is synced to the starting selection, so a question the user never touches
            // still carries its preselected answer.
            item.setUserAnswer(item.getSelectedOptionKey());
        }

        // A new layout manager and child adapter are created on every bind, over the item's shared
        // parsedOptions list.
        optionsRv.setLayoutManager(new LinearLayoutManager(mContext));
        final AccompanyEvaluationOptionAdapter optionAdapter = new AccompanyEvaluationOptionAdapter(item.getParsedOptions());
        optionsRv.setAdapter(optionAdapter);

        if (!readOnly) {
            optionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<AccompanyEvaluateOptionModel> options = item.getParsedOptions();
                    // Single choice: tapping an unselected option selects only that option, and
                    // tapping the selected one clears them all. With A selected, tapping B leaves
                    // only B, and tapping A leaves nothing. Multiple choice (the else branch)
                    // toggles only the tapped option.
                    if (itemType == 2) {
                        boolean clickedSelected = options.get(position).isSelected();
                        for (int i = 0; i < options.size(); i++) {
                            options.get(i).setSelected(i == position && !clickedSelected);
                        }
                    } else {
                        options.get(position).setSelected(!options.get(position).isSelected());
                    }

                    item.setUserAnswer(item.getSelectedOptionKey());
                    // The whole list is redrawn because a single-choice tap can change two rows at
                    // once.
                    optionAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 设置文字输入
     */
    private void setupTextInput(BaseViewHolder helper, AccompanyEvaluateItemModel item) {
        // 显示文字输入布局
        View textInputView = helper.getView(R.id.ll_text_input);
        textInputView.setVisibility(View.VISIBLE);

        EditText etText = helper.getView(R.id.et_text_answer);
        final TextView tvCount = helper.getView(R.id.tv_text_count);

        View llTextCount = helper.getView(R.id.ll_text_count);
        // The count row is optional in the layout, so a null check is made before it is hidden or
        // shown.
        if (llTextCount != null) {
            llTextCount.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        }

        if (readOnly) {
            // In read-only mode the box shrinks to its content and cannot be focused or typed
            // into.
            etText.setMinHeight(0);
            etText.setMinimumHeight(0);
            etText.setHint("");
            etText.setEnabled(false);
            etText.setFocusable(false);
            etText.setClickable(false);
        } else {
            // In edit mode the box keeps a minimum height of 90dp, converted to pixels for this
            // screen.
            int minHeight = DensityUtil.dip2px(mContext, 90);
            etText.setMinHeight(minHeight);
            etText.setMinimumHeight(minHeight);
            etText.setHint("请输入");
            etText.setEnabled(true);
            etText.setFocusable(true);
            etText.setFocusableInTouchMode(true);
            etText.setClickable(true);
        }

        // 解析最大字数
        int maxLength = 200;
        String configJson = item.getConfigJson();
        if (!TextUtils.isEmpty(configJson)) {
            try {
                String trimmed = configJson.trim();
                if (trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
                    trimmed = trimmed.substring(1, trimmed.length() - 1).replace("\\\"", "\"");
                }
                JSONObject obj = new JSONObject(trimmed);
                maxLength = obj.optInt("textMaxLength", 200);

                // 可编辑模式下，如果没有已填内容，使用默认内容
                if (!readOnly && item.getTextAnswer() == null) {
                    String defaultContent = obj.optString("defaultTextContent", "");
                    if (!TextUtils.isEmpty(defaultContent)) {
                        item.setTextAnswer(defaultContent);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // 设置EditText的maxLength
        etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // 显示最大字数
        TextView tvMax = helper.getView(R.id.tv_text_max);
        // The max label is optional in the layout; when present it shows, for example, "/200".
        if (tvMax != null) {
            tvMax.setText("/" + maxLength);
        }

        // 清除之前的TextWatcher（避免重复添加）
        if (etText.getTag() instanceof TextWatcher) {
            etText.removeTextChangedListener((TextWatcher) etText.getTag());
        }

        // 显示已填内容和字数统计
        if (item.getTextAnswer() != null) {
            etText.setText(item.getTextAnswer());
            tvCount.setText(String.valueOf(item.getTextAnswer().length()));
        } else {
            etText.setText("");
            tvCount.setText("0");
        }

        // 创建新的TextWatcher
        if (!readOnly) {
            // Each edit updates both textAnswer, which is used to restore the box, and userAnswer,
            // which holds the answer; it also refreshes the character count.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.setTextAnswer(s.toString());
                    item.setUserAnswer(s.toString());
                    tvCount.setText(String.valueOf(s.length()));
                }
            };

            // 添加新的watcher并保存引用
            etText.addTextChangedListener(textWatcher);
            // The tag is how the next bind of this view finds this watcher and removes it.
            etText.setTag(textWatcher);
        }
    }

    /**
     * Function explanation:-设置媒体上传
     * <p>
     *
     * @param helper 视图持有者
     * @param item   数据
     */
    private void setupMediaUpload(BaseViewHolder helper, AccompanyEvaluateItemModel item) {
        // 显示媒体上传布局
        RecyclerView mediaView = helper.getView(R.id.rv_media);

        // 构建显示数据源
        List<ImageVideoModel> displayList = new ArrayList<>();

        // Read-only mode takes media from answerValue when it has any, otherwise from mediaList.
        // For example, {"imgUrls":"a.jpg,b.jpg","videoUrls":"c.mp4"} gives three tiles, with the
        // images first. A plain comma list instead decides image or video for each entry with
        // MediaFileUtil.isVideoFileType.
        if (readOnly) {
            // 查看模式：从answerValue中解析数据（JSON格式：{"imgUrls":"","videoUrls":""}）
            if (!TextUtils.isEmpty(item.getAnswerValue())) {
                String answerValue = item.getAnswerValue().trim();

                // 尝试解析JSON格式
                if (answerValue.startsWith("{")) {
                    try {
                        JSONObject answerJson = new JSONObject(answerValue);
                        String imgUrls = answerJson.optString("imgUrls", "");
                        String videoUrls = answerJson.optString("videoUrls", "");

                        // 解析图片列表
                        if (!TextUtils.isEmpty(imgUrls)) {
                            String[] imgUrlArray = imgUrls.split(",");
                            for (String url : imgUrlArray) {
                                if (!TextUtils.isEmpty(url.trim())) {
                                    displayList.add(new ImageVideoModel(url.trim(), false, true));
                                }
                            }
                        }

                        // 解析视频列表
                        if (!TextUtils.isEmpty(videoUrls)) {
                            String[] videoUrlArray = videoUrls.split(",");
                            for (String url : videoUrlArray) {
                                if (!TextUtils.isEmpty(url.trim())) {
                                    displayList.add(new ImageVideoModel(url.trim(), true, true));
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    // 直接按逗号分割
                    String[] mediaArray = answerValue.split(",");
                    for (String media : mediaArray) {
                        if (!TextUtils.isEmpty(media.trim())) {
                            boolean isVideo = MediaFileUtil.isVideoFileType(media.trim());
                            displayList.add(new ImageVideoModel(media.trim(), isVideo, true));
                        }
                    }
                }
            } else {
                // 如果answerValue为空，从mediaList获取
                List<ImageVideoModel> sourceList = item.getMediaList();
                // Entries with an empty path are dropped, so blank records do not become tiles.
                for (ImageVideoModel media : sourceList) {
                    if (!TextUtils.isEmpty(media.getPath())) {
                        displayList.add(media);
                    }
                }
            }

            // 如果没有媒体数据，隐藏区域
            if (displayList.isEmpty()) {
                mediaView.setVisibility(View.GONE);
                return;
            }
        } else {
            // 编辑模式：使用mediaList
            displayList = item.getMediaList();
        }

        mediaView.setVisibility(View.VISIBLE);

        // 设置布局管理器（3列）
        mediaView.setLayoutManager(new GridLayoutManager(mContext, 3));

        // 使用ImageViewVideoNewUIAdapter展示图片（编辑模式带删除按钮）
        final ImageViewVideoNewUIAdapter imageViewVideoNewUIAdapter = new ImageViewVideoNewUIAdapter(displayList, R.drawable.icon_upload_image_video_new_ui);
        // Delete buttons are shown only in edit mode.
        imageViewVideoNewUIAdapter.setShowDel(!readOnly);
        mediaView.setAdapter(imageViewVideoNewUIAdapter);

        // In edit mode, taps and deletes are passed on with the grid position unchanged; loading
        // and removing media is left to the listener.
        if (!readOnly && mediaClickListener != null) {
            // 项目点击
            imageViewVideoNewUIAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // 通知外部处理媒体上传/点击事件
                    mediaClickListener.onMediaClick(item, position);
                }
            });

            // 删除按钮点击
            imageViewVideoNewUIAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // 通知外部处理删除事件
                    mediaClickListener.onMediaDelClick(item, position);
                }
            });
        } else if (readOnly) {
            // 查看模式：添加点击事件，可以查看大图/视频
            final List<ImageVideoModel> finalDisplayList = displayList;
            // In read-only mode a tap opens the full-screen pager over every tile in this row,
            // starting at the tapped one.
            imageViewVideoNewUIAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The bounds check ignores taps whose position is outside the list that was
                    // built at bind time.
                    if (position >= 0 && position < finalDisplayList.size()) {
                        ArrayList<String> paths = new ArrayList<>();
                        boolean[] isVideos = new boolean[finalDisplayList.size()];

                        for (int j = 0; j < finalDisplayList.size(); j++) {
                            // Each path is resolved through CommonUtils.getImageUrl. isVideos is
                            // filled in step with it, so index j describes paths[j].
                            paths.add(CommonUtils.getImageUrl(finalDisplayList.get(j).getPath()));
                            isVideos[j] = finalDisplayList.get(j).isVideo();
                        }

                        Intent intent = new Intent(mContext, ImageVideoPagerActivity.class);
                        // The extra keys "paths", "isVideos" and "position" are the names the
                        // pager activity is given the data under.
                        intent.putStringArrayListExtra("paths", paths);
                        intent.putExtra("isVideos", isVideos);
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Function explanation:-解析选项字符串/JSON
     * <p>
     *
     * @param configJson 配置JSON字符串
     * @param itemType   类型
     * @return 选项列表
     * <p>
     * JSON对象：options或items数组（字符串或{"key","label"/"name"/"text","isDefault"/"default"}对象），
     * 可带singleDefaultKey、multipleDefaultKeys
     * <p>
     * JSON数组：字符串或对象数组
     */
    private List<AccompanyEvaluateOptionModel> parseOptions(String configJson, int itemType) {
        // The result is never null. Empty input or a parse failure returns the list as it stands,
        // which is empty or partly filled.
        List<AccompanyEvaluateOptionModel> options = new ArrayList<>();
        if (TextUtils.isEmpty(configJson)) {
            return options;
        }

        try {
            // 处理转义的JSON字符串（去除外层引号和转义字符）
            String cleanJson = configJson.trim();
            if (cleanJson.startsWith("\"") && cleanJson.endsWith("\"")) {
                cleanJson = cleanJson.substring(1, cleanJson.length() - 1);
                cleanJson = cleanJson.replace("\\\"", "\"");
            }

            // JSON格式解析
            if (cleanJson.startsWith("{")) {
                JSONObject jsonObj = new JSONObject(cleanJson);
                Set<String> defaultKeys = new HashSet<>();
                // 尝试获取singleDefaultKey和multipleDefaultKeys
                if (jsonObj.has("singleDefaultKey")) {
                    String singleDefaultKey = jsonObj.optString("singleDefaultKey");
                    if (!TextUtils.isEmpty(singleDefaultKey)) {
                        defaultKeys.add(singleDefaultKey);
                    }
                }
                if (jsonObj.has("multipleDefaultKeys")) {
                    JSONArray multipleDefaults = jsonObj.optJSONArray("multipleDefaultKeys");
                    if (multipleDefaults != null) {
                        for (int k = 0; k < multipleDefaults.length(); k++) {
                            String key = multipleDefaults.optString(k);
                            if (!TextUtils.isEmpty(key)) {
                                defaultKeys.add(key);
                            }
                        }
                    }
                }

                // 尝试获取options或items数组
                JSONArray optionsArray = jsonObj.optJSONArray("options");
                // "options" is used first; "items" is read only when "options" is missing or is
                // not an array.
                if (optionsArray == null) {
                    optionsArray = jsonObj.optJSONArray("items");
                }

                if (optionsArray != null) {
                    for (int i = 0; i < optionsArray.length(); i++) {
                        // Elements that are neither objects nor strings, such as numbers, are
                        // skipped, but their index still counts toward later default keys.
                        Object optionItem = optionsArray.get(i);
                        if (optionItem instanceof JSONObject) {
                            JSONObject optionObj = (JSONObject) optionItem;
                            String key = optionObj.optString("key", String.valueOf(i + 1));
                            String label = optionObj.optString("label", optionObj.optString("name", optionObj.optString("text", "")));
                            int isDefault = optionObj.optInt("isDefault", optionObj.optInt("default", 0));

                            // 如果defaultKeys包含此选项，则标记为默认
                            if (defaultKeys.contains(key) || defaultKeys.contains(label)) {
                                isDefault = 1;
                            }

                            AccompanyEvaluateOptionModel option = new AccompanyEvaluateOptionModel(key, label, false);
                            option.setIsDefault(isDefault);
                            options.add(option);
                        } else if (optionItem instanceof String) {
                            // 简单字符串数组
                            String label = (String) optionItem;
                            String key = String.valueOf(i + 1);
                            boolean isDefault = defaultKeys.contains(key) || defaultKeys.contains(label);
                            AccompanyEvaluateOptionModel option = new AccompanyEvaluateOptionModel(key, label, false);
                            option.setIsDefault(isDefault ? 1 : 0);
                            options.add(option);
                        }
                    }
                }
            }
            // JSON数组格式
            else if (cleanJson.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(cleanJson);
                parseArray(options, jsonArray);
            }
        } catch (Exception e) {
            // Options added before the failure stay in the list and are returned.
            e.printStackTrace();
        }

        return options;
    }

    /**
     * Function explanation:-解析各种选项数组格式
     * <p>
     *
     * @param options 选项列表
     * @param array   JSON数组
     */
    private void parseArray(List<AccompanyEvaluateOptionModel> options, JSONArray array) {
        // Options are appended to the caller's list in place. Strings use the one-argument
        // constructor and objects use the two-argument one, and neither sets the selected flag
        // explicitly.
        try {
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                // 简单字符串（"A"、"B"）
                if (item instanceof String) {
                    options.add(new AccompanyEvaluateOptionModel((String) item));
                }
                // JSON对象（{"key":"A","label":"選項1","isDefault":1}）
                else if (item instanceof JSONObject) {
                    JSONObject obj = (JSONObject) item;
                    String key = obj.optString("key", String.valueOf(i + 1));
                    String label = obj.optString("label", obj.optString("name", obj.optString("text", "")));
                    int isDefault = obj.optInt("isDefault", obj.optInt("default", 0));

                    AccompanyEvaluateOptionModel option = new AccompanyEvaluateOptionModel(key, label);
                    option.setIsDefault(isDefault);
                    options.add(option);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The float is compared exactly, so only the whole values 1 to 5 get a label; 0, 6 or 4.5 give
     * an empty string.
     */
    private String getRatType(float ratCount) {
        if (ratCount == 1) {
            return "很不满意";
        }
        if (ratCount == 2) {
            return "不满意";
        }
        if (ratCount == 3) {
            return "一般";
        }
        if (ratCount == 4) {
            return "满意";
        }
        if (ratCount == 5) {
            return "很满意";
        }
        return "";
    }

    /**
     * 媒体点击回调接口
     */
    public interface OnMediaClickListener {
        /**
         * position is the index in the media grid of the tapped tile.
         */
        void onMediaClick(AccompanyEvaluateItemModel item, int position);

        /**
         * position is the index of the tile whose delete button was tapped; removing it from
         * mediaList is up to the listener.
         */
        void onMediaDelClick(AccompanyEvaluateItemModel item, int position);
    }

    /**
     * 星级评分变化回调接口
     */
    public interface OnStarRatingChangeListener {
        /**
         * The model's starValue and userAnswer are already updated when this is called, and
         * newStarValue is the truncated int rating.
         */
        void onStarRatingChange(AccompanyEvaluateItemModel item, int newStarValue);
    }
}
