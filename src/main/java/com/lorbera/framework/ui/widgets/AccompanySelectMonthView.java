/*
 * Draws a month grid for picking a date and a meal. Each current-month day gets a 48dp rounded
 * box, with its number near the top and a row of one-character meal pills near the bottom. The
 * pills come from a scheme string of the form "available|booked". The selected current-month day
 * is filled by onDrawSelected, and onDrawText paints the unselected boxes, the numbers and the
 * pills, coloured by whether the day is selected and whether each meal is booked. The box geometry
 * is repeated in onDrawSelected and onDrawText and must stay identical in both.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 陪伴页日历月视图 — 选择日期与餐类
 *
 * - 当月日期显示浅色背景
 * - 显示餐类药丸：早/午/晚/间
 * - 日期字号 15dp
 * - 餐类值: 1=早, 2=午, 4=晚, 8=间
 */
public class AccompanySelectMonthView extends MonthView {

    /**
     * Public and mutable, so other code may replace or remove names; drawMealLabels uses only the
     * first character of a name and falls back to fixed labels for ids that have no entry. Being a
     * ConcurrentHashMap, it rejects null keys and values.
     */
    public static final Map<Integer, String> mealTypeNames = new ConcurrentHashMap<Integer, String>() {
        {
            put(1, "早餐");
            put(2, "午餐");
            put(4, "晚餐");
            put(8, "间餐");
        }
    };

    private final Paint mCellBgPaint = new Paint();
    /**
     * mPillBgPaint and mMealLabelPaint are recoloured for every pill, so their colors hold only
     * within a single loop pass.
     */
    private final Paint mPillBgPaint = new Paint();
    private final Paint mMealLabelPaint = new Paint();

    public AccompanySelectMonthView(Context context) {
        super(context);

        mCellBgPaint.setAntiAlias(true);
        mCellBgPaint.setStyle(Paint.Style.FILL);
        mCellBgPaint.setColor(0xFFF5F6F7);

        mPillBgPaint.setAntiAlias(true);
        mPillBgPaint.setStyle(Paint.Style.FILL);

        mMealLabelPaint.setAntiAlias(true);
        mMealLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onPreviewHook() {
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
     * 選中日期背景（圆角框，仅当月日期）
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Days outside the current month get no selected fill, and onDrawText likewise draws their
        // number with the unselected paints.
        if (!calendar.isCurrentMonth()) return false;

        int padding = dipToPx(getContext(), 3);
        int boxHeight = dipToPx(getContext(), 48);
        // With mItemHeight 110px and boxHeight 96px (48dp at density 2), boxTop is y + 7 and
        // boxBottom is y + 103.
        float boxTop = y + (mItemHeight - boxHeight) / 2f;
        float boxBottom = boxTop + boxHeight;

        RectF rect = new RectF(x + padding, boxTop, x + mItemWidth - padding, boxBottom);
        canvas.drawRoundRect(rect, dipToPx(getContext(), 8), dipToPx(getContext(), 8), mSelectedPaint);
        return true;
    }

    /**
     * 绘制文字和餐类药丸 — 核心渲染方法
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int padding = dipToPx(getContext(), 3);
        int boxHeight = dipToPx(getContext(), 48);
        float boxTop = y + (mItemHeight - boxHeight) / 2f;
        float boxBottom = boxTop + boxHeight;

        boolean isCurrentMonth = calendar.isCurrentMonth();

        // ── 1. 绘制背景（所有未选中的当月日期） ──
        if (!isSelected && isCurrentMonth) {
            RectF boxRect = new RectF(x + padding, boxTop, x + mItemWidth - padding, boxBottom);
            canvas.drawRoundRect(boxRect, dipToPx(getContext(), 8), dipToPx(getContext(), 8), mCellBgPaint);
        }

        // ── 2. 绘制日期数字 ──
        Paint.FontMetrics fontMetrics = mSelectTextPaint.getFontMetrics();
        int gap = dipToPx(getContext(), 7);
        float textTop = boxTop + gap;
        // The ascent is negative, so the tops of the digits sit about gap (7dp) below the box top.
        float baselineY = textTop - fontMetrics.ascent;
        int textCenterX = mItemWidth / 2;

        String dayStr = calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay());

        if (isSelected && isCurrentMonth) {
            canvas.drawText(dayStr, textCenterX + x, baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(dayStr, textCenterX + x, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(dayStr, textCenterX + x, baselineY, mOtherMonthTextPaint);
        }

        // ── 3. 绘制餐类药丸标签（底部） ──
        if (isCurrentMonth) {
            // This is called for every current-month day, even without a scheme; an empty or null
            // scheme simply leaves both lists empty and nothing is drawn.
            drawMealLabels(canvas, x, boxTop, boxBottom, calendar.getScheme(), isSelected);
        }
    }

    /**
     * 绘制餐类药丸标签。scheme 格式: "可预约餐类|已预约餐类"，
     * 两部分均为逗号分隔的餐类值（1=早, 2=午, 4=晚, 8=间）。
     */
    private void drawMealLabels(Canvas canvas, int x, float boxTop, float boxBottom,
                                 String schemeText, boolean isSelected) {
        List<Integer> availableMeals = new ArrayList<>();
        List<Integer> selectedMeals = new ArrayList<>();

        if (schemeText != null && !schemeText.isEmpty()) {
            // 使用 | 分隔可用餐类和已选餐类
            String[] sections = schemeText.split("\\|");

            // Part 1: 可用餐类
            if (sections.length > 0) {
                String[] parts = sections[0].split(",");
                for (String part : parts) {
                    try {
                        // Unparseable parts are skipped silently; duplicates are kept, and each
                        // one draws its own pill.
                        availableMeals.add(Integer.parseInt(part.trim()));
                    } catch (NumberFormatException ignored) {}
                }
            }

            // Part 2: 已选餐类（用于高亮已预约餐类）
            if (sections.length > 1) {
                String[] parts = sections[1].split(",");
                for (String part : parts) {
                    try {
                        selectedMeals.add(Integer.parseInt(part.trim()));
                    } catch (NumberFormatException ignored) {}
                }
            }
        }

        // 构建显示列表：有排序的餐类ID + 对应的单字标签
        List<Integer> displayIds = new ArrayList<>();
        List<String> displayLabels = new ArrayList<>();
        // Sorting ascending makes the pill order independent of the order in the scheme, for
        // example "4,1" draws 早 then 晚.
        Collections.sort(availableMeals);
        for (int mealId : availableMeals) {
            String name = mealTypeNames.get(mealId);
            // Uses the first character of the mapped name, so 1 maps to 早. Ids with no name fall
            // back to the fixed characters, and unknown ids show 餐.
            String label = name != null && !name.isEmpty() ? name.substring(0, 1) : (
                mealId == 1 ? "早" : mealId == 2 ? "午" : mealId == 4 ? "晚" : mealId == 8 ? "间" : "餐");
            displayIds.add(mealId);
            displayLabels.add(label);
        }
        int count = displayIds.size();
        if (count == 0) return;

        int pillWidth = dipToPx(getContext(), 8);
        int pillHeight = dipToPx(getContext(), 10);
        float gap = dipToPx(getContext(), 1.3f);
        float pillRadius = dipToPx(getContext(), 11);

        // At density 2, pillWidth is 16px and gap is (int)(2.6 + 0.5) = 3px, so 3 pills span 48 +
        // 6 = 54px and are centred in the cell from startX = x + (mItemWidth - 54) / 2.
        float totalWidth = count * pillWidth + (count - 1) * gap;
        float startX = x + (mItemWidth - totalWidth) / 2f;
        // 放在撑开格子靠近底部位置
        float pillBottom = boxBottom - dipToPx(getContext(), 7);
        // Pills end 7dp above the box bottom and stand pillHeight tall: at density 2, from
        // boxBottom - 34 to boxBottom - 14.
        float pillTop = pillBottom - pillHeight;

        mMealLabelPaint.setTextSize(dipToPx(getContext(), 6));

        for (int i = 0; i < count; i++) {
            int mealId = displayIds.get(i);
            String label = displayLabels.get(i);
            // A meal counts as booked only if its id also appears in the part after "|"; booked
            // ids missing from the available part draw nothing.
            boolean mealSelected = selectedMeals.contains(mealId);

            float pillLeft = startX + i * (pillWidth + gap);
            float pillRight = pillLeft + pillWidth;

            RectF pillRect = new RectF(pillLeft, pillTop, pillRight, pillBottom);

            // 配色逻辑：
            // 未选日期：已预约=浅蓝底蓝字，未预约=白底灰字
            // 选中日期：未预约=蓝底白字，已预约=白底蓝字
            if (isSelected) {
                if (mealSelected) {
                    mPillBgPaint.setColor(0xFFFFFFFF);
                    mMealLabelPaint.setColor(0xFF006EFA);
                } else {
                    mPillBgPaint.setColor(0xFF5CA4FF);
                    mMealLabelPaint.setColor(0xFFFFFFFF);
                }
            } else {
                if (mealSelected) {
                    mPillBgPaint.setColor(0xFFD4E8FF);
                    mMealLabelPaint.setColor(0xFF006EFA);
                } else {
                    mPillBgPaint.setColor(0xFFFFFFFF);
                    mMealLabelPaint.setColor(0xFF999999);
                }
            }

            // 绘制药丸背景
            canvas.drawRoundRect(pillRect, pillRadius, pillRadius, mPillBgPaint);

            // 绘制文字
            Paint.FontMetrics labelMetrics = mMealLabelPaint.getFontMetrics();
            // Centres the text vertically: half the pill height, minus the midpoint of ascent and
            // descent, puts the glyph box's middle on the pill's middle. The CENTER alignment set
            // in the constructor centres it horizontally on the x passed here.
            float labelBaseline = pillTop + pillHeight / 2f - (labelMetrics.ascent + labelMetrics.descent) / 2f;
            canvas.drawText(label, pillLeft + pillWidth / 2f, labelBaseline, mMealLabelPaint);
        }
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // 药丸标签已在 onDrawText 中绘制
    }

    private static int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
