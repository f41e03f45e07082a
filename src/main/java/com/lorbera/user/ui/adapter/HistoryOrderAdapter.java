/*
 * Renders a user's order history as a list in which each row uses one of two layouts, chosen by
 * the order's management type. getItemViewType reads that type from the backing list,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row and sets
 * which action controls are visible from the order state. Each holder attaches its click handlers
 * once, when it is created. Those handlers report the row's current position to the single
 * listener set through setOnItemClickListener, so the screen decides what each action does.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.model.HistoryFoodOrderDetailModel;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class HistoryOrderAdapter extends BaseAdapter<HistoryFoodOrderDetailModel, RecyclerView.ViewHolder> {
    /**
     * Receives every row and button tap from both holder types. It is called with no null check,
     * so it has to be set before the list can be tapped.
     */
    private onItemClickListener onItemClickListener;
    public HistoryOrderAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(HistoryOrderAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Every callback gets the adapter position of the row that was tapped. The receiver looks up
     * the order itself, for example through getList().
     */
    public interface onItemClickListener{
        void onItemClick(int pos);

        void onShareClick(int pos);

        void onContinueClick(int pos);

        void onDelectClick(int pos);

        void onCancleClick(int pos);

        void onAgainClick(int pos);

        /**
         * The second argument is the tapped "more" view, so the receiver can anchor a popup to it.
         */
        void onMoreClick(int pos, View view);
    }

    /**
     * Only view type 2 gets the layout with the horizontal image strip. Every other value,
     * including unexpected ones, falls through to the single-order layout, so the two view types
     * must match the casts in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_order_table_fruits, parent, false);
            return new OrderTableFruitsHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_order, parent, false);
            return new OrderHolder(view);
        }
    }

    /**
     * Takes the same branch as getItemViewType, so the cast always matches the holder that
     * onCreateViewHolder built for that type. Each branch sets the visibility of every action
     * control it manages explicitly, because holders are recycled and a row would otherwise keep
     * the buttons of the order it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        HistoryFoodOrderDetailModel model = getList().get(pos);

        if (getItemViewType(pos) == 2){
            OrderTableFruitsHolder orderTableFruitsHolder = (OrderTableFruitsHolder)holder;
            orderTableFruitsHolder.tv_time.setText(model.getPayDate());
            // The price is divided by 100 and shown with exactly two decimals. For example, 1250
            // becomes "12.50" and 5 becomes "0.05".
            String money = new DecimalFormat("#0.00").format(model.getPrice()/100.0);
            orderTableFruitsHolder.tv_price.setText(money);
            // A new layout manager and a new inner adapter are set on every bind, so a recycled
            // row never shows the previous order's images.
            orderTableFruitsHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            orderTableFruitsHolder.tv_number.setText("共计" + model.getMealNum() + "件");
            OrderTableFruitsAdapter orderTableFruitsAdapter = null;
            // The image field is a comma-separated list, so "a.jpg,b.jpg" gives two thumbnails.
            // String.split drops trailing empty parts, so "a.jpg," gives one. An empty or null
            // field still installs an empty adapter, which clears the strip.
            if (!TextUtils.isEmpty(model.getMealImage())){
                orderTableFruitsAdapter = new OrderTableFruitsAdapter(Arrays.asList(model.getMealImage().split(",")));
                orderTableFruitsHolder.recyclerView.setAdapter(orderTableFruitsAdapter);
            } else {
                orderTableFruitsAdapter = new OrderTableFruitsAdapter(new ArrayList<>());
                orderTableFruitsHolder.recyclerView.setAdapter(orderTableFruitsAdapter);
            }
            // A tap on a thumbnail opens the whole order. It uses the pos captured at bind time,
            // while the holder's own handlers read getLayoutPosition() when the tap happens.
            orderTableFruitsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onItemClickListener.onItemClick(pos);
                }
            });
            // Visibility by state for this layout: state 1 shows only the cancel button and a
            // red-orange label, state 2 shows only "more", states 3 and 4 show no action, and any
            // other state shows only the delete icon. tv_continue and tv_again are hidden in every
            // branch.
            if (model.getOrderState() == 1) {
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_order_state.setText("待付款");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#FF3F00"));
                orderTableFruitsHolder.im_delect.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.GONE);
            } else if (model.getOrderState() == 2) {
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_order_state.setText("支付成功");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderTableFruitsHolder.im_delect.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.VISIBLE);
            } else if (model.getOrderState() == 3) {
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_order_state.setText("已退款");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderTableFruitsHolder.im_delect.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.GONE);
            } else if (model.getOrderState() == 4) {
                orderTableFruitsHolder.tv_order_state.setText("已完成");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.im_delect.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.GONE);
            } else {
                // Any state outside 1 to 4, such as 0, lands here and is labelled as cancelled,
                // with the delete icon shown.
                orderTableFruitsHolder.tv_order_state.setText("已取消");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.im_delect.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.GONE);
            }
        } else {
            // This layout shows a single meal package: its image, name, contents, diner identity,
            // meal month and price.
            OrderHolder orderHolder = (OrderHolder)holder;
            orderHolder.tv_time.setText(model.getPayDate());
            ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), orderHolder.im_order, 0);
            orderHolder.tv_order_name.setText(model.getName());
            orderHolder.tv_order_content.setText("套餐包含：" + model.getPackageTypes());
            orderHolder.tv_order_people.setText("用餐身份：" + model.getIdentity());
            // month is expected as "yyyy-MM". If it is missing or parsing fails, date keeps the
            // current time, so the label falls back to the current month instead of crashing.
            String month = model.getMonth();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            Date date = new Date();
            try {
                if (null != month) {
                    date = sdf.parse(month);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Date.getMonth() is zero-based, so a month value whose MM part is 07 parses to 6 here
            // and is shown as 7.
            orderHolder.tv_pay_month.setText("餐品类别：" + (date.getMonth() + 1) + "月营养餐");
            String money = new DecimalFormat("#0.00").format(model.getPrice()/100.0);
            orderHolder.tv_price.setText(money);

            // Visibility by state for this layout: state 1 shows the cancel button, state 2 shows
            // no action, and states 3, 4 and every other state show the delete icon. tv_share and
            // tv_continue are hidden in every branch.
            if (model.getOrderState() == 1) {
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.tv_order_state.setText("待付款");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#FF3F00"));
                orderHolder.im_delect.setVisibility(View.GONE);
                orderHolder.tv_cancel_order.setVisibility(View.VISIBLE);
                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
            } else if (model.getOrderState() == 2) {
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.tv_order_state.setText("支付成功");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderHolder.im_delect.setVisibility(View.GONE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);
                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
            } else if (model.getOrderState() == 3) {
                // State 3 is the only state that hides the whole ll_btn container in this layout,
                // although it still marks the delete icon as visible.
                orderHolder.ll_btn.setVisibility(View.GONE);
                orderHolder.tv_order_state.setText("已退款");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderHolder.im_delect.setVisibility(View.VISIBLE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);
                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
            } else if (model.getOrderState() == 4) {
                orderHolder.tv_order_state.setText("已完成");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.im_delect.setVisibility(View.VISIBLE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);
                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
            } else {
                orderHolder.tv_order_state.setText("已取消");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.im_delect.setVisibility(View.VISIBLE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);
                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for the single-order layout. It looks its views up once, and each of its click
     * handlers forwards the adapter position at the moment of the tap.
     */
    class OrderHolder extends RecyclerView.ViewHolder {
        private final TextView tv_time;
        private final ImageView im_order;
        private final TextView tv_order_name;
        private final TextView tv_order_state;
        private final TextView tv_order_content;
        private final TextView tv_order_people;
        private final TextView tv_price;
        private final TextView tv_cancel_order;
        private final LinearLayout ll_btn;
        private final ImageView im_delect;
        private final TextView tv_share;
        private final TextView tv_continue;
        private final TextView tv_fin_message;
        private final TextView tv_pay_month;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            tv_fin_message = itemView.findViewById(R.id.tv_fin_message);
            tv_pay_month = itemView.findViewById(R.id.tv_pay_month);
            ll_btn = itemView.findViewById(R.id.ll_btn);
            tv_time = itemView.findViewById(R.id.tv_time);
            im_order = itemView.findViewById(R.id.im_order);
            tv_order_name = itemView.findViewById(R.id.tv_order_name);
            tv_order_state = itemView.findViewById(R.id.tv_order_state);
            tv_order_content = itemView.findViewById(R.id.tv_order_content);
            tv_order_people = itemView.findViewById(R.id.tv_order_people);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_cancel_order = itemView.findViewById(R.id.tv_cancel_order);
            im_delect = itemView.findViewById(R.id.im_delect);
            tv_share = itemView.findViewById(R.id.tv_share);
            tv_continue = itemView.findViewById(R.id.tv_continue);
            // These handlers are set once per holder rather than on each bind. Reading
            // getLayoutPosition() at tap time keeps the reported position correct after the holder
            // is reused for another row.
            itemView.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });
            tv_share.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onShareClick(getLayoutPosition());
                }
            });
            tv_continue.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onContinueClick(getLayoutPosition());
                }
            });
            im_delect.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onDelectClick(getLayoutPosition());
                }
            });
            tv_cancel_order.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onCancleClick(getLayoutPosition());
                }
            });
        }
    }

    /**
     * Holder for the layout with the horizontal image strip, which is used for view type 2.
     */
    class OrderTableFruitsHolder extends RecyclerView.ViewHolder {
        private final TextView tv_time;
        private final TextView tv_price;
        private final TextView tv_order_state;
        private final TextView tv_cancel_order;
        private final LinearLayout ll_btn;
        private final ImageView im_delect;
        private final TextView tv_again;
        private final TextView tv_continue;
        private final RecyclerView recyclerView;
        private final TextView tv_number;
        private final TextView tv_date;
        private final TextView more;
        private final View view;

        public OrderTableFruitsHolder(@NonNull View itemView) {
            super(itemView);
            ll_btn = itemView.findViewById(R.id.ll_btn);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_order_state = itemView.findViewById(R.id.tv_order_state);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_cancel_order = itemView.findViewById(R.id.tv_cancel_order);
            im_delect = itemView.findViewById(R.id.im_delect);
            tv_again = itemView.findViewById(R.id.tv_again);
            tv_continue = itemView.findViewById(R.id.tv_continue);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_date = itemView.findViewById(R.id.tv_date);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            more = itemView.findViewById(R.id.more);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });
            // Both the row itself and the separate R.id.view area report onItemClick, so a tap on
            // either opens the order.
            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });
            // Passes the "more" view itself as the anchor argument of onMoreClick.
            more.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onMoreClick(getLayoutPosition(), more);
                }
            });
            tv_again.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onAgainClick(getLayoutPosition());
                }
            });
            tv_continue.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onContinueClick(getLayoutPosition());
                }
            });
            im_delect.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onDelectClick(getLayoutPosition());
                }
            });
            tv_cancel_order.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onCancleClick(getLayoutPosition());
                }
            });
        }
    }

    /**
     * The view type is the model's management type. The value 2 picks the image-strip layout, and
     * any other value picks the single-order layout.
     */
    @Override
    public int getItemViewType(int position) {
        HistoryFoodOrderDetailModel model = getList().get(position);
        return model.getManagementType();
    }
}
