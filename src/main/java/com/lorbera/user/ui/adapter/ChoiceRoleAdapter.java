/*
 * Lists role names for picking an identity at registration and reports the tapped row's position
 * to one optional listener. The adapter holds the caller's list by reference, so changes to it
 * show only after the caller notifies the adapter.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.RoleListModel;

import java.util.List;

/**
 * 注册时选择身份的列表
 */
public class ChoiceRoleAdapter extends RecyclerView.Adapter<ChoiceRoleAdapter.ViewHolder> {

    /**
     * The inflater is created once from the constructor's context and reused for every row.
     */
    private LayoutInflater mLayoutInflater;
    private List<RoleListModel> list;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives only the row position. The caller resolves it against its own list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list is stored as given, and null is allowed.
     */
    public ChoiceRoleAdapter(Context context, List<RoleListModel> list) {
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * May be called at any time, and passing null stops click reports.
     */
    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_choice_role, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows show only getRoleName; any other role data stays in the model.
        holder.tv_role_name.setText(list.get(position).getRoleName());
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_role_name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_role_name = itemView.findViewById(R.id.tv_role_name);
            // The listener is attached once per holder, not on each bind. It reads the position at
            // click time, so recycled holders still report the row they currently show.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before a listener is set are ignored.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
