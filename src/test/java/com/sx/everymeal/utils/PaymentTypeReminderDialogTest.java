/*
 * Robolectric tests for PaymentTypeReminderDialog. Each test shows the dialog over a HelpActivity,
 * clicks its buttons, and checks which Callback method ran, the toast and the stored don't-show
 * flags. One test covers the order-pay type; the other covers the accompany-pay type, with and
 * without a menu of code "2".
 */
package com.sx.everymeal.utils;

import android.app.AlertDialog;

import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.HelpActivity;
import com.sx.everymeal.AppPreferences;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PaymentTypeReminderDialogTest extends AppTestBase {

    /**
     * Each callback appends its name here, so a test can assert which ones ran and how often.
     * JUnit makes a new instance for each test method, so the list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    private final PaymentTypeReminderDialog.Callback callback = new PaymentTypeReminderDialog.Callback() {
        @Override
        public void onConfirm() {
            calls.add("confirm");
        }

        @Override
        public void onSwitchToOrderPay() {
            calls.add("switch");
        }
    };

    @Test
    public void orderPayConfirmsAndCanBeSilenced() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        AlertDialog dialog = PaymentTypeReminderDialog.show(activity, PaymentTypeReminderDialog.TYPE_ORDER_PAY, callback);

        // Don't-show is ticked before confirm. The confirm click must then record exactly one
        // "confirm", leave the order-pay flag set and close the dialog.
        dialog.findViewById(R.id.ll_dont_show).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();

        assertEquals(Collections.singletonList("confirm"), calls);
        assertTrue(AppPreferences.isPayReminderDontShow());
        assertFalse(dialog.isShowing());
    }

    /** A parent on the accompany entry is sent to order pay only when the account has the "订餐缴费" menu. */
    @Test
    public void accompanyPaySwitchesParentsToOrderPayWhenTheyHaveIt() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // With an empty menu list, cancel only shows the toast and runs no callback.
        UserPreferences.setHomeMenuList(new ArrayList<HomeMenuModel>());
        PaymentTypeReminderDialog.show(activity, PaymentTypeReminderDialog.TYPE_ACCOMPANY_PAY, callback)
                .findViewById(R.id.tv_cancel).performClick();
        assertEquals("当前账号暂未开通孩子的订餐服务，如有疑问请联系学校。", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());

        HomeMenuModel orderPay = new HomeMenuModel();
        // Once the stored list holds a menu with code "2", the same cancel click calls
        // onSwitchToOrderPay exactly once.
        orderPay.setCode("2");
        UserPreferences.setHomeMenuList(Collections.singletonList(orderPay));
        PaymentTypeReminderDialog.show(activity, PaymentTypeReminderDialog.TYPE_ACCOMPANY_PAY, callback)
                .findViewById(R.id.tv_cancel).performClick();
        assertEquals(Collections.singletonList("switch"), calls);
        // Don't-show was never ticked in this test, so the accompany flag must still read false.
        assertFalse(AppPreferences.isAccompanyPayReminderDontShow());
    }
}
