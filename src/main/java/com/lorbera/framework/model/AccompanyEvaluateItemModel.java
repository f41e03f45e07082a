/*
 * Holds one template question plus the user's in-progress answer, and decides whether the question
 * counts as answered. isAnswered first resolves the effective type from configJson, falling back
 * to the type field and then to 1. It then checks the state that matches that type: stars,
 * selected options, trimmed text, media paths, or userAnswer. The transient fields are skipped by
 * Gson's default settings and by Java serialization, so local answers are lost when the object is
 * re-serialized.
 */
package com.lorbera.framework.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪餐点评模板中的一道题。type：1 评分，2 单选，3 多选，4 简答，5 图片/视频；configJson 中的 itemType/type 优先。
 * starValue、textAnswer、parsedOptions、mediaList 只是本地作答状态。
 */
public class AccompanyEvaluateItemModel {

    private long id;
    private long groupId;
    private String name;
    private int type;
    private int isRequired;
    private String configJson;
    private String answerValue;
    private String userAnswer;

    private transient int starValue;
    private transient String textAnswer;
    private transient List<AccompanyEvaluateOptionModel> parsedOptions;
    private transient List<ImageVideoModel> mediaList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public String getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getStarValue() {
        return starValue;
    }

    public void setStarValue(int starValue) {
        this.starValue = starValue;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    public List<AccompanyEvaluateOptionModel> getParsedOptions() {
        return parsedOptions;
    }

    public void setParsedOptions(List<AccompanyEvaluateOptionModel> parsedOptions) {
        this.parsedOptions = parsedOptions;
    }

    /**
     * 首次取用时带一项空路径的“添加”按钮
     */
    public List<ImageVideoModel> getMediaList() {
        // The list is created on first access with one empty-path placeholder entry, so it is
        // never empty unless a caller empties it. setMediaList(null) makes the next call recreate
        // the placeholder.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
            mediaList.add(new ImageVideoModel("", false, false));
        }
        return mediaList;
    }

    public void setMediaList(List<ImageVideoModel> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * 选中选项的 key，逗号分隔
     */
    public String getSelectedOptionKey() {
        // Joins the keys of selected options in list order. With options a, b, c and a and c
        // selected, the result is "a,c"; with null options or no selections, it is an empty
        // string.
        StringBuilder builder = new StringBuilder();
        if (parsedOptions != null) {
            for (AccompanyEvaluateOptionModel option : parsedOptions) {
                if (option.isSelected()) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(option.getKey());
                }
            }
        }
        return builder.toString();
    }

    public boolean isAnswered() {
        switch (getResolvedType()) {
            case 1:
                // Zero stars, the int default, counts as unanswered.
                return starValue > 0;
            case 2:
            case 3:
                return !TextUtils.isEmpty(getSelectedOptionKey());
            case 4:
                // Whitespace-only text is not an answer.
                return textAnswer != null && !TextUtils.isEmpty(textAnswer.trim());
            case 5:
                // The placeholder entry has an empty path and is skipped, as are null entries, so
                // at least one chosen file is needed.
                for (ImageVideoModel media : getMediaList()) {
                    if (media != null && !TextUtils.isEmpty(media.getPath())) {
                        return true;
                    }
                }
                return false;
            default:
                // Resolved types above 5 fall back to the userAnswer string.
                return !TextUtils.isEmpty(userAnswer);
        }
    }

    private int getResolvedType() {
        int resolved = type;
        if (!TextUtils.isEmpty(configJson)) {
            try {
                String candidate = configJson.trim();
                // configJson may hold a JSON string that wraps the object. Stripping the outer
                // quotes and unescaping the inner ones turns a quoted {\"itemType\":3} into
                // {"itemType":3}.
                if (candidate.startsWith("\"") && candidate.endsWith("\"")) {
                    candidate = candidate.substring(1, candidate.length() - 1).replace("\\\"", "\"");
                }
                JSONObject cfg = new JSONObject(candidate);
                // itemType wins over type when both keys exist. A non-integer value keeps the
                // earlier result through optInt's fallback.
                if (cfg.has("itemType")) {
                    resolved = cfg.optInt("itemType", resolved);
                } else if (cfg.has("type")) {
                    resolved = cfg.optInt("type", resolved);
                }
            } catch (Exception ignore) {
            }
        }
        // Malformed configJson leaves the field's type in place, and zero or negative results end
        // as 1. An item with type 0 and no config is therefore treated as a star rating.
        return resolved > 0 ? resolved : 1;
    }
}
