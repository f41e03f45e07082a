/*
 * Drives the push service's arrival and tap callbacks directly with NotificationMessage JSON. It
 * checks the static badge counter, the unread count fetched from the stub server, and which
 * screens are started. Started intents are read from the application shadow newest first, so each
 * test pops them in reverse order of starting. The tests store a diner with id 1 in preferences
 * before sending. The last test empties the running-process list and signs in through the one-key
 * auth page.
 */
package com.sx.everymeal.receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.ui.activity.message.MessageCommonDetailActivity;
import com.lorbera.user.utils.MessageHelper;
import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.R;
import com.sx.everymeal.Views;
import com.sx.everymeal.ui.activity.MainActivity;
import com.sx.everymeal.ui.activity.foodmenu.NewFoodMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.NotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyJPushMessageServiceTest extends AppTestBase {

    @Test
    public void aPushUpdatesTheUnreadCountAndItsTapOpensItsScreen() throws Exception {
        signIn();
        DinersModel diner = new DinersModel();
        diner.setId(1);
        UserPreferences.setDinersModels(Collections.singletonList(diner));
        UserPreferences.setDinersModel(diner);
        Application app = RuntimeEnvironment.getApplication();
        MyJPushMessageService service = new MyJPushMessageService();
        // Read before the push because count is static and earlier tests may have raised it; the
        // check uses the difference.
        int badge = MyJPushMessageService.count;

        // arriving: the badge counts it and the unread count comes from the server (three unread in the seed)
        service.onNotifyMessageArrived(app, new NotificationMessage("{\"messageId\":\"1\",\"type\":1,\"title\":\"本周菜谱已发布\",\"type_key\":\"meal_confirmation\"}"));
        // One arrival adds exactly one to the counter.
        assertEquals(badge + 1, MyJPushMessageService.count);
        // The seed holds three unread messages for the signed-in user, so a count of 3 shows the
        // server's answer has been handled.
        waitFor(() -> MessageHelper.getUnreadCount() == 3);

        // tapped while the app is in front: the app comes forward, then the menu opens over it (last started comes first)
        service.onNotifyMessageOpened(app, new NotificationMessage("{\"messageId\":\"1\",\"type\":1,\"title\":\"本周菜谱已发布\",\"type_key\":\"meal_confirmation\"}"));
        // Popped first because it was started last.
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(NewFoodMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("菜谱", menu.getStringExtra("titleName"));
        // Started from a Context outside any activity, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // MainActivity was started before the menu, so it comes out second.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a push without a type_key opens the common message detail
        service.onNotifyMessageOpened(app, new NotificationMessage("{\"messageId\":\"7\",\"type\":1,\"title\":\"就餐提醒\"}"));
        Intent common = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageCommonDetailActivity.class.getName(), common.getComponent().getClassName());
        // The messageId from the JSON, "7", is passed on as a string extra.
        assertEquals("7", common.getStringExtra("common_message_id"));
    }

    /** A push that lacks its fields only brings the app forward. */
    @Test
    public void aTapOnAPushWithoutItsFieldsOnlyBringsTheAppForward() throws Exception {
        signIn();
        DinersModel diner = new DinersModel();
        diner.setId(1);
        UserPreferences.setDinersModels(Collections.singletonList(diner));
        Application app = RuntimeEnvironment.getApplication();
        MyJPushMessageService service = new MyJPushMessageService();

        // A push with only a title gives MainActivity and nothing more, so the queue is empty
        // afterwards.
        service.onNotifyMessageOpened(app, new NotificationMessage("{\"title\":\"就餐提醒\"}"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Even with every field present, this type_key starts only MainActivity on a tap.
        service.onNotifyMessageOpened(app, new NotificationMessage("{\"messageId\":\"8\",\"type\":1,\"title\":\"陪餐反馈已回复\",\"type_key\":\"accompany_feedback_reply\"}"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Tapped while signed out, with the app in the background: the one-key page signs in and the home menus show. */
    @Test
    public void aTapWhileSignedOutSignsInAndEndsOnTheHomeMenus() throws Exception {
        // The auth helper will report this number for the device; the sign-in tests use it for the
        // seed account that has one diner.
        PhoneNumberAuthHelper.setPhoneNumber("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // With no running processes listed, the service sees the app as not running in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        new MyJPushMessageService().onNotifyMessageOpened(app, new NotificationMessage("{\"messageId\":\"1\",\"type\":1,\"title\":\"本周菜谱已发布\",\"type_key\":\"meal_confirmation\"}"));
        // The auth page is built from the started intent so that it receives that intent's extras.
        AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // Views climbs from the button's label to the view that holds the click listener.
        Views.clickText(page, "本机号码一键登录");
        waitFor(page::isFinishing);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The page starts MainActivity from outside an activity task, so the flag must be set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        RecyclerView menus = main.findViewById(R.id.rv_home_menu);
        // The home menu filling up shows that the new session reached the server.
        waitFor(() -> menus.getAdapter().getItemCount() > 0);
    }
}
