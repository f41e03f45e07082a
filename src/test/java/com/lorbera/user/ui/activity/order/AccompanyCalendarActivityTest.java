/*
 * Checks the accompany calendar for order 1001 in the store: the meal counts by state, the review
 * banner, which day is selected, and the screens a meal opens. start signs in, builds the screen
 * with the order id and keeps its controller, so the After hook can destroy every screen a test
 * opened. open waits until the total reads 4 before the tests read any other text. tapDay taps a
 * cell in the month grid at a position computed from the calendar, since the grid has no view per
 * day.
 */
package com.lorbera.user.ui.activity.order;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.user.R;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccompanyCalendarActivityTest extends AppTestBase {

    /**
     * Every screen a test built, kept only so closeScreens can take it down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens leave EventBus, so a later test's events do not reach them. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    private AccompanyCalendarActivity start(long orderId) {
        signIn();
        // the order list's calendar button passes the order id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccompanyCalendarActivity.class).putExtra("orderId", orderId);
        ActivityController<AccompanyCalendarActivity> controller = Robolectric.buildActivity(AccompanyCalendarActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private AccompanyCalendarActivity open() throws Exception {
        AccompanyCalendarActivity activity = start(1001);
        // The order counts as loaded once the total reads 4, the 2 + 1 + 1 meals counted in the
        // first test.
        waitFor(() -> "4".contentEquals(((TextView) activity.findViewById(R.id.tv_total_meals)).getText()));
        Views.layout(activity);
        return activity;
    }

    private static String text(AccompanyCalendarActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the day in the shown month's grid, as a finger would. */
    private static void tapDay(AccompanyCalendarActivity a, int year, int month, int day) {
        // Child 1 of the CalendarView is taken as the month grid.
        View grid = ((CalendarView) a.findViewById(R.id.calendarView)).getChildAt(1);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // lead is the number of empty cells before the 1st in a Sunday-first grid: a month that
        // starts on a Tuesday has lead 2.
        int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        // Rows needed for the month, rounded up: with lead 2 and 31 days, (2 + 31 + 6) / 7 = 5.
        int rows = (lead + first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
        // The day's cell number counted from the grid's top-left; day 1 in the Tuesday example is
        // cell 2.
        int index = lead + day - 1;
        float x = (index % 7 + 0.5f) * grid.getWidth() / 7f;
        // Each row is the grid height divided by the row count, so y lands in the middle of the
        // day's row.
        float y = (index / 7 + 0.5f) * grid.getHeight() / rows;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Views.layout(a);
    }

    @Test
    public void showsTheOrdersMealsByStateAndOpensTheirReviews() throws Exception {
        AccompanyCalendarActivity activity = open();

        // the refunded meal is left out; 2 dined and unreviewed, 1 reviewed, 1 still to come
        assertEquals("2", text(activity, R.id.tv_to_evaluate_count));
        assertEquals("1", text(activity, R.id.tv_evaluated_count));
        assertEquals("1", text(activity, R.id.tv_not_dined_count));
        // The banner shows because meals are waiting for a review.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_banner_container).getVisibility());
        assertTrue(text(activity, R.id.tv_banner_hint).startsWith("您有 2 个餐次待评价"));

        // no meal this month or later: the last meal day is selected
        assertEquals("2026年03月", text(activity, R.id.tv_calendar_month));
        assertEquals("2026-03-05 周四", text(activity, R.id.tv_selected_date_title));
        assertEquals("共1餐", text(activity, R.id.tv_selected_meals_count));
        assertTrue(Views.hasText(activity, "未就餐"));

        // the banner jumps to the first day with meals to review
        Views.clickText(activity, "立即前往");
        Views.layout(activity);
        assertEquals("2026-03-03 周二", text(activity, R.id.tv_selected_date_title));
        assertEquals("共2餐", text(activity, R.id.tv_selected_meals_count));
        RecyclerView meals = activity.findViewById(R.id.rv_meals);
        // The first row on the banner's day is breakfast, and its action button starts the review
        // for that meal.
        assertEquals("早餐", ((TextView) meals.getChildAt(0).findViewById(R.id.tv_meal_type)).getText().toString());
        meals.getChildAt(0).findViewById(R.id.btn_action).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(MealAccompanimentEvaluationActivity.class.getName(), review.getComponent().getClassName());
        // The review screen gets the order, the diner role and the meal's own item id.
        assertEquals(1001L, review.getLongExtra("orderId", 0));
        assertEquals(11L, review.getLongExtra("dinerRoleId", 0));
        assertEquals(5002L, review.getLongExtra("orderItemId", 0));

        // a reviewed day opens the review's detail
        tapDay(activity, 2026, 3, 2);
        assertEquals("2026-03-02 周一", text(activity, R.id.tv_selected_date_title));
        Views.clickText(activity, "查看评价");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MealAccompanimentEvaluationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5001L, detail.getLongExtra("orderItemId", 0));
    }

    @Test
    public void daysWithoutMealsCannotBeChosenAndAReviewReloadsTheOrder() throws Exception {
        AccompanyCalendarActivity activity = open();

        // the refunded day and an empty day keep the selection where it was
        tapDay(activity, 2026, 3, 6);
        tapDay(activity, 2026, 3, 10);
        assertEquals("2026-03-05 周四", text(activity, R.id.tv_selected_date_title));

        // a review stored elsewhere, then the event the review screen posts
        server.store.findById("cateringOrders", 1001).getAsJsonArray("items").get(1).getAsJsonObject().addProperty("isComment", 1);
        // Posts from this test only; closeScreens removes earlier screens from EventBus, so only
        // this test's screen reloads.
        EventBus.getDefault().post(new EventCenter<>(110));
        // The reload reads the changed order, so the meal moves from "to review" to "reviewed": 2
        // reviewed, 1 left.
        waitFor(() -> "2".equals(text(activity, R.id.tv_evaluated_count)));
        assertEquals("1", text(activity, R.id.tv_to_evaluate_count));
    }

    @Test
    public void anUnknownOrderShowsTheServersMessage() throws Exception {
        // 9999 is not in the store, so the server answers with its message and the screen shows it
        // as a toast.
        AccompanyCalendarActivity activity = start(9999);
        waitFor(() -> "订单不存在".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The counts stay at 0, and no screen is started.
        assertEquals("0", text(activity, R.id.tv_total_meals));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
