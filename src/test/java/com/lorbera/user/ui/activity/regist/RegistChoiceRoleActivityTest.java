/*
 * Checks the role choice shown after sign-up. Roles come from the server and fill the list.
 * Tapping one opens card binding with that role's code and type as string extras. Both skip and
 * back go to the main page flagged as coming from login.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.ui.activity.card.CardBindWhenRegistActivity;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;
import com.sx.everymeal.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistChoiceRoleActivityTest extends AppTestBase {

    @Test
    public void listsTheServersRolesAndOpensTheCardBinding() throws Exception {
        signIn();
        RegistChoiceRoleActivity activity = Robolectric.buildActivity(RegistChoiceRoleActivity.class).setup().get();
        RecyclerView roles = activity.findViewById(R.id.ry_select);
        // Three items show that the server's role list has arrived. The adapter is filled
        // asynchronously.
        waitFor(() -> roles.getAdapter().getItemCount() == 3);
        // A layout pass makes the RecyclerView create item views, so the text lookups and clicks
        // can find them.
        Views.layout(activity);
        assertTrue(Views.hasText(activity, "学生"));
        assertTrue(Views.hasText(activity, "教职工"));

        Views.clickText(activity, "机构人员");
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardBindWhenRegistActivity.class.getName(), bind.getComponent().getClassName());
        // The role code and type are passed as strings, not ints.
        assertEquals("4", bind.getStringExtra("roleCode"));
        assertEquals("2", bind.getStringExtra("roleType"));
    }

    @Test
    public void skipAndBackOpenTheMainPage() {
        signIn();
        RegistChoiceRoleActivity activity = Robolectric.buildActivity(RegistChoiceRoleActivity.class).setup().get();

        // tv_miss is the skip control. It opens the main page, like back does below.
        activity.findViewById(R.id.tv_miss).performClick();
        Intent skip = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), skip.getComponent().getClassName());
        assertTrue(skip.getBooleanExtra("from_login", false));

        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("from_login", false));
        // Back also finishes the activity after starting the main page.
        assertTrue(activity.isFinishing());
    }
}
