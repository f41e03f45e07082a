/*
 * Vertical list adapter for menu offerings that alternates between two row layouts by position
 * parity. Even positions use item_food_menu_info and odd positions use item_food_menu_info_two.
 * getItemViewType picks the type and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills title, introduction and image the same way for both types, since one
 * holder class looks up the same ids in either layout. Data arrives through setFoodMenuModelList,
 * which replaces the list and refreshes every row.
 */
package com.sx.everymeal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.model.FoodMenuInfo;
import com.sx.everymeal.R;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuInfoAdapter extends RecyclerView.Adapter<FoodMenuInfoAdapter.FoodInfoHolder> {
    private Context mContext;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;


    /**
     * Starts empty rather than null, so getItemCount is 0 before any data is set.
     */
    private List<FoodMenuInfo.MenuOfferingsInfoVOSBean> foodMenuModelList = new ArrayList<>();

    public FoodMenuInfoAdapter(Context context) {
        mContext = context;

    }

    /**
     * Returns the adapter's own list, not a copy. Edits made through it change what gets bound,
     * but they trigger no refresh.
     */
    public List<FoodMenuInfo.MenuOfferingsInfoVOSBean> getFoodMenuModelList() {
        return foodMenuModelList;
    }

    /**
     * The passed list becomes the backing list itself. A null list would make getItemCount throw
     * on the next layout pass.
     */
    public void setFoodMenuModelList(List<FoodMenuInfo.MenuOfferingsInfoVOSBean> foodMenuModelList) {
        this.foodMenuModelList = foodMenuModelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FoodInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only TYPE_ONE gets the first layout; any other type value, TYPE_TWO included, falls to
        // the second.
        if (viewType == TYPE_ONE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_food_menu_info, parent, false);

        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_food_menu_info_two, parent, false);
        }
        return new FoodInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodInfoHolder holder, int position) {


        FoodMenuInfo.MenuOfferingsInfoVOSBean foodInfoModel = foodMenuModelList.get(position);
        holder.tv_title.setText(foodInfoModel.getName());
        holder.tv_detail.setText(foodInfoModel.getIntroduction());
        // Loads the image URL into im_food through ImageLoaderHelper, passing
        // ic_default_empty_spuare as a drawable resource for the loader.
        ImageLoaderHelper.displayImage(mContext, foodInfoModel.getImageUrl(), holder.im_food, R.drawable.ic_default_empty_spuare);
    }

    @Override
    public int getItemCount() {
        return foodMenuModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 3 gives 3 % 2 = 1, so TYPE_TWO; position 4 gives 0, so TYPE_ONE.
        if (isOdd(position)) {
            return TYPE_TWO;
        } else {
            return TYPE_ONE;
        }

    }

    /**
     * Any nonzero remainder counts as odd, so negative odd numbers (remainder -1) also return
     * true.
     */
    public boolean isOdd(int data) {
        return data % 2 != 0;
    }


    class FoodInfoHolder extends RecyclerView.ViewHolder {

        private final TextView tv_title;
        private final TextView tv_detail;
        private final ImageView im_food;

        public FoodInfoHolder(@NonNull View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_detail = view.findViewById(R.id.tv_detail);
            im_food = view.findViewById(R.id.im_food);
        }
    }
}
