/*
 * Tests weekly set-meal selection: choosing combos per day and meal type, submitting, and browsing
 * past records. The selection screen nests pagers, with an outer pager of days and an inner pager
 * of meal types per day. page() reaches the fragments through the adapter, and settle() lets page
 * switches finish. Submitted choices are read back from the server store, where a new record is
 * appended and the period keeps the choice. chosen() extracts the picked combo letter. Record
 * detail screens are opened with a parcelled model and must stay read-only, showing "暂无数据" when
 * there are no days or no model.
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorbera.framework.ui.adapter.ViewPagerClearAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.MealSelectionRecordModel;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MealSelectionTest extends AppTestBase {

    @Test
    public void choosesASetMealPerDayAndMealTypeAndSubmits() throws Exception {
        signIn();
        MealSelectionActivity activity = Robolectric.buildActivity(MealSelectionActivity.class).setup().get();
        TabLayout days = activity.findViewById(R.id.tabLayout);
        // The three day tabs come from the server, so they are awaited before any fragment is
        // reached.
        waitFor(() -> days.getTabCount() == 3);
        Views.layout(activity);
        assertTrue(Views.hasText(activity, "套餐名称：阳光小学营养午餐"));
        assertTrue(Views.hasText(activity, "周一"));

        // the first day: breakfast and lunch, each with combos A and B
        Fragment monday = page(activity.findViewById(R.id.viewPager), 0);
        Fragment breakfast = page(monday.getView().findViewById(R.id.viewPager), 0);
        Fragment lunch = page(monday.getView().findViewById(R.id.viewPager), 1);
        Views.layout(activity);
        Views.clickText(breakfast.getView(), "B组合");
        // "下一个" moves on to lunch within the same day
        Views.clickText(activity, "下一个");
        settle(activity);
        Views.clickText(lunch.getView(), "A组合");
        settle(activity);
        // single choice: B replaces A
        Views.clickText(lunch.getView(), "B组合");

        Views.clickText(activity, "提交");
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // Index 2 is the new record, because the seed holds two records, as the next test asserts.
        JsonObject record = server.store.list("mealSelectionRecords").get(2).getAsJsonObject();
        assertEquals("2026-12-21", record.get("startTime").getAsString());
        assertEquals("小明妈妈", record.get("createdBy").getAsString());
        JsonArray mealTypes = record.getAsJsonArray("choiceTypeCharTimeList").get(0).getAsJsonObject().getAsJsonArray("choiceTypeCharMealTypeList");
        assertEquals("B", chosen(mealTypes.get(0)));
        // Breakfast chose B, and lunch ended on B because the second click replaced A.
        assertEquals("B", chosen(mealTypes.get(1)));
        // the period keeps the choice for the next visit
        JsonArray periodDay = server.store.findById("mealSelections", 1).getAsJsonArray("choiceTypeCharTimeList");
        assertEquals("B", chosen(periodDay.get(0).getAsJsonObject().getAsJsonArray("choiceTypeCharMealTypeList").get(0)));
    }

    @Test
    public void nothingChosenOrOutsideTheWindowIsNotSubmitted() throws Exception {
        signIn();
        MealSelectionActivity activity = Robolectric.buildActivity(MealSelectionActivity.class).setup().get();
        TabLayout days = activity.findViewById(R.id.tabLayout);
        waitFor(() -> days.getTabCount() == 3);
        Views.clickText(activity, "提交");
        assertEquals("请先选择套餐组合", ShadowToast.getTextOfLatestToast());
        // The record count is still the seed's two, so the refused submit posted nothing.
        assertEquals(2, server.store.list("mealSelectionRecords").size());

        // An end time already passed closes the window. Each new activity fetches again, so it
        // sees the changed period.
        server.store.findById("mealSelections", 1).addProperty("choiceEndTime", "2026-01-02");
        MealSelectionActivity closed = Robolectric.buildActivity(MealSelectionActivity.class).setup().get();
        waitFor(() -> Views.hasText(closed, "当前不在选餐时间内，不可选餐"));

        // Removing the only period leaves nothing bought for the week.
        server.store.list("mealSelections").remove(0);
        MealSelectionActivity none = Robolectric.buildActivity(MealSelectionActivity.class).setup().get();
        waitFor(() -> Views.hasText(none, "未购买该时间段的套餐"));
    }

    @Test
    public void listsRecordsAndShowsOneRecordsChoices() throws Exception {
        signIn();
        MealSelectionRecordActivity list = Robolectric.buildActivity(MealSelectionRecordActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        Views.layout(list);
        assertTrue(Views.hasText(list, "就餐时间：2026.12.14至2026.12.18"));
        assertTrue(Views.hasText(list, "最后提交时间：2026-12-10 09:30:00"));

        // The first row is record 1, passed as a parcelled model.
        Views.clickText(rows.getChildAt(0), "查看详情");
        Intent open = shadowOf(list).getNextStartedActivity();
        MealSelectionRecordModel model = open.getParcelableExtra("model");
        assertEquals(1, model.getId());

        MealSelectionRecordDetailActivity detail = Robolectric.buildActivity(MealSelectionRecordDetailActivity.class, open).setup().get();
        Views.layout(detail);
        assertTrue(Views.hasText(detail, "最后提交人：小明妈妈"));
        assertTrue(Views.hasText(detail, "14"));
        Fragment day = page(detail.findViewById(R.id.viewPager), 0);
        Fragment lunch = page(day.getView().findViewById(R.id.viewPager), 1);
        Views.clickText(detail, "下一个");
        settle(detail);
        // read only: a tap does not change the recorded choice
        Views.clickText(lunch.getView(), "B组合");
        // After the tap, combo A is still chosen and B is not, so the model was not changed.
        assertTrue(model.getChoiceTypeCharTimeList().get(0).getChoiceTypeCharMealTypeList().get(1).getChoiceTypeCharItemList().get(0).isIsChoice());
        assertFalse(model.getChoiceTypeCharTimeList().get(0).getChoiceTypeCharMealTypeList().get(1).getChoiceTypeCharItemList().get(1).isIsChoice());

        // the older record has no days
        MealSelectionRecordModel empty = new MealSelectionRecordModel();
        empty.setStartTime("2026-12-07");
        empty.setEndTime("2026-12-11");
        MealSelectionRecordDetailActivity none = Robolectric.buildActivity(MealSelectionRecordDetailActivity.class,
                new Intent().putExtra("model", empty)).setup().get();
        assertTrue(Views.hasText(none, "暂无数据"));
    }

    @Test
    public void theDetailOpenedWithoutARecordShowsNoData() throws Exception {
        signIn();
        // An intent with no model at all must also fall back to the no-data text instead of
        // failing.
        MealSelectionRecordDetailActivity detail = Robolectric.buildActivity(MealSelectionRecordDetailActivity.class,
                new Intent()).setup().get();
        assertTrue(Views.hasText(detail, "暂无数据"));
    }

    /**
     * Idling and laying out twice covers work that a layout pass posts, such as a pager page
     * change. A single pass could leave that work pending.
     */
    private static void settle(android.app.Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Views.layout(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Views.layout(activity);
    }

    /**
     * getItem on the adapter returns the page's fragment, and assertNotNull fails early if its
     * view has not been created yet.
     */
    private static Fragment page(View pager, int position) {
        Fragment fragment = ((ViewPagerClearAdapter) ((ViewPager) pager).getAdapter()).getItem(position);
        assertNotNull(fragment.getView());
        return fragment;
    }

    /**
     * Returns the typeChar of the last item marked isChoice, or null when none is chosen; with
     * single choice at most one is marked.
     */
    private static String chosen(JsonElement mealType) {
        String typeChar = null;
        for (JsonElement item : mealType.getAsJsonObject().getAsJsonArray("choiceTypeCharItemList")) {
            if (item.getAsJsonObject().get("isChoice").getAsBoolean()) {
                typeChar = item.getAsJsonObject().get("typeChar").getAsString();
            }
        }
        return typeChar;
    }
}
