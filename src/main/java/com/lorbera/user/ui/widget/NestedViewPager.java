/*
 * A ViewPager that decides, during each drag, whether its ancestors may take over the touch
 * stream. A down event blocks ancestor interception and records the start point. Each move
 * measures the slope from that point: mostly vertical drags are released to the ancestors. For a
 * horizontal drag, it looks inside the page on screen for a nested ViewPager or RecyclerView and
 * checks whether that child has reached its edge in the drag direction. A lock flag turns off both
 * intercepting and touch scrolling.
 */
package com.lorbera.user.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * 描述:    支持嵌套 ViewPager/RecyclerView 时的页面滑动冲突处理
 */
public class NestedViewPager extends ViewPager {
        // 记录初始触摸点坐标
    private float initialX = 0, initialY = 0;

    // 是否锁定滑动
    private boolean isLocked = false;

    // 滑动方向枚举
    public enum SwipeDirection {
        ALL, HORIZONTAL, VERTICAL, NONE
    }

    // 当前允许的滑动方向
    private SwipeDirection direction = SwipeDirection.ALL;

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, the pager neither intercepts nor handles touches, so it cannot be swiped.
        if (isLocked) {
            return false;
        }
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = event.getX();
                    initialY = event.getY();
                    // 请求父级不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = event.getX();
                    final float y = event.getY();
                    final float dx = x - initialX;
                    final float dy = y - initialY;
                    // The slope is |dy/dx|: dx=10, dy=4 gives 0.4 and stays horizontal, while
                    // dx=10, dy=6 gives 0.6 and goes to the parent. With dx=0 and dy nonzero the
                    // quotient is infinite and counts as vertical; with both zero it is NaN, the
                    // test fails and the drag is treated as horizontal.
                    final float tanA = Math.abs(dy / dx);
                    if (tanA > 0.5f) {
                        // 垂直滑动，交给父级处理
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    // For a horizontal drag, ancestors may intercept only when the nested child on
                    // the current page cannot scroll further that way.
                    if (shouldAllowParentIntercept(dx)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // The base class still makes its own intercept decision after the ancestor flag has
            // been set.
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            // 触摸事件处理异常时不拦截
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLocked) {
            return false;
        }
        // An IllegalArgumentException from the base touch handling is treated as an unhandled
        // event instead of propagating.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }


    // 是否允许父级拦截事件
    private boolean shouldAllowParentIntercept(float dx) {
        // 处理嵌套的ViewPager
        ViewPager innerViewPager = getCurrentInnerViewPager();

        // A nested ViewPager is checked first; when one exists and dx is nonzero, its answer is
        // final and any RecyclerView is ignored. Example: an inner pager on item 0 dragged right
        // (dx>0) lets the parent intercept, while on item 1 it does not.
        if (innerViewPager != null) {
            if (dx > 0) {
                // 如果是第一个页面，允许父级拦截
                return innerViewPager.getCurrentItem() == 0;
            } else if (dx < 0) {
                // 如果是最后一个页面，允许父级拦截
                return innerViewPager.getCurrentItem() ==
                        (innerViewPager.getAdapter().getCount() - 1);
            }
        }

        // 处理嵌套的RecyclerView
        RecyclerView innerRecyclerView = getCurrentRecyclerView();
        // canScrollHorizontally(-1) returns false once the list is at its left edge, and (1) once
        // it is at its right edge.
        if (innerRecyclerView != null) {
            if (dx > 0) { // 向右滑动
                // 列表未到最左边，不允许父级拦截
                return !innerRecyclerView.canScrollHorizontally(-1);
            } else if (dx < 0) { // 向左滑动
                // 列表未到最右边，不允许父级拦截
                return !innerRecyclerView.canScrollHorizontally(1);
            }
        }

        // With no nested scroller, or with dx of zero, ancestors stay blocked.
        return false;
    }

    // 获取当前显示的内部ViewPager (如果存在)
    private ViewPager getCurrentInnerViewPager() {
        return findViewPager(getCurrentPage());
    }

    // 获取当前显示的RecyclerView (如果存在)
    private RecyclerView getCurrentRecyclerView() {
        return findRecyclerView(getCurrentPage());
    }

    // The pager keeps only the pages near the current one, in the order they were created, so the
    // current page is the child laid out at the scroll position, not the child at its index.
    private View getCurrentPage() {
        // Example: with zero padding, 1000-pixel pages and scrollX of 2000, x is 2000, so the
        // child spanning 2000 to 3000 is returned; decor views are skipped.
        int x = getScrollX() + getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                    && child.getLeft() <= x && x < child.getRight()) {
                return child;
            }
        }
        // Null when no page covers x, for example with an empty adapter; the find methods then
        // return null as well.
        return null;
    }

    // 递归查找ViewPager
    private ViewPager findViewPager(View view) {
        // Depth-first search that returns the first match in child order, so a page that is itself
        // a ViewPager is returned directly.
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager viewPager = findViewPager(group.getChildAt(i));
                if (viewPager != null) {
                    return viewPager;
                }
            }
        }

        return null;
    }

    // 递归查找RecyclerView
    private RecyclerView findRecyclerView(View view) {
        // Same depth-first order as findViewPager, so the first RecyclerView in child order wins.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView recyclerView = findRecyclerView(group.getChildAt(i));
                if (recyclerView != null) {
                    return recyclerView;
                }
            }
        }

        return null;
    }


    /**
     * 外部控制是否允许滑动的方法
     */
    public void setLocked(boolean locked){
        // Both touch methods read this at their start, so the change takes effect on the next
        // event.
        isLocked = locked;
    }

    /**
     * 设置滑动方向（仅记录该值）
     * @param direction （ALL, HORIZONTAL, VERTICAL, NONE）
     */
    public void setSwipeDirection(SwipeDirection direction){
        this.direction = direction;
    }
}
