/*
 * Exercises the accompany package screen from loading to checkout. open() signs in, launches the
 * screen with the package model and the place and org ids, waits for the package layout and pages
 * the calendar to the seed month. The tests then tap days, toggle meal-type cards, use the monthly
 * lunch tab, delete rows and clear everything. After each step they check the selected count, the
 * price and the tab state, which are views of one shared selection. So a change through any
 * control must update all of them. The first test follows the pay intent into PayModeActivity to
 * check that the price survives the hand-off.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lorbera.user.R;
import com.lorbera.user.model.CommitPayModeItemModel;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.monthsFromNow;
import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.setmeal;
import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.signInAs;
import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.tapDay;
import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The accompany package 陪餐套餐 (早餐 ¥8, 午餐 ¥12, 晚餐 ¥10) for 王小明's mother, on the seed's accompany days of
 * January 2027: 午餐 every weekday, 早餐 on the 4th and 6th, 晚餐 on the 6th and 8th.
 */
public class AccompanyPackageDetailActivityTest extends AppTestBase {

    /**
     * Set by open() or by the empty-page test; each test builds a fresh activity.
     */
    private AccompanyPackageDetailActivity activity;

    @Test
    public void choosesDaysAndMealTypesAndGoesOnToPay() throws Exception {
        open();
        tapDay(activity, R.id.calendarView, false, 2027, 1, 6);
        // A day that offers breakfast, lunch and dinner shows exactly those three cards and hides
        // the snack card.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_card_breakfast).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_card_lunch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_card_dinner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_card_snack).getVisibility());

        // One breakfast at ¥8 gives a count of 1 and a price of 8.
        activity.findViewById(R.id.ll_card_breakfast).performClick();
        assertEquals("已选1餐", text(activity, R.id.tv_selected_count));
        assertEquals("8", text(activity, R.id.tv_pay_price));

        // the month's tab adds every lunch day of January
        assertEquals("本月午餐", text(activity, R.id.tv_tab_lunch));
        activity.findViewById(R.id.tv_tab_lunch).performClick();
        // The tab adds the month's five weekday lunches on top of the breakfast: 8 + 5 × 12 = 68
        // for six meals.
        assertEquals("已添加本月供餐日期全部午餐（5餐）", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.tv_tab_lunch).isSelected());
        assertEquals("已选6餐", text(activity, R.id.tv_selected_count));
        assertEquals("68", text(activity, R.id.tv_pay_price));

        // the first row (4 January, 午餐) is deleted from the list
        Views.layout(activity);
        RecyclerView rows = activity.findViewById(R.id.rv_selected_meals);
        assertTrue(Views.hasText(activity, "2027-01-04"));
        // Row 0 is the earliest lunch. Deleting it leaves 8 + 4 × 12 = 56 for five meals. The tab
        // deselects because the month's lunches are no longer all chosen.
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Views.layout(activity);
        assertEquals("已选5餐", text(activity, R.id.tv_selected_count));
        assertEquals("56", text(activity, R.id.tv_pay_price));
        assertFalse(activity.findViewById(R.id.tv_tab_lunch).isSelected());

        activity.findViewById(R.id.tv_to_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayModeActivity.class.getName(), pay.getComponent().getClassName());
        // The price travels as a double, so it is compared with a tolerance.
        assertEquals(56.0, pay.getDoubleExtra(PayModeActivity.EXTRA_ORDER_PRICE, 0), 0.001);
        assertEquals("陪餐套餐", pay.getStringExtra("packageName"));
        assertTrue(pay.getStringExtra("packageContent").contains("早餐1餐"));
        assertTrue(pay.getStringExtra("packageContent").contains("午餐4餐"));
        assertEquals("王小明母亲", pay.getStringExtra("successName"));
        // Setmeal 21 is the package intent() opens. Place 7 and org 301 pass through from that
        // intent unchanged.
        assertEquals(21, pay.getLongExtra("setmealId", 0));
        assertEquals(1, pay.getIntExtra("isAccompany", 0));
        assertEquals(7, pay.getLongExtra("diningPlaceId", 0));
        assertEquals(301, pay.getLongExtra("orgId", 0));
        ArrayList<CommitPayModeItemModel> items = pay.getParcelableArrayListExtra("itemModels");
        // There is one item model per chosen meal: the breakfast and the four remaining lunches.
        assertEquals(5, items.size());

        PayModeActivity checkout = Robolectric.buildActivity(PayModeActivity.class, pay).setup().get();
        // The checkout shows the same 56 with two decimals. It is waited for instead of read at
        // once, because the screen may fill it after setup.
        waitFor(() -> "56.00".equals(text(checkout, R.id.tv_pay_money)));
    }

    @Test
    public void onlyOfferedDaysAndTypesCanBeChosenAndClearingEmptiesTheChoice() throws Exception {
        open();
        // nothing chosen, nothing to pay
        activity.findViewById(R.id.tv_to_pay).performClick();
        // With nothing chosen, paying only toasts and starts no activity.
        assertEquals("请选择您需要就餐的日期和餐型", ShadowToast.getTextOfLatestToast());

        // Saturday the 9th has no accompany meal and cannot be chosen; the 5th offers only 午餐
        tapDay(activity, R.id.calendarView, false, 2027, 1, 9);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_card_lunch).getVisibility());
        // The hidden lunch card still takes the click, but a day without accompany meals adds
        // nothing, so the empty state stays.
        activity.findViewById(R.id.ll_card_lunch).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_selected_empty).getVisibility());
        tapDay(activity, R.id.calendarView, false, 2027, 1, 5);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_card_breakfast).getVisibility());
        // The breakfast card is hidden for a lunch-only day, and its click adds nothing; only the
        // lunch tap below counts.
        activity.findViewById(R.id.ll_card_breakfast).performClick();
        activity.findViewById(R.id.ll_card_lunch).performClick();
        assertEquals("已选1餐", text(activity, R.id.tv_selected_count));

        activity.findViewById(R.id.ll_clear_all).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button posts its work, so the main looper is idled before the
        // cleared state is asserted.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_selected_empty).getVisibility());
        assertEquals("0", text(activity, R.id.tv_pay_price));
        // the cleared day shows unchecked again, and one tap chooses it
        tapDay(activity, R.id.calendarView, false, 2027, 1, 5);
        activity.findViewById(R.id.ll_card_lunch).performClick();
        assertEquals("已选1餐", text(activity, R.id.tv_selected_count));
    }

    @Test
    public void aPlanDayWithoutMealTypesCannotBeChosen() throws Exception {
        // The plan day is appended to the stored plans before the screen loads, with null
        // mealTypes. It must then offer no card, and the other days must keep working.
        JsonObject day = new JsonObject();
        day.addProperty("customerId", 1);
        day.addProperty("roleId", 1);
        day.addProperty("dayTime", "2027-01-11");
        day.add("mealTypes", JsonNull.INSTANCE);
        server.store.list("accompanyPlans").add(day);
        open();
        tapDay(activity, R.id.calendarView, false, 2027, 1, 11);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_card_lunch).getVisibility());
        tapDay(activity, R.id.calendarView, false, 2027, 1, 5);
        activity.findViewById(R.id.ll_card_lunch).performClick();
        assertEquals("已选1餐", text(activity, R.id.tv_selected_count));
    }

    @Test
    public void aRoleWithoutAccompanyDaysSeesTheEmptyPage() throws Exception {
        // Changing the stored role before sign-in leaves this diner without accompany days. The
        // screen then shows its empty page, though it still names the package.
        server.store.findById("diners", 1).addProperty("role", 4);
        signInAs(server, 1);
        activity = Robolectric.buildActivity(AccompanyPackageDetailActivity.class, intent()).setup().get();
        waitFor(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_package_layout).getVisibility());
        assertEquals("陪餐套餐", text(activity, R.id.tv_meal_name));
    }

    /** Opens the package for the seed's first user and turns the calendar to January 2027. */
    private void open() throws Exception {
        signInAs(server, 1);
        activity = Robolectric.buildActivity(AccompanyPackageDetailActivity.class, intent()).setup().get();
        waitFor(() -> activity.findViewById(R.id.ll_package_layout).getVisibility() == View.VISIBLE);
        assertEquals("陪餐套餐", text(activity, R.id.tv_meal_name));
        assertEquals("简介：家长陪餐，与孩子同桌同餐", text(activity, R.id.tv_introduce));
        assertEquals("12", text(activity, R.id.tv_price));
        // monthsFromNow gives a signed month distance. Its sign picks the next or previous arrow,
        // and its magnitude gives the number of clicks: for example, -2 means two clicks on
        // previous, and 0 means no click.
        int months = monthsFromNow(2027, 1);
        for (int i = 0; i < Math.abs(months); i++) {
            activity.findViewById(months > 0 ? R.id.rl_month_next : R.id.rl_month_prev).performClick();
        }
        assertEquals("2027年01月", text(activity, R.id.tv_calendar_month));
        Views.layout(activity);
    }

    private Intent intent() {
        // The ids are put as long extras (7L, 301L), matching the getLongExtra reads in the pay
        // intent checks.
        return new Intent().putExtra("model", setmeal(server, 21)).putExtra("diningPlaceId", 7L).putExtra("orgId", 301L);
    }
}
