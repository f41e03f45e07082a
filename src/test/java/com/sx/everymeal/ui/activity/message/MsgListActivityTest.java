/*
 * Runs the message list against the stub server's messages for user 1. The RecyclerView holds a
 * ConcatAdapter whose first adapter is the MsgListAdapter, so message counts are read from that
 * adapter. The tests cover what a tap does for each kind of message (menu, type_key action, long
 * content, short plain text, web page) and marking a message read on the server. They also cover
 * loading page 2, a sign-out between loading and tapping, and deleting after confirmation.
 */
package com.sx.everymeal.ui.activity.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.ui.activity.deposit.OrderCenterActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.message.MessageCommonDetailActivity;
import com.lorbera.user.ui.adapter.MsgListAdapter;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.R;
import com.sx.everymeal.Views;
import com.sx.everymeal.ui.activity.foodmenu.NewFoodMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MsgListActivityTest extends AppTestBase {

    @Test
    public void pagesMessagesMarksThemReadAndOpensWhatTheyPointTo() throws Exception {
        signIn();
        DinersModel diner = new DinersModel();
        diner.setId(1);
        UserPreferences.setDinersModels(Collections.singletonList(diner));
        MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // The ConcatAdapter's own count would include its other adapters, so the message adapter
        // is taken from it.
        MsgListAdapter adapter = (MsgListAdapter) ((ConcatAdapter) rows.getAdapter()).getAdapters().get(0);
        // The first page holds 10 messages.
        waitFor(() -> adapter.getItemCount() == 10);
        Views.layout(activity);
        assertTrue(Views.hasText(activity, "本周菜谱已发布"));
        // The first message starts unread, so the later check shows the tap changed it.
        assertEquals(0, ((NoticeAndMsgModel) adapter.getList().get(0)).getIf_read().intValue());

        // a menu message opens this month's menu and is marked read on the server
        Views.clickText(activity, "本周菜谱已发布");
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewFoodMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), menu.getStringExtra("month"));
        // The read flag is set in the background, so the store is polled.
        waitFor(() -> server.store.findById("messages", 1).get("if_read").getAsInt() == 1);

        // a type_key goes through the app's message actions
        Views.clickText(activity, "预付款退款提醒");
        // This message's type_key leads to the order center.
        assertEquals(OrderCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // long content opens the detail page with the message
        Views.clickText(activity, "食堂供餐调整通知");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCommonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the whole model as a Serializable extra; here its id is 3.
        assertEquals(3, ((NoticeAndMsgModel) detail.getSerializableExtra("noticeAndMsgModel")).getId());

        // a short plain message is only marked read
        Views.layout(activity);
        Views.clickText(activity, "12月1日午餐");
        // Nothing is started for a short plain message.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the end of the list loads page 2
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Views.layout(activity);
        waitFor(() -> adapter.getItemCount() == 12);
    }

    /** A web message (businessType 3) opens its page in the app's web screen. */
    @Test
    public void aWebMessageLoadsItsPage() throws Exception {
        signIn();
        // Adds a businessType 3 message whose relevance has no scheme.
        server.store.insert("messages", JsonParser.parseString("{\"userId\": 1, \"msgType\": 1, \"title\": \"家长会通知\", \"content\": \"点击查看\", "
                + "\"businessType\": 3, \"relevance\": \"h5.example/notice?id=5\", \"if_read\": 0, \"type_key\": \"\", \"createdOn\": \"2026-12-15T08:00:00\"}").getAsJsonObject());
        MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        // Laid out inside the loop because rows are bound only during layout.
        waitFor(() -> {
            Views.layout(activity);
            return Views.hasText(activity, "家长会通知");
        });

        Views.clickText(activity, "家长会通知");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView page = web.findViewById(R.id.wv_webview);
        assertEquals("http://h5.example/notice?id=5", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    /** Signed out meanwhile: a tap on an order or menu message (businessType 2) opens only the login. */
    @Test
    public void aTapAfterSigningOutOpensOnlyTheLogin() throws Exception {
        signIn();
        MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // More than one item, since this total includes the ConcatAdapter's other adapters.
        waitFor(() -> rows.getAdapter().getItemCount() > 1);
        Views.layout(activity);
        // Clears the stored user after the list has loaded, as a sign-out would.
        UserPreferences.removeUserInfo();

        Views.clickText(activity, "本周菜谱已发布");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login is the only screen started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deletesAMessageAfterConfirming() throws Exception {
        signIn();
        MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        MsgListAdapter adapter = (MsgListAdapter) ((ConcatAdapter) rows.getAdapter()).getAdapters().get(0);
        waitFor(() -> adapter.getItemCount() == 10);
        Views.layout(activity);

        // The search is limited to the first row, so its own delete button is tapped.
        Views.clickText(rows.getChildAt(0), "删除");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast shows only after the server answers.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        for (Object row : adapter.getList()) {
            // No row in the adapter keeps id 1.
            assertTrue(((NoticeAndMsgModel) row).getId() != 1);
        }
        // The message is also gone from the server store.
        assertNull(server.store.findById("messages", 1));
        Views.layout(activity);
        // Its title no longer appears once the list is laid out again.
        assertFalse(Views.hasText(activity, "本周菜谱已发布"));
    }
}
