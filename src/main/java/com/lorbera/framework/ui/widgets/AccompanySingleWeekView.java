/*
 * Draws a single-week row of day cells. The selected day gets a circle sized in onPreviewHook from
 * the cell dimensions. Current-month days whose scheme is exactly "有" get a small dot near the
 * bottom of the cell. Each day shows its number, or "今" for today. Days that onCalendarIntercept
 * reports get a diagonal stroke across the cell.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class AccompanySingleWeekView extends WeekView {

    /**
     * 選中日期圓的半徑
     */
    private int mRadius;
    private int mRingRadius;

    /**
     * 畫筆
     */
    private Paint mRingPaint = new Paint();
    private Paint mDisablePaint = new Paint();
    private int mStrikeInset;
    public AccompanySingleWeekView(Context context) {
        super(context);
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mSchemePaint.getColor());            // 畫筆顏色
        mRingPaint.setStyle(Paint.Style.STROKE);                 // 設定空心效果
        mRingPaint.setStrokeWidth(dipToPx(context, 1));        //畫筆寬度
        // The software layer applies to the whole view, not just this paint, so every draw in this
        // view is rendered in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mRingPaint);       // 禁用硬體加速
        mRingPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID)); // 設定模糊遮罩
        mDisablePaint.setColor(0xFF9F9F9F);
        mDisablePaint.setAntiAlias(true);
        mDisablePaint.setStrokeWidth(dipToPx(context, 2));
        mDisablePaint.setFakeBoldText(true);

        // mStrikeInset is the inset, from every cell edge, of the stroke drawn over intercepted dates.
        mStrikeInset = dipToPx(context, 18);
    }


    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply: a 100px minimum gives 100 / 6 = 16, times 2 =
        // 32px, not 33.
        mRadius = Math.min(mItemWidth, mItemHeight) / 6 * 2;
        mRingRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSelectTextPaint.setTextSize(dipToPx(getContext(), 17));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {


        // The circle is centred on the cell; the y centre is mItemHeight / 2 because each cell in
        // this row starts at y 0.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);



        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Calling equals on the literal means a null scheme just fails the check, and any scheme
        // text other than exactly "有" draws no dot.
        if (calendar.isCurrentMonth() && "有".equals(calendar.getScheme())) {
            Paint dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(0xFF0074FF);
            int dotOffset = dipToPx(getContext(), 2);
            int dotRadius = dipToPx(getContext(), 2);
            // This draws a 2dp dot centred twice dotOffset above the cell bottom. A new paint is
            // created on every call.
            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dotOffset * 2, dotRadius, dotPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        // The number is drawn 1dp above the library's shared baseline.
        float baselineY = mTextBaseLine - dipToPx(getContext(),1);
        int cx = x + mItemWidth / 2;
        String displayText = calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay());
        if (isSelected) {
            canvas.drawText(displayText,
                    cx,
                    baselineY,
                    mSelectTextPaint);


        } else if (hasScheme) {
            canvas.drawText(displayText, cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(displayText, cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

        //画线
        if (onCalendarIntercept(calendar)) {
            // The stroke runs from the top-left to the bottom-right of the inset square: with a
            // 36px inset (18dp at density 2) in a 100px cell, it goes from (x + 36, 36) to (x +
            // 64, 64). A cell narrower than twice the inset reverses the line's direction.
            canvas.drawLine(x + mStrikeInset, mStrikeInset, x + mItemWidth - mStrikeInset, mItemHeight - mStrikeInset, mDisablePaint);
        }
    }

    /**
     * Rounds to the nearest pixel for positive values: 1dp at density 2.75 gives (int)(2.75 + 0.5)
     * = 3px.
     */
    private static int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
