/*
 * RecyclerView adapter base that owns one backing list: setList replaces it and refreshes
 * everything, addList appends and reports only the new range, and the item count always follows
 * the list.
 */
package com.lorbera.framework.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据，子类建行、绑行
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    private final List<T> mList = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public List<T> getList() {
        // Returns the live list, so changes made through it need a matching notify call.
        return mList;
    }

    /**
     * 替换全部数据
     */
    public void setList(List<T> list) {
        // Cleared first, so passing null empties the list.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加到末尾
     */
    public void addList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mList.size();
        mList.addAll(list);
        // Example: 10 existing items plus 3 new ones reports positions 10 to 12 as inserted.
        notifyItemRangeInserted(start, list.size());
    }

    public void dataSetChangeItemChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
