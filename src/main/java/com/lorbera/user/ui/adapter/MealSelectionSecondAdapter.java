/*
 * Binds each choice group to a row with its letter label plus "组合", a reservation-state icon, and
 * a two-column grid of dish names bound by MealSelectionSecondItemAdapter. The isSelect flag, set
 * from outside, picks the icon for groups that are not yet chosen; rows already on screen only
 * change after they are rebound.
 */
package com.lorbera.user.ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.ChoiceTypeCharItemListModel;
import com.lorbera.user.model.DishListModel;

import java.util.ArrayList;
import java.util.List;

public class MealSelectionSecondAdapter extends BaseQuickAdapter<ChoiceTypeCharItemListModel, BaseViewHolder> {

    /**
     * Defaults to true, so unchosen groups show the default reserve icon until setSelect(false) is
     * called.
     */
    private boolean isSelect=true;
    public MealSelectionSecondAdapter(List<ChoiceTypeCharItemListModel> data) {
        super(R.layout.adapter_meal_selection_second, data);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChoiceTypeCharItemListModel item) {

        helper.setText(R.id.tv_name,item.getTypeChar()+"组合");
        // A chosen group always shows the reserved icon; otherwise the default icon while isSelect
        // is true and the not-reserved icon when it is false.
        helper.setImageResource(R.id.iv_state,item.isIsChoice()? R.drawable.icon_meal_have_reserve :isSelect?R.drawable.icon_meal_default_reserve :R.drawable.icon_meal_not_reserve);

        RecyclerView recyclerView= helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        // Copying into a new list means a null or empty dish list yields an empty grid rather than
        // passing null to the nested adapter.
        List<DishListModel> dishListModels =new ArrayList<>();
        if(!ArrayUtil.isEmpty(item.getDishList())){
            dishListModels.addAll(item.getDishList());
        }
        MealSelectionSecondItemAdapter itemAdapter = new MealSelectionSecondItemAdapter(dishListModels);
        recyclerView.setAdapter(itemAdapter);
    }
}
