/*
 * Robolectric tests for the two pay-success screens. Each test signs in, builds the screen from an
 * intent that carries the order's extras, checks the text it shows, clicks its buttons and reads
 * the intents it started from the activity's shadow. The first test reaches PaySucessActivity
 * through its intent action and waits for the new-service offer dialog. The second starts
 * TableFruitsPaySuccessActivity directly, after storing a diner.
 */
package com.sx.everymeal.ui.activity.paysuccess;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.payfood.IntermediateMealServiceActivity;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaySucessActivityTest extends AppTestBase {

    /** Opened by the action the checkout starts after a paid order; the new services are offered, then the order. */
    @Test
    public void showsTheOrderAndOffersTheNewServices() throws Exception {
        signIn();
        Intent intent = new Intent();
        intent.setAction("com.sx.everymeal.PaySucessActivity");
        intent.putExtra("packageName", "午餐套餐");
        intent.putExtra("name", "王小明");
        intent.putExtra("orderId", 1001L);
        // Resolving the action checks that the manifest routes it to PaySucessActivity.
        // resolveActivity gives null when nothing matches, so the next line would throw rather
        // than fail the assert.
        ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(PaySucessActivity.class.getName(), answer.activityInfo.name);
        // buildActivity needs an explicit component, so the resolved package and class are set on
        // the same intent, which keeps its extras.
        intent.setClassName(answer.activityInfo.packageName, answer.activityInfo.name);
        PaySucessActivity activity = Robolectric.buildActivity(PaySucessActivity.class, intent).setup().get();

        assertEquals("已为王小明预定了午餐套餐，感谢您对校安宝家长的支持与信任！",
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // The offer dialog may appear after setup() returns, so the test polls until the latest
        // dialog is showing and already holds R.id.textView.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textView) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.textView)).getText().toString().startsWith("我们新提供了特色餐服务"));
        // The stored home menu list must hold an entry with code "8192". The |= keeps the flag
        // true once any entry matches, so order and duplicates don't matter.
        boolean stored = false;
        for (HomeMenuModel menu : UserPreferences.getHomeMenuList()) {
            stored |= "8192".equals(menu.getCode());
        }
        assertTrue(stored);
        // getNextStartedActivity consumes the intent it returns, so the detail check below sees
        // only the intent started after this click.
        offer.findViewById(R.id.ll_look).performClick();
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntermediateMealServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getIntExtra("serviceType", 0));

        // The detail button passes orderId 1001 on unchanged, adds fromSuccess, and finishes the
        // pay-success screen.
        activity.findViewById(R.id.tv_to_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("orderId", 0));
        assertTrue(detail.getBooleanExtra("fromSuccess", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tableFruitsSuccessOpensItsOrderAndNeedsWeChatForBeans() throws Exception {
        signIn();
        // The diner is stored before the activity is built, so it is already in UserPreferences
        // when setup() runs onCreate.
        DinersModel diner = new DinersModel();
        diner.setId(1);
        diner.setCkId(1);
        UserPreferences.setDinersModel(diner);
        Intent intent = new Intent().putExtra("number", 120L).putExtra("orderId", 1001L)
                .putExtra("successText", "已为王小明预定了随餐水果");
        TableFruitsPaySuccessActivity activity = Robolectric.buildActivity(TableFruitsPaySuccessActivity.class, intent).setup().get();
        // The long extra 120 must be shown as the plain text "120".
        assertEquals("120", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("已为王小明预定了随餐水果", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        // Under Robolectric no WeChat client is installed, so the consumption button only shows
        // the not-installed toast.
        activity.findViewById(R.id.tv_consumption).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_to_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderTableFruitsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("orderId", 0));
        assertTrue(activity.isFinishing());
    }
}
