/*
 * Test helpers that put app state in line with the stub server's store and drive the calendar by
 * touch. signInAs copies a user's diners from the store into the app's preferences under a freshly
 * issued token. switchTo rewrites the store's currentDiner flags first and then calls signInAs, so
 * the server and the app agree; it has to run before building any screen that reads the current
 * diner. tapDay works out where a day sits in the shown month's grid and sends a down/up pair
 * there, and monthsFromNow gives the month offset from today to a given month.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinersModel;
import com.sx.everymeal.Views;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Signing in as a seed user with the diners the sign-in saves, and tapping calendar days.
 */
final class PackageTestSupport {

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private PackageTestSupport() {
    }

    /** Signs in as the seed user and stores that user's diners, the flagged one as current. */
    static void signInAs(StubServer server, long userId) {
        // The token comes from the stub store, so requests made afterwards are answered as this
        // user.
        UserPreferences.setToken(server.store.issueToken(userId), "");
        List<DinersModel> diners = new ArrayList<>();
        for (JsonElement e : server.store.list("diners")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                DinersModel diner = new Gson().fromJson(e, DinersModel.class);
                diners.add(diner);
                // When several of the user's diners are flagged, the last one in store order ends
                // up current. When none is flagged, setDinersModel is not called and the
                // previously stored current diner stays.
                if (diner.isCurrentDiner()) {
                    UserPreferences.setDinersModel(diner);
                }
            }
        }
        // The whole list is stored even when it is empty, replacing any earlier list.
        UserPreferences.setDinersModels(diners);
    }

    /** Makes the diner current on the server and in the app, as a finished diner switch leaves it. */
    static void switchTo(StubServer server, long userId, long dinerId) {
        for (JsonElement e : server.store.list("diners")) {
            JsonObject diner = e.getAsJsonObject();
            if (diner.get("userId").getAsLong() == userId) {
                // Every diner of the user gets an explicit true or false, so at most the one with
                // dinerId is current. An unknown dinerId leaves none flagged, and signInAs then
                // keeps the old current diner.
                diner.addProperty("currentDiner", diner.get("id").getAsLong() == dinerId);
            }
        }
        // Re-reading the diners after the flags change makes the app's preferences match what the
        // server now holds.
        signInAs(server, userId);
    }

    /** The seed's set meal as the package list hands it over. */
    static NewPackageListModel setmeal(StubServer server, long id) {
        // Gson maps the store's JSON fields straight onto the model; a missing id gives whatever
        // fromJson returns for a null element.
        return new Gson().fromJson(server.store.findById("setmeals", id), NewPackageListModel.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the day in the shown month's grid, as a finger would. */
    static void tapDay(Activity activity, int calendarId, boolean weekStartsMonday, int year, int month, int day) {
        // The helper treats the CalendarView's second child as the grid it touches.
        View grid = ((CalendarView) activity.findViewById(calendarId)).getChildAt(1);
        java.util.Calendar first = java.util.Calendar.getInstance();
        // clear() drops the current time fields so only year, month and day 1 are set; months are
        // zero-based, hence month - 1.
        first.clear();
        first.set(year, month - 1, 1);
        int weekStart = weekStartsMonday ? java.util.Calendar.MONDAY : java.util.Calendar.SUNDAY;
        // lead is the count of blank cells before day 1. If the 1st falls on a Wednesday
        // (DAY_OF_WEEK 4), a Monday start (2) gives (4-2+7)%7 = 2, and a Sunday start (1) gives 3.
        int lead = (first.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        // This is the ceiling of (lead + days in month) / 7. With lead 2 and 31 days, (2+31+6)/7 =
        // 5 rows, so each row is height/5 tall.
        int rows = (lead + first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
        int index = lead + day - 1;
        float x = (index % 7 + 0.5f) * grid.getWidth() / 7f;
        // The tap lands in the centre of the cell. With lead 2, day 15 is index 16, which is
        // column 2, row 2, so x = 2.5·width/7 and y = 2.5·height/rows.
        float y = (index / 7 + 0.5f) * grid.getHeight() / rows;
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the grid sees an instant tap rather than a press
        // held over time.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Views.layout(activity);
    }

    /** Months from this month to the given one (negative when it lies behind). */
    static int monthsFromNow(int year, int month) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // If now is in month index 2 of year Y and the target is month 1 of year Y+1, the result
        // is 12 + 1 - 1 - 2 = 10. A target earlier in the same year comes out negative.
        return (year - now.get(java.util.Calendar.YEAR)) * 12 + month - 1 - now.get(java.util.Calendar.MONTH);
    }
}
