// Stand-in for the haibin CalendarView library: CalendarView, a month grid (or a week row) with schemes and selection.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the month of app:month_view (a MonthView subclass) or, when the layout names only
 * app:week_view, one week row drawn by that WeekView. A bar of weekday names sits above the days.
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int MODE_MULTI = 2;

    /**
     * Only one view is ever built here: a month grid or a single week row. The library pages
     * through months and weeks in swipeable pagers, which this stub lacks, so the month changes
     * only through scrollToPre, scrollToNext, scrollToCalendar or a tap on another month's day.
     */
    private final BaseView mView;
    private final LinearLayout mWeekBar;
    private final boolean mWeekMode;
    private final int mSelectMode;

    private final Calendar mToday = new Calendar();
    /** The day that fixes the month (or week) on show. */
    private final java.util.Calendar mShown = java.util.Calendar.getInstance();
    private int mWeekStart = java.util.Calendar.SUNDAY;
    private boolean mFixMode;

    private Map<String, Calendar> mSchemes;
    private Calendar mSelected;
    private final List<Calendar> mMultiSelected = new ArrayList<>();

    private OnCalendarSelectListener mSelectListener;
    private OnCalendarMultiSelectListener mMultiSelectListener;
    private OnCalendarInterceptListener mInterceptListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthClass = a.getString(R.styleable.CalendarView_month_view);
        String weekClass = a.getString(R.styleable.CalendarView_week_view);
        mSelectMode = a.getInt(R.styleable.CalendarView_select_mode, 0);
        // The library builds both a month and a week view and lets an enclosing CalendarLayout
        // switch between them. This stub picks one for good here and shows a week row only when
        // month_view is unset and week_view is set.
        mWeekMode = TextUtils.isEmpty(monthClass) && !TextUtils.isEmpty(weekClass);
        mView = mWeekMode ? (BaseView) newView(context, weekClass)
                : TextUtils.isEmpty(monthClass) ? new MonthView(context) : (BaseView) newView(context, monthClass);
        mView.mDelegate = this;
        mView.mItemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, mView.mItemHeight);
        mView.mSelectedPaint.setColor(a.getColor(R.styleable.CalendarView_selected_theme_color, mView.mSelectedPaint.getColor()));
        mView.setSchemeThemeColor(a.getColor(R.styleable.CalendarView_scheme_theme_color, mView.mSchemePaint.getColor()));
        mView.mSelectTextPaint.setColor(a.getColor(R.styleable.CalendarView_selected_text_color, mView.mSelectTextPaint.getColor()));
        mView.mSchemeTextPaint.setColor(a.getColor(R.styleable.CalendarView_scheme_text_color, mView.mSchemeTextPaint.getColor()));
        mView.mCurMonthTextPaint.setColor(a.getColor(R.styleable.CalendarView_current_month_text_color, mView.mCurMonthTextPaint.getColor()));
        mView.mOtherMonthTextPaint.setColor(a.getColor(R.styleable.CalendarView_other_month_text_color, mView.mOtherMonthTextPaint.getColor()));
        mView.mCurDayTextPaint.setColor(a.getColor(R.styleable.CalendarView_current_day_text_color, mView.mCurDayTextPaint.getColor()));
        a.recycle();

        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday.setYear(now.get(java.util.Calendar.YEAR));
        mToday.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        mToday.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));

        mWeekBar = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(0xFF333333);
            mWeekBar.addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        addView(mWeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        addView(mView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        build();
    }

    private static Object newView(Context context, String className) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create calendar view " + className, e);
        }
    }

    private void build() {
        for (int i = 0; i < 7; i++) {
            ((TextView) mWeekBar.getChildAt(i)).setText(WEEK_NAMES[(mWeekStart - 1 + i) % 7]);
        }

        int shownYear = mShown.get(java.util.Calendar.YEAR);
        int shownMonth = mShown.get(java.util.Calendar.MONTH) + 1;
        java.util.Calendar day = (java.util.Calendar) mShown.clone();
        if (!mWeekMode) {
            day.set(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        // Days before the first shown one, back to the start of its week.
        int lead = (day.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7;
        int count = mWeekMode ? 7 : mFixMode ? 42 : (lead + day.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
        day.add(java.util.Calendar.DAY_OF_MONTH, -lead);

        mView.mItems.clear();
        for (int i = 0; i < count; i++) {
            Calendar c = new Calendar();
            c.setYear(day.get(java.util.Calendar.YEAR));
            c.setMonth(day.get(java.util.Calendar.MONTH) + 1);
            c.setDay(day.get(java.util.Calendar.DAY_OF_MONTH));
            c.currentMonth = c.getYear() == shownYear && c.getMonth() == shownMonth;
            c.currentDay = c.equals(mToday);
            Calendar scheme = mSchemes == null ? null : mSchemes.get(c.toString());
            if (scheme != null) {
                c.setScheme(scheme.getScheme());
                c.setSchemeColor(scheme.getSchemeColor());
            }
            mView.mItems.add(c);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mView.requestLayout();
        mView.invalidate();
    }

    /** Moves the shown day and reports a change of month. */
    private void show(int year, int month, int day) {
        int oldYear = mShown.get(java.util.Calendar.YEAR);
        int oldMonth = mShown.get(java.util.Calendar.MONTH);
        mShown.clear();
        mShown.set(year, month - 1, day);
        build();
        if (mMonthChangeListener != null && (oldYear != year || oldMonth != month - 1)) {
            mMonthChangeListener.onMonthChange(year, month);
        }
    }

    private void move(int amount) {
        java.util.Calendar next = (java.util.Calendar) mShown.clone();
        if (mWeekMode) {
            next.add(java.util.Calendar.DAY_OF_MONTH, 7 * amount);
        } else {
            next.set(java.util.Calendar.DAY_OF_MONTH, 1);
            next.add(java.util.Calendar.MONTH, amount);
        }
        show(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH) + 1, next.get(java.util.Calendar.DAY_OF_MONTH));
    }

    boolean isSelected(Calendar calendar) {
        return mSelectMode == MODE_MULTI ? mMultiSelected.contains(calendar) : calendar.equals(mSelected);
    }

    boolean isIntercepted(Calendar calendar) {
        return mInterceptListener != null && mInterceptListener.onCalendarIntercept(calendar);
    }

    /** A tap on a day of the grid. */
    void onDayClick(Calendar calendar) {
        if (isIntercepted(calendar)) {
            mInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (mSelectMode == MODE_MULTI) {
            if (!mMultiSelected.remove(calendar)) {
                mMultiSelected.add(calendar);
            }
            if (mMultiSelectListener != null) {
                // The stub always passes Integer.MAX_VALUE as the limit and never calls
                // onMultiSelectOutOfSize or onCalendarMultiSelectOutOfRange. The library enforces
                // its max_multi_select_size attribute and its date range, and reports both cases.
                mMultiSelectListener.onCalendarMultiSelect(calendar, mMultiSelected.size(), Integer.MAX_VALUE);
            }
        } else {
            mSelected = calendar;
            if (mSelectListener != null) {
                mSelectListener.onCalendarSelect(calendar, true);
            }
        }
        if (!mWeekMode && !calendar.isCurrentMonth()) {
            show(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        } else {
            mView.invalidate();
        }
    }

    public int getCurYear() {
        return mToday.getYear();
    }

    public int getCurMonth() {
        return mToday.getMonth();
    }

    public int getCurDay() {
        return mToday.getDay();
    }

    public void scrollToPre() {
        move(-1);
    }

    public void scrollToNext() {
        move(1);
    }

    /** Shows the day's month and, in single select, selects the day unless it is intercepted. */
    public void scrollToCalendar(int year, int month, int day) {
        show(year, month, day);
        if (mSelectMode == MODE_MULTI) {
            return;
        }
        Calendar target = null;
        for (Calendar c : mView.mItems) {
            if (c.getYear() == year && c.getMonth() == month && c.getDay() == day) {
                target = c;
            }
        }
        if (target == null) {
            return;
        }
        if (isIntercepted(target)) {
            mInterceptListener.onCalendarInterceptClick(target, false);
            return;
        }
        mSelected = target;
        mView.invalidate();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(target, false);
        }
    }

    /** The map is keyed by Calendar.toString(), as the callers build it. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes;
        build();
    }

    public void update() {
        build();
    }

    /** Always six rows of days. */
    public void setFixMode() {
        mFixMode = true;
        build();
    }

    public void setWeekStarWithMon() {
        mWeekStart = java.util.Calendar.MONDAY;
        build();
    }

    public void clearMultiSelect() {
        mMultiSelected.clear();
        mView.invalidate();
    }

    public void putMultiSelect(Calendar... calendars) {
        for (Calendar c : calendars) {
            if (c != null && !mMultiSelected.contains(c)) {
                mMultiSelected.add(c);
            }
        }
        mView.invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        mMultiSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
        mView.invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public interface OnCalendarSelectListener {
        /**
         * No date range is kept in this stub, so onCalendarOutOfRange is never called, unlike the
         * library, which calls it for days outside the range set with setRange.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
