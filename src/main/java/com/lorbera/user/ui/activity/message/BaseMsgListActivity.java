/*
 * Shared base for message-list screens. It binds the list, the pull-to-refresh frame and the state
 * view from the layout, reads the message type from the extras, and derives three feature flags
 * from the cached home menu. loadData fetches one page of messages for msgType and hands it to
 * mPLHelper; deleteMessage asks for confirmation, then deletes on the server and removes the row.
 * Subclasses must create mAdapter and mPLHelper before either method runs, because both are used
 * directly.
 */
package com.lorbera.user.ui.activity.message;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.NoticeAndMsgModel;

import java.util.List;

/**
 * 消息列表基类：布局里的列表、下拉刷新、状态页，分页取消息、删除消息；子类建适配器和分页助手
 */
public abstract class BaseMsgListActivity extends BaseActivity {

    protected RecyclerView mRecyclerview;
    protected PtrClassicFrameLayout ptrFrame;
    protected MultiStateView multiStateView;
    protected BaseAdapter mAdapter;
    protected PullRefreshAndLoadMoreHelper<NoticeAndMsgModel> mPLHelper;
    /** 消息类型，0 为全部 */
    protected int msgType;
    protected int hasReadCount;
    /** 由首页菜单得出：退款审核、请假审核、订餐缴费 */
    protected boolean isHaveApprove, isHaveLeave, isHaveMeal;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing msgType key falls back to 0.
        msgType = extras.getInt("msgType", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("消息", true);
        mRecyclerview = $(R.id.recyclerview);
        ptrFrame = $(R.id.ptrFrame);
        multiStateView = $(R.id.multiStateView);
        List<HomeMenuModel> menus = UserPreferences.getHomeMenuList();
        if (menus != null) {
            // Each menu entry can set at most one flag because of the else-if chain. Flags are
            // only ever set to true here, so a null menu list leaves all three false.
            for (HomeMenuModel menu : menus) {
                if (HomeMenuModel.BUTTON_NEW_REFUND.equals(menu.getCode())) {
                    isHaveApprove = true;
                } else if (HomeMenuModel.BUTTON_NEW_LEAVE.equals(menu.getCode())) {
                    isHaveLeave = true;
                } else if (HomeMenuModel.BUTTON_NEW_PAY.equals(menu.getCode())) {
                    isHaveMeal = true;
                }
            }
        }
    }

    protected void loadData(final int page) {
        ApiMessage.getMessagePage(mContext, page, msgType, new ApiBase.ResponseModel<PageBean<NoticeAndMsgModel>>() {
            @Override
            public void onSuccess(PageBean<NoticeAndMsgModel> result) {
                // A null page result is passed on as a null list together with the requested page
                // number, leaving the helper to show an empty or final page.
                mPLHelper.loadingSuccess(result == null ? null : result.getList(), page);
            }

            @Override
            public void onFailure(String code, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });
    }

    protected void deleteMessage(final int position) {
        // The model is captured before the dialog opens, so the delete targets the row the user
        // chose even if the list shifts while the dialog or the request is pending.
        final NoticeAndMsgModel model = (NoticeAndMsgModel) mAdapter.getList().get(position);
        mDialog.showConfirmDialog("提示", "确定删除这条消息吗？", "删除", "取消", new Runnable() {
            @Override
            public void run() {
                ApiMessage.delete(mContext, model.getId(), new ApiBase.ResponseModel<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // Looks the model up again instead of reusing position, since a refresh or
                        // another delete may have moved it. If it is gone, nothing is removed, but
                        // the success toast still shows.
                        int index = mAdapter.getList().indexOf(model);
                        if (index >= 0) {
                            mAdapter.getList().remove(index);
                            mAdapter.notifyItemRemoved(index);
                        }
                        mToast.showMessage("删除成功");
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mToast.showMessage(msg);
                    }
                });
            }
        });
    }
}
