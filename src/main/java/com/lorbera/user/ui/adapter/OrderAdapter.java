/*
 * Binds a list of OrderListModel orders into a RecyclerView using two row layouts, chosen by each
 * order's orderType. Types 5 and 6 get a compact row with a horizontal strip of meal images, and
 * every other type gets a full set-meal row. onCreateViewHolder and onBindViewHolder apply the
 * same type test, so the holder cast in onBindViewHolder matches the holder created for that type.
 * Each bind rewrites the texts and button visibilities for the order's status on reused holders.
 * All row and button taps go to the single listener stored by setOnItemClickListener, which must
 * be set before the first tap.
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
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.model.OrderPreferenceIngredientsModel;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Builds on the framework BaseAdapter, whose getList() supplies the orders and whose mContext is
 * used for the nested layout managers and for image loading.
 */
public class OrderAdapter extends BaseAdapter<OrderListModel, RecyclerView.ViewHolder> {

    public OrderAdapter(Context context) {
        super(context);
    }

    /**
     * Both holder classes are inner classes and read this field when a tap happens, so a listener
     * set after holders exist still receives later taps.
     */
    private onItemClickListener onItemClickListener;


    @Override
    public int getItemViewType(int position) {
        // The view type is the order's orderType as-is, so 5 and 6 select OrderTableFruitsHolder
        // and any other value, including 0, selects OrderHolder.
        return getList().get(position).getOrderType();
    }

    public void setOnItemClickListener(OrderAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // This test must stay identical to the one in onBindViewHolder, because the cast there
        // assumes the holder class chosen here.
        if (viewType == 5 || viewType == 6) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_food_order_table_fruits, viewGroup, false);
            return new OrderTableFruitsHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_food_order, viewGroup, false);
            return new OrderHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        OrderListModel orderListModel = getList().get(pos);
        if (getItemViewType(pos) == 5 || getItemViewType(pos) == 6) {
            OrderTableFruitsHolder tableFruitsHolder = (OrderTableFruitsHolder) viewHolder;
            tableFruitsHolder.tv_time.setText(orderListModel.getSubmitTime());
            // The total amount is kept in hundredths: 1250 divides to 12.5 and "#0.00" renders
            // "12.50", while 5 renders "0.05".
            DecimalFormat df = new DecimalFormat("#0.00");
            String price = df.format(orderListModel.getTotalAmount() / 100.0);
            tableFruitsHolder.tv_price.setText(price);
            // A fresh layout manager and nested adapter are attached on every bind, so a reused
            // row shows only this order's images.
            tableFruitsHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            tableFruitsHolder.tv_number.setText("共计" + orderListModel.getMealNum() + "件");
            OrderTableFruitsAdapter orderTableFruitsAdapter;
            if (!TextUtils.isEmpty(orderListModel.getMealImage())) {
                // mealImage is split on commas into one strip entry per piece, so "a,b" gives two
                // entries; an empty or null value gives an empty strip instead.
                orderTableFruitsAdapter = new OrderTableFruitsAdapter(Arrays.asList(orderListModel.getMealImage().split(",")));
                tableFruitsHolder.recyclerView.setAdapter(orderTableFruitsAdapter);
            } else {
                orderTableFruitsAdapter = new OrderTableFruitsAdapter(new ArrayList<>());
                tableFruitsHolder.recyclerView.setAdapter(orderTableFruitsAdapter);
            }

            // Tapping an image in the nested strip reports pos as captured at this bind, through
            // the same callback as tapping the row itself.
            orderTableFruitsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    onItemClickListener.onItemClick(pos);
                }
            });

            // Status decides the label, its colour and the buttons. 1 shows cancel and continue, 2
            // shows the more button, and 5 shows no action button. 10 and every status not matched
            // above show the delete icon. tv_again is hidden in every branch, and each branch sets
            // every button so nothing carries over from a reused row.
            if (orderListModel.getStatus() == 1) {
                //待支付

                tableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                tableFruitsHolder.tv_order_state.setText("待付款");
                tableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#FF3F00"));
                tableFruitsHolder.im_delect.setVisibility(View.GONE);
                tableFruitsHolder.tv_cancel_order.setVisibility(View.VISIBLE);
                tableFruitsHolder.tv_continue.setVisibility(View.VISIBLE);
                tableFruitsHolder.tv_again.setVisibility(View.GONE);
                tableFruitsHolder.more.setVisibility(View.GONE);

            } else if (orderListModel.getStatus() == 2) {
                //支付成功

                tableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                tableFruitsHolder.tv_order_state.setText("支付成功");
                tableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                tableFruitsHolder.im_delect.setVisibility(View.GONE);
                tableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                tableFruitsHolder.tv_continue.setVisibility(View.GONE);
                tableFruitsHolder.tv_again.setVisibility(View.GONE);
                tableFruitsHolder.more.setVisibility(View.VISIBLE);


            } else if (orderListModel.getStatus() == 5) {
                //已完成

                tableFruitsHolder.tv_order_state.setText("已完成");
                tableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                tableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                tableFruitsHolder.im_delect.setVisibility(View.GONE);
                tableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                tableFruitsHolder.tv_continue.setVisibility(View.GONE);
                tableFruitsHolder.tv_again.setVisibility(View.GONE);
                tableFruitsHolder.more.setVisibility(View.GONE);

            } else if (orderListModel.getStatus() == 10) {
                //(已退款) 删除订单

                tableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                tableFruitsHolder.tv_order_state.setText("已退款");
                tableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                tableFruitsHolder.im_delect.setVisibility(View.VISIBLE);
                tableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                tableFruitsHolder.tv_continue.setVisibility(View.GONE);
                tableFruitsHolder.tv_again.setVisibility(View.GONE);
                tableFruitsHolder.more.setVisibility(View.GONE);

            } else {
                //已取消（删除）
                tableFruitsHolder.tv_order_state.setText("已取消");
                tableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                tableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                tableFruitsHolder.im_delect.setVisibility(View.VISIBLE);
                tableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                tableFruitsHolder.tv_continue.setVisibility(View.GONE);
                tableFruitsHolder.tv_again.setVisibility(View.GONE);
                tableFruitsHolder.more.setVisibility(View.GONE);

            }


        } else {


            OrderHolder orderHolder = (OrderHolder) viewHolder;

            // imgUrl stays null when setmealPic is empty and is then passed to ImageLoaderHelper
            // together with the default placeholder drawable; otherwise only the first
            // comma-separated picture is used.
            String imgUrl = null;
            if (!TextUtils.isEmpty(orderListModel.getSetmealPic())) {
                imgUrl = orderListModel.getSetmealPic().split(",")[0];
            }


            // Accompany orders (isAccompany 1) put the first item's dine date, reformatted by
            // stringDateToString, into the time line, and they label the diner as the accompanying
            // person.
            if (orderListModel.getIsAccompany() == 1) {
                // The time line is only written when items is non-empty, since the date comes from
                // items.get(0).
                if (!ArrayUtil.isEmpty(orderListModel.getItems())) {
                    orderHolder.tv_time.setText("陪餐交费（" + stringDateToString(orderListModel.getItems().get(0).getDineTime()) + "）");
                }
                orderHolder.tv_order_people.setText("陪餐人：" + orderListModel.getDinerName());
            } else {
                // Non-accompany orders show the assigning remark unchanged in the time line.
                orderHolder.tv_time.setText(orderListModel.getAssigningPlantRemark());
                orderHolder.tv_order_people.setText("就餐人：" + orderListModel.getDinerName());
            }

            ImageLoaderHelper.displayImage(mContext, imgUrl, orderHolder.im_order, R.drawable.ic_default_empty_spuare);


            orderHolder.tv_order_name.setText(orderListModel.getSetmealName());
            orderHolder.tv_order_content.setText("套餐包含：" + orderListModel.getMealTypeName());

            // The preference line is hidden when there are no ingredients and shown otherwise; the
            // branch below then fills its text or clears it.
            orderHolder.tv_order_preference.setVisibility(ArrayUtil.isEmpty(orderListModel.getIngredients()) ? View.GONE : View.VISIBLE);

            if (!ArrayUtil.isEmpty(orderListModel.getIngredients())) {
                // Each name is appended with a trailing separator, and the substring then drops
                // the last character. For example, ingredients A and B give the prefix followed by
                // "A、B". The list is non-empty here, so there is always one separator to drop.
                String content = "优选食材：";
                for (OrderPreferenceIngredientsModel ingredientsModel : orderListModel.getIngredients()) {
                    content = content + ingredientsModel.getName() + "、";
                }
                orderHolder.tv_order_preference.setText(content.substring(0, content.length() - 1));
            } else {
                orderHolder.tv_order_preference.setText("");
            }

            orderHolder.tv_pay_month.setText("下单时间：" + orderListModel.getSubmitTime());

            // Uses the same hundredths-to-two-decimals conversion as the compact row.
            DecimalFormat df = new DecimalFormat("#0.00");
            String price = df.format(orderListModel.getTotalAmount() / 100.0);
            orderHolder.tv_price.setText(price);

            // Statuses 1, 2, 5, 6 and 10 each set the label, its colour and the buttons, and share
            // is hidden in all five. Status 1 shows cancel and continue, and 5 and 6 show the
            // delete icon. 10 shows the delete icon but hides the whole ll_btn row.
            if (orderListModel.getStatus() == 1) {
                //待支付

                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.tv_order_state.setText("待付款");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#FF3F00"));
                orderHolder.im_delect.setVisibility(View.GONE);
                orderHolder.tv_cancel_order.setVisibility(View.VISIBLE);
                orderHolder.tv_continue.setVisibility(View.VISIBLE);
                orderHolder.tv_share.setVisibility(View.GONE);

            } else if (orderListModel.getStatus() == 2) {
                //支付成功

                orderHolder.tv_cancel_order.setVisibility(View.GONE);
                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);

                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.tv_order_state.setText("支付成功");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderHolder.im_delect.setVisibility(View.GONE);


            } else if (orderListModel.getStatus() == 5) {
                //已完成
                orderHolder.tv_order_state.setText("已完成");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.im_delect.setVisibility(View.VISIBLE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);
                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);

            } else if (orderListModel.getStatus() == 6) {
                //已取消 （删除订单）
                orderHolder.tv_order_state.setText("已取消");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.im_delect.setVisibility(View.VISIBLE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);
                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);

            } else if (orderListModel.getStatus() == 10) {

                //已退款
                orderHolder.tv_cancel_order.setVisibility(View.GONE);
                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
                orderHolder.ll_btn.setVisibility(View.GONE);
                orderHolder.tv_order_state.setText("已退款");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#0074FF"));
                orderHolder.im_delect.setVisibility(View.VISIBLE);


            }
            // Runs after the status branch for every full row; it first hides both accompany
            // buttons, so their visibility depends only on this order.
            updateAccompanyButtons(orderHolder, orderListModel);
        }
    }


    /**
     * Holds the full set-meal row. It looks up every child view once and wires each clickable one
     * to a single listener callback.
     */
    class OrderHolder extends RecyclerView.ViewHolder {

        private final ImageView im_order;
        private final TextView tv_order_name;
        private final TextView tv_order_state;
        private final TextView tv_order_content;
        private final TextView tv_order_people;
        private final TextView tv_price;
        private final TextView tv_cancel_order;
        private final TextView tv_continue;
        private final TextView tv_share;
        private final ImageView im_delect;
        private final TextView tv_accompany;
        private final LinearLayout ll_btn;
        private final TextView tv_time;
        private final TextView tv_pay_month;
        private final TextView tv_accompany_calendar;
        private final TextView tv_fin_message;
        private final TextView tv_order_preference;

        public OrderHolder(View view) {
            super(view);
            tv_fin_message = view.findViewById(R.id.tv_fin_message);
            tv_pay_month = view.findViewById(R.id.tv_pay_month);
            ll_btn = view.findViewById(R.id.ll_btn);
            tv_time = view.findViewById(R.id.tv_time);
            im_order = view.findViewById(R.id.im_order);
            tv_order_name = view.findViewById(R.id.tv_order_name);
            tv_order_state = view.findViewById(R.id.tv_order_state);
            tv_order_content = view.findViewById(R.id.tv_order_content);
            tv_order_people = view.findViewById(R.id.tv_order_people);
            tv_price = view.findViewById(R.id.tv_price);
            tv_cancel_order = view.findViewById(R.id.tv_cancel_order);
            im_delect = view.findViewById(R.id.im_delect);
            tv_share = view.findViewById(R.id.tv_share);
            tv_accompany = view.findViewById(R.id.tv_accompany);
            tv_accompany_calendar = view.findViewById(R.id.tv_accompany_calendar);
            tv_order_preference = view.findViewById(R.id.tv_order_preference);
            tv_continue = view.findViewById(R.id.tv_continue);


            // Every handler reads getLayoutPosition() at the moment of the tap, so the reported
            // index is the row's current layout position rather than the position it was bound at.
            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });

            // Share, continue, delete, cancel and the two accompany buttons each map to their own
            // callback, all receiving the same kind of position.
            tv_share.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onShareClick(getLayoutPosition());
                }
            });

            tv_continue.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onContinueClick(getLayoutPosition());
                }
            });

            im_delect.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onDelectClick(getLayoutPosition());
                }
            });
            tv_cancel_order.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onCancleClick(getLayoutPosition());
                }
            });
            tv_accompany.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onAccompanyClick(getLayoutPosition());
                }
            });
            tv_accompany_calendar.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onAccompanyCalendarClick(getLayoutPosition());
                }
            });
        }

    }

    /**
     * Holds the compact row used for order types 5 and 6, with a nested RecyclerView for the meal
     * images.
     */
    class OrderTableFruitsHolder extends RecyclerView.ViewHolder {
        private final LinearLayout ll_btn;
        private final TextView tv_time;
        private final TextView tv_order_state;
        private final TextView tv_price;
        private final TextView tv_cancel_order;
        private final TextView tv_again;
        private final TextView tv_continue;

        private final ImageView im_delect;
        private final TextView tv_number;
        private final TextView tv_date;
        private final RecyclerView recyclerView;
        private final TextView more;
        /**
         * This is the child whose id is view, a separate view from itemView; taps on either one go
         * to onItemClick.
         */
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
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });

            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });

            // onMoreClick is the only callback that also receives a view, namely this more
            // TextView.
            more.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onMoreClick(getLayoutPosition(), more);
                }
            });
            tv_again.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onAgainClick(getLayoutPosition());
                }
            });

            tv_continue.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onContinueClick(getLayoutPosition());
                }
            });

            im_delect.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onDelectClick(getLayoutPosition());
                }
            });
            tv_cancel_order.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    onItemClickListener.onCancleClick(getLayoutPosition());
                }
            });

        }
    }

    /**
     * Each callback receives the tapped row's position; the adapter itself does nothing further on
     * any of them.
     */
    public interface onItemClickListener {
        void onItemClick(int position);

        void onShareClick(int position);

        void onContinueClick(int position);

        void onDelectClick(int position);

        void onAccompanyClick(int position);


        void onCancleClick(int position);

        void onMoreClick(int position, View view);

        void onAgainClick(int position);


        void onAccompanyCalendarClick(int position);
    }


    /**
     * Turns a timestamp string into year.month.day separated by dots, and returns an empty string
     * for empty or null input.
     */
    private String stringDateToString(String stringDate) {
        if (TextUtils.isEmpty(stringDate)) {
            return "";
        }

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy.MM.dd");
        // If parsing fails, the exception is printed and date keeps the current time from new
        // Date(), so the result is today's date rather than an error.
        Date date = new Date();
        try {
            // A "T" between the date and time parts is replaced by a space so ISO-style strings
            // fit the input pattern.
            date = inputFormat.parse(stringDate.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormat.format(date);
    }


    /**
     * Decides which, if either, of the two accompany buttons to show; both start hidden, and every
     * early return leaves them hidden.
     */
    private void updateAccompanyButtons(OrderHolder orderHolder, OrderListModel model) {
        orderHolder.tv_accompany_calendar.setVisibility(View.GONE);
        orderHolder.tv_accompany.setVisibility(View.GONE);
        if (model == null) {
            return;
        }
        //不显示陪餐按钮
        if (model.getIsAccompany() != 1) {
            return;
        }

        //订单状态：支付成功或已完成

        if (model.getStatus() != 2 && model.getStatus() != 5) {
            // Only orders with status 2 or 5 can get an accompany button.
            return;
        }

        // Items that are null or have refundStatus 2 are dropped, and only the remaining items are
        // counted.
        List<ItemsModel> items = new ArrayList<>();
        if (model.getItems() != null) {
            for (ItemsModel item : model.getItems()) {
                if (item != null && item.getRefundStatus() != 2) {
                    items.add(item);
                }
            }
        }
        int count = items.size();

        // More than one remaining item shows the calendar button, and zero items shows neither
        // button. For example, three items with one at refundStatus 2 leave a count of 2, which
        // shows the calendar button.
        if (count > 1) {
            orderHolder.tv_accompany_calendar.setVisibility(View.VISIBLE);
        } else if (count == 1) {
            // With exactly one remaining item, the single accompany button appears only when that
            // item's status is 5.
            ItemsModel itemsModel = items.get(0);
            boolean selectForComment = itemsModel.getStatus() == 5;
            if (selectForComment) {
                orderHolder.tv_accompany.setVisibility(View.VISIBLE);
                // isComment 1 switches the button text to the view-review wording; any other value
                // keeps the write-review wording.
                boolean done = itemsModel.getIsComment() == 1;
                if (done) {
                    orderHolder.tv_accompany.setText("查看评价");
                } else {
                    orderHolder.tv_accompany.setText("陪餐评价");
                }
            }
        }
    }
}
