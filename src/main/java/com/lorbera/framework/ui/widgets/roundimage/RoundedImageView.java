/*
 * Clips an image view's drawing to a rounded rectangle the size of the whole view, with the radius
 * read from the riv_corner_radius layout attribute; a radius of zero or less draws normally.
 */
package com.lorbera.framework.ui.widgets.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorbera.framework.R;

/**
 * 圆角图片，圆角半径取布局的 riv_corner_radius
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mCornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The clip covers the whole view including padding, not just the drawable's bounds.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // Restoring to this count keeps the clip from affecting anything drawn on the canvas after
        // this view's content.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
