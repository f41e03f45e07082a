/*
 * Shows the user's meal selection records as a paged list, 20 records per request, with
 * pull-to-refresh and load-more. update() is the single loader: it reads and advances the shared
 * page counter and appends to the list the adapter is bound to. A refresh resets page to 1 before
 * calling it. A load-more calls it with whatever page the last full result left. Tapping an item
 * child opens MealSelectionRecordDetailActivity, passing that record under the "model" extra.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMealSelection;
import com.lorbera.user.model.MealSelectionRecordModel;
import com.lorbera.user.ui.adapter.MealSelectionRecordAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MealSelectionRecordActivity extends BaseActivity {

    /**
     * The adapter is built on this same list, so update() changes rows by mutating it in place and
     * then notifying the adapter.
     */
    private List<MealSelectionRecordModel> list = new ArrayList<>();
    private MealSelectionRecordAdapter listAdapter;
    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * The 1-based number of the next page to request. It advances only after a full page arrives.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_selection_record;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true)
                .statusBarColor(R.color.title_bar_color_new)
                .titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("选餐记录", true);
        initView();
        initListener();
        // The first load runs with page 1, so update() starts from a cleared list.
        update();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        listAdapter = new MealSelectionRecordAdapter(list);
        recyclerView.setAdapter(listAdapter);
        refreshLayout = $(R.id.refreshLayout);
        multiStateView = $(R.id.multiStateView);
        // onSuccess shows this empty state when page 1 comes back empty.
        TextView emptyMsg = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyMsg);
        emptyMsg.setText("暂无选餐记录");
    }

    private void initListener() {
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes list directly because the adapter shows exactly this list.
                startActivity(new Intent(mContext, MealSelectionRecordDetailActivity.class)
                .putExtra("model", list.get(position)));
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is left as is: onSuccess already advanced it after a full page, so this
                // requests the following one.
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before update() makes it clear the old rows and re-enable load-more.
                page = 1;
                update();
            }
        });
    }

    private void update(){
        // A page-1 load is a fresh start, so it drops the old rows and undoes any earlier
        // setNoMoreData(true).
        if(page==1){
            refreshLayout.setNoMoreData(false);
            list.clear();
            listAdapter.notifyDataSetChanged();
        }

        mDialog.showLoadingDialog();
        ApiMealSelection.getMealSelectionRecord(mContext, page, new ApiBase.ResponseModel<PageBean<MealSelectionRecordModel>>() {
            @Override
            public void onFailure(String errorCode, String errorMsgText) {
                // Both finish calls are made because the callback cannot tell whether a refresh or
                // a load-more started it.
                mDialog.closeDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // On the first page there are no rows to keep, so the error view and its retry are
                // shown; retry reloads page 1. On later pages the loaded rows stay and only a
                // toast appears.
                if(page==1){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    TextView errorMsg = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                    errorMsg.setText(errorMsgText);
                    multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            update();
                        }
                    });
                }else{
                    mToast.showMessage(errorMsgText);
                }
            }

            @Override
            public void onSuccess(PageBean<MealSelectionRecordModel> result) {
                mDialog.closeDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if(!ArrayUtil.isEmpty(result.getList())) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    list.addAll(result.getList());
                    listAdapter.notifyDataSetChanged();
                    // a full page of 20 means more records may follow
                    if(result.getList().size()==20){
                        page++;
                    }else{
                        // A short page, for example 7 rows, is the last one; page stays unchanged.
                        refreshLayout.setNoMoreData(true);
                    }
                }else{
                    // An empty later page only means the previous full page was the last. For
                    // example, with 40 records pages 1 and 2 are full and page 3 comes back empty.
                    if(page==1){
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }
}
