/*
 * Opens the withdrawal detail screen with a withdrawId extra for the seed withdrawals 1 to 5. It
 * checks the amounts, the per-channel account lines, the template texts and the cancel flow.
 * Before each test, a diner with id, ck id and customer id 1 is set as current; the
 * productionConfigs row for ckId "1" controls whether cancel is allowed. open waits until the
 * order number is filled, which marks the detail load as done. The cancel bar appears later, after
 * a separate check, so tests that need it wait for it too. Balances are read straight from the
 * server store.
 */
package com.lorbera.user.ui.activity.balance;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinersModel;
import com.sx.everymeal.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The withdrawal detail opened, as the withdrawal record list would, with the seed's withdrawal id.
 */
public class WithdrawDetailActivityTest extends AppTestBase {

    /**
     * Set by open or directly by a test; the text helper reads from whichever instance was built
     * last.
     */
    private WithdrawDetailActivity activity;

    @Before
    public void signInAsSeedDiner() {
        signIn();
        DinersModel diner = new DinersModel();
        // The same id 1 for diner, ck and customer matches the seed records the withdrawals belong
        // to.
        diner.setId(1);
        diner.setCkId(1);
        diner.setCustomerId(1);
        UserPreferences.setDinersModel(diner);
    }

    @Test
    public void showsTheWithdrawalInProgressWithTheTemplateTexts() throws Exception {
        open(1);

        assertEquals("¥50", text(R.id.price));
        assertEquals("50", text(R.id.tv_balance));
        // One line per payout channel: 30 + 20 makes up the 50 withdrawn, and "预计" marks an amount
        // not yet paid.
        assertEquals("微信（预计到账30元）\n支付宝（预计到账20元）", text(R.id.tv_account));
        assertEquals("TX202612080001", text(R.id.tv_order_num));
        assertEquals("2026-12-08 10:20:00", text(R.id.first_time));
        // the server's template replaces both default texts
        assertEquals("审核通过后1-2个工作日处理完成", text(R.id.second_time));
        assertEquals("平台处理完成后1-3个工作日到账", text(R.id.tv_finish_time));
        assertEquals("平台处理完成后1-3个工作日到账", text(R.id.third_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.withdraw).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.withdraw_mode_layout).getVisibility());
        // The cancel bar shows only after the separate cancel check answers, so this is awaited
        // rather than asserted.
        waitFor(() -> activity.findViewById(R.id.ll_bottom_action).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recallCancelsTheWithdrawalAndReturnsTheMoney() throws Exception {
        // The recorder is registered before the action and unregistered after, so it captures only
        // the events the cancel posts.
        Recorder events = new Recorder();
        EventBus.getDefault().register(events);
        // Read before opening, so the refund can be measured as a difference.
        long balance = balance();
        open(1);
        waitFor(() -> activity.findViewById(R.id.ll_bottom_action).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_cancel_withdraw).performClick();
        // The confirmation dialog is located by its yes button among the dialogs shown.
        Dialog dialog = dialogWith(R.id.tv_yes);
        dialog.findViewById(R.id.tv_yes).performClick();
        // The toast comes first and the status text is refreshed after it, so each is awaited in
        // turn.
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "提现失败".equals(text(R.id.third_content)));
        EventBus.getDefault().unregister(events);

        JsonObject withdraw = server.store.findById("balanceWithdraws", 1);
        // Cancelling sets the stored record's state to 5.
        assertEquals(5, withdraw.get("state").getAsInt());
        // The display shows ¥50 while the stored balance rises by 5000, so the store keeps amounts
        // in hundredths: 50 × 100.
        assertEquals(balance + 5000, balance());
        // The cancel posts event code 117 on the default bus.
        assertTrue(events.codes.contains(117));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_action).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reason).getVisibility());
        // After the cancel, nothing counts as paid (¥0) and the full ¥50 moves to the failed
        // amount.
        assertEquals("¥0", text(R.id.price));
        assertEquals("¥50", text(R.id.fail_price));
    }

    @Test
    public void cancelIsOfferedOnlyWhileAllowed() throws Exception {
        // The flag is set before opening, so the cancel check sees it on its first answer.
        server.store.find("productionConfigs", "ckId", "1").addProperty("withdrawCancelDisabled", "1");
        open(1);
        // give the cancel check time to answer: the bar must stay hidden
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_action).getVisibility());

        // a finished withdrawal has no cancel bar at all
        server.store.find("productionConfigs", "ckId", "1").addProperty("withdrawCancelDisabled", "0");
        open(2);
        // A finished withdrawal drops "预计" from the account line and shows its real arrival time.
        assertEquals("微信（到账30元）", text(R.id.tv_account));
        assertEquals("2026-11-22 16:30:00", text(R.id.tv_finish_time));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_action).getVisibility());
    }

    @Test
    public void aPartlyPaidWithdrawalShowsWhatFailedAndOpensItsDetails() throws Exception {
        open(3);

        // Worked split: ¥20 paid plus ¥30 failed equals the ¥50 requested.
        assertEquals("提现未完全成功", text(R.id.third_content));
        assertEquals("实际到账金额", text(R.id.tv_withdraw));
        assertEquals("¥20", text(R.id.price));
        assertEquals("¥30", text(R.id.fail_price));
        assertEquals("¥50", text(R.id.withdraw_price));
        assertEquals("微信（到账20元）\n支付宝（到账0元）", text(R.id.tv_account));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail).getVisibility());

        activity.findViewById(R.id.detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawDetailSuccessInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The success-info screen receives the whole withdrawal as a serializable "model" extra.
        assertEquals("TX202611050003", ((BalanceWithdrawVOListModel) detail.getSerializableExtra("model")).getUniqueCoding());
        activity.findViewById(R.id.reason).performClick();
        Intent reason = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawDetailReasonActivity.class.getName(), reason.getComponent().getClassName());
    }

    @Test
    public void anOfflineWithdrawalShowsItsChannel() throws Exception {
        open(4);
        assertEquals(View.GONE, activity.findViewById(R.id.withdraw).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.withdraw_mode_layout).getVisibility());
        assertEquals("学校财务线下退款", text(R.id.withdraw_mode));
    }

    @Test
    public void anotherUsersWithdrawalIsRefused() throws Exception {
        // open would wait forever here, because the order number never fills for a refused record.
        activity = Robolectric.buildActivity(WithdrawDetailActivity.class, starter(5)).setup().get();
        waitFor(() -> "提现记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the order number stays empty.
        assertEquals("", text(R.id.tv_order_num));
        // with no withdrawal loaded, the funds detail link has nothing to open
        activity.findViewById(R.id.detail).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Intent starter(int withdrawId) {
        return new Intent(RuntimeEnvironment.getApplication(), WithdrawDetailActivity.class).putExtra("withdrawId", withdrawId);
    }

    private void open(int withdrawId) throws Exception {
        activity = Robolectric.buildActivity(WithdrawDetailActivity.class, starter(withdrawId)).setup().get();
        // A non-empty order number means the detail response has been applied.
        waitFor(() -> text(R.id.tv_order_num).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private long balance() {
        JsonObject user = server.store.user(1);
        // A user record without a balance field counts as 0.
        return user.has("balance") ? user.get("balance").getAsLong() : 0;
    }

    private static Dialog dialogWith(int id) {
        // Searches from the newest dialog backwards and returns null if none that is showing
        // contains the view.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * EventBus finds onEventMainThread by its name, so the class and method must be public and
     * keep that name.
     */
    public static class Recorder {
        final List<Integer> codes = new ArrayList<>();

        public void onEventMainThread(EventCenter event) {
            codes.add(event.getEventCode());
        }
    }
}
