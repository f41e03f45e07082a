/*
 * Lists the menu entries of a LookOtherModel. Each row shows a name, an introduction and either a
 * nested list of offerings or a "no dishes" note when there are none. setMenuInfoVOListBeanList
 * swaps in the caller's list and redraws all rows. onBindViewHolder reads the entry at each
 * position and fills the holder, and a row tap goes to the single OnItemClickListener as the row's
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

import com.lorbera.user.model.LookOtherModel;
import com.lorbera.user.ui.adapter.FoodMenuImageAdapter;
import com.sx.everymeal.R;

import java.util.ArrayList;
import java.util.List;

public class OtherDetailAdapter extends RecyclerView.Adapter<OtherDetailAdapter.OhterDetailHolder> {

    /**
     * Empty by default so the count is 0 before data is set. It must stay non-null because
     * getItemCount calls size on it and onBindViewHolder reads from it directly.
     */
    private List<LookOtherModel.MenuInfoVOListBean> menuInfoVOListBeanList = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context mContext;

    public OtherDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public List<LookOtherModel.MenuInfoVOListBean> getMenuInfoVOListBeanList() {
        return menuInfoVOListBeanList;
    }

    /**
     * Keeps the caller's list reference and rebinds all rows; later changes to that list appear
     * only after another notify.
     */
    public void setMenuInfoVOListBeanList(List<LookOtherModel.MenuInfoVOListBean> menuInfoVOListBeanList) {
        this.menuInfoVOListBeanList = menuInfoVOListBeanList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /*---------------------   setOnItemClickListener ---------------------*/
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    @Override
    public OhterDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates item_other_detail, and viewType is ignored because there is only one
        // row type.
        View view = inflater.inflate(R.layout.item_other_detail, parent, false);
        return new OhterDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(OhterDetailHolder holder, int position) {
        LookOtherModel.MenuInfoVOListBean menuInfoVOListBean = menuInfoVOListBeanList.get(position);
        menuInfoVOListBean.getImageUrl();
        holder.tv_title.setText(menuInfoVOListBean.getName());
        holder.tv_info.setText(menuInfoVOListBean.getIntroduce());
        // A new FoodMenuImageAdapter and a vertical LinearLayoutManager are attached on each bind,
        // so a recycled holder cannot keep another row's offerings. Null or empty offerings hide
        // llFood and show the "暂无菜品" text instead.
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
        // The row count always equals the current list size; an empty list gives no rows.
        return menuInfoVOListBeanList.size();
    }

    class OhterDetailHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_package;
        private final TextView tv_title;
        private final TextView tv_info;
        private final LinearLayout llFood;
        private final TextView tvFoodDetail;
        private final RecyclerView rvFood;

        public OhterDetailHolder(View itemView) {
            super(itemView);
            ic_package = itemView.findViewById(R.id.ic_package);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_info = itemView.findViewById(R.id.tv_info);
            llFood = itemView.findViewById(R.id.llFood);
            rvFood = itemView.findViewById(R.id.rvFood);
            tvFoodDetail = itemView.findViewById(R.id.tvFoodDetail);
            // 点击事件监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemClickListener must be called before the first tap, since the
                    // listener is invoked directly. The position is read at click time.
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

}
