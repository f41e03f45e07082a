/*
 * Drives a paged RecyclerView. loadingStart asks the listener for a page, and the listener answers
 * with loadingSuccess or loadingFail. These update the adapter, the refresh spinner, the
 * MultiStateView and a one-row footer. mPage, mLoading and mHasMore are the shared state that the
 * scroll listener, the footer click and loadMore consult. The pull frame, state view and footer
 * are optional and attached after construction, and each is skipped while absent.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 分页列表：第 1 页替换数据，后面的页追加；上一页有数据才继续取下一页。
 * 下拉刷新取第 1 页（addPullToRefrensh），滑到底取下一页（addLoadMoreView），
 * 第 1 页加载中 / 出错 / 无数据显示在 MultiStateView 上（setFirstLoadingAndFailViewDefault）。
 */
public class PullRefreshAndLoadMoreHelper<T> {

    private final RecyclerView mRecyclerView;
    private final BaseAdapter<T, ?> mAdapter;
    private final OnPullRefreshAndLoadMoreListener mListener;
    private final CustomToast mToast;
    private PtrClassicFrameLayout mPtrFrame;
    private MultiStateView mMultiStateView;
    /**
     * Null until addLoadMoreView, so updateFooter does nothing before then.
     */
    private FooterAdapter mFooter;

    /**
     * The last page requested; after a failure it steps back so the same page is asked for again.
     */
    private int mPage = 1;
    /**
     * True between loadingStart and the matching success or fail call, blocking further load-more
     * requests.
     */
    private boolean mLoading;
    /**
     * False once a page comes back empty, which stops automatic loading until page 1 is requested
     * again.
     */
    private boolean mHasMore = true;

    public PullRefreshAndLoadMoreHelper(Context context, RecyclerView recyclerView, BaseAdapter<T, ?> adapter,
                                        OnPullRefreshAndLoadMoreListener listener) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mListener = listener;
        mToast = new CustomToast(context);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // Attached now so the list works without a footer; addLoadMoreView later swaps in a
        // ConcatAdapter that places the footer row last.
        recyclerView.setAdapter(adapter);
    }

    public void addPullToRefrensh(PtrClassicFrameLayout ptrFrame) {
        mPtrFrame = ptrFrame;
        ptrFrame.setPtrHandler(new PtrClassicFrameLayout.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrClassicFrameLayout frame) {
                // Returning false makes the frame treat the content as still scrollable, so the
                // pull never starts.
                return mListener.checkCanDoRefresh();
            }

            @Override
            public void onRefreshBegin(PtrClassicFrameLayout frame) {
                loadingStart(1);
            }
        });
    }

    public void setFirstLoadingAndFailViewDefault(MultiStateView multiStateView) {
        mMultiStateView = multiStateView;
    }

    /**
     * 列表末尾加“加载更多”行，滑到底自动取下一页
     */
    public void addLoadMoreView() {
        if (mFooter != null) {
            // Guards against wrapping the adapter twice and adding a second scroll listener.
            return;
        }
        mFooter = new FooterAdapter();
        mRecyclerView.setAdapter(new ConcatAdapter(mAdapter, mFooter));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // True when the list cannot scroll further down; RecyclerView also calls
                // onScrolled with zero deltas after a layout, so a first page too short to scroll
                // pulls the next page at once.
                if (!recyclerView.canScrollVertically(1)) {
                    // 滚动回调里不改数据，放到下一轮
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            }
        });
    }

    public void loadingStart(int page) {
        mPage = page;
        // Set before the listener runs, so a listener that answers synchronously still leaves the
        // flag cleared.
        mLoading = true;
        if (page == 1) {
            mHasMore = true;
            // The loading screen appears only over an empty list, so pull-to-refresh keeps
            // existing rows visible.
            if (mMultiStateView != null && mAdapter.getItemCount() == 0) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            }
        }
        updateFooter();
        // The listener must end every request with loadingSuccess or loadingFail; otherwise
        // mLoading stays true and no further page loads.
        mListener.loadListData(page);
    }

    public void loadingSuccess(List<T> list, int page) {
        mLoading = false;
        mPage = page;
        // Any non-empty page assumes more may follow; an empty or null page ends paging, and the
        // footer reads "没有更多了".
        mHasMore = list != null && !list.isEmpty();
        if (page == 1) {
            mAdapter.setList(list);
        } else {
            mAdapter.addList(list);
        }
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if (mMultiStateView != null) {
            // Judged by the adapter's total rows after the update, not by this page alone.
            mMultiStateView.setViewState(mAdapter.getItemCount() == 0 ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
        }
        updateFooter();
    }

    public void loadingFail(String msg) {
        mLoading = false;
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        // The error screen appears only when no rows are shown; with rows present the message goes
        // to a toast.
        if (mMultiStateView != null && mAdapter.getItemCount() == 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            View errorView = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
            // The error layout must contain errorMsg and retry views, or these lookups return null
            // and the calls fail.
            TextView errorMsg = errorView.findViewById(R.id.errorMsg);
            errorMsg.setText(msg);
            errorView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingStart(1);
                }
            });
        } else {
            mToast.showMessage(msg);
        }
        // 失败的页下次重取
        if (mPage > 1) {
            // Example: loadingStart(3) set mPage to 3; it becomes 2 here, so the next loadMore
            // asks for page 3 again.
            mPage--;
        }
        updateFooter();
    }

    /**
     * 清空列表，回到第 1 页之前
     */
    public void resetView() {
        // Rows are cleared, and loadMore needs rows, so the caller must call loadingStart(1) to
        // fetch again.
        mPage = 1;
        mLoading = false;
        mHasMore = true;
        mAdapter.setList(null);
        if (mMultiStateView != null) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
        updateFooter();
    }

    private void loadMore() {
        // Never fetches page 1, since mPage is at least 1; with no rows nothing happens. The
        // footer click uses the same checks, so tapping "没有更多了" does nothing.
        if (!mLoading && mHasMore && mAdapter.getItemCount() > 0) {
            loadingStart(mPage + 1);
        }
    }

    private void updateFooter() {
        if (mFooter == null) {
            return;
        }
        String text;
        // Loading takes priority, so every request, including a page 1 refresh over existing rows,
        // shows the loading text.
        if (mLoading) {
            text = "正在加载…";
        } else if (!mHasMore) {
            text = "没有更多了";
        } else {
            text = "点击加载更多";
        }
        // The footer is hidden whenever the data adapter is empty, leaving empty and error display
        // to the state view.
        mFooter.show(mAdapter.getItemCount() > 0, text);
    }

    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private boolean mShown;
        private String mText = "";

        void show(boolean shown, String text) {
            // The old flag decides the notification because the row count changes with it: hidden
            // to shown inserts row 0, shown to hidden removes it, shown to shown rebinds the text,
            // and hidden to hidden sends nothing.
            boolean was = mShown;
            mShown = shown;
            mText = text;
            if (was && !shown) {
                notifyItemRemoved(0);
            } else if (!was && shown) {
                notifyItemInserted(0);
            } else if (shown) {
                notifyItemChanged(0);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // 44dp tall and full width; setTextSize(13) is in sp.
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(parent.getContext(), 44)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFF999999);
            textView.setTextSize(13);
            // Tapping the footer runs the same guarded loadMore as reaching the bottom.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mText);
        }

        @Override
        public int getItemCount() {
            return mShown ? 1 : 0;
        }
    }

    public interface OnPullRefreshAndLoadMoreListener {
        /**
         * Called with the page to fetch; the implementation reports back through loadingSuccess
         * with that page or through loadingFail.
         */
        void loadListData(int page);

        boolean checkCanDoRefresh();
    }
}
