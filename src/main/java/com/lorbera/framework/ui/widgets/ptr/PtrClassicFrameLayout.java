/*
 * A SwipeRefreshLayout whose pull is gated and handled by a PtrHandler: checkCanDoRefresh decides
 * whether a pull may start, and onRefreshBegin runs when the spinner appears, after which the
 * handler must call refreshComplete.
 */
package com.lorbera.framework.ui.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新容器（包一个可滚动的内容 View）；刷新由 PtrHandler 决定能否开始、开始后做什么
 */
public class PtrClassicFrameLayout extends SwipeRefreshLayout {

    private PtrHandler mPtrHandler;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPtrHandler != null) {
                    mPtrHandler.onRefreshBegin(PtrClassicFrameLayout.this);
                } else {
                    // With no handler nothing would ever stop the spinner, so it is stopped at
                    // once.
                    refreshComplete();
                }
            }
        });
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean canChildScrollUp() {
        // SwipeRefreshLayout starts a pull only when this returns false, so a handler that refuses
        // a refresh is made to look like content still scrollable upward.
        return super.canChildScrollUp() || (mPtrHandler != null && !mPtrHandler.checkCanDoRefresh(this));
    }

    public interface PtrHandler {
        boolean checkCanDoRefresh(PtrClassicFrameLayout frame);

        void onRefreshBegin(PtrClassicFrameLayout frame);
    }
}
