// Stand-in for the haibin CalendarView library: MonthView, the month grid whose hooks subclasses override.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Unlike the library, where MonthView and its three hooks are abstract, this stub draws defaults:
 * a circle for the selection, a dot for a scheme and the day number.
 */
public class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selected background; returning true lets the scheme be drawn as well. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4, mSelectedPaint);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                isSelected ? mSelectTextPaint
                        : calendar.isCurrentDay() ? mCurDayTextPaint
                        : !calendar.isCurrentMonth() ? mOtherMonthTextPaint
                        : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint);
    }

    @Override
    final boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return onDrawSelected(canvas, calendar, x, y, hasScheme);
    }

    @Override
    final void drawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        onDrawScheme(canvas, calendar, x, y);
    }

    @Override
    final void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
