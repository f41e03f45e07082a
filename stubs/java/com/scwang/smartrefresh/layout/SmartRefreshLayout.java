// Stand-in for SmartRefreshLayout 1.x, built on the served SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Pull down refreshes. Load-more starts when the list inside has reached its end and the user
 * scrolls or drags on, until finishLoadMore; setNoMoreData(true) stops it.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener mListener;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mDownY;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = findScrollTarget(SmartRefreshLayout.this);
            if (target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                loadMore();
            }
        }
    };

    /**
     * Unlike the library, this class has no constructor that takes a context alone, so it can only
     * be built from a layout.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
        // The list may sit deeper than the direct child (inside a state view, say).
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                View target = findScrollTarget(parent);
                return target != null && target.canScrollVertically(-1);
            }
        });
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // This only lets the next load-more start, while the library also ends its footer's
        // loading state.
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        // This only blocks further onLoadMore calls, while the library also shows its footer's
        // no-more-data text.
        mNoMoreData = noMoreData;
        return this;
    }

    private void loadMore() {
        if (mListener == null || mLoading || mNoMoreData || isRefreshing()) {
            return;
        }
        mLoading = true;
        mListener.onLoadMore(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward drag with the list already at its end.
                if (mDownY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    View target = findScrollTarget(this);
                    if (target == null || !target.canScrollVertically(1)) {
                        loadMore();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private static View findScrollTarget(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) continue;
                View found = findScrollTarget(child);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }
}
