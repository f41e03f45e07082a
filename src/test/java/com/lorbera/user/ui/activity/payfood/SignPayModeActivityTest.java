/*
 * Drives the sign-up record checkout through three payment paths against the stub server: balance,
 * the payment-code screen, and beans plus balance. Each test opens the activity from the same
 * parcelled record and waits until the pay-mode radios show the balance text. It picks a mode and
 * taps confirm. It then reads the started intent and the last order written to the store, and
 * checks the amounts in cents, the pay type and the stored balances.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.RegistrationRecordModel;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checkout of a sign-up record's unpaid meals: of three lunches at ¥15.00 one is already paid, so ¥30.00 is due.
 */
public class SignPayModeActivityTest extends AppTestBase {

    /**
     * Only items 2 and 3 have isPay 0, so the amount due is 2 × 1500 = 3000 cents, shown as
     * "30.00". Item 1, already paid, stays out of the order.
     */
    private static final String RECORD = "{\"id\":71,\"assigningPlanId\":11,\"assigningPlantRemark\":\"第一批次缴费\","
            + "\"setmealId\":21,\"setmealOnlyName\":\"午餐套餐\",\"ckId\":1,\"customerId\":1,\"orgId\":301,\"dinerId\":1,"
            + "\"dinerName\":\"王小明\",\"items\":["
            + "{\"id\":1,\"status\":1,\"isPay\":1,\"dinePrice\":1500,\"mealType\":2,\"mealTypeName\":\"午餐\",\"dineTime\":\"2026-12-21 00:00:00\"},"
            + "{\"id\":2,\"status\":1,\"isPay\":0,\"dinePrice\":1500,\"mealType\":2,\"mealTypeName\":\"午餐\",\"dineTime\":\"2026-12-22 00:00:00\"},"
            + "{\"id\":3,\"status\":1,\"isPay\":0,\"dinePrice\":1500,\"mealType\":2,\"mealTypeName\":\"午餐\",\"dineTime\":\"2026-12-23 00:00:00\"}]}";

    /**
     * The stored diner's id, ckId and customerId match the record's dinerId, ckId and customerId
     * of 1.
     */
    @Before
    public void signInAsSeedDiner() {
        signIn();
        DinersModel diner = new DinersModel();
        diner.setId(1);
        diner.setName("王小明");
        diner.setCkId(1);
        diner.setCustomerId(1);
        diner.setRole(8);
        UserPreferences.setDinersModel(diner);
    }

    @Test
    public void balancePaysTheUnpaidMeals() throws Exception {
        SignPayModeActivity activity = open();
        assertEquals("30.00", ((TextView) activity.findViewById(R.id.tv_pay_money)).getText().toString());
        // The label joins mealTypeName with dinePrice in yuan: 1500 cents / 100 gives "午餐每餐15元".
        assertEquals("午餐每餐15元", ((TextView) activity.findViewById(R.id.tv_buy_num)).getText().toString());

        activity.findViewById(R.id.rb_pay_mode_amount).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        Intent next = nextStarted(activity);
        // The success screen is matched by its action string, not by a component class.
        assertEquals("com.sx.everymeal.PaySucessActivity", next.getAction());
        assertTrue(next.getBooleanExtra("isSign", false));
        JsonObject order = lastOrder();
        assertEquals(order.get("id").getAsLong(), next.getLongExtra("orderId", 0));
        assertEquals(2, order.get("status").getAsInt());
        // The order amount is the two unpaid items, 1500 + 1500 = 3000 cents.
        assertEquals(3000, order.get("orderAmount").getAsLong());
        assertEquals(71, order.get("registrationRecordId").getAsLong());
        JsonArray items = order.getAsJsonArray("items");
        // Two items show that the paid item was left out, and the first item is the earlier of the
        // two unpaid meals.
        assertEquals(2, items.size());
        assertEquals("2026-12-22 00:00:00", items.get(0).getAsJsonObject().get("dineTime").getAsString());
        // The 3000-cent charge leaves 47000 in the store's balance for user 1.
        assertEquals(47000, server.store.user(1).get("balance").getAsLong());
    }

    @Test
    public void paymentCodeOpensTheCodeScreenForTheRecord() throws Exception {
        SignPayModeActivity activity = open();

        // The code radio is tapped only after this text is tapped.
        Views.clickText(activity, "查看更多支付方式");
        activity.findViewById(R.id.rb_pay_mode_qrcode).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        Intent next = nextStarted(activity);
        assertEquals(QrcodePayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSign", false));
        JsonObject order = lastOrder();
        // The pay type recorded for the code path is asserted as 26.
        assertEquals(26, order.get("payType").getAsInt());
        // The code screen is built from the exact intent the checkout started, so it receives the
        // same extras.
        QrcodePayActivity code = Robolectric.buildActivity(QrcodePayActivity.class, next).setup().get();
        ImageView image = code.findViewById(R.id.ivQrcode);
        waitFor(() -> image.getDrawable() != null);
        // Status is still 1 after the code is drawn, so showing the code does not by itself mark
        // the order paid.
        assertEquals(1, order.get("status").getAsInt());
    }

    /** The user's 500 beans are offered and take ¥5.00 off; the balance pays the rest in full. */
    @Test
    public void beansAndBalancePayTheUnpaidMeals() throws Exception {
        // 500 beans are put on user 1 before opening, so the bean row shows a count.
        server.store.user(1).addProperty("kbi", 500);
        SignPayModeActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llHu).getVisibility());
        assertEquals("贝豆共500个", ((TextView) activity.findViewById(R.id.tvHuNumber)).getText().toString());

        activity.findViewById(R.id.llHu).performClick();
        // The bean picker opens as a popup window, so its views are found through the latest popup
        // rather than in the activity.
        View pop = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.rlAll).performClick();
        pop.findViewById(R.id.tvClose).performClick();
        // Taking all 500 beans as 500 cents leaves 3000 − 500 = 2500 cents, shown as "25.00".
        assertEquals("25.00", ((TextView) activity.findViewById(R.id.tv_pay_money)).getText().toString());
        activity.findViewById(R.id.rb_pay_mode_amount).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        assertEquals("com.sx.everymeal.PaySucessActivity", nextStarted(activity).getAction());
        JsonObject order = lastOrder();
        // The mixed beans-and-balance payment is recorded with pay type 9.
        assertEquals(9, order.get("payType").getAsInt());
        assertEquals(500, order.get("scoreAmount").getAsLong());
        // scoreAmount 500 plus balanceAmount 2500 equals the 3000-cent order amount.
        assertEquals(2500, order.get("balanceAmount").getAsLong());
        assertEquals(0, server.store.user(1).get("kbi").getAsLong());
    }

    /**
     * The record goes in parcelled as the "model" extra. The wait ends only once the wx radio is
     * visible and the balance radio's text shows either the available balance or the
     * too-little-balance message, meaning the balance reply has been applied.
     */
    private SignPayModeActivity open() throws Exception {
        RegistrationRecordModel record = new Gson().fromJson(RECORD, RegistrationRecordModel.class);
        Intent intent = new Intent().putExtra("model", record);
        intent.setClassName("com.sx.everymeal", SignPayModeActivity.class.getName());
        SignPayModeActivity activity = Robolectric.buildActivity(SignPayModeActivity.class, intent).setup().get();
        RadioButton amount = activity.findViewById(R.id.rb_pay_mode_amount);
        // (?s) lets the pattern match across line breaks in the radio's text.
        waitFor(() -> activity.findViewById(R.id.rb_pay_mode_wx).getVisibility() == View.VISIBLE
                && amount.getText().toString().matches("(?s).*(可用余额|余额不足).*"));
        return activity;
    }

    /**
     * Each poll moves the main looper 500 ms forward, so delayed navigation can run. peek leaves
     * the intent in place and the final get consumes it.
     */
    private Intent nextStarted(Activity activity) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * New orders are taken to be appended, so the last element is the one just placed. An empty
     * list makes the index −1.
     */
    private JsonObject lastOrder() {
        JsonArray orders = server.store.list("cateringOrders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}
