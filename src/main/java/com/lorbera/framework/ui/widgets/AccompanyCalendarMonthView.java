/*
 * Draws each day of a month grid as a 44dp-high rounded box centred vertically in its cell, with
 * the day number near the top of the box and meal dots near its bottom. For the selected day,
 * onDrawSelected fills the box with mSelectedPaint. onDrawText then paints the box for unselected
 * current-month days, draws the number and finally the dots parsed from the scheme string. The box
 * geometry is worked out separately in onDrawSelected and onDrawText, so both must change together
 * for the selected fill to line up with the text and dots.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪伴页日历月视图
 *
 * - 餐标点：位于日期数字下方（已选中时午餐为白色点）
 * - 日期字号 15dp
 * - scheme 为逗号分隔的餐标值（如 "1,2,4"）
 */
public class AccompanyCalendarMonthView extends MonthView {

    private final Paint mCellBgPaint = new Paint();
    private final Paint mNoMealBgPaint = new Paint();
    /**
     * Shared by every dot; drawMealDots sets its color before each circle, so no color carries
     * over from the previous dot or cell.
     */
    private final Paint mDotPaint = new Paint();

    public AccompanyCalendarMonthView(Context context) {
        super(context);

        mCellBgPaint.setAntiAlias(true);
        mCellBgPaint.setStyle(Paint.Style.FILL);
        mCellBgPaint.setColor(0xFFF7F8FA);

        mNoMealBgPaint.setAntiAlias(true);
        mNoMealBgPaint.setStyle(Paint.Style.FILL);
        mNoMealBgPaint.setColor(0x80F5F5F5);

        mDotPaint.setAntiAlias(true);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onPreviewHook() {
        // All four paints get the same size because the baseline in onDrawText is measured from
        // mSelectTextPaint alone, whichever paint draws the number.
        mSelectTextPaint.setTextSize(dipToPx(getContext(), 15));
        mSelectTextPaint.setFakeBoldText(true);

        mCurDayTextPaint.setTextSize(dipToPx(getContext(), 15));
        mCurDayTextPaint.setFakeBoldText(true);

        mSchemeTextPaint.setTextSize(dipToPx(getContext(), 15));
        mSchemeTextPaint.setFakeBoldText(true);

        mOtherMonthTextPaint.setTextSize(dipToPx(getContext(), 15));
        mOtherMonthTextPaint.setFakeBoldText(true);
    }

    /**
     * 選中日期背景（圆角框）
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int padding = dipToPx(getContext(), 4);
        int boxHeight = dipToPx(getContext(), 44);
        // Centres the box in the cell: with mItemHeight 100px and boxHeight 88px (44dp at density
        // 2), boxTop is y + 6 and boxBottom is y + 94; a cell shorter than the box makes it
        // overflow above y.
        float boxTop = y + (mItemHeight - boxHeight) / 2f;
        float boxBottom = boxTop + boxHeight;

        RectF rect = new RectF(x + padding, boxTop, x + mItemWidth - padding, boxBottom);
        canvas.drawRoundRect(rect, dipToPx(getContext(), 8), dipToPx(getContext(), 8), mSelectedPaint);
        return true;
    }

    /**
     * 绘制文字和餐标点 — 核心渲染方法
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int padding = dipToPx(getContext(), 4);
        int boxHeight = dipToPx(getContext(), 44);
        float boxTop = y + (mItemHeight - boxHeight) / 2f;
        float boxBottom = boxTop + boxHeight;

        boolean isCurrentMonth = calendar.isCurrentMonth();

        // ── 1. 绘制背景：有餐标、无餐标使用不同背景 ──
        if (!isSelected && isCurrentMonth) {
            RectF boxRect = new RectF(x + padding, boxTop, x + mItemWidth - padding, boxBottom);
            if (hasScheme) {
                canvas.drawRoundRect(boxRect, dipToPx(getContext(), 8), dipToPx(getContext(), 8), mCellBgPaint);
            } else {
                canvas.drawRoundRect(boxRect, dipToPx(getContext(), 8), dipToPx(getContext(), 8), mNoMealBgPaint);
            }
        }

        // ── 2. 绘制日期数字 ──
        Paint.FontMetrics fontMetrics = mSelectTextPaint.getFontMetrics();
        int gap = dipToPx(getContext(), 6);
        float textTop = boxTop + gap;
        // The ascent is negative, so subtracting it puts the baseline that far below textTop,
        // leaving the top of the digits about gap (6dp) below the box top.
        float baselineY = textTop - fontMetrics.ascent;
        int textCenterX = mItemWidth / 2;

        String dayStr = calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay());

        // Days without a scheme use mOtherMonthTextPaint whether or not they are in the current
        // month; only scheme days choose between the current-day, scheme and other-month paints.
        if (isSelected) {
            canvas.drawText(dayStr, textCenterX + x, baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(dayStr, textCenterX + x, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(dayStr, textCenterX + x, baselineY, mOtherMonthTextPaint);
        }

        // ── 3. 绘制餐标点 ──
        if (isCurrentMonth && hasScheme) {
            drawMealDots(canvas, x, boxBottom, calendar.getScheme(), isSelected);
        }
    }

    /**
     * 绘制餐标点。scheme 为逗号分隔的餐标值（如 "1,2,4"）。
     * 颜色：早餐 #FF7D00（橙）、午餐 #006EFA（蓝），已选中时午餐为白色点；其它为灰色。
     */
    private void drawMealDots(Canvas canvas, int x, float boxBottom, String scheme, boolean isSelected) {
        if (scheme == null || scheme.isEmpty()) return;

        String[] parts = scheme.split(",");
        List<Integer> meals = new ArrayList<>();
        for (String part : parts) {
            try {
                // Each part is trimmed and parsed. Non-numeric parts are dropped, while duplicates
                // stay and each one draws its own dot.
                meals.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {}
        }

        int count = meals.size();
        if (count == 0) return;

        float dotRadius = dipToPx(getContext(), 2.5f);
        float dotSpacing = dipToPx(getContext(), 2.5f);
        // Lays the dots out as one centred row: at density 2 the radius and spacing both round to
        // 5px, so 3 dots span 3*10 + 2*5 = 40px and their centres fall at startX + 5, + 20 and +
        // 35.
        float totalWidth = count * dotRadius * 2 + (count - 1) * dotSpacing;
        float startX = x + (mItemWidth - totalWidth) / 2f;
        // 放在撑开格子内靠近底部位置
        float dotY = boxBottom - dipToPx(getContext(), 8);

        for (int i = 0; i < count; i++) {
            int meal = meals.get(i);
            float cx = startX + i * (dotRadius * 2 + dotSpacing) + dotRadius;

            // 颜色：早餐橙色，午餐蓝色；已选中时午餐白色
            if (meal == 1) {
                mDotPaint.setColor(0xFFFF7D00); // 早餐
            } else if (meal == 2) {
                mDotPaint.setColor(isSelected ? 0xFFFFFFFF : 0xFF006EFA); // 午餐
            } else {
                mDotPaint.setColor(0xFFCCCCCC); // 其它
            }
            canvas.drawCircle(cx, dotY, dotRadius, mDotPaint);
        }
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // 餐标点已在 onDrawText 中绘制
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel: 2.5dp at density 3 gives 7.5 + 0.5 = 8px.
     */
    private int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
