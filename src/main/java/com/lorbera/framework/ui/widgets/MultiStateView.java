/*
 * Frame that switches between its own content children and three state pages that are inflated on
 * first use. setViewState shows the chosen state page, or every non-state child for the content
 * state, and hides the rest. getView creates and adds a state page when first asked for it and
 * gives it the visibility the current state calls for.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorbera.framework.R;

/**
 * 多状态容器：布局里的子 View 是内容，另有出错（errorMsg、retry）、无数据（emptyMsg、retry）、加载中三种状态页
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    /**
     * Indexed by the state constants; the content slot holds 0 because content comes from the
     * layout, not from inflation.
     */
    private static final int[] STATE_LAYOUTS = {0, R.layout.msv_error_view, R.layout.msv_empty_view, R.layout.msv_loading_view};

    /**
     * Slot 0 always stays null.
     */
    private final View[] mStateViews = new View[STATE_LAYOUTS.length];
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewState(int state) {
        // Out-of-range states are ignored and the current state is kept.
        if (state < VIEW_STATE_CONTENT || state > VIEW_STATE_LOADING) {
            return;
        }
        mViewState = state;
        if (state != VIEW_STATE_CONTENT) {
            // Makes sure the page exists and is a child before the loop below sets visibilities.
            getView(state);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A state page shows only when it is the chosen one; every other child shows only in
            // the content state.
            boolean show = isStateView(child) ? child == mStateViews[state] : state == VIEW_STATE_CONTENT;
            child.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 状态页（未显示时也先建好）；VIEW_STATE_CONTENT 返回第一个内容子 View
     */
    public View getView(int state) {
        if (state == VIEW_STATE_CONTENT) {
            for (int i = 0; i < getChildCount(); i++) {
                if (!isStateView(getChildAt(i))) {
                    return getChildAt(i);
                }
            }
            return null;
        }
        if (state < VIEW_STATE_ERROR || state > VIEW_STATE_LOADING) {
            return null;
        }
        if (mStateViews[state] == null) {
            View view = LayoutInflater.from(getContext()).inflate(STATE_LAYOUTS[state], this, false);
            // Matches the current state, so a page built ahead of time stays hidden.
            view.setVisibility(mViewState == state ? View.VISIBLE : View.GONE);
            mStateViews[state] = view;
            addView(view);
        }
        return mStateViews[state];
    }

    private boolean isStateView(View child) {
        for (View stateView : mStateViews) {
            if (stateView != null && stateView == child) {
                return true;
            }
        }
        return false;
    }
}
