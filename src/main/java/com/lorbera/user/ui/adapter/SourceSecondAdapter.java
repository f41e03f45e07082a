/*
 * Lists child category entries, each row showing a name and an expand arrow. Every bean carries
 * its own expand and check flags, which the adapter only reads: onBindViewHolder turns them into
 * background, arrow image and text colour. Row taps go to the SourceSecondClickListener as a
 * layout position, to be resolved against getDataList.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.SourceFoodTypeModel;

import java.util.ArrayList;
import java.util.List;

public class SourceSecondAdapter extends RecyclerView.Adapter<SourceSecondAdapter.SourceSecondHolder> {

    private Context mContext;
    private final LayoutInflater inflater;
    /**
     * Starts empty, so no rows are shown until setDataList is called.
     */
    private List<SourceFoodTypeModel.IngredientsTypeChildVOListBean> dataList = new ArrayList<>();
    private SourceSecondClickListener secondClickListener;

    public SourceSecondAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public SourceSecondClickListener getSecondClickListener() {
        return secondClickListener;
    }

    public void setSecondClickListener(SourceSecondClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    /**
     * Returns the live list, not a copy; changes made to it need a notify before rows update.
     */
    public List<SourceFoodTypeModel.IngredientsTypeChildVOListBean> getDataList() {
        return dataList;
    }

    /**
     * Keeps the given list reference and rebinds all rows.
     */
    public void setDataList(List<SourceFoodTypeModel.IngredientsTypeChildVOListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public SourceSecondHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_source_second, parent, false);
        return new SourceSecondHolder(view);
    }

    @Override
    public void onBindViewHolder(SourceSecondHolder holder, final int position) {
        SourceFoodTypeModel.IngredientsTypeChildVOListBean dataListBean = dataList.get(position);
        // Expanded rows get the highlighted background and an up arrow, collapsed rows the plain
        // background and a down arrow; both branches are set because holders are recycled.
        if (dataListBean.isExpand()) {
            holder.ll_bg.setBackgroundResource(R.drawable.ic_bg_source);
            holder.im_expand.setImageResource(R.drawable.ic_source_up);
        } else {
            holder.ll_bg.setBackgroundResource(R.drawable.bg_source_false);
            holder.im_expand.setImageResource(R.drawable.ic_source_down);
        }

        // Check state is separate from expand state; a row can be checked while collapsed, and
        // only the name colour follows it.
        if (dataListBean.isCheck()) {
            holder.tv_name.setTextColor(Color.parseColor("#0074FF"));
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }

        // Only null falls back to name, so an empty threeName still replaces it and shows a blank
        // label.
        if (dataListBean.getThreeName()==null){
            holder.tv_name.setText(dataListBean.getName());
        }else {
            holder.tv_name.setText(dataListBean.getThreeName());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class SourceSecondHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final ImageView im_expand;
        private final LinearLayout ll_bg;

        public SourceSecondHolder(final View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            im_expand = view.findViewById(R.id.im_expand);
            ll_bg = view.findViewById(R.id.ll_bg);

            // secondClickListener is called without a null check, so it has to be set before a row
            // is tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondClickListener.SecondClick(getLayoutPosition());
                }
            });
        }
    }

    public interface SourceSecondClickListener {
        void SecondClick(int position);
    }

}
