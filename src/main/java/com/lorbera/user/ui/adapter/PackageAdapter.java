package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.SetmealApplyRangeDetailListModel;
import com.lorbera.framework.model.SetmealApplyRangeListModel;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表
 */
public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageHolder> {

    private final LayoutInflater inflater;
    private List<NewPackageListModel> packageList = new ArrayList<>();
    private String selectName = "";
    private OnItemClickListener onItemClickListener;

    public PackageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setPackageList(List<NewPackageListModel> packageList, String selectName) {
        this.packageList = packageList;
        this.selectName = selectName;
        notifyDataSetChanged();
    }

    public List<NewPackageListModel> getPackageList() {
        return packageList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public PackageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageHolder(inflater.inflate(R.layout.item_package, parent, false));
    }

    @Override
    public void onBindViewHolder(PackageHolder holder, int position) {
        NewPackageListModel model = packageList.get(position);
        holder.tv_name.setText(model.getName());
        holder.tv_introduce.setText(model.getBriefIntroduction());
        // 最低餐价
        int lowest = 0;
        if (model.getSetmealApplyRangeList() != null) {
            for (SetmealApplyRangeListModel range : model.getSetmealApplyRangeList()) {
                if (range.getSetmealApplyRangeDetailList() == null) continue;
                for (SetmealApplyRangeDetailListModel detail : range.getSetmealApplyRangeDetailList()) {
                    if (lowest == 0 || detail.getPrice() < lowest) lowest = detail.getPrice();
                }
            }
        }
        holder.tv_price.setText("¥" + CommonUtils.formatDoubleYuan(lowest) + "起");
    }

    @Override
    public int getItemCount() {
        return packageList == null ? 0 : packageList.size();
    }

    class PackageHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final TextView tv_introduce;
        private final TextView tv_price;

        PackageHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_introduce = view.findViewById(R.id.tv_introduce);
            tv_price = view.findViewById(R.id.tv_price);
            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(getLayoutPosition());
                }
            });
            view.findViewById(R.id.tv_star_detail).setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onStarDetail(getLayoutPosition());
                }
            });
            view.findViewById(R.id.tv_optional_detail).setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onOptionalDetail(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onStarDetail(int position);

        void onOptionalDetail(int position);
    }
}
