/*
 * Turns single taps on a PhotoView into callbacks. A GestureDetector, fed by this touch listener,
 * confirms each tap. onTap then checks the point against the rectangle the drawable is drawn into
 * and reports either fractional image coordinates or raw view coordinates. Accessibility clicks go
 * through the same onTap at the view's centre. The constructor installs both listeners on the
 * view, replacing any set before.
 */
package com.lorbera.framework.ui.widgets.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 给 PhotoView 加单击：点在图片上回调 OnPhotoTapListener（坐标为图片内的比例 0~1），点在图片外回调 OnViewTapListener
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private final PhotoView mPhotoView;
    private final GestureDetector mGestureDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(PhotoView photoView) {
        mPhotoView = photoView;
        mGestureDetector = new GestureDetector(photoView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true for it, so the rest of the
                // gesture keeps reaching the detector.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes without a second tap, so the
                // callback comes slightly after the finger lifts.
                return onTap(e.getX(), e.getY());
            }
        });
        photoView.setOnTouchListener(this);
        // performClick（无障碍等）按点在中间处理
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap(v.getWidth() / 2f, v.getHeight() / 2f);
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private boolean onTap(float x, float y) {
        RectF rect = getDisplayRect();
        // A tap reaches the photo listener only if one is set, a drawable with a real size is
        // shown and the point lies inside its drawn rectangle; otherwise it falls through to the
        // view listener, and with neither listener the tap is not handled.
        if (mPhotoTapListener != null && rect != null && rect.contains(x, y)) {
            // Example: drawn rect left 0, top 100, 1080 wide and 720 tall; a tap at (540, 460)
            // gives (0.5, 0.5).
            mPhotoTapListener.onPhotoTap(mPhotoView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            return true;
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(mPhotoView, x, y);
            return true;
        }
        return false;
    }

    /**
     * 图片在 View 里实际画出的区域
     */
    private RectF getDisplayRect() {
        Drawable drawable = mPhotoView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix maps drawable bounds into the content area only, so padding is added
        // next because ImageView draws shifted by it.
        mPhotoView.getImageMatrix().mapRect(rect);
        rect.offset(mPhotoView.getPaddingLeft(), mPhotoView.getPaddingTop());
        return rect;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
