/*
 * Runs ApiPackagePay's order, refund and leave calls against the stub server, then checks the
 * server's store directly. Calls go through the raw Got callback, and num and row read its untyped
 * answers. answer waits for a call and fails on onFailure; failure returns the message. Each test
 * changes the seeded store step by step: deleting, refunding, approving and leave all move the
 * orders, their items and user 1's balance. So later assertions depend on the earlier steps having
 * run.
 */
package com.lorbera.framework.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.model.RefundRecordModel;
import com.sx.everymeal.AppTestBase;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The order, refund and leave calls of ApiPackagePay against the stub server, as seed user 1 (balance 50000) with the
 * paid accompany order 1001 and the unpaid order 1003, whose 11-18 lunch is on leave.
 */
public class ApiPackagePayOrderTest extends AppTestBase {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Every call in these tests needs a signed-in user.
     */
    @Before
    public void signInFirst() {
        signIn();
    }

    @Test
    public void ordersArePagedCountedCancelledAndDeleted() throws Exception {
        Map<?, ?> page = (Map<?, ?>) answer(got -> ApiPackagePay.pageCateringOrder(ctx, 2, 1, 0, got));
        // The total counts both seeded orders, 1001 and 1003, whatever page the arguments pick.
        assertEquals(2, num(page, "total"));
        assertEquals(1003, num(row(page, 0), "id"));
        assertEquals(1001, num(row(answer(got -> ApiPackagePay.pageCateringOrder(ctx, 1, 10, 2, got)), 0), "id"));
        assertEquals(1003, num(row(answer(got -> ApiPackagePay.pageCateringOrder(ctx, 1, 10, got)), 0), "id"));
        // old states: 2 unpaid, 3 paid; the history form also filters by school, class, user and student
        assertEquals(1003, num(row(answer(got -> ApiPackagePay.pageOrder(ctx, 1, 10, 2, got)), 0), "id"));
        assertEquals(1001, num(row(answer(got -> ApiPackagePay.pageOrder(ctx, 1, 10, 3, 1, 301, 1, 1, got)), 0), "id"));
        // Changing only the 301 argument to 999 matches nothing, so the page comes back with total
        // 0.
        assertEquals(0, num((Map<?, ?>) answer(got -> ApiPackagePay.pageOrder(ctx, 1, 10, 3, 1, 999, 1, 1, got)), "total"));

        // Counts come back as a list: the first entry holds the unpaid count and the second the
        // paid count, one each for the two orders.
        List<?> counts = (List<?>) answer(got -> ApiPackagePay.getCountByOrderType(ctx, got));
        assertEquals(1, num((Map<?, ?>) counts.get(0), "unpayCount"));
        assertEquals(1, num((Map<?, ?>) counts.get(1), "payCount"));
        List<?> calendar = (List<?>) answer(got -> ApiPackagePay.getMealCalendar(ctx, "2026-03", got));
        // The month's calendar has four day entries, and the second of them holds two meals.
        assertEquals(4, calendar.size());
        assertEquals(2, ((List<?>) ((Map<?, ?>) calendar.get(1)).get("meals")).size());
        assertEquals(5, ((List<?>) ((Map<?, ?>) answer(got -> ApiPackagePay.menuOrderInfo(ctx, "1001", got))).get("items")).size());
        // orderState 2 is the same unpaid state that pageOrder's state argument 2 selects above.
        assertEquals(2, num((Map<?, ?>) answer(got -> ApiPackagePay.checkPackageMenuOrder(ctx, "1003", got)), "orderState"));
        // Exactly one order is awaiting its check: the unpaid 1003, named by its order code.
        Map<?, ?> check = (Map<?, ?>) answer(got -> ApiPackagePay.getCheckOrder(ctx, got));
        assertEquals(1, num(check, "count"));
        assertEquals("1003", check.get("orderCode"));

        // type 2 deletes the unpaid order; type 1 cancels the paid one, its paid meal not yet refunded (1200) going back
        answer(got -> ApiPackagePay.deleteOrder(ctx, 1003, 2, got));
        // Deleting an unpaid order removes its record from the store outright.
        assertNull(server.store.findById("cateringOrders", 1003));
        answer(got -> ApiPackagePay.deleteOrder(ctx, 1001, 1, got));
        // Cancelling the paid order keeps its record with status 6 and returns the unrefunded
        // meal: 50000 + 1200 = 51200.
        assertEquals(6, server.store.findById("cateringOrders", 1001).get("status").getAsInt());
        assertEquals(51200, server.store.user(1).get("balance").getAsLong());
        // The history delete then removes the cancelled order that the plain cancel had kept.
        answer(got -> ApiPackagePay.deleteHistoryOrder(ctx, "1001", 1, got));
        assertNull(server.store.findById("cateringOrders", 1001));
        // An unknown order id reaches onFailure with the server's message.
        assertEquals("订单不存在", failure(got -> ApiPackagePay.menuHistoryOrderInfo(ctx, "9999", got)));
    }

    @Test
    public void refundsAndLeaveAreStoredCancelledAndApproved() throws Exception {
        // order 1001's one paid meal not yet refunded is the 03-05 lunch, item 5004 (1200); each form applies and cancels
        List<Consumer<Got>> applies = Arrays.asList(
                got -> ApiPackagePay.packageOrderRefund(ctx, "1001", 1, "2026-03-05", got),
                got -> ApiPackagePay.packageOrderRefundNew(ctx, "1001", 3, "2026-03-05", "生病", got),
                got -> ApiPackagePay.packageHistoryOrderRefundNew(ctx, "1001", 3, "2026-03-05", "出差", got));
        // There are four cancel forms but three apply forms. i % 3 reuses the first apply for the
        // fourth cancel, so at i = 3 packageOrderRefund is paired with the cancel that names item
        // 5004 explicitly.
        List<BiConsumer<String, Got>> cancels = Arrays.asList(
                (id, got) -> ApiPackagePay.cancelOrderRefund(ctx, id, got),
                (id, got) -> ApiPackagePay.cancelHistoryOrderRefund(ctx, id, got),
                (id, got) -> ApiPackagePay.getOrderRefundCancel(ctx, Long.parseLong(id), got),
                (id, got) -> ApiPackagePay.getOrderRefundCancel(ctx, Long.parseLong(id), new JSONArray().put(5004), got));
        // Each pass asserts refundStatus 1 after applying and 0 after cancelling, so every round
        // starts from an unrefunded meal.
        for (int i = 0; i < cancels.size(); i++) {
            // The apply answers with the refund id as a string. The cancel forms take it either as
            // that string or parsed to a long.
            String id = (String) answer(applies.get(i % applies.size()));
            assertEquals(1, item5004().get("refundStatus").getAsInt());
            BiConsumer<String, Got> cancel = cancels.get(i);
            answer(got -> cancel.accept(id, got));
            assertEquals(0, item5004().get("refundStatus").getAsInt());
        }
        // This leaves one refund pending for the queries and the approval below; it uses the
        // second apply form.
        String id = (String) answer(applies.get(1));
        Map<?, ?> info = (Map<?, ?>) answer(got -> ApiPackagePay.getOrderRefundInfo(ctx, id, got));
        // Only item 5004 is refunded, so the cash amount is its 1200.
        assertEquals(1200, num(info, "refundCashAmount"));
        assertEquals(1, ((List<?>) info.get("items")).size());
        assertEquals(1, num((Map<?, ?>) answer(got -> ApiPackagePay.getHistoryOrderRefundInfo(ctx, id, got)), "refundStatus"));

        // A typed callback is used here, so the app's own RefundRecordModel parsing is checked.
        // With "0" as the state list, only the pending refund comes back.
        List<RefundRecordModel> pending = refunds("0").getList();
        assertEquals(1, pending.size());
        assertEquals(1200, pending.get(0).getRefundCashAmount());
        assertEquals(1, pending.get(0).getRefundStatus());
        // An empty state list returns every refund. The first row is a cancelled round: state 4,
        // close type 1, created today.
        RefundRecordModel cancelled = refunds("").getList().get(0);
        assertEquals(4, cancelled.getRefundStatus());
        assertEquals(1, cancelled.getCloseType());
        assertTrue(cancelled.getCreateTime().startsWith(LocalDate.now().toString()));

        // Approval pays the 1200 back, 50000 + 1200 = 51200, and moves item 5004 to refundStatus
        // 2.
        answer(got -> ApiPackagePay.approveRefund(ctx, Long.parseLong(id), 1, "同意", got));
        assertEquals(51200, server.store.user(1).get("balance").getAsLong());
        assertEquals(2, item5004().get("refundStatus").getAsInt());
        assertEquals(2, num((Map<?, ?>) answer(got -> ApiPackagePay.getOrderRefund(ctx, Long.parseLong(id), got)), "refundStatus"));
        // The history view lists all five refunds of the order: the four cancelled rounds with
        // state 4, then the approved one with state 2.
        List<?> rows = (List<?>) ((Map<?, ?>) answer(got -> ApiPackagePay.menuHistoryOrderInfo(ctx, "1001", got))).get("orderRefundVOList");
        List<Integer> states = new ArrayList<>();
        for (Object row : rows) states.add(num((Map<?, ?>) row, "state"));
        assertEquals(Arrays.asList(4, 4, 4, 4, 2), states);
        // An unknown refund id reaches onFailure with the server's message.
        assertEquals("退款单不存在", failure(got -> ApiPackagePay.getOrderRefund(ctx, 999, got)));

        // the settings come from the production config of 王小明's school
        assertEquals(1, num((Map<?, ?>) answer(got -> ApiPackagePay.getCateringRefundConfiguration(ctx, got)), "ckId"));
        // The cancellation flag comes back as the string "1", not as a number.
        assertEquals("1", answer(got -> ApiPackagePay.getOrderCancellationIsAllowed(ctx, got)));
        // The month asked for holds exactly one leave date, the one already stored in the seed.
        assertEquals(Arrays.asList("2026-11-18"), ((Map<?, ?>) answer(got -> ApiPackagePay.getLeaveCongfig(ctx, "2026-11", got))).get("leaveDates"));

        // leave on the next school day refunds its bought meals to the balance
        LocalDate day = LocalDate.now();
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        // The loop above moves a weekend start forward to Monday; for example, a Saturday moves by
        // two days. Then substring(0, 7) below takes the year-month of that date.
        String date = day.toString();
        Map<?, ?> config = (Map<?, ?>) answer(got -> ApiPackagePay.packageOrderLeave(ctx, 1, date.substring(0, 7), date, "回老家", got));
        assertEquals(Arrays.asList(date), config.get("leaveDates"));
        // Index 1 is the leave just added, after the leave already seeded at index 0.
        JsonObject leave = server.store.list("leaves").get(1).getAsJsonObject();
        assertTrue(leave.get("refundPrice").getAsLong() > 0);
        // The balance grows from the 51200 left by the approval by exactly the stored refund
        // price.
        assertEquals(51200 + leave.get("refundPrice").getAsLong(), server.store.user(1).get("balance").getAsLong());
        Map<?, ?> leaves = (Map<?, ?>) answer(got -> ApiPackagePay.pageOrderLeave(ctx, 1, "1", got));
        // Only the new leave is listed for these arguments, and its dine time is the chosen day.
        assertEquals(1, num(leaves, "total"));
        assertEquals(date, row(leaves, 0).get("dineTime"));
    }

    /** A callback whose type argument is a variable, so the app hands the answer over as maps, lists and strings. */
    private static class Got<T> implements ApiBase.ResponseModel<T>, ApiBase.ResponseMoldel<T> {
        /**
         * This flag is set last in each callback, so waitFor stops only once value or failure is
         * in place.
         */
        boolean done;
        Object value;
        String failure;

        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        public void onFailure(String code, String msg) {
            failure = msg;
            done = true;
        }

        /**
         * The old interface's int code is dropped. Both failure forms record only the message.
         */
        public void onFailure(int code, String msg) {
            onFailure("", msg);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Got run(Consumer<Got> call) throws Exception {
        Got got = new Got();
        call.accept(got);
        waitFor(() -> got.done);
        return got;
    }

    private Object answer(Consumer<Got> call) throws Exception {
        Got got = run(call);
        // A failure message fails the test, and the assertion shows the message.
        assertNull(got.failure);
        return got.value;
    }

    private String failure(Consumer<Got> call) throws Exception {
        // This does not check that the call failed: a success returns null here.
        return run(call).failure;
    }

    /** The refund rows as the app's own model reads them. */
    private PageBean<RefundRecordModel> refunds(String headStateList) throws Exception {
        // The slot holds either the PageBean or the failure String. A String would make the cast
        // below throw ClassCastException.
        Object[] page = new Object[1];
        ApiPackagePay.pageRefund(ctx, 1, headStateList, new ApiBase.ResponseModel<PageBean<RefundRecordModel>>() {
            public void onSuccess(PageBean<RefundRecordModel> result) {
                page[0] = result;
            }

            public void onFailure(String code, String msg) {
                page[0] = msg;
            }
        });
        waitFor(() -> page[0] != null);
        @SuppressWarnings("unchecked") PageBean<RefundRecordModel> bean = (PageBean<RefundRecordModel>) page[0];
        return bean;
    }

    private JsonObject item5004() {
        // Index 3 in order 1001's item array is item 5004, the 1200 meal.
        return server.store.findById("cateringOrders", 1001).getAsJsonArray("items").get(3).getAsJsonObject();
    }

    private static Map<?, ?> row(Object page, int i) {
        // A page is a map whose "list" entry holds one map per row.
        return (Map<?, ?>) ((List<?>) ((Map<?, ?>) page).get("list")).get(i);
    }

    private static int num(Map<?, ?> map, String key) {
        // This accepts any Number subtype, because the untyped answers do not fix which numeric
        // type arrives.
        return ((Number) map.get(key)).intValue();
    }
}
