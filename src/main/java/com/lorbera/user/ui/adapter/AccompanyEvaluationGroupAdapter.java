/*
 * Renders evaluation groups as cards, each holding its evaluation items and, recursively, its
 * sub-groups. Binding a row first picks top-level or sub-group styling, then builds a new item
 * adapter and, if needed, a new nested group adapter. Both get this adapter's read-only flag and
 * its two listeners. The listeners are copied into child adapters at bind time, so they should be
 * set before rows bind; a later change reaches only rows bound after it.
 */
package com.lorbera.user.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.AccompanyEvaluateGroupModel;
import com.lorbera.framework.model.AccompanyEvaluateItemModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;

import java.util.List;

/**
 * 陪护评价组适配器
 */
public class AccompanyEvaluationGroupAdapter extends BaseQuickAdapter<AccompanyEvaluateGroupModel, BaseViewHolder> {

    /**
     * When true, every row gets sub-group styling, whatever its parentId.
     */
    private final boolean isSubGroup;
    private final boolean readOnly;
    /**
     * Passed unchanged to each child item adapter and nested group adapter; stays null if never
     * set.
     */
    private AccompanyEvaluationItemAdapter.OnMediaClickListener mediaClickListener;
    private AccompanyEvaluationItemAdapter.OnStarRatingChangeListener starRatingChangeListener;

    public void setOnMediaClickListener(AccompanyEvaluationItemAdapter.OnMediaClickListener listener) {
        this.mediaClickListener = listener;
    }

    public void setOnStarRatingChangeListener(AccompanyEvaluationItemAdapter.OnStarRatingChangeListener listener) {
        this.starRatingChangeListener = listener;
    }

    /**
     * Top-level form: styling then depends only on each group's parentId.
     */
    public AccompanyEvaluationGroupAdapter(List<AccompanyEvaluateGroupModel> items, boolean readOnly) {
        this(items, readOnly, false);
    }

    public AccompanyEvaluationGroupAdapter(List<AccompanyEvaluateGroupModel> items, boolean readOnly, boolean isSubGroup) {
        super(R.layout.adapter_accompany_evaluation_group, items);
        this.readOnly = readOnly;
        this.isSubGroup = isSubGroup;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccompanyEvaluateGroupModel item) {
        View title = helper.getView(R.id.ll_group_title);
        TextView subGroupName = helper.getView(R.id.tv_sub_group_name);
        View card = helper.getView(R.id.ll_group_card);

        // 设置布局参数
        if (card.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // Both branches set all three margins and the background, so a recycled card never
            // keeps the other style's values. If the params are not margin params, this whole
            // block, title visibility included, is skipped.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) card.getLayoutParams();

            // 判断是否是子组(根据parentId或isSubGroup标志)
            boolean isActualSubGroup = isSubGroup || item.getParentId() != 0;

            // Example: a group with parentId 5 shown by a top-level adapter still gets sub-group
            // styling.
            if (isActualSubGroup) {
                // 子组样式：无标题、无背景、无外层间距
                title.setVisibility(View.GONE);
                subGroupName.setVisibility(View.VISIBLE);
                subGroupName.setText(item.getName());

                p.leftMargin = 0;
                p.rightMargin = 0;
                p.bottomMargin = 0;
                card.setLayoutParams(p);
                card.setBackground(null); // 移除背景
            } else {
                // 主组样式：有标题、有圆角、外层间距
                title.setVisibility(View.VISIBLE);
                subGroupName.setVisibility(View.GONE);
                helper.setText(R.id.tv_group_name, item.getName());

                // Side margins of 14dp and a bottom margin of 12dp, converted to pixels for the
                // device density.
                p.leftMargin = DensityUtil.dip2px(mContext, 14);
                p.rightMargin = DensityUtil.dip2px(mContext, 14);
                p.bottomMargin = DensityUtil.dip2px(mContext, 12);
                card.setLayoutParams(p);
                card.setBackgroundResource(R.drawable.round_white_10dp); // 恢复背景
            }
        }

        // 渲染评价项列表
        RecyclerView itemsRecyclerView = helper.getView(R.id.rv_items);
        if (!ArrayUtil.isEmpty(item.getItems())) {
            itemsRecyclerView.setVisibility(View.VISIBLE);
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // The inner list does not scroll on its own; the outer list scrolls it.
            itemsRecyclerView.setNestedScrollingEnabled(false);

            List<AccompanyEvaluateItemModel> evaluateItems = item.getItems();
            // A new adapter replaces the previous one on each bind, so a recycled row never shows
            // another group's items.
            AccompanyEvaluationItemAdapter adapter = new AccompanyEvaluationItemAdapter(evaluateItems, readOnly);
            adapter.setOnMediaClickListener(mediaClickListener);
            adapter.setOnStarRatingChangeListener(starRatingChangeListener);
            itemsRecyclerView.setAdapter(adapter);
        } else {
            // Hidden whenever ArrayUtil.isEmpty reports no items, so a recycled row does not show
            // stale items.
            itemsRecyclerView.setVisibility(View.GONE);
        }

        // 渲染子评价组
        RecyclerView subGroupsRecyclerView = helper.getView(R.id.rv_sub_groups);
        if (!ArrayUtil.isEmpty(item.getSubGroups())) {
            subGroupsRecyclerView.setVisibility(View.VISIBLE);
            subGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            subGroupsRecyclerView.setNestedScrollingEnabled(false);

            // The sub-adapter always passes isSubGroup true, so every deeper level uses sub-group
            // styling. Recursion stops at groups without sub-groups.
            AccompanyEvaluationGroupAdapter subAdapter = new AccompanyEvaluationGroupAdapter(item.getSubGroups(), readOnly, true);
            subAdapter.setOnMediaClickListener(mediaClickListener);
            subAdapter.setOnStarRatingChangeListener(starRatingChangeListener);
            subGroupsRecyclerView.setAdapter(subAdapter);
        } else {
            subGroupsRecyclerView.setVisibility(View.GONE);
        }
    }
}
