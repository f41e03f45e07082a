/*
 * Shows a vertical list of menu entries. Each row has a name, an introduction, one of four status
 * labels chosen by getIfNormal, an optional detail link and a nested list of offerings. Callers
 * pass the whole list to setMenuInfoVOListBeans, which replaces the backing list and redraws every
 * row. onBindViewHolder then reads the entry at the row's position and sets every visibility from
 * it. A row click goes back to the caller through the single OnItemClickListener, as the row's
 * layout position.
 */
package com.sx.everymeal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.model.FoodMenuModel;
import com.lorbera.user.ui.adapter.FoodMenuImageAdapter;
import com.sx.everymeal.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives.
     * setMenuInfoVOListBeans replaces it by reference, and it must stay non-null because
     * getItemCount and onBindViewHolder use it directly.
     */
    private List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOListBeans = new ArrayList<>();
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater inflater;
    /**
     * Kept to build the LayoutManager of each nested offerings list.
     */
    private Context mContext;

    public MenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public List<FoodMenuModel.MenuInfoVOListBean> getMenuInfoVOListBeans() {
        return menuInfoVOListBeans;
    }

    /**
     * Stores the caller's list itself, not a copy, then notifyDataSetChanged rebinds every visible
     * row. Later edits to that list show only after another notify.
     */
    public void setMenuInfoVOListBeans(List<FoodMenuModel.MenuInfoVOListBean> menuInfoVOListBeans) {
        this.menuInfoVOListBeans = menuInfoVOListBeans;
        notifyDataSetChanged();
    }

    /**
     * 回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /*---------------------   setOnItemClickListener ---------------------*/
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.item_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        FoodMenuModel.MenuInfoVOListBean menuInfoVOListBean = menuInfoVOListBeans.get(position);
        holder.tv_title.setText(menuInfoVOListBean.getName());
        holder.tv_info.setText(menuInfoVOListBean.getIntroduce());
        // Exactly one of the four status labels ends up visible. 0 shows tv_refund_nobuy, 1 shows
        // tv_refund_false, 2 shows tv_refund_true, and any other value, for example 3 or -1, shows
        // tv_refund_finish. Every branch sets all four because holders are reused and would
        // otherwise keep the previous row's visibility.
        if (menuInfoVOListBean.getIfNormal()==0) {
            holder.tv_refund_nobuy.setVisibility(View.VISIBLE);
            holder.tv_refund_true.setVisibility(View.GONE);
            holder.tv_refund_false.setVisibility(View.GONE);
            holder.tv_refund_finish.setVisibility(View.GONE);
        }else if (menuInfoVOListBean.getIfNormal()==1){
            holder.tv_refund_nobuy.setVisibility(View.GONE);
            holder.tv_refund_true.setVisibility(View.GONE);
            holder.tv_refund_false.setVisibility(View.VISIBLE);
            holder.tv_refund_finish.setVisibility(View.GONE);
        }else if (menuInfoVOListBean.getIfNormal()==2){
            holder.tv_refund_nobuy.setVisibility(View.GONE);
            holder.tv_refund_true.setVisibility(View.VISIBLE);
            holder.tv_refund_false.setVisibility(View.GONE);
            holder.tv_refund_finish.setVisibility(View.GONE);
        }else {
            holder.tv_refund_nobuy.setVisibility(View.GONE);
            holder.tv_refund_true.setVisibility(View.GONE);
            holder.tv_refund_false.setVisibility(View.GONE);
            holder.tv_refund_finish.setVisibility(View.VISIBLE);
        }
        // Only the value 1 shows the detail link; 0 or any other value hides it.
        if (menuInfoVOListBean.getIfOpenMenu() == 1) {
            holder.tv_to_detail.setVisibility(View.VISIBLE);
        } else {
            holder.tv_to_detail.setVisibility(View.GONE);
        }
        // A new image adapter and LayoutManager are attached on every bind, so a recycled holder
        // never shows the previous row's offerings. A null or empty list hides llFood and shows
        // the "暂无菜品" (no dishes) text instead.
        if (menuInfoVOListBean.getMenuOfferingsInfoVOS() != null && menuInfoVOListBean.getMenuOfferingsInfoVOS().size() > 0) {
            FoodMenuImageAdapter imageAdapter = new FoodMenuImageAdapter();
            holder.rvFood.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rvFood.setAdapter(imageAdapter);
            imageAdapter.setList(menuInfoVOListBean.getMenuOfferingsInfoVOS());
            holder.llFood.setVisibility(View.VISIBLE);
            holder.tvFoodDetail.setVisibility(View.GONE);
        } else {
            holder.tvFoodDetail.setText("暂无菜品");
            holder.llFood.setVisibility(View.GONE);
            holder.tvFoodDetail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return menuInfoVOListBeans.size();
    }

    class MenuHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_package;
        private final TextView tv_title;
        private final TextView tv_info;

        private final TextView tv_refund_true;
        private final TextView tv_refund_finish;
        private final TextView tv_refund_nobuy;
        private final TextView tv_refund_false;
        private final TextView tv_to_detail;
        private final LinearLayout llFood;
        private final RecyclerView rvFood;
        private final TextView tvFoodDetail;

        public MenuHolder(View itemView) {
            super(itemView);
            llFood = itemView.findViewById(R.id.llFood);
            ic_package = itemView.findViewById(R.id.ic_package);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_info = itemView.findViewById(R.id.tv_info);
            tv_refund_false = itemView.findViewById(R.id.tv_refund_false);
            tv_refund_true = itemView.findViewById(R.id.tv_refund_true);
            tv_refund_finish = itemView.findViewById(R.id.tv_refund_finish);
            tv_refund_nobuy = itemView.findViewById(R.id.tv_refund_nobuy);
            tv_to_detail = itemView.findViewById(R.id.tv_to_detail);
            tvFoodDetail = itemView.findViewById(R.id.tvFoodDetail);
            rvFood = itemView.findViewById(R.id.rvFood);
            // 点击事件监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports getLayoutPosition at click time, not the position used when binding.
                    // setOnItemClickListener must be called before the first click, since the
                    // listener is invoked directly.
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

}
