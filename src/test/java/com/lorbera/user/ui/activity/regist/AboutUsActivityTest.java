/*
 * Checks the about screen's version label and its two image entries. With no diner model stored,
 * both entries are hidden. With a diner model that carries a role, each entry opens its own image
 * page.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinersModel;
import com.sx.everymeal.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void withoutRoleHidesTheEntries() {
        // No diner model is stored in this test, which is the case in which both rows are GONE.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString().endsWith("v1.0.0"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_to_about).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_to_other_about).getVisibility());
    }

    @Test
    public void withRoleEntriesOpenTheirPages() {
        DinersModel diner = new DinersModel();
        // Setting only the role is enough for the entries to be shown.
        diner.setRole(1);
        UserPreferences.setDinersModel(diner);
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        activity.findViewById(R.id.rl_to_about).performClick();
        // getNextStartedActivity consumes the intent, so the next call returns the second launch
        // and not this one again.
        Intent first = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.rl_to_other_about).performClick();
        Intent second = shadowOf(activity).getNextStartedActivity();

        assertEquals(AboutUsImgActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(AboutUsOtherImgActivity.class.getName(), second.getComponent().getClassName());
    }
}
