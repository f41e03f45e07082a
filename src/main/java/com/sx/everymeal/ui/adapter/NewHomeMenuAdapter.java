/*
 * Renders the home menu grid of HomeMenuModel entries, showing each entry's name and image and
 * reporting taps through an optional listener. The view type comes from the list size, not from
 * the item. With five entries or fewer every row uses TYPE_HOME_BIG and MyViewHolderBig; with six
 * or more every row uses TYPE_HOME_SMALL and MyViewHolder. Both holder types inflate the same
 * layout and bind the same fields, so the two paths differ only in the holder class. setList only
 * stores the list and does not notify, so the caller must refresh the adapter afterward.
 */
package com.sx.everymeal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.model.HomeMenuModel;
import com.sx.everymeal.R;

import java.util.List;

public class NewHomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used when either holder type is constructed.
     */
    static String TAG = "NewHomeMenuAdapter_";
    public static final int TYPE_HOME_BIG = 1;//5个以内或少的
    public static final int TYPE_HOME_SMALL = 2;//小尺寸
    private List<HomeMenuModel> listHomeMenu;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int recyclerViewWidth;//recyclerView的宽度

    public NewHomeMenuAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Stores the reference without calling notifyDataSetChanged, so the caller triggers the
     * redraw. A null list is allowed and shows zero items.
     */
    public void setList(List<HomeMenuModel> listHomeMenu) {
        this.listHomeMenu = listHomeMenu;
    }

    public List<HomeMenuModel> getList() {
        return listHomeMenu;
    }

    /**
     * Reads straight from the stored list, so a list must be set and the position must lie between
     * 0 and size minus one.
     */
    public HomeMenuModel getItem(int position) {
        return listHomeMenu.get(position);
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
     * With no listener set, taps are ignored, because both holders check for null.
     */
    public void setmOnItemClickListener(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType here returns only 1 or 2, so the default branch runs only for some other
        // view type, and it falls back to the large holder.
        switch (viewType) {
            case TYPE_HOME_BIG://大尺寸
                View viewBig = mLayoutInflater.inflate(R.layout.item_new_home_menu, parent, false);
                return new MyViewHolderBig(viewBig);
            case TYPE_HOME_SMALL://小尺寸
                View viewSmall = mLayoutInflater.inflate(R.layout.item_new_home_menu, parent, false);
                return new MyViewHolder(viewSmall);
            default:
                View view = mLayoutInflater.inflate(R.layout.item_new_home_menu, parent, false);
                return new MyViewHolderBig(view);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HomeMenuModel menuModel = listHomeMenu.get(position);

        // The type is read again so the cast matches the holder class that onCreateViewHolder
        // built for it. Because the type depends on the total count, a list that grows from 5 to 6
        // entries switches every row from big to small and needs a full refresh.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HOME_BIG://大尺寸
                MyViewHolderBig holderBig = (MyViewHolderBig) holder;
                holderBig.tv_item_home_menu_name.setText(menuModel.getName());
                ImageLoaderHelper.displayImage(mContext, menuModel.getImageUrl(), holderBig.iv_item_home_menu_icon, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
                menuModel.getImgeText();
                break;
            case TYPE_HOME_SMALL://小尺寸
                MyViewHolder holderSmall = (MyViewHolder) holder;
                holderSmall.tv_item_home_menu_name.setText(menuModel.getName());
                ImageLoaderHelper.displayImage(mContext, menuModel.getImageUrl(), holderSmall.iv_item_home_menu_icon, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
                menuModel.getImgeText();
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setList is called.
        return listHomeMenu == null ? 0 : listHomeMenu.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 entries give TYPE_HOME_BIG for positions 0 to 2; 8 entries give
        // TYPE_HOME_SMALL for positions 0 to 7.
        final int itemCount = getItemCount();
        if (itemCount <= 5) {//0-5 大尺寸
            return TYPE_HOME_BIG;
        } else {//6个以上
            return TYPE_HOME_SMALL;//小尺寸
        }

    }

    /**
     * 大尺寸 item布局
     */
    class MyViewHolderBig extends RecyclerView.ViewHolder {
        TextView tv_item_home_menu_name;
        ImageView iv_item_home_menu_icon;
        RelativeLayout rl_container;
        LinearLayout ll_parent;
        TextView tv_tag;

        public MyViewHolderBig(@NonNull View itemView) {
            super(itemView);
            TLog.i(TAG, "MyViewHolder()");
            tv_item_home_menu_name = itemView.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = itemView.findViewById(R.id.iv_item_home_menu_icon);
            rl_container = itemView.findViewById(R.id.rl_container);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Passes the layout position at click time to the listener.
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * 小尺寸 item布局
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_home_menu_name;
        ImageView iv_item_home_menu_icon;
        RelativeLayout rl_container;
        LinearLayout ll_parent;
        TextView tv_tag;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            TLog.i(TAG, "MyViewHolder()");
            tv_item_home_menu_name = itemView.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = itemView.findViewById(R.id.iv_item_home_menu_icon);
            rl_container = itemView.findViewById(R.id.rl_container);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Same click path as the large holder: it reports the layout position, and
                        // only when a listener is set.
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
