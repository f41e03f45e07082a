/*
 * Checks that a meal order in the history list with no month of its own shows the current month in
 * its category line. A plain activity hosts a RecyclerView bound to the adapter, and layout
 * creates the row that is read.
 */
package com.lorbera.user.ui.adapter;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.HistoryFoodOrderDetailModel;
import com.lorbera.user.R;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class HistoryOrderAdapterTest extends AppTestBase {

    @Test
    public void aMealOrderWithoutAMonthShowsTheCurrentMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryFoodOrderDetailModel order = new HistoryFoodOrderDetailModel();
        // Management type 1 with order state 2 and no month set is the case that falls back to the
        // current month.
        order.setManagementType(1);
        order.setOrderState(2);
        order.setName("营养午餐");

        HistoryOrderAdapter adapter = new HistoryOrderAdapter(activity);
        adapter.setList(Arrays.asList(order));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without a layout pass the list has no child views and getChildAt(0) returns null.
        Views.layout(activity);

        TextView month = list.getChildAt(0).findViewById(R.id.tv_pay_month);
        // The expected month is read from the JVM's clock at assert time.
        assertEquals("餐品类别：" + LocalDate.now().getMonthValue() + "月营养餐", month.getText().toString());
    }
}
