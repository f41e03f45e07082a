/*
 * Home screen menu adapter that shows each HomeMenuModel as an icon and a name, plus two optional
 * badges. The view type depends on the whole list size, not on the position. Five or fewer entries
 * make every row TYPE_HOME_BIG, and more make every row TYPE_HOME_SMALL. onCreateViewHolder then
 * builds MyViewHolderBig or MyViewHolder, both from item_home_menu, and onBindViewHolder applies
 * identical badge rules to either. Each holder forwards taps to the registered OnItemClickListener
 * with its layout position. Callers set data with setList and must refresh the adapter themselves.
 */
package com.sx.everymeal.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * 首页菜单列表适配器
 *
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used when a holder is created.
     */
    static String TAG = "HomeMenuAdapter_";

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Null until setList is called. getItemCount treats null as zero, but getItem and
     * onBindViewHolder index it directly.
     */
    private List<HomeMenuModel> listHomeMenu;

    /**
     * Public view types; getItemViewType gives every row the same one, chosen from the list size.
     */
    public final static int TYPE_HOME_BIG = 1;
    public final static int TYPE_HOME_SMALL = 2;

    //接口
    public interface OnItemClickListener {
        /**
         * Receives the tapped holder's layout position at the moment of the tap.
         */
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public HomeMenuAdapter(Context mContext) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;

    }

    /**
     * Stores the reference without a notify call, so the caller must notify the adapter for the
     * view to show the new list.
     */
    public void setList(List<HomeMenuModel> list) {
        this.listHomeMenu = list;
    }

    public List<HomeMenuModel> getList() {
        return listHomeMenu;
    }

    /**
     * Throws for positions outside the list, and throws before setList has been called.
     */
    public HomeMenuModel getItem(int position) {
        return listHomeMenu.get(position);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // TYPE_HOME_SMALL gets MyViewHolder. Every other value, TYPE_HOME_BIG included, falls to
        // the default branch and gets MyViewHolderBig, which matches the casts in
        // onBindViewHolder.
        switch (viewType) {
            case TYPE_HOME_SMALL:
                view = mLayoutInflater.inflate(R.layout.item_home_menu, parent, false);
                return new MyViewHolder(view);

            default:
                view = mLayoutInflater.inflate(R.layout.item_home_menu, parent, false);
                return new MyViewHolderBig(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeMenuModel app = listHomeMenu.get(position);
        // The type selects the cast, matching the holder class that onCreateViewHolder chose for
        // that type.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case TYPE_HOME_BIG:
                MyViewHolderBig bigHolder = (MyViewHolderBig) holder;
                bigHolder.tv_item_home_menu_name.setText(app.getName());
                ImageLoaderHelper.displayImage(mContext, app.getMeishiyouxiangImageUrl(), bigHolder.iv_item_home_menu_icon, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
                // The tag label shows imgeText only for the intermediate-meal and special-meal
                // service codes, and only when that text is non-empty. All other rows hide it, so
                // recycled holders drop an old tag.
                if (!TextUtils.isEmpty(app.getImgeText()) && (HomeMenuModel.BUTTON_INTERMEDIATE_MEAL_SERVICE.equals(app.getCode()) || HomeMenuModel.BUTTON_SPECIAL_MEAL_SERVICE.equals(app.getCode()))) {
                    bigHolder.tv_tag.setVisibility(View.VISIBLE);
                    bigHolder.tv_tag.setText(app.getImgeText());
                } else {
                    bigHolder.tv_tag.setVisibility(View.GONE);
                }
                // The number badge shows only for the feedback code, with non-empty text other
                // than "0". Example: "3" shows the badge, while "0" or "" hides it.
                if (!TextUtils.isEmpty(app.getImgeText()) && !"0".equals(app.getImgeText()) && HomeMenuModel.BUTTON_FEED_BACK.equals(app.getCode())) {
                    bigHolder.tv_num.setVisibility(View.VISIBLE);
                    bigHolder.tv_num.setText(app.getImgeText());
                } else {
                    bigHolder.tv_num.setVisibility(View.GONE);
                }
                break;
            // Same name, image, tag and badge rules as the big case, applied to the small holder's
            // views.
            case TYPE_HOME_SMALL:
                MyViewHolder smallHolder = (MyViewHolder) holder;
                smallHolder.tv_item_home_menu_name.setText(app.getName());
                ImageLoaderHelper.displayImage(mContext, app.getMeishiyouxiangImageUrl(), smallHolder.iv_item_home_menu_icon, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
                if (!TextUtils.isEmpty(app.getImgeText()) && (HomeMenuModel.BUTTON_INTERMEDIATE_MEAL_SERVICE.equals(app.getCode()) || HomeMenuModel.BUTTON_SPECIAL_MEAL_SERVICE.equals(app.getCode()))) {
                    smallHolder.tv_tag.setVisibility(View.VISIBLE);
                    smallHolder.tv_tag.setText(app.getImgeText());
                } else {
                    smallHolder.tv_tag.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(app.getImgeText()) && !"0".equals(app.getImgeText()) && HomeMenuModel.BUTTON_FEED_BACK.equals(app.getCode())) {
                    smallHolder.tv_num.setVisibility(View.VISIBLE);
                    smallHolder.tv_num.setText(app.getImgeText());
                } else {
                    smallHolder.tv_num.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Returns zero before setList, so RecyclerView binds nothing until data exists.
        return listHomeMenu == null ? 0 : listHomeMenu.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list of 5 gives TYPE_HOME_BIG for every position, while a list of 6 gives
        // TYPE_HOME_SMALL for all six.
        if (getItemCount() <= 5) {
            return TYPE_HOME_BIG;
        } else {
            return TYPE_HOME_SMALL;
        }
    }

    /**
     * Holder for the large style. It finds the same view ids as MyViewHolder and installs its
     * click forwarder once, at creation.
     */
    class MyViewHolderBig extends RecyclerView.ViewHolder {
        TextView tv_item_home_menu_name, tv_num, tv_tag;
        ImageView iv_item_home_menu_icon;
        RelativeLayout rl_container;
        LinearLayout ll_parent;

        public MyViewHolderBig(View view) {
            super(view);
            TLog.i(TAG, "MyViewHolder()");
            tv_item_home_menu_name = view.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = view.findViewById(R.id.iv_item_home_menu_icon);
            tv_num = view.findViewById(R.id.tv_num);
            rl_container = view.findViewById(R.id.rl_container);
            tv_tag = view.findViewById(R.id.tv_tag);
            ll_parent = view.findViewById(R.id.ll_parent);
            // The listener field is read at tap time, so a listener set after holders exist still
            // receives taps. While it is null, taps are ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());

                    }
                }
            });
        }
    }

    /**
     * Holder for the small style, with the same lookups and click handling as MyViewHolderBig.
     * Only its class differs, which lets the bind cast tell the two types apart.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_home_menu_name, tv_num, tv_tag;
        ImageView iv_item_home_menu_icon;
        RelativeLayout rl_container;
        LinearLayout ll_parent;

        public MyViewHolder(View view) {
            super(view);
            TLog.i(TAG, "MyViewHolder()");
            tv_item_home_menu_name = view.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = view.findViewById(R.id.iv_item_home_menu_icon);
            tv_num = view.findViewById(R.id.tv_num);
            rl_container = view.findViewById(R.id.rl_container);
            tv_tag = view.findViewById(R.id.tv_tag);
            ll_parent = view.findViewById(R.id.ll_parent);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());

                    }
                }
            });
        }
    }
}
