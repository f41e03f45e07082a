// Stand-in for the haibin CalendarView library: what the month and week views share.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

abstract class BaseView extends View {

    /**
     * Colours are fixed here, whereas the library's view takes colours and text size from the
     * calendar's style attributes through its delegate.
     */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFCCCCCC);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333);
    protected Paint mSelectTextPaint = textPaint(0xFFFFFFFF);
    protected Paint mCurDayTextPaint = textPaint(0xFF0074FF);
    protected Paint mSelectedPaint = fillPaint(0xFF0074FF);
    protected Paint mSchemePaint = fillPaint(0xFF0074FF);
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    CalendarView mDelegate;
    final List<Calendar> mItems = new ArrayList<>();
    private int mSchemeColor = 0xFF0074FF;
    private float mDownX, mDownY;

    BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The row height is a fixed 56dp, whereas the library reads it from the calendar's
        // item-height attribute.
        mItemHeight = (int) (56 * density + 0.5f);
        float textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setTextSize(textSize);
        }
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(color);
        return p;
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        return p;
    }

    void setSchemeThemeColor(int color) {
        mSchemeColor = color;
        mSchemePaint.setColor(color);
    }

    /** Called before the days are drawn, once the sizes are known. */
    protected void onPreviewHook() {
    }

    /** True when the intercept listener blocks this day. */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return mDelegate != null && mDelegate.isIntercepted(calendar);
    }

    int rows() {
        // Rows follow the day count here, so 30 days give (30+6)/7 = 5, whereas the library's
        // month view takes its row count from the month and its show mode.
        return (mItems.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(1, rows()) * mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = mDelegate != null && mDelegate.isSelected(calendar);
            if (hasScheme) {
                // A selected day draws its scheme too only when onDrawSelected asks for it.
                if (!isSelected || drawSelected(canvas, calendar, x, y, true)) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mSchemeColor);
                    drawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                drawSelected(canvas, calendar, x, y, false);
            }
            drawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    abstract boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    abstract void drawScheme(Canvas canvas, Calendar calendar, int x, int y);

    abstract void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    performClick();
                    int col = mItemWidth > 0 ? (int) (event.getX() / mItemWidth) : -1;
                    int row = (int) (event.getY() / mItemHeight);
                    int index = row * 7 + col;
                    if (col >= 0 && col < 7 && index >= 0 && index < mItems.size() && mDelegate != null) {
                        // Every in-range day goes to the delegate, whereas the library's month
                        // view first asks the intercept listener and reports a blocked day through
                        // that listener instead.
                        mDelegate.onDayClick(mItems.get(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
