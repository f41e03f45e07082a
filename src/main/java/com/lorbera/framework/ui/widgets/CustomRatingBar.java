/*
 * Draws five stars as filled paths and, once a listener is set, turns touches into whole-star
 * ratings. onMeasure sizes the view from a fixed star size and gap, onTouchEvent maps the touch x
 * to a star number and reports changes, and onDraw colors the stars below the rounded rating.
 * setStar clamps and redraws, and both touch and caller changes go through it.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorbera.framework.utils.DensityUtil;

/**
 * 五星评分：点击或滑动选星（整星，至少一星），选中的星为橙色
 */
public class CustomRatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    /**
     * Star edge and gap in pixels, fixed at construction from 20dp and 6dp.
     */
    private final int mStarSize;
    private final int mStarSpace;
    private float mStar;
    private OnRatingChangeListener mListener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStarSize = DensityUtil.dip2px(context, 20);
        mStarSpace = DensityUtil.dip2px(context, 6);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setStar(float star) {
        // Clamps to 0 through 5; values set from code may be fractional or 0, unlike touch input.
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
        // Clickable only with a listener; without one onTouchEvent also passes touches on.
        setClickable(listener != null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 60px stars and 18px gaps with no padding give 5*60 + 4*18 = 372px wide and 60px
        // tall; resolveSize then applies the parent's limits.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarSpace;
        int height = getPaddingTop() + getPaddingBottom() + mStarSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Each star plus the gap after it is one slot, and ceil maps x in (0, slot] to 1,
            // (slot, 2*slot] to 2 and so on; with 60px stars and 18px gaps, x = 100 gives
            // ceil(100/78) = 2.
            int star = (int) Math.ceil(x / (mStarSize + mStarSpace));
            // Touches left of the first star or past the last clamp to 1 and 5, so touch never
            // sets 0.
            star = Math.max(1, Math.min(STAR_COUNT, star));
            // Compared with the stored value, so a drag fires the listener only when the
            // whole-star value changes, not on every move.
            if (star != mStar) {
                setStar(star);
                mListener.onRatingChange(star);
            }
            if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
                // Stops a scrolling parent from taking over the gesture, so a horizontal drag
                // keeps changing the rating.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mStarSpace);
            // Star i is filled when i is below the rounded rating: 3.4 rounds to 3 and fills stars
            // 0 to 2, while 3.5 fills four.
            mPaint.setColor(i < Math.round(mStar) ? 0xFFFF9F00 : 0xFFE5E5E5);
            buildStar(left, getPaddingTop(), mStarSize);
            canvas.drawPath(mStarPath, mPaint);
        }
    }

    private void buildStar(float left, float top, float size) {
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        // One path is rebuilt for each star, so onDraw must draw it before building the next one.
        mStarPath.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points alternate between the outer radius and an inner radius of 40% of it, 36
            // degrees apart, starting straight up at -90 degrees.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(px, py);
            } else {
                mStarPath.lineTo(px, py);
            }
        }
        mStarPath.close();
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
