/*
 * Renders a sectioned list: headers show a title and head count, items show one diner's name with
 * any allergen in small red text. Inside a FlexboxLayoutManager, headers take a whole line while
 * items flow side by side. Items within a section are separated by "、".
 */
package com.lorbera.user.ui.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.lorbera.user.R;
import com.lorbera.user.model.StatisticsClassRightDaySection;

import java.util.List;

public class StatisticsClassRightDayMealAdapter extends BaseSectionQuickAdapter<StatisticsClassRightDaySection, BaseViewHolder> {
    public StatisticsClassRightDayMealAdapter( List<StatisticsClassRightDaySection> data) {
        super(R.layout.adapter_statistics_class_right_day_meal,R.layout.adapter_statistics_class_right_day_meal_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, StatisticsClassRightDaySection item) {
        // A flex basis of 1 means 100%, so each header starts its own full-width line; other
        // layout managers leave the params untouched.
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        if (lp instanceof FlexboxLayoutManager.LayoutParams) {
            ((FlexboxLayoutManager.LayoutParams) lp).setFlexBasisPercent(1);
        }
        helper.setText(R.id.header,item.header);
        // The count goes in full-width parentheses after the title.
        helper.setText(R.id.tv_num,"（"+item.getNumber()+"人）");
    }

    @Override
    protected void convert(BaseViewHolder helper, StatisticsClassRightDaySection item) {
        // Items with no payload return early, leaving whatever the view last showed.
        if (item.t==null) return;
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        // -1 clears the basis percent, so the item is as wide as its text and several fit on one
        // line.
        if (lp instanceof FlexboxLayoutManager.LayoutParams) {
            ((FlexboxLayoutManager.LayoutParams) lp).setFlexBasisPercent(-1);
        }
        TextView content= helper.getView(R.id.tv_name);
        String dinerName=item.t.getDinerName();
        String allergen=item.t.getAllergen();
        SpannableStringBuilder text=new SpannableStringBuilder();
        text.append(TextUtils.isEmpty(dinerName)?"":dinerName);

        // E.g. name A with allergen milk gives "A(milk)", with the bracketed part red at 10dp;
        // with no allergen only the name is shown.
        if (!TextUtils.isEmpty(allergen)){
            String allergenContent="("+allergen+")";
            int allergenStart=text.length();
            text.append(allergenContent);
            int allergenEnd=text.length();
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#F53F3F")),allergenStart,allergenEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(10,true),allergenStart,allergenEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // For data [H, a, b, H, c]: a gets the separator because b follows, b does not because a
        // header follows, c does not because it is last. indexOf matches by equals, so equal items
        // all use the first match's result.
        boolean hasLabel = getData().indexOf(item) != getData().size() - 1      //是不是最后一条数据
                && (getData().indexOf(item) < 0 || getData().indexOf(item) >= getData().size() - 1 || !getData().get(getData().indexOf(item) + 1).isHeader);//下一行是不是分组标题

        if (hasLabel){
            text.append("、");

        }
        content.setText(text);

    }



}
