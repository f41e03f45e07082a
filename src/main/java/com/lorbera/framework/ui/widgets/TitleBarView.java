/*
 * Title bar built in code: a back icon on the left, a centered single-line title, a right-side
 * text or icon and a one-pixel bottom line, sized in dp through DensityUtil. The setters only
 * change these child views; the right text and icon start hidden and become visible when set.
 * BaseActivity's title bar helpers drive it through these setters.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.R;
import com.lorbera.framework.utils.DensityUtil;

/**
 * 标题栏：返回、标题、右侧文字或图标、底部分割线
 */
public class TitleBarView extends RelativeLayout {

    private final ImageView ivBack;
    private final TextView tvTitle;
    private final TextView tvRight;
    private final ImageView ivRight;
    private final View divingLine;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At least 48dp tall, matching the back icon's box.
        setMinimumHeight(DensityUtil.dip2px(context, 48));
        int padding = DensityUtil.dip2px(context, 12);

        ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.ic_back);
        // The padding draws the icon smaller while the whole 48dp box stays touchable.
        ivBack.setPadding(padding, padding, padding, padding);
        ivBack.setContentDescription("返回");
        LayoutParams backParams = new LayoutParams(DensityUtil.dip2px(context, 48), DensityUtil.dip2px(context, 48));
        backParams.addRule(CENTER_VERTICAL);
        addView(ivBack, backParams);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered on the whole bar, whatever the side views hold.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(tvTitle, titleParams);

        tvRight = new TextView(context);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setTextColor(Color.parseColor("#333333"));
        tvRight.setPadding(padding, 0, padding, 0);
        tvRight.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(tvRight, rightParams);

        ivRight = new ImageView(context);
        ivRight.setPadding(padding, padding, padding, padding);
        ivRight.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(DensityUtil.dip2px(context, 48), DensityUtil.dip2px(context, 48));
        iconParams.addRule(ALIGN_PARENT_RIGHT);
        iconParams.addRule(CENTER_VERTICAL);
        addView(ivRight, iconParams);

        divingLine = new View(context);
        divingLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // A height of 1 is in pixels, not dp, so the line stays one pixel thick on every screen
        // density.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divingLine, lineParams);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setBackVisibility(int visibility) {
        ivBack.setVisibility(visibility);
    }

    public void setBackImageView(int resId) {
        ivBack.setImageResource(resId);
    }

    /**
     * Replaces any earlier listener, including the one BaseActivity's initTitleBar sets.
     */
    public void setOnBackListener(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    public void setDivingLineVisibility(int visibility) {
        divingLine.setVisibility(visibility);
    }

    public void setRightText(String text, OnClickListener listener) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
        tvRight.setOnClickListener(listener);
    }

    public void setRightText(String text, int colorRes, OnClickListener listener) {
        // colorRes is a color resource ID, not a color value; the color is applied before the
        // shared setter shows the text.
        tvRight.setTextColor(getResources().getColor(colorRes));
        setRightText(text, listener);
    }

    public void setRightIcon(int resId, OnClickListener listener) {
        ivRight.setImageResource(resId);
        // Shown only once an icon is set, since the constructor hides it.
        ivRight.setVisibility(VISIBLE);
        ivRight.setOnClickListener(listener);
    }
}
