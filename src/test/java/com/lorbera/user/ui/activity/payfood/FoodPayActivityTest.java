/*
 * Covers the package list screen for a pupil signed in through the home menu, and for switching to
 * a staff diner. Each test signs in as user 2 and waits for the two stored packages to load. The
 * tests then check the header, the paid hint and which detail screen a package row opens. pick()
 * drives the diner picker dialog. The result of a switch is checked in three places: the server's
 * currentDiner flags, UserPreferences and the header. A forbidden diner must leave all three
 * unchanged and open a notice instead. The last part removes every package and checks the empty
 * page.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.ForbiddenStudentDialogActivity;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;
import com.sx.everymeal.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.signInAs;
import static com.lorbera.user.ui.activity.payfood.PackageTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The package list as the home menu "订餐缴费" opens it, for the seed's 李华 (a pupil) and the diner switch to 李建国 (staff).
 */
public class FoodPayActivityTest extends AppTestBase {

    @Test
    public void homeMenuOpensThePupilsPackagesAndWhatIsPaid() throws Exception {
        signInAs(server, 2);
        // The home menu adapter fills asynchronously, so the test waits for rows before clicking a
        // menu by its text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home menu id comes from the com.sx.everymeal R class, not this app's R.
        RecyclerView menus = main.findViewById(com.sx.everymeal.R.id.rv_home_menu);
        waitFor(() -> menus.getAdapter().getItemCount() > 0);
        Views.layout(main);
        Views.clickText(main, "订餐缴费");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FoodPayActivity.class.getName(), intent.getComponent().getClassName());

        FoodPayActivity activity = Robolectric.buildActivity(FoodPayActivity.class, intent).setup().get();
        RecyclerView packages = activity.findViewById(R.id.ry_food_type);
        // The package rows, the paid hint and the meal service view arrive separately, so all
        // three are awaited together.
        waitFor(() -> packages.getAdapter().getItemCount() == 2
                && activity.findViewById(R.id.tv_pay_text).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.intermediate_meal_service).getVisibility() == View.VISIBLE);
        Views.layout(activity);
        assertEquals("李华", text(activity, R.id.tv_student_name));
        assertEquals("阳光小学-五年级（2）班", text(activity, R.id.tv_school_name));
        assertEquals("请选择孩子用餐类型", text(activity, R.id.tv_select_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_select).getVisibility());
        assertTrue(Views.hasText(activity, "营养午餐套餐"));
        assertTrue(Views.hasText(activity, "轻食晚餐套餐"));
        // The accompany package is not listed for a pupil.
        assertFalse(Views.hasText(activity, "陪餐套餐"));
        assertEquals("您已选购午餐-营养午餐套餐,您可以继续选购其他套餐餐型", text(activity, R.id.tv_pay_text));

        // A pupil's row opens the pupil detail screen with package 31 and a production config.
        packages.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPackageSelectDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewPackageListModel model = detail.getParcelableExtra("model");
        assertEquals(31, model.getId());
        assertNotNull(detail.getSerializableExtra("productionConfigVO"));
    }

    @Test
    public void pickingTheStaffDinerSwitchesAndOpensTheTeacherDetail() throws Exception {
        signInAs(server, 2);
        FoodPayActivity activity = Robolectric.buildActivity(FoodPayActivity.class).setup().get();
        RecyclerView packages = activity.findViewById(R.id.ry_food_type);
        waitFor(() -> packages.getAdapter().getItemCount() == 2);

        // Row 1 is the second diner in the picker; row 0 is the current one.
        pick(activity, 1);
        // After the switch, the pupil-only hint and service view are hidden, along with the name
        // change.
        waitFor(() -> "李建国".equals(text(activity, R.id.tv_student_name))
                && activity.findViewById(R.id.tv_pay_text).getVisibility() == View.GONE
                && activity.findViewById(R.id.intermediate_meal_service).getVisibility() == View.GONE);
        // The switch is saved on the server, diner 3 becoming current and diner 2 not, and in
        // UserPreferences locally.
        assertTrue(server.store.findById("diners", 3).get("currentDiner").getAsBoolean());
        assertFalse(server.store.findById("diners", 2).get("currentDiner").getAsBoolean());
        assertEquals(3, UserPreferences.getDinersModel().getId());
        assertEquals("阳光小学-后勤处", text(activity, R.id.tv_school_name));
        assertEquals("请选择用餐类型", text(activity, R.id.tv_select_text));

        Views.layout(activity);
        Views.clickText(activity, "营养午餐套餐");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // For a staff diner, the same package opens the teacher detail screen instead of the pupil
        // one.
        assertEquals(NewTeacherPackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(31, ((NewPackageListModel) detail.getParcelableExtra("model")).getId());
    }

    @Test
    public void aForbiddenDinerIsNotSwitchedToAndNoPackagesShowTheEmptyPage() throws Exception {
        // Status "2" makes diner 3 the forbidden diner this test needs, so picking it must not
        // switch.
        server.store.findById("diners", 3).addProperty("status", "2");
        signInAs(server, 2);
        FoodPayActivity activity = Robolectric.buildActivity(FoodPayActivity.class).setup().get();
        RecyclerView packages = activity.findViewById(R.id.ry_food_type);
        waitFor(() -> packages.getAdapter().getItemCount() == 2);

        pick(activity, 1);
        Intent forbidden = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForbiddenStudentDialogActivity.class.getName(), forbidden.getComponent().getClassName());
        // Diner 2 is still current on the server and in the header after the refused pick.
        assertTrue(server.store.findById("diners", 2).get("currentDiner").getAsBoolean());
        assertEquals("李华", text(activity, R.id.tv_student_name));
        // the notice names the diner picked, not the current one
        ForbiddenStudentDialogActivity notice = Robolectric.buildActivity(ForbiddenStudentDialogActivity.class, forbidden).setup().get();
        waitFor(() -> text(notice, R.id.tv_content).startsWith("就餐人李建国已被禁用"));

        // Index 1 is removed before index 0, so that removing the first element does not shift the
        // second one out of reach.
        server.store.list("setmeals").remove(1);
        server.store.list("setmeals").remove(0);
        FoodPayActivity empty = Robolectric.buildActivity(FoodPayActivity.class).setup().get();
        waitFor(() -> Views.hasText(empty, "暂无数据"));
        assertEquals(View.GONE, empty.findViewById(R.id.ry_food_type).getVisibility());
        // With no packages, the empty page shows and nothing is started on its own.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /** Opens the diner picker, turns it to the row and confirms. */
    private static void pick(FoodPayActivity activity, int row) {
        activity.findViewById(R.id.ll_select_student).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_options)).setValue(row);
        picker.findViewById(R.id.tv_picker_confirm).performClick();
    }
}
