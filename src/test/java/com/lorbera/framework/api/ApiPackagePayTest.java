/*
 * Checks ApiPackagePay's package, menu, order and balance calls through ApiTestBase's typed
 * callbacks, so the app's own models parse every answer. The first test reads packages and menus,
 * places an order paid from the balance, and checks the stored order. It also checks the
 * one-purchase-per-month rule and a meal change. The second test refuses bad withdrawal amounts,
 * then withdraws, lists and recalls money, reading the balance from the store after each step.
 */
package com.lorbera.framework.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorbera.ApiTestBase;
import com.lorbera.framework.model.BalanceWithdrawListModel;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.model.HotMealModel;
import com.lorbera.framework.model.MealCompanionAnnouncementListModel;
import com.lorbera.framework.model.MealModel;
import com.lorbera.framework.model.NewFoodMenuModel;
import com.lorbera.framework.model.PackOrderModel;
import com.lorbera.framework.model.PackageDetailModel;
import com.lorbera.framework.model.PackageModel;
import com.lorbera.framework.model.PageBean;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The public package, menu and balance calls of ApiPackagePay, signed in as the seed's user 1 (王小明 current).
 */
public class ApiPackagePayTest extends ApiTestBase {

    @Test
    public void packagesAndMenusAnswerFromTheStoreAndAnOrderChangesIt() throws Exception {
        signIn();
        List<PackageModel> setmeals = ask(new Old<List<PackageModel>>() {}, cb -> ApiPackagePay.getPackageSetMenuList(app(), cb));
        assertEquals(3, setmeals.size());
        // Package 31 exists in the seed. Package 99 does not, so the call reaches onFailure with
        // the server's message.
        assertNotNull(ask(new Old<PackageDetailModel>() {}, cb -> ApiPackagePay.getPackageSetMenuInfo(app(), 31, cb)));
        assertEquals("套餐不存在", refused(new Old<PackageDetailModel>() {}, cb -> ApiPackagePay.getPackageSetMenuInfo(app(), 99, cb)));
        List<HotMealModel> hot = ask(new Old<List<HotMealModel>>() {}, cb -> ApiPackagePay.getPackageSetMenuHotList(app(), 31, cb));
        List<MealModel> foods = ask(new Old<List<MealModel>>() {}, cb -> ApiPackagePay.getPackageFoodList(app(), "2027-01", 31, "", cb));
        List<NewFoodMenuModel> dishes = ask(new New<List<NewFoodMenuModel>>() {}, cb -> ApiPackagePay.getMenuDish(app(), "2027-01-06", cb));
        // The sizes of the hot list, the month's foods and the day's dishes are compared in one
        // assertion.
        assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(hot.size(), foods.size(), dishes.size()));

        // both January foods for 王小明, to be paid from the balance; then January is taken, except for that order
        assertEquals("未购买", ask(new Old<String>() {}, cb -> ApiPackagePay.checkUserBuy(app(), "1", "2027-01", null, cb)));
        // Orders foods 801 and 802 under package 31 for 3800. The stored order below shows all
        // 3800 taken from the balance and no cash.
        assertNotNull(ask(new Old<PackOrderModel>() {}, cb -> ApiPackagePay.appPackageMenuOrder(app(), "", "31", "801,802", "3800", "1", "2027-01", 2, 0, 1, 0, cb)));
        JsonArray orders = server.store.list("cateringOrders");
        // The new order is the last one in the stored list.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(Arrays.asList(1L, 3800L, 0L, 2), Arrays.asList(order.get("dinerId").getAsLong(), order.get("balanceAmount").getAsLong(),
                order.get("actualCashAmount").getAsLong(), order.getAsJsonArray("items").size()));
        // A second check for the same diner and month is now refused.
        assertEquals("王小明该月已购买套餐", refused(new Old<String>() {}, cb -> ApiPackagePay.checkUserBuy(app(), "1", "2027-01", null, cb)));
        String code = order.get("orderCode").getAsString();
        // Passing the new order's own code exempts that order, so the check answers as if nothing
        // had been bought.
        assertEquals("未购买", ask(new Old<String>() {}, cb -> ApiPackagePay.checkUserBuy(app(), "1", "2027-01", code, cb)));

        // Item 1 is the second food's meal. Its stored dine time is checked before the change.
        JsonObject item = order.getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("2027-01-06 00:00:00", item.get("dineTime").getAsString());
        // changeSetMeal edits the stored item in place, so the JsonObject already read now carries
        // the name of package 32.
        ask(new New<Object>() {}, cb -> ApiPackagePay.changeSetMeal(app(), item.get("cateringOrderItemId").getAsLong(), 32, cb));
        assertEquals("轻食晚餐套餐", item.get("setmealName").getAsString());

        // the school's accompany meals of 3 to 5 March 2026: 王小明's order 1001
        PageBean<MealCompanionAnnouncementListModel> page = ask(new New<PageBean<MealCompanionAnnouncementListModel>>() {},
                cb -> ApiPackagePay.getAccompanyOrderList(app(), "2026-03-03", "2026-03-05", cb));
        // The first of the three accompany meals is item 5002, a breakfast with status 5 that
        // belongs to user 1.
        MealCompanionAnnouncementListModel first = page.getList().get(0);
        assertEquals(Arrays.asList(3, 5002L, "王小明", "周二", "早餐", 1L, 5), Arrays.asList(page.getList().size(), first.getCateringOrderItemId(),
                first.getDinerName(), first.getWeekName(), first.getMealTypeName(), first.getUserId(), first.getStatus()));
        // Only the first and last days of the range come back, even though the page held three
        // meals.
        assertEquals(Arrays.asList("2026-03-03", "2026-03-05"),
                ask(new New<List<String>>() {}, cb -> ApiPackagePay.getAccompanyOrderDates(app(), "2026-03-03", "2026-03-05", cb)));
    }

    @Test
    public void aWithdrawalLowersTheBalanceIsListedByMonthAndCanBeRecalled() throws Exception {
        signIn();
        // Zero, and 50001 (one more than the 50000 balance), are both refused with the server's
        // messages.
        assertEquals("请输入提现金额", refused(new New<Object>() {}, cb -> ApiPackagePay.balanceWithdraw(app(), 0, cb)));
        assertEquals("提现金额不能超过余额", refused(new New<Object>() {}, cb -> ApiPackagePay.balanceWithdraw(app(), 50001, cb)));
        // The withdrawal answers with its id. Because the callback type is Object, the id arrives
        // as some Number.
        int id = ((Number) ask(new New<Object>() {}, cb -> ApiPackagePay.balanceWithdraw(app(), 2000, cb))).intValue();
        // 50000 - 2000 = 48000.
        assertEquals(48000, server.store.user(1).get("balance").getAsLong());

        // The current year-month, since the withdrawal is dated today. The other month asked for
        // holds none.
        String month = LocalDate.now().toString().substring(0, 7);
        List<BalanceWithdrawListModel> now = ask(new New<List<BalanceWithdrawListModel>>() {}, cb -> ApiPackagePay.balanceWithdrawListQuery(app(), month, cb));
        List<BalanceWithdrawListModel> none = ask(new New<List<BalanceWithdrawListModel>>() {}, cb -> ApiPackagePay.balanceWithdrawListQuery(app(), "2026-09", cb));
        assertEquals(Arrays.asList(1, 0), Arrays.asList(now.size(), none.size()));

        // the detail and the recall of LeaveEndpoints read the stored withdrawal
        BalanceWithdrawVOListModel detail = ask(new New<BalanceWithdrawVOListModel>() {}, cb -> ApiPackagePay.balanceWithdrawQuery(app(), id, cb));
        // The stored withdrawal reads back as 2000 with state 1.
        assertEquals(Arrays.asList(2000, 1), Arrays.asList(detail.getBalance(), detail.getState()));
        ask(new New<Object>() {}, cb -> ApiPackagePay.artificialBalanceWithdrawRecall(app(), id, cb));
        // The recall returns the 2000, which restores 50000.
        assertEquals(50000, server.store.user(1).get("balance").getAsLong());
    }
}
