package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐星级说明
 */
public class PackageStarAdapter extends RecyclerView.Adapter<PackageStarAdapter.StarHolder> {

    private final LayoutInflater inflater;
    private final List<String> list = new ArrayList<>();

    public PackageStarAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public StarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StarHolder(inflater.inflate(R.layout.item_package_star, parent, false));
    }

    @Override
    public void onBindViewHolder(StarHolder holder, int position) {
        holder.tv_star.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class StarHolder extends RecyclerView.ViewHolder {
        private final TextView tv_star;

        StarHolder(View view) {
            super(view);
            tv_star = view.findViewById(R.id.tv_star);
        }
    }
}
