/*
 * Dish list adapter that fills each row with a name, an introduction and an image, then shows or
 * hides an allergen notice label. The label shows only for notice type 1 or 2 with non-empty text.
 * Each of the two types gets its own background drawable and text color. The text passes through
 * formatAllergenNoticeText, which bolds its leading label.
 */
package com.sx.everymeal.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.model.DishListModel;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.sx.everymeal.R;

import java.util.List;

public class FoodPackageMenuAdapter extends BaseQuickAdapter<DishListModel, BaseViewHolder> {
    public FoodPackageMenuAdapter(@Nullable List<DishListModel> data) {
        super(R.layout.adapter_fragment_food_package_menu, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DishListModel item) {
        holder.setText(R.id.tv_title, item.getName());
        holder.setText(R.id.tv_detail, item.getIntroduction());
        RoundedImageView iv = holder.getView(R.id.riv);
        ImageLoaderHelper.displayImage(mContext, item.getImageUrl(), iv);
        
        // 显示过敏原提示
        int allergenNoticeType = item.getAllergenNoticeType();
        String allergenNoticeText = item.getAllergenNoticeText();
        
        // Any other type, or empty text, hides tv_allergen. Hiding it in the else branch matters
        // because holders are recycled and may still show a previous dish's notice.
        if ((allergenNoticeType == 1 || allergenNoticeType == 2) && !TextUtils.isEmpty(allergenNoticeText)) {
            // With this BaseViewHolder, setGone(id, true) makes the view visible and false makes
            // it gone.
            holder.setGone(R.id.tv_allergen, true);
            TextView tvAllergen = holder.getView(R.id.tv_allergen);
            
            // 设置背景和文字颜色
            if (allergenNoticeType == 1) {
                // 黄色
                tvAllergen.setBackgroundResource(R.drawable.round_1aff7d00_10dp);
                tvAllergen.setTextColor(Color.parseColor("#FF7D00"));
            } else {
                // 红色
                tvAllergen.setBackgroundResource(R.drawable.round_1af53f3f_10dp);
                tvAllergen.setTextColor(Color.parseColor("#F53F3F"));
            }
            
            // 设置文字
            tvAllergen.setText(formatAllergenNoticeText(allergenNoticeText));
        } else {
            holder.setGone(R.id.tv_allergen, false);
        }
    }
    
    /**
     * 格式化过敏原文字，将"过敏原提示："部分设置为加粗
     */
    private CharSequence formatAllergenNoticeText(String text) {
        // Null or empty input returns an empty string, so setText clears the label.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        
        // Spans are added to a builder holding a copy of the text; the input string itself is
        // unchanged.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        
        // 查找"过敏原提示："的位置（支持中英文冒号）
        int startIndex = text.indexOf("过敏原提示：");
        // The label with a full-width colon is tried first, then the ASCII-colon one. Both labels
        // are six characters, so the bold span covers exactly the label wherever it sits in the
        // text.
        if (startIndex != -1) {
            // "过敏原提示：" 长度为6
            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // 尝试查找英文冒号格式
            startIndex = text.indexOf("过敏原提示:");
            if (startIndex != -1) {
                // "过敏原提示:" 长度为6
                builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 如果没有找到"过敏原提示："，尝试查找第一个冒号之前的文字
                int colonIndex = text.indexOf("：");
                // A full-width colon anywhere wins over an ASCII colon; the ASCII colon is
                // searched only when no full-width one exists.
                if (colonIndex == -1) {
                    colonIndex = text.indexOf(":");
                }
                // Example: "Contains: peanuts" has its colon at index 8, so indices 0 to 8
                // ("Contains:") turn bold. A colon at index 11 or later leaves the text plain.
                if (colonIndex != -1 && colonIndex <= 10) {
                    // 如果冒号在前10个字符内，将冒号前的内容加粗
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, colonIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        
        // Carries at most one bold span; when no rule matches, it is the unstyled text.
        return builder;
    }
}
