/*
 * Tests the staff package detail screen. open() switches the user to the staff diner, launches the
 * screen with package 31 and its production config, and waits for the two meal categories.
 * openCalendar() starts the teacher calendar, and each calendar result is fed back to the package
 * screen by hand. The tests check the price, the meal counts and the pay or sign-up intent for the
 * paid cycle and the sign-up cycle. They also check that preference meals, which arrive later from
 * the server, are offered once even after repeated cycle switches. The remaining tests cover days
 * or meals the plan does not offer, and missing choices.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorbera.framework.model.ProductionConfigVO;
import com.lorbera.user.R;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.lorbera.user.model.PackageDetailMealOptModel;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.setmeal;
import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.switchTo;
import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.tapDay;
import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The staff package 营养午餐套餐 (早餐 ¥5, 午餐 ¥15) as the package list opens it for 李建国, on the seed's supply plan for
 * 4 to 8 January 2027: payment cycle 1 is a paid lot (早餐 and 午餐), cycle 2 a sign-up lot (午餐, all days chosen).
 */
public class NewTeacherPackageDetailActivityTest extends AppTestBase {

    /**
     * Set by open(); each test builds its own activity.
     */
    private NewTeacherPackageDetailActivity activity;

    @Test
    public void choosesDaysInTheTeacherCalendarAndGoesOnToPay() throws Exception {
        open();
        assertEquals("去支付", text(activity, R.id.tv_to_pay));
        // Before any day is chosen, the screen shows its hints.
        assertTrue(activity.findViewById(R.id.ll_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_select_hint).getVisibility());

        NewTeacherFoodDateActivity calendar = openCalendar();
        assertEquals("2027年1月", text(calendar, R.id.tv_select_date));
        tapDay(calendar, R.id.calendarView, true, 2027, 1, 5);
        tapDay(calendar, R.id.calendarView, true, 2027, 1, 6);
        RecyclerView days = calendar.findViewById(R.id.ry_cancel_order);
        // Each tapped supply day adds one row to the calendar's list.
        assertEquals(2, days.getAdapter().getItemCount());
        // The selector picks breakfast for every chosen day at once.
        Views.clickText(calendar.findViewById(R.id.ry_select_allfood), "早餐");
        calendar.findViewById(R.id.tv_sure).performClick();
        assertTrue(calendar.isFinishing());
        // The calendar and the package screen are built separately, so the result is delivered by
        // hand. get takes the request that openCalendar only peeked at, and it passes null data
        // with the calendar's own result code.
        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(result.intent, shadowOf(calendar).getResultCode(), null);

        // Two days of breakfast at ¥5 give 10.00.
        assertEquals("10.00", text(activity, R.id.tv_pay_price));
        assertEquals("实际供餐餐次：早餐 2 次；", text(activity, R.id.tv_real_meal_number));
        activity.findViewById(R.id.tv_to_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayModeActivity.class.getName(), pay.getComponent().getClassName());
        // Plan 41 and payment plan 51 identify the seed's paid cycle.
        assertEquals(41, pay.getLongExtra("assigningPlanId", 0));
        assertEquals(51, pay.getLongExtra("assigningPaymentPlanId", 0));
        assertEquals(10.0, pay.getDoubleExtra(PayModeActivity.EXTRA_ORDER_PRICE, 0), 0.001);
        assertEquals("营养午餐套餐", pay.getStringExtra("packageName"));
        assertEquals("早餐 2餐", pay.getStringExtra("packageContent"));
        assertEquals("第一批次缴费2026.12.01～2027.01.03", pay.getStringExtra("billingLot"));
        assertEquals("李建国", pay.getStringExtra("successName"));
        assertEquals(1, pay.getIntExtra("role", 0));
        ArrayList<CommitPayModeItemModel> items = pay.getParcelableArrayListExtra("itemModels");
        // There is one item model per chosen day.
        assertEquals(2, items.size());

        PayModeActivity checkout = Robolectric.buildActivity(PayModeActivity.class, pay).setup().get();
        waitFor(() -> "10.00".equals(text(checkout, R.id.tv_pay_money)));
    }

    @Test
    public void aSignUpLotSignsUpWithoutPaying() throws Exception {
        open();
        Views.clickText(activity, "缴费周期2（1批次）");
        // Switching to cycle 2 turns the pay button into sign-up.
        assertEquals("就餐报名", text(activity, R.id.tv_to_pay));
        Views.layout(activity);
        Views.clickText(activity, "午餐 ¥15");
        // In the sign-up lot all five days are already chosen, so one lunch type gives 5 × 15 =
        // 75.00.
        assertEquals("75.00", text(activity, R.id.tv_pay_price));

        activity.findViewById(R.id.tv_to_pay).performClick();
        // Sign-up posts to the server instead of opening the checkout, so the test waits for the
        // stored record.
        waitFor(() -> server.store.list("signUps").size() == 1);
        JsonObject signUp = server.store.list("signUps").get(0).getAsJsonObject();
        assertEquals(3, signUp.get("dinerId").getAsLong());
        assertEquals(52, signUp.get("assigningPaymentPlanId").getAsLong());
        assertEquals(2, signUp.get("lotNumber").getAsInt());
        // 7500 is the 75.00 total in hundredths. There are five items, one per day, filed under
        // lot 2 of payment plan 52.
        assertEquals(7500, signUp.get("orderAmount").getAsInt());
        assertEquals(5, signUp.getAsJsonArray("items").size());
        // After signing up, the screen finishes and opens the success screen.
        waitFor(activity::isFinishing);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("李建国", success.getStringExtra("name"));
        assertEquals("营养午餐套餐", success.getStringExtra("packageName"));
    }

    @Test
    public void lunchesOnDaysWithPreferenceMealsGoToThePreferenceScreen() throws Exception {
        chooseLunchesOnPreferenceDays();

        // Lunch on two days at ¥15 gives 30.00.
        assertEquals("30.00", text(activity, R.id.tv_pay_price));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_to_preference).getVisibility());
        activity.findViewById(R.id.tv_to_preference).performClick();
        Intent preference = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferenceFoodDetailActivity.class.getName(), preference.getComponent().getClassName());
        ArrayList<PackageDetailMealOptModel> chosen = preference.getParcelableArrayListExtra("preferenceFoodSelectList");
        // Two preference meals are handed over, with one item model beside them.
        assertEquals(2, chosen.size());
        ArrayList<CommitPayModeItemModel> items = preference.getParcelableArrayListExtra("items");
        assertEquals(1, items.size());

        // the screen shows what it is handed, and its pay button goes on to the checkout
        PreferenceFoodDetailActivity detail = Robolectric.buildActivity(PreferenceFoodDetailActivity.class, preference).setup().get();
        assertEquals("营养午餐套餐\n午餐 2餐\n第一批次缴费2026.12.01～2027.01.03", text(detail, R.id.tv_package));
        assertEquals("2027-01-05  红烧排骨饭  ¥18\n2027-01-06  清蒸鱼套餐  ¥20", text(detail, R.id.tv_preference_foods));
        assertEquals("¥30.00", text(detail, R.id.tv_pay_price));
        detail.findViewById(R.id.tv_to_pay).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayModeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(41, pay.getLongExtra("assigningPlanId", 0));
        assertEquals(30.0, pay.getDoubleExtra(PayModeActivity.EXTRA_ORDER_PRICE, 0), 0.001);
        assertEquals("李建国", pay.getStringExtra("successName"));
        assertEquals(1, pay.getParcelableArrayListExtra("itemModels").size());
    }

    @Test
    public void backOnThePaidCycleItsPreferenceMealsAreOfferedOnce() throws Exception {
        chooseLunchesOnPreferenceDays();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_to_preference).getVisibility());

        // to the sign-up cycle and back, twice, before the server answers
        for (int i = 0; i < 2; i++) {
            Views.clickText(activity, "缴费周期2（1批次）");
            Views.layout(activity);
            Views.clickText(activity, "缴费周期1（1批次）");
            Views.layout(activity);
        }
        assertEquals("去支付", text(activity, R.id.tv_to_pay));
        waitFor(() -> activity.findViewById(R.id.tv_to_preference).getVisibility() == View.VISIBLE);
        // The real-time sleep lets late answers arrive, and idling then delivers them. Duplicated
        // preference meals would make the count below 4 instead of 2.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_to_preference).performClick();
        Intent preference = shadowOf(activity).getNextStartedActivity();
        ArrayList<PackageDetailMealOptModel> chosen = preference.getParcelableArrayListExtra("preferenceFoodSelectList");
        assertEquals(2, chosen.size());
    }

    @Test
    public void selectAllInTheCalendarLeavesAMealTheDayDoesNotOfferUnchosen() throws Exception {
        // in the paid lot, 7 January offers 午餐 only
        JsonArray lunchOnly = new JsonArray();
        lunchOnly.add(2);
        // Cycle 1, lot 0, time entry 3 is the day tapped below; its mealTypes are replaced so it
        // offers lunch only.
        server.store.findById("assigningPlans", 41).getAsJsonArray("assigningPaymentPlanList").get(0).getAsJsonObject()
                .getAsJsonArray("assigningPaymentPlanLotList").get(0).getAsJsonObject()
                .getAsJsonArray("assigningTimeList").get(3).getAsJsonObject().add("mealTypes", lunchOnly);
        open();
        Views.clickText(activity, "午餐 ¥15");
        NewTeacherFoodDateActivity calendar = openCalendar();
        tapDay(calendar, R.id.calendarView, true, 2027, 1, 7);
        // Select all must choose only what the day offers, so breakfast stays unselected and lunch
        // is selected.
        calendar.findViewById(R.id.ll_select_all_btn).performClick();
        Views.layout(calendar);
        // The single chosen day is row 0, and its inner list holds the meal options in order.
        RecyclerView meals = ((RecyclerView) calendar.findViewById(R.id.ry_cancel_order)).getChildAt(0).findViewById(R.id.ry_food);
        assertEquals("早餐", ((TextView) meals.getChildAt(0).findViewById(R.id.tv_option)).getText().toString());
        assertFalse(meals.getChildAt(0).findViewById(R.id.tv_option).isSelected());
        assertTrue(meals.getChildAt(1).findViewById(R.id.tv_option).isSelected());
    }

    @Test
    public void aCycleWithoutAnOpenLotOffersNoCalendar() throws Exception {
        // With ifSignUp set to 0, cycle 2's only lot is closed, so no calendar hint appears and
        // paying asks for a meal type.
        server.store.findById("assigningPlans", 41).getAsJsonArray("assigningPaymentPlanList").get(1).getAsJsonObject()
                .getAsJsonArray("assigningPaymentPlanLotList").get(0).getAsJsonObject().addProperty("ifSignUp", 0);
        open();
        Views.clickText(activity, "缴费周期2（1批次）");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_hint).getVisibility());
        activity.findViewById(R.id.tv_to_pay).performClick();
        assertEquals("请选择餐型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingNeedsChosenDaysAndTheCalendarNeedsADay() throws Exception {
        open();
        activity.findViewById(R.id.tv_to_pay).performClick();
        // With no days chosen, paying only toasts.
        assertEquals("请选择您需要就餐的日历", ShadowToast.getTextOfLatestToast());

        NewTeacherFoodDateActivity calendar = openCalendar();
        calendar.findViewById(R.id.tv_sure).performClick();
        // Confirming with no day toasts, and the calendar stays open.
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        // Saturday the 9th is not a supply day; a second tap on the 5th takes it out again
        tapDay(calendar, R.id.calendarView, true, 2027, 1, 9);
        tapDay(calendar, R.id.calendarView, true, 2027, 1, 5);
        RecyclerView days = calendar.findViewById(R.id.ry_cancel_order);
        assertEquals(1, days.getAdapter().getItemCount());
        // A second tap on the same day removes its row, leaving none.
        tapDay(calendar, R.id.calendarView, true, 2027, 1, 5);
        assertEquals(0, days.getAdapter().getItemCount());
        // Cancel closes the calendar, and the package price stays 0.
        calendar.findViewById(R.id.tv_cancel).performClick();
        assertTrue(calendar.isFinishing());
        assertEquals("0", text(activity, R.id.tv_pay_price));
    }

    /** Opens the package for 李建国 as the package list does, once the plan has loaded. */
    private void open() throws Exception {
        switchTo(server, 2, 3);
        // The config is read from the store by ckId "1" and converted with Gson, so it can be
        // passed as an extra the way the package list passes it.
        ProductionConfigVO config = new Gson().fromJson(server.store.find("productionConfigs", "ckId", "1"), ProductionConfigVO.class);
        Intent intent = new Intent().putExtra("model", setmeal(server, 31)).putExtra("productionConfigVO", config);
        activity = Robolectric.buildActivity(NewTeacherPackageDetailActivity.class, intent).setup().get();
        RecyclerView meals = activity.findViewById(R.id.recyclerView_meal_category);
        // The adapter is null until the plan loads, so the null check keeps the wait from
        // throwing.
        waitFor(() -> meals.getAdapter() != null && meals.getAdapter().getItemCount() == 2);
        Views.layout(activity);
        assertEquals("营养午餐套餐", text(activity, R.id.tv_meal_name));
        assertEquals("15", text(activity, R.id.tv_price));
        assertTrue(Views.hasText(activity, "早餐 ¥5"));
    }

    /** Taps 修改日历 and opens the teacher calendar with the intent it starts. */
    /** Lunch on 5 and 6 January, the days with preference meals, chosen in the calendar. */
    private void chooseLunchesOnPreferenceDays() throws Exception {
        open();
        Views.clickText(activity, "午餐 ¥15");
        NewTeacherFoodDateActivity calendar = openCalendar();
        tapDay(calendar, R.id.calendarView, true, 2027, 1, 5);
        tapDay(calendar, R.id.calendarView, true, 2027, 1, 6);
        Views.clickText(calendar.findViewById(R.id.ry_select_allfood), "午餐");
        calendar.findViewById(R.id.tv_sure).performClick();
        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        // Here RESULT_OK is passed directly, instead of the calendar's own result code.
        shadowOf(activity).receiveResult(result.intent, Activity.RESULT_OK, null);
        // the preference meals of the lot arrive from the server after the screen opens
        waitFor(() -> activity.findViewById(R.id.tv_to_preference).getVisibility() == View.VISIBLE);
    }

    /**
     * The started request is only peeked at, so it stays queued for the
     * getNextStartedActivityForResult call that later delivers the result. It must use request
     * code 1.
     */
    private NewTeacherFoodDateActivity openCalendar() {
        activity.findViewById(R.id.iv_to_look).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(NewTeacherFoodDateActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        NewTeacherFoodDateActivity calendar = Robolectric.buildActivity(NewTeacherFoodDateActivity.class, started.intent).setup().get();
        Views.layout(calendar);
        return calendar;
    }
}
