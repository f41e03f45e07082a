/*
 * Binds a list of SpecialtModel items to rows that show each item's text and a checkbox for its
 * checked flag. The adapter never changes the flags itself. A row tap only reports the position to
 * the listener, which must update the models and refresh the adapter before the checkbox changes.
 */
package com.lorbera.paylib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.paylib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 过敏原（特殊餐）单选列表
 */
public class SpecailAdapter extends RecyclerView.Adapter<SpecailAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Starts empty and is never null, so getItemCount works before any data is set.
     */
    private List<SpecialtModel> specialtModels = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SpecailAdapter(Context context) {
        this.context = context;
    }

    public List<SpecialtModel> getSpecialtModels() {
        // Returns the live list, not a copy, so callers can change checked flags in place and then
        // call notifyDataSetChanged.
        return specialtModels;
    }

    public void setSpecialtModels(List<SpecialtModel> specialtModels) {
        // Null becomes an empty list; otherwise the given list is kept as it is and every row is
        // redrawn.
        this.specialtModels = specialtModels == null ? new ArrayList<SpecialtModel>() : specialtModels;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_specail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        SpecialtModel model = specialtModels.get(position);
        holder.tvContent.setText(model.getContent());
        // The checkbox is set on every bind so that a recycled row does not keep the previous
        // item's state.
        holder.cbCheck.setChecked(model.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // correct after items shift; it can be NO_POSITION (-1) if the row was
                    // removed.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return specialtModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        CheckBox cbCheck;

        ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            cbCheck = itemView.findViewById(R.id.cb_check);
        }
    }
}
