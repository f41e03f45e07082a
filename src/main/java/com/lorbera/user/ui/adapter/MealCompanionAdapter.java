/*
 * Binds each CompanionRecord to a meal-companion row: a date-plus-meal heading, weekday, person
 * and role, then shows or hides the detail link, role divider, menu chips, self tag and rating
 * area from the record's flags. The menu text is split into tokens that feed a nested chip list
 * bound by MealCompanionChipsAdapter. Views fetched with getView are null-checked before use, so
 * the binding tolerates a layout that leaves some of them out. The heading's date comes from
 * stringDateToString, which keeps only the year/month/day part of a timestamp.
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.ui.widgets.LineFeedLayoutManager;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.CompanionRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MealCompanionAdapter extends BaseQuickAdapter<CompanionRecord, BaseViewHolder> {
    public MealCompanionAdapter(List<CompanionRecord> data) {
        super(R.layout.item_meal_companion_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanionRecord item) {
        //设置就餐情况
        helper.setText(R.id.tv_record_date_meal, stringDateToString(item.date) + item.mealType);
        helper.setText(R.id.tv_record_weekday, item.weekday);
        helper.setText(R.id.tv_record_person, item.person);
        helper.setText(R.id.tv_record_role, item.role);

        // Handle detail link visibility
        View detailView = helper.getView(R.id.tv_record_detail);
        if (detailView != null) {
            // The detail link shows for commented records, or for the user's own record whose
            // status is 5; every other record hides it.
            if (item.isComment) {
                detailView.setVisibility(View.VISIBLE);
            } else if (item.isSelf && item.status == 5) {
                // Self records with status 5 also show the detail link
                detailView.setVisibility(View.VISIBLE);
            } else {
                detailView.setVisibility(View.GONE);
            }
        }
        // Handle divider visibility
        View roleDividerView = helper.getView(R.id.tv_record_role_divider);
        if (roleDividerView != null) {
            // TextUtils.isEmpty treats null as empty, so a missing role also hides the divider.
            roleDividerView.setVisibility(TextUtils.isEmpty(item.role) ? View.GONE : View.VISIBLE);
        }

        // Chips for menu
        RecyclerView rvMenuChips = helper.getView(R.id.rv_menu_chips);
        View llMenuContainer = helper.getView(R.id.ll_menu_container);

        // A fresh list per bind, so chips never carry over from a recycled row.
        List<String> chips = new ArrayList<>();
        if (!TextUtils.isEmpty(item.menu)) {
            // Menu items are separated by commas, enumeration commas, whitespace or slashes
            String[] split = item.menu.split("[,，、\\s/]+");
            for (String s : split) {
                if (!TextUtils.isEmpty(s.trim())) {
                    chips.add(s.trim());
                }
            }
        }
        // With no tokens the whole menu area is hidden rather than shown empty.
        if (chips.isEmpty()) {
            if (llMenuContainer != null) {
                llMenuContainer.setVisibility(View.GONE);
            }
        } else {
            if (llMenuContainer != null) {
                llMenuContainer.setVisibility(View.VISIBLE);
            }
            if (rvMenuChips != null) {
                // The layout manager and chip adapter are rebuilt on each bind, so a recycled row
                // shows only the current record's menu.
                LineFeedLayoutManager layoutManager = new LineFeedLayoutManager();
                layoutManager.setAutoMeasureEnabled(true);
                rvMenuChips.setLayoutManager(layoutManager);
                rvMenuChips.setAdapter(new MealCompanionChipsAdapter(chips));
            }
        }

        // Self tag
        TextView tvMeTag = helper.getView(R.id.tv_me_tag);
        if (tvMeTag != null) {
            tvMeTag.setVisibility(item.isSelf ? View.VISIBLE : View.GONE);
        }

        // Rating
        LinearLayout llStarsContainer = helper.getView(R.id.ll_stars_container);
        TextView tvStars = helper.getView(R.id.tv_stars);
        CustomRatingBar ratingBar = helper.getView(R.id.rating_bar);

        if (llStarsContainer != null) {
            // Commented records show the rating bar with their star value and no pill styling; the
            // background and padding are cleared because a recycled row may still carry the
            // pending style.
            if (item.isComment) {
                if (tvStars != null) {
                    tvStars.setVisibility(View.GONE);
                }
                if (ratingBar != null) {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setStar(item.stars);
                }
                llStarsContainer.setBackground(null);
                llStarsContainer.setPadding(0, 0, 0, 0);
            } else {
                if (ratingBar != null) {
                    ratingBar.setVisibility(View.GONE);
                }
                if (tvStars != null) {
                    tvStars.setVisibility(View.VISIBLE);
                    // Uncommented records show orange 12sp pending text on a pill background.
                    tvStars.setText("待评价");
                    tvStars.setTextColor(Color.parseColor("#FF7D00"));
                    tvStars.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                llStarsContainer.setBackgroundResource(R.drawable.bg_companion_pending_tag);
                // Pill padding is 8dp left and right and 3dp top and bottom, converted to pixels
                // for the current screen.
                llStarsContainer.setPadding(
                        DensityUtil.dip2px(mContext, 8),
                        DensityUtil.dip2px(mContext, 3),
                        DensityUtil.dip2px(mContext, 8),
                        DensityUtil.dip2px(mContext, 3)
                );
            }
        }
    }

    /**
     * 将日期字符串转换为String字符串
     */
    private String stringDateToString(String s){
        // Null or empty input returns an empty string instead of a formatted date.
        if(TextUtils.isEmpty(s)) return "";
        // The pattern uses hh, the 12-hour field; only the date part reaches the output, so the
        // time only has to parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat format_date_y = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        try {
            // An unparseable string leaves date at the current time, so today's date is shown.
            date = format.parse(s.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format_date_y.format(date);
    }
}
