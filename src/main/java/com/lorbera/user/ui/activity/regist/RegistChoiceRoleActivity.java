/*
 * Lists the roles returned by the role-list API so a newly registered user can pick one, then
 * opens card binding for that role. initViewsAndEvents builds the RecyclerView over the list field
 * and then calls update, which adds to that same list object and calls notifyDataSetChanged.
 * Skipping with tv_miss or pressing back opens the main page instead, with from_login set to true.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.RoleListModel;
import com.lorbera.user.ui.activity.BaseActivityLoginRelated;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.lorbera.user.ui.adapter.ChoiceRoleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegistChoiceRoleActivity extends BaseActivityLoginRelated {

    private TextView tv_miss;
    private RecyclerView ry_select;
    /**
     * Shared by the adapter, by update and by the item click listener, which looks up the tapped
     * row by position; this object should not be replaced.
     */
    private List<RoleListModel> list = new ArrayList<>();
    private ChoiceRoleAdapter mAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_choice_role;
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: mAdapter is created in initView, and update's success callback calls
        // notifyDataSetChanged on it.
        initView();
        update();
    }

    private void update() {
        // The list is cleared before the request. On failure, or with a null or empty map, it
        // stays empty and the adapter is not notified; a failure shows its message.
        list.clear();
        ApiUser.roleList(mContext, new ApiBase.ResponseModel<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> rolelist) {
                if(rolelist != null && rolelist.isEmpty() == false) {
                    for(String key : rolelist.keySet()){
                        // Each map entry becomes one row, with the key as the first constructor
                        // argument and the value as the second. Rows follow the map's keySet
                        // iteration order.
                        list.add(new RoleListModel(key, rolelist.get(key).toString()));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mToast.showMessage(errorMsg);
            }
        });
    }

    private void initView() {
        tv_miss = $(R.id.tv_miss);
        tv_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
                intent.putExtra("from_login", true);
                startActivity(intent);
            }
        });
        ry_select = $(R.id.ry_select);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        ry_select.setLayoutManager(layoutManager);
        // The 17dp gap is converted to pixels once through DensityUtil and applied by the
        // decoration defined at the end of this class.
        ry_select.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 17)));
        mAdapter = new ChoiceRoleAdapter(mContext,list);
        ry_select.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new ChoiceRoleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes list directly, so list must match what the adapter shows.
                choiceRole(list.get(position));
            }
        });
    }

    private void choiceRole(RoleListModel roleListModel) {
        Intent intent = new Intent(mContext, CardBindWhenRegistActivity.class);
        // roleCode carries the raw role type. roleType maps "4" to "2" and any other value, null
        // included, to "1"; for example "4" gives "2" and "1" gives "1".
        intent.putExtra("roleCode", roleListModel.getRoleType());
        intent.putExtra("roleType", "4".equals(roleListModel.getRoleType())?"2":"1");
        startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the main page is started with from_login set, the same
        // as the tv_miss skip.
        super.onBackPressed();
        Intent intent = new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage());
        intent.putExtra("from_login", true);
        startActivity(intent);
    }

    /**
     * Adds vertical spacing between role rows, with an extra gap above the first row only.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space; // item 底部间隔
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space; // 顶部item顶部间隔
            }
        }
    }
}
