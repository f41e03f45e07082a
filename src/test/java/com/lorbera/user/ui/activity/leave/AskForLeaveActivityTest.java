/*
 * Drives the leave screen through Robolectric against the test server's store, checking both what
 * the screen shows and the leave records and balance the store keeps afterwards. Each test opens
 * the screen with open, which resets weekStart to the Sunday of the current week and waits out the
 * loading dialogs. firstPlanDay then pages the calendar a week at a time, keeping weekStart in
 * step with the screen. pickDay and tapDay tap a day cell at a position worked out from its
 * weekday. Confirmation dialogs are found by the view they hold, and submitted leaves are read
 * straight from the store.
 */
package com.lorbera.user.ui.activity.leave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinersModel;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;
import com.sx.everymeal.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The leave screen as the home menu "请假" opens it, against the seed's plan for 王小明: Monday to Friday from today on,
 * the first 14 days bought, 早餐 and 午餐 every day and 晚餐 Monday to Thursday.
 */
public class AskForLeaveActivityTest extends AppTestBase {

    /**
     * The screen under test; open replaces it, and every helper reads this field, so they act on
     * the latest screen opened.
     */
    private AskForLeaveActivity activity;
    /** The Sunday that starts the week on show. */
    private LocalDate weekStart;

    /**
     * Runs before each test, so the diner sits in UserPreferences before any screen is built; its
     * id 1 matches the dinerId the seeded leave in the fourth test carries.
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
    public void homeMenuOpensItAndALeaveRefundsTheChosenMeals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menus = main.findViewById(com.sx.everymeal.R.id.rv_home_menu);
        // The home menu's adapter fills in later than setup, so the test waits for it before it
        // lays out and clicks by text.
        waitFor(() -> menus.getAdapter().getItemCount() > 0);
        Views.layout(main);
        Views.clickText(main, "请假");
        // Robolectric records the started intent instead of launching it, so the test builds the
        // leave screen from that intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AskForLeaveActivity.class.getName(), intent.getComponent().getClassName());

        // Read before the leave is made, so the refund can be checked as a difference in the
        // balance.
        long balance = balance();
        open(intent);
        LocalDate day = firstPlanDay();
        pickDay(day);
        RecyclerView rows = activity.findViewById(R.id.ry_cancel_order);
        // One row per selected day: picking a single plan day gives exactly one row.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(Views.hasText(activity, day.toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_select_all).getVisibility());

        Views.clickText(rows, "午餐");
        Views.clickText(activity, "病假");
        ((EditText) activity.findViewById(R.id.et_reason)).setText("发烧");
        // The counter reads typed/maximum: "发烧" is two characters, so "2/200".
        assertEquals("2/200", ((TextView) activity.findViewById(R.id.reason_number)).getText().toString());
        // the school's refund type arrives from the server after the screen opens
        waitFor(() -> ReflectionHelpers.getField(activity, "refundType") != null);
        activity.findViewById(R.id.tv_sure).performClick();

        Dialog dialog = dialogWith(R.id.confirm);
        // Only lunch was ticked, so the summary counts one lunch and the detail lists the day with
        // that meal alone.
        assertEquals("共申请午餐1餐，", text(dialog, R.id.tv_content));
        assertEquals(day + "：午餐；", text(dialog, R.id.tv_detail));
        // the school refunds to the balance (refundType 2) and the day is bought
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_prompt).getVisibility());
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> activity.isFinishing());

        assertEquals("请假申请成功", ShadowToast.getTextOfLatestToast());
        JsonObject leave = lastLeave();
        assertEquals(day.toString(), leave.get("dineTime").getAsString());
        assertEquals(2, leave.get("leaveType").getAsInt());
        assertEquals("发烧", leave.get("reason").getAsString());
        // The ticked lunch is sent as meal type 2, the middle of the 1, 2, 3 the fourth test uses
        // for all three meals.
        assertEquals("[2]", leave.get("mealTypes").toString());
        // Lunch refunds 1500, and the balance grows by exactly that much.
        assertEquals(1500, leave.get("refundPrice").getAsLong());
        assertEquals(balance + 1500, balance());

        // the day now offers only the meals not on leave
        open(new Intent());
        // Called for its side effect: open has just reset weekStart, and this pages the fresh
        // screen back to the week that holds day.
        firstPlanDay();
        pickDay(day);
        activity.findViewById(R.id.ll_select_all_btn).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        // Weekday values 1 to 4 (Monday to Thursday) have dinner, so with lunch now on leave,
        // select all leaves breakfast and dinner there, and only breakfast on a Friday.
        String left = day.getDayOfWeek().getValue() <= 4 ? "早餐、晚餐" : "早餐";
        assertEquals(day + "：" + left + "；", text(dialogWith(R.id.confirm), R.id.tv_detail));
    }

    @Test
    public void onlyMarkedDaysCanBePickedAndTheFormIsCheckedBeforeSubmitting() throws Exception {
        // Sets the kitchen's config flag before the screen opens, which turns the reason field
        // required; the hint gaining "（必填）" shows the config has been read.
        server.store.find("productionConfigs", "ckId", "1").addProperty("leaveRefundReasonRequired", "1");
        open(new Intent());
        EditText reason = activity.findViewById(R.id.et_reason);
        waitFor(() -> "请输入请假事由（必填）".equals(String.valueOf(reason.getHint())));

        // a Sunday has no meal: the calendar refuses it
        tapDay(weekStart);
        RecyclerView rows = activity.findViewById(R.id.ry_cancel_order);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_select_all).getVisibility());

        // The checks run in a fixed order: reason first, then a picked day, then a chosen meal;
        // each toast appears only once the earlier check passes.
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());
        reason.setText("家中有事");
        // tv_sure was tapped less than a second ago, so tapAgain waits past that window.
        tapAgain(R.id.tv_sure);
        assertEquals("请选择日历", ShadowToast.getTextOfLatestToast());

        LocalDate day = firstPlanDay();
        pickDay(day);
        tapAgain(R.id.tv_sure);
        assertEquals("请选择请假退餐", ShadowToast.getTextOfLatestToast());
        // With no meal chosen the form stops at the toast, and no confirmation dialog opens.
        assertNull(dialogWith(R.id.confirm));

        // a second tap takes the day off again
        tapDay(day);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_select_all).getVisibility());
        // None of the refused submissions reached the server: the store still holds one leave.
        assertEquals(1, server.store.list("leaves").size());
    }

    @Test
    public void theMealChipAndSelectAllChooseMealsOnTheSelectedDays() throws Exception {
        long balance = balance();
        open(new Intent());
        LocalDate day = firstPlanDay();
        pickDay(day);
        RecyclerView chips = activity.findViewById(R.id.ry_select_allfood);

        // A meal chip ticks that meal on every selected day, so the detail lists only breakfast.
        Views.clickText(chips, "早餐");
        activity.findViewById(R.id.tv_sure).performClick();
        Dialog dialog = dialogWith(R.id.confirm);
        assertEquals(day + "：早餐；", text(dialog, R.id.tv_detail));
        // Cancel closes the dialog without submitting, so the same screen can be tried again.
        dialog.findViewById(R.id.cancel).performClick();

        activity.findViewById(R.id.ll_select_all_btn).performClick();
        assertTrue(activity.findViewById(R.id.im_select_all).isSelected());
        // Needs tapAgain because tv_sure was pressed under a second earlier.
        tapAgain(R.id.tv_sure);
        dialog = dialogWith(R.id.confirm);
        String all = day.getDayOfWeek().getValue() <= 4 ? "早餐、午餐、晚餐" : "早餐、午餐";
        assertEquals(day + "：" + all + "；", text(dialog, R.id.tv_detail));
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> activity.isFinishing());

        JsonObject leave = lastLeave();
        // Three meals refund 3200 and breakfast plus lunch 2000; with lunch at 1500 from the first
        // test, breakfast comes to 500 and dinner to 1200.
        long expected = day.getDayOfWeek().getValue() <= 4 ? 3200 : 2000;
        assertEquals(expected, leave.get("refundPrice").getAsLong());
        assertEquals(balance + expected, balance());
    }

    @Test
    public void aDayWithAllItsMealsOnLeaveComesWithoutMealsAndOffersNone() throws Exception {
        // Moves from today to the first Monday-to-Friday date, the same day firstPlanDay picks in
        // the current week.
        LocalDate day = LocalDate.now();
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("userId", 1);
        leave.addProperty("dinerId", 1);
        leave.addProperty("dineTime", day.toString());
        // Puts all three meal types of that day on leave, so the day has nothing left to offer.
        leave.add("mealTypes", new Gson().toJsonTree(new int[]{1, 2, 3}));
        server.store.insert("leaves", leave);

        open(new Intent());
        assertEquals(day, firstPlanDay());
        pickDay(day);
        // Select all finds no meal to tick, so submitting stops at the same toast as an empty
        // choice.
        activity.findViewById(R.id.ll_select_all_btn).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择请假退餐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaveRecordOpensItsScreen() throws Exception {
        open(new Intent());
        Views.clickText(activity, "请假记录");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaveRecordActivity.class.getName(), next.getComponent().getClassName());
        LeaveRecordActivity record = Robolectric.buildActivity(LeaveRecordActivity.class, next).setup().get();
        assertTrue(Views.hasText(record, "请假记录"));
    }

    /**
     * Every call builds a new screen from the intent, so state left from an earlier open is not
     * carried over.
     */
    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(AskForLeaveActivity.class, intent).setup().get();
        // Steps back to the Sunday that starts the row: on a Wednesday that is three days back,
        // and on a Sunday it stays on today.
        weekStart = LocalDate.now();
        while (weekStart.getDayOfWeek() != DayOfWeek.SUNDAY) {
            weekStart = weekStart.minusDays(1);
        }
        // the month's plan has answered once the loading dialog is gone
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        // Lays out once loading is done, so the calendar has a real width for tapDay's position
        // maths.
        Views.layout(activity);
    }

    /**
     * The first weekday from today on that the week on show holds within the month it loaded, moving on a week while
     * there is none.
     */
    private LocalDate firstPlanDay() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate shown = today;
        // Pages at most four weeks forward, then fails with "no plan day".
        for (int week = 0; week < 4; week++) {
            for (int i = 0; i < 7; i++) {
                LocalDate d = weekStart.plusDays(i);
                // A day must be today or later, a weekday (values 1 to 5), and in the month the
                // screen loaded; a next-month day shown at the end of the row is skipped.
                if (!d.isBefore(today) && d.getDayOfWeek().getValue() <= 5 && d.getMonth() == shown.getMonth()) {
                    return d;
                }
            }
            // shown moves with each page, so crossing from late in one month into the next makes
            // newMonth true, and the title is checked for the new month.
            LocalDate next = shown.plusDays(7);
            boolean newMonth = next.getMonth() != shown.getMonth();
            activity.findViewById(R.id.imDateNext).performClick();
            shown = next;
            weekStart = weekStart.plusDays(7);
            if (newMonth) {
                // The month number is not padded: a second month reads "…年2月", not "…年02月".
                String month = next.getYear() + "年" + next.getMonthValue() + "月";
                assertEquals(month, ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
            }
        }
        throw new AssertionError("no plan day");
    }

    /** Picks a plan day, tapping again while its month's marks are still on the way. */
    private void pickDay(LocalDate day) throws Exception {
        // The row count before the tap is the baseline for telling that the day was taken.
        RecyclerView rows = activity.findViewById(R.id.ry_cancel_order);
        int before = rows.getAdapter().getItemCount();
        tapDay(day);
        waitFor(() -> {
            // While the month's marks are still loading, a tap is refused and the count stays the
            // same, so the day is tapped again on each check until a row appears.
            if (rows.getAdapter().getItemCount() == before) {
                tapDay(day);
            }
            return rows.getAdapter().getItemCount() > before;
        });
    }

    /** Taps the day's cell in the week row, as a finger would. */
    private void tapDay(LocalDate day) {
        // The calendar needs a laid-out size before the cell position can be computed from its
        // width.
        Views.layout(activity);
        ViewGroup calendar = activity.findViewById(R.id.calendarView);
        // Child 1 of the calendar is taken as the week row the day cells sit in.
        View week = calendar.getChildAt(1);
        // Sunday's value 7 becomes column 0 and Monday's 1 stays 1, which matches a row that
        // starts on Sunday.
        int index = day.getDayOfWeek().getValue() % 7;
        // The centre of the column: a Wednesday is index 3, so on a 700-pixel row x = 3.5 × 100 =
        // 350.
        float x = (index + 0.5f) * week.getWidth() / 7f;
        float y = week.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which the row takes as a tap.
        week.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Views.layout(activity);
        Views.layout(activity);
    }

    /** A second tap on a button that ignores taps less than a second apart. */
    private void tapAgain(int id) throws InterruptedException {
        // 1001 ms puts the second tap just past the one-second window.
        Thread.sleep(1001);
        activity.findViewById(id).performClick();
    }

    /** The newest dialog on screen that holds the view. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dialogs already closed; it returns null when none holds
        // the view, which the second test relies on.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private long balance() {
        JsonObject user = server.store.user(1);
        // A user with no balance field counts as 0, so the refund difference still works on a
        // fresh user.
        return user.has("balance") ? user.get("balance").getAsLong() : 0;
    }

    private JsonObject lastLeave() {
        // Copied into a list so the last element can be reached by index; the newest leave is the
        // one stored last.
        List<JsonElement> leaves = new ArrayList<>();
        for (JsonElement e : server.store.list("leaves")) {
            leaves.add(e);
        }
        return leaves.get(leaves.size() - 1).getAsJsonObject();
    }
}
