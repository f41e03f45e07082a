/*
 * Robolectric tests for the checkout screen. Each one opens the screen through
 * PayModeActivity.actionStart from a bare caller and runs it against the stub server's store,
 * whose orders, balance and beans the assertions read back. open builds one lunch item per day and
 * waits until the payment rules and the balance label have loaded. nextStarted advances the main
 * looper in half-second steps until the screen starts its next activity, and lastOrder takes the
 * store's newest order. Store amounts are whole fen, so ¥30.00 is 3000 and ¥500.00 is 50000. The
 * @Before hook must run before open, because the screen reads the signed-in user and the stored
 * current diner.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checkout as the teacher package-detail screen opens it: two lunches at ¥15.00 for 王小明, paid by user 1, who has
 * ¥500.00 on the account; the school's rules offer WeChat, Alipay, Huifu WeChat and Alipay, the payment code and the
 * ABC app.
 */
public class PayModeActivityTest extends AppTestBase {

    @Before
    public void signInAsSeedDiner() {
        signIn();
        // The current diner is built here rather than read from the store; its relation is what
        // the placed order carries back.
        DinersModel diner = new DinersModel();
        diner.setId(1);
        diner.setName("王小明");
        diner.setCkId(1);
        diner.setCustomerId(1);
        diner.setRole(8);
        diner.setRelation("母亲");
        UserPreferences.setDinersModel(diner);
    }

    @Test
    public void balancePaysTheOrderAndOpensTheSuccessPage() throws Exception {
        PayModeActivity activity = open();
        RadioButton amount = activity.findViewById(R.id.rb_pay_mode_amount);
        // The balance of 50000 fen is shown as 500.00.
        assertTrue(amount.getText().toString().contains("可用余额：¥500.00"));
        // Two days at 1500 fen each make 3000 fen, shown as 30.00.
        assertEquals("30.00", text(activity, R.id.tv_pay_money));

        amount.performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        Intent next = nextStarted(activity);
        assertEquals("com.sx.everymeal.PaySucessActivity", next.getAction());
        JsonObject order = lastOrder();
        assertEquals(order.get("id").getAsLong(), next.getLongExtra("orderId", 0));
        assertEquals("王小明", next.getStringExtra("name"));
        assertEquals("午餐套餐", next.getStringExtra("packageName"));
        // The paid order records status 2, while every unpaid case below stays at status 1.
        assertEquals(2, order.get("status").getAsInt());
        assertEquals(9, order.get("payType").getAsInt());
        assertEquals(3000, order.get("orderAmount").getAsLong());
        assertEquals(3000, order.get("balanceAmount").getAsLong());
        assertEquals(2, order.getAsJsonArray("items").size());
        assertEquals("母亲", order.get("relation").getAsString());
        // 50000 - 3000 = 47000.
        assertEquals(47000, server.store.user(1).get("balance").getAsLong());
        assertTrue(activity.isFinishing());
    }

    /** ¥19.99 is 1999 fen: the amounts are rounded to whole fen, not cut, so the balance pays it all. */
    @Test
    public void balancePaysAPriceWithCentsInFull() throws Exception {
        // One day at 1999 fen reaches actionStart as 1999*1/100.0 = 19.99, and the balance falls
        // from 50000 to 48001.
        PayModeActivity activity = open(1999, "2026-12-21");

        activity.findViewById(R.id.rb_pay_mode_amount).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        assertEquals("com.sx.everymeal.PaySucessActivity", nextStarted(activity).getAction());
        assertEquals(9, lastOrder().get("payType").getAsInt());
        assertEquals(1999, lastOrder().get("balanceAmount").getAsLong());
        assertEquals(48001, server.store.user(1).get("balance").getAsLong());
    }

    /** The server checks the balance again when the order is placed, and refuses it when the balance has run low. */
    @Test
    public void aBalanceSpentElsewhereIsRefused() throws Exception {
        PayModeActivity activity = open();
        int orders = server.store.list("cateringOrders").size();
        // The balance is lowered only after the screen has shown ¥500.00, so the screen lets the
        // payment through and only the server's own check refuses it.
        server.store.user(1).addProperty("balance", 1000);

        activity.findViewById(R.id.rb_pay_mode_amount).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        // The refusal comes back from the server asynchronously, so the toast has to be waited
        // for.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, server.store.list("cateringOrders").size());
        assertEquals(1000, server.store.user(1).get("balance").getAsLong());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weChatIsNotInstalledSoNothingIsOrdered() throws Exception {
        PayModeActivity activity = open();
        int orders = server.store.list("cateringOrders").size();

        activity.findViewById(R.id.rb_pay_mode_wx).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        // The missing-WeChat check stops the flow before any order is created, so the order count
        // is unchanged.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.store.list("cateringOrders").size());
        assertFalse(activity.isFinishing());
    }

    /** With too little balance the user combines it with WeChat: the app-pay order is signed, WeChat is missing. */
    @Test
    public void balanceWithWeChatLeavesTheOrderUnpaid() throws Exception {
        // Lowering the balance before open makes the screen show the combine option that this test
        // taps.
        server.store.user(1).addProperty("balance", 1000);
        PayModeActivity activity = open();
        TextView assembly = activity.findViewById(R.id.assembly);
        assertEquals(View.VISIBLE, assembly.getVisibility());

        assembly.performClick();
        Dialog channels = ShadowDialog.getLatestDialog();
        channels.findViewById(R.id.dialog_rb_pay_mode_wx).performClick();
        Dialog combined = ShadowDialog.getLatestDialog();
        // The dialog shows the balance share, 1000 fen, with one decimal as -¥10.0.
        assertEquals("-¥10.0", ((TextView) combined.findViewById(R.id.amount)).getText().toString());
        combined.findViewById(R.id.pay_confirm).performClick();

        Intent next = nextStarted(activity);
        assertEquals("com.sx.everymeal.MyOrderDetailActivity", next.getAction());
        assertTrue(next.getBooleanExtra("fromSuccess", false));
        // Resolving the action through the package manager proves the action string reaches
        // MyOrderDetailActivity.
        assertEquals(MyOrderDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
        JsonObject order = lastOrder();
        assertEquals(order.get("id").getAsLong(), next.getLongExtra("orderId", 0));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(17, order.get("payType").getAsInt());
        assertEquals(1000, order.get("balanceAmount").getAsLong());
        // The split covers the whole order: 1000 fen from balance plus 2000 fen in cash.
        assertEquals(2000, order.get("actualCashAmount").getAsLong());
        assertTrue(order.get("prepayId").getAsString().startsWith("wx-"));
        // The balance is not deducted while the order stays unpaid.
        assertEquals(1000, server.store.user(1).get("balance").getAsLong());
    }

    /** Huifu WeChat hands the order to a mini program; without WeChat the screen stays and the order stays unpaid. */
    @Test
    public void balanceWithHuifuWeChatLeavesTheOrderUnpaid() throws Exception {
        server.store.user(1).addProperty("balance", 1000);
        PayModeActivity activity = open();

        activity.findViewById(R.id.assembly).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rb_pay_mode_hf_wx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_confirm).performClick();

        // This channel's toast arrives after a server round trip, unlike the immediate one in the
        // plain WeChat test.
        waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = lastOrder();
        assertEquals(15, order.get("payType").getAsInt());
        assertTrue(order.get("prepayId").getAsString().startsWith("hfwx-"));
        assertEquals(1, order.get("status").getAsInt());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderDetailOpens() throws Exception {
        PayModeActivity activity = open();

        activity.findViewById(R.id.rb_pay_mode_ali).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();
        // the balance could pay it, so the screen first offers it; the user pays all by Alipay
        Dialog choose = ShadowDialog.getLatestDialog();
        // The offer quotes the full 50000 fen balance as 500.00 yuan.
        assertEquals("有500.00元可用余额付款", ((TextView) choose.findViewById(R.id.tv_balance)).getText().toString());
        choose.findViewById(R.id.pay_confirm).performClick();

        Intent next = nextStarted(activity);
        assertEquals("com.sx.everymeal.MyOrderDetailActivity", next.getAction());
        assertEquals("支付宝支付未完成", ShadowToast.getTextOfLatestToast());
        JsonObject order = lastOrder();
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(7, order.get("payType").getAsInt());
        assertEquals(3000, order.get("actualCashAmount").getAsLong());
        // The Alipay order takes all 3000 fen as cash and leaves the balance whole.
        assertEquals(50000, server.store.user(1).get("balance").getAsLong());
    }

    @Test
    public void abcAppAnswersUnpaid() throws Exception {
        PayModeActivity activity = open();

        activity.findViewById(R.id.rb_pay_mode_abc_app).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();
        // The same balance offer appears here, and confirming it sends the whole amount to the ABC
        // app.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_confirm).performClick();

        Intent next = nextStarted(activity);
        assertEquals("com.sx.everymeal.MyOrderDetailActivity", next.getAction());
        assertEquals("农行支付未完成", ShadowToast.getTextOfLatestToast());
        JsonObject order = lastOrder();
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(30, order.get("payType").getAsInt());
    }

    @Test
    public void paymentCodeOpensTheCodeScreenWhichWaitsUnpaid() throws Exception {
        PayModeActivity activity = open();
        RadioButton qrcode = activity.findViewById(R.id.rb_pay_mode_qrcode);
        // The payment-code option stays hidden until the more-methods link is tapped.
        assertEquals(View.GONE, qrcode.getVisibility());

        Views.clickText(activity, "查看更多支付方式");
        assertEquals(View.VISIBLE, qrcode.getVisibility());
        qrcode.performClick();
        // Choosing the payment code changes the confirm button's label to 提交订单.
        assertEquals("提交订单", text(activity, R.id.btn_pay_confirm));
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        Intent next = nextStarted(activity);
        assertEquals(QrcodePayActivity.class.getName(), next.getComponent().getClassName());
        JsonObject order = lastOrder();
        assertEquals(26, order.get("payType").getAsInt());
        assertEquals(order.get("id").getAsLong(), next.getLongExtra("orderId", 0));
        // The code screen receives the order id and diner id 1 as extras.
        assertEquals(1, next.getLongExtra("dinnerId", 0));

        QrcodePayActivity code = Robolectric.buildActivity(QrcodePayActivity.class, next).setup().get();
        ImageView image = code.findViewById(R.id.ivQrcode);
        waitFor(() -> image.getDrawable() != null);
        assertTrue(order.get("prepayId").getAsString().startsWith("qr-"));
        // the 20 s status poll finds the order still unpaid and the screen stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // The sleep and the second idle let a reply that lands off the main looper be handled
        // before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(code.isFinishing());
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(50000, server.store.user(1).get("balance").getAsLong());
    }

    /** A channel offered in the balance dialog and then dropped does not outlive the user's next choice. */
    @Test
    public void aDroppedChannelDoesNotPayTheNextChoice() throws Exception {
        PayModeActivity activity = open();
        activity.findViewById(R.id.rb_pay_mode_ali).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.close).performClick();
        // The close button dismisses the balance offer without paying.
        assertFalse(choose.isShowing());

        Views.clickText(activity, "查看更多支付方式");
        activity.findViewById(R.id.rb_pay_mode_qrcode).performClick();
        Thread.sleep(1100);
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        Intent next = nextStarted(activity);
        assertEquals(QrcodePayActivity.class.getName(), next.getComponent().getClassName());
        // payType 26 is the payment-code value from the test above, not Alipay's 7, so the dropped
        // Alipay choice did not carry over.
        assertEquals(26, lastOrder().get("payType").getAsInt());
    }

    /** 500 beans take ¥5.00 off; the balance pays the rest, so the order is a full balance payment. */
    @Test
    public void beansAndBalancePayTheOrder() throws Exception {
        server.store.user(1).addProperty("kbi", 500);
        PayModeActivity activity = open();
        // The store's 500 beans appear in the bean row.
        assertEquals("贝豆共500个", text(activity, R.id.tvHuNumber));

        View pop = beanPicker(activity);
        // In this picker tvClose applies the choice, while imClose in the next test discards it.
        pop.findViewById(R.id.rlAll).performClick();
        pop.findViewById(R.id.tvClose).performClick();
        // 500 beans take 500 fen off, so 3000 - 500 = 2500 is shown as 25.00.
        assertEquals("25.00", text(activity, R.id.tv_pay_money));
        activity.findViewById(R.id.rb_pay_mode_amount).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        assertEquals("com.sx.everymeal.PaySucessActivity", nextStarted(activity).getAction());
        JsonObject order = lastOrder();
        assertEquals(9, order.get("payType").getAsInt());
        assertEquals(500, order.get("scoreAmount").getAsLong());
        assertEquals(2500, order.get("balanceAmount").getAsLong());
        assertEquals(0, server.store.user(1).get("kbi").getAsLong());
        // The balance pays the remaining 2500 fen, so 50000 - 2500 = 47500.
        assertEquals(47500, server.store.user(1).get("balance").getAsLong());
    }

    /** A custom count typed and then closed away is not used: the order carries no beans. */
    @Test
    public void aCustomBeanCountClosedWithoutConfirmingIsNotUsed() throws Exception {
        server.store.user(1).addProperty("kbi", 500);
        PayModeActivity activity = open();

        View pop = beanPicker(activity);
        pop.findViewById(R.id.rlCustom).performClick();
        ((EditText) pop.findViewById(R.id.edCustomHu)).setText("200");
        // imClose closes the picker without applying the typed 200, so the price stays 30.00.
        pop.findViewById(R.id.imClose).performClick();
        assertEquals("30.00", text(activity, R.id.tv_pay_money));
        activity.findViewById(R.id.rb_pay_mode_amount).performClick();
        activity.findViewById(R.id.btn_pay_confirm).performClick();

        assertEquals("com.sx.everymeal.PaySucessActivity", nextStarted(activity).getAction());
        assertEquals(0, lastOrder().get("scoreAmount").getAsLong());
        assertEquals(3000, lastOrder().get("balanceAmount").getAsLong());
        assertEquals(500, server.store.user(1).get("kbi").getAsLong());
    }

    /** With 200 beans the fixed 300-bean option is not offered; using all takes ¥2.00 off. */
    @Test
    public void theFixed300BeansAreNotOfferedToAUserWithFewer() throws Exception {
        server.store.user(1).addProperty("kbi", 200);
        PayModeActivity activity = open();

        View pop = beanPicker(activity);
        // With only 200 beans, the rlLow row is hidden while rlAll stays offered.
        assertEquals(View.GONE, pop.findViewById(R.id.rlLow).getVisibility());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.rlAll).getVisibility());
        pop.findViewById(R.id.rlAll).performClick();
        pop.findViewById(R.id.tvClose).performClick();
        // 200 beans take 200 fen off, so 3000 - 200 = 2800 is shown as 28.00.
        assertEquals("28.00", text(activity, R.id.tv_pay_money));
    }

    /** Taps the bean row and returns the picker it opens. */
    private static View beanPicker(Activity activity) {
        View row = activity.findViewById(R.id.llHu);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The picker is a PopupWindow, so it is found through the application's shadow rather than
        // the dialog list.
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Opens the screen with the extras NewTeacherPackageDetailActivity passes, and waits for the rules and balance. */
    private PayModeActivity open() throws Exception {
        // The default is 1500 fen for each of two days, which gives the ¥30.00 order most tests
        // use.
        return open(1500, "2026-12-21", "2026-12-22");
    }

    private PayModeActivity open(int dinePrice, String... days) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CommitPayModeItemModel> items = new ArrayList<>();
        // Each day becomes its own item with count 1 and the same set meal, so days.length sets
        // the number of order items.
        for (String day : days) {
            CommitPayModeItemModel item = new CommitPayModeItemModel();
            item.setMealType(2);
            item.setSetmealId(21);
            item.setSetmealName("午餐套餐");
            item.setDinePrice(dinePrice);
            item.setDinePriceOriginal(dinePrice);
            item.setDineTime(day);
            item.setCount(1);
            items.add(item);
        }
        // The total is passed in yuan as a double, for example 1500*2/100.0 = 30.0.
        PayModeActivity.actionStart(caller, 11, 12, dinePrice * days.length / 100.0, "午餐套餐", "午餐" + days.length + "餐", "学生", "王小明", 8, "1",
                "第一批次缴费", 21, items);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PayModeActivity activity = Robolectric.buildActivity(PayModeActivity.class, intent).setup().get();
        RadioButton amount = activity.findViewById(R.id.rb_pay_mode_amount);
        // A visible WeChat option shows the payment rules have loaded, and either balance wording
        // shows the balance request has answered. (?s) lets the match span line breaks in the
        // label.
        waitFor(() -> activity.findViewById(R.id.rb_pay_mode_wx).getVisibility() == View.VISIBLE
                && amount.getText().toString().matches("(?s).*(可用余额|余额不足).*"));
        return activity;
    }

    /** Lets the screen's 2 s status poll run, then returns the screen it opened. */
    private Intent nextStarted(Activity activity) throws Exception {
        waitFor(() -> {
            // Each check moves the looper clock on 500 ms, so delayed posts such as the 2 s status
            // poll get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // peek leaves the intent in place, so getNextStartedActivity below can still take it.
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private JsonObject lastOrder() {
        JsonArray orders = server.store.list("cateringOrders");
        JsonElement last = orders.get(orders.size() - 1);
        // Requiring user 1 on the newest order makes the test fail loudly if some other order was
        // the last one stored.
        assertEquals(1, last.getAsJsonObject().get("userId").getAsLong());
        return last.getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
