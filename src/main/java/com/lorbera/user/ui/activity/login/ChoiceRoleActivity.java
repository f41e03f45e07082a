/*
 * Lets the user pick which diner to act as after login. The list comes from the diners cached in
 * UserPreferences. A tap calls ApiUser.choiceDiner, and only after the server accepts it does
 * syncDiners fetch the diners again, store them along with the one the server marks current, open
 * the main page and close this screen. One loading dialog spans both requests and is closed on the
 * final success or on either failure.
 */
package com.lorbera.user.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后有多个就餐人时，选择当前就餐人
 */
public class ChoiceRoleActivity extends BaseActivityLoginRelated {

    /**
     * Filled once from preferences and handed to the adapter as its data list. Because both share
     * this list, an adapter position indexes straight into it.
     */
    private List<DinersModel> diners = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choice_role;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("选择就餐人", false);
        // If nothing is cached, the list stays empty and no rows are shown.
        if (UserPreferences.getDinersModels() != null) {
            diners.addAll(UserPreferences.getDinersModels());
        }
        RecyclerView ry_diners = $(R.id.ry_diners);
        ry_diners.setLayoutManager(new LinearLayoutManager(mContext));
        BaseQuickAdapter<DinersModel, BaseViewHolder> adapter = new BaseQuickAdapter<DinersModel, BaseViewHolder>(R.layout.item_choice_diner, diners) {
            @Override
            protected void convert(BaseViewHolder helper, DinersModel item) {
                // Builds the second line from the customer and org names. With customer A and org
                // B it shows A-B; when the org is empty or equal to the customer name, only the
                // customer part is shown.
                String org = item.getCustomerName() == null ? "" : item.getCustomerName();
                if (!TextUtils.isEmpty(item.getOrgName()) && !item.getOrgName().equals(org)) {
                    org = org + "-" + item.getOrgName();
                }
                helper.setText(R.id.tv_diner_name, item.getName());
                helper.setText(R.id.tv_diner_org, org);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                choiceDiner(diners.get(position));
            }
        });
        ry_diners.setAdapter(adapter);
    }

    /**
     * Sends the tapped row's id. The loading dialog stays open on success because syncDiners keeps
     * using it.
     */
    private void choiceDiner(DinersModel diner) {
        mDialog.showLoadingDialog();
        ApiUser.choiceDiner(mContext, diner.getId(), new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String data) {
                syncDiners();
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    // 切换后重新取就餐人，本地的当前就餐人以服务端为准
    private void syncDiners() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onSuccess(List<DinersModel> models) {
                mDialog.closeDialog();
                // Stores the fresh list first, then scans it for the diner flagged current. If
                // several are flagged, the last one wins; if none is, the stored current diner is
                // not changed here.
                UserPreferences.setDinersModels(models);
                for (DinersModel model : models) {
                    if (model.isCurrentDiner()) {
                        UserPreferences.setDinersModel(model);
                    }
                }
                // The main page class comes from the framework listener, and the extra from_login
                // is set to true. finish removes this picker, so going back does not return to it.
                Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                intent.putExtra("from_login", true);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
