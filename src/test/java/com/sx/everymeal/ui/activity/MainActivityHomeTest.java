/*
 * Builds MainActivity against the stub server for the seed's signed-in user and checks the home
 * menu grid it loads and the screens its items start. The second test sends a message for another
 * student through MessageActionUtil. It checks that the main page makes that student current
 * before it opens the web page.
 */
package com.sx.everymeal.ui.activity;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.payfood.IntermediateMealServiceActivity;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;
import com.sx.everymeal.R;
import com.sx.everymeal.ui.activity.foodmenu.NewFoodMenuActivity;
import com.sx.everymeal.utils.MessageActionUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityHomeTest extends AppTestBase {

    @Test
    public void showsTheDinersMenusAndOpensTheirScreens() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menus = main.findViewById(R.id.rv_home_menu);
        // Waits for the first response before laying out; the layout then binds the rows so Views
        // can find their labels.
        waitFor(() -> menus.getAdapter().getItemCount() > 0);
        Views.layout(main);

        // the seed gives the role-8 diner seven menus
        assertEquals(7, menus.getAdapter().getItemCount());
        // The same seven items are also kept in preferences.
        assertEquals(7, UserPreferences.getHomeMenuList().size());
        assertTrue(Views.hasText(main, "订餐缴费"));

        Views.clickText(main, "下午间餐");
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals(IntermediateMealServiceActivity.class.getName(), service.getComponent().getClassName());
        // This item opens the intermediate-meal service with serviceType 1; the default 0 would
        // mean the extra is missing.
        assertEquals(1, service.getIntExtra("serviceType", 0));

        Views.clickText(main, "菜谱");
        Intent foodMenu = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFoodMenuActivity.class.getName(), foodMenu.getComponent().getClassName());
        // The month extra is the current year and month; it is formatted the same way here so the
        // check holds on any day.
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()), foodMenu.getStringExtra("month"));
        assertEquals("菜谱", foodMenu.getStringExtra("titleName"));
    }

    /** A message for the other child comes through the main page: the sync makes that child current, then the message's page opens. */
    @Test
    public void aMessageForAnotherChildSwitchesToItThenOpensItsPage() throws Exception {
        // The token comes from the server store for user 2 rather than the fixed seed token, so
        // this test runs as that user.
        UserPreferences.setToken(server.store.issueToken(2), "");
        Application app = RuntimeEnvironment.getApplication();
        // Asks for the "page_usual" action for student "5" with one parameter, noticeId 9.
        MessageActionUtil.handleMessgeAction(app, "page_usual", "http://h5.example/notice", Collections.singletonMap("noticeId", "9"), "5", "1", 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The helper routes the message through MainActivity instead of opening the page directly.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The web page starts only after the sync answers, so the test waits until a started
        // intent is queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("5", UserPreferences.getCurrentStudentId());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The parameter map is appended as a query string, so noticeId 9 gives ?noticeId=9.
        assertEquals("http://h5.example/notice?noticeId=9", web.getStringExtra("url"));
    }
}
