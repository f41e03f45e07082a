/*
 * Grid-list adapter whose rows inflate item_food_demo into a holder that finds a name label and a
 * rounded image. The caller supplies the context and a GridLayoutManager at construction, and may
 * register a big-photo click listener through setmOnItemClickListener. As written, it reports zero
 * items and its bind step sets no view content.
 */
package com.sx.everymeal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.sx.everymeal.R;

public class FoodDemoAdapter extends RecyclerView.Adapter<FoodDemoAdapter.FoodDemoHolder> {
    //创建两个变量
    private Context context;
    /**
     * Built once from the constructor's context and reused for every row inflation in
     * onCreateViewHolder.
     */
    private final LayoutInflater inflater;


    private GridLayoutManager glm;

    public FoodDemoAdapter(Context context, GridLayoutManager glm) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.glm = glm;
    }

    //接口
    public interface OnItemClickListener {
        /**
         * 点击查看大图
         *
         * @param position
         */
        void onSeeBigPhotoClick(int position);

    }

    /**
     * Stays null until setmOnItemClickListener stores one.
     */
    private OnItemClickListener mOnItemClickListener = null;


    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public FoodDemoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_food_demo, parent, false);
        return new FoodDemoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodDemoHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    /**
     * Looks up both views once per holder, so binding does not repeat findViewById.
     */
    class FoodDemoHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final RoundedImageView im_demo;

        public FoodDemoHolder(@NonNull View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            im_demo = view.findViewById(R.id.im_demo);

        }
    }
}
