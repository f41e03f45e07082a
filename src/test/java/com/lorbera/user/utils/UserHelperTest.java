/*
 * Checks the user refresh run after another parent changes a student's class. Signed in as user 2,
 * the helper fetches the user and passes it to the callback. It then stores the account, phone and
 * chosen student id, and a second stored value marks the end of the sync. The class-changed check
 * is then asserted on two ids.
 */
package com.lorbera.user.utils;

import android.app.Activity;

import com.lorbera.framework.BasePreferences;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.sx.everymeal.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserHelperTest extends AppTestBase {

    @Test
    public void syncAfterAClassChangeStoresTheUserAndTheChosenStudent() throws Exception {
        // The token is issued by the stub store for user 2, so requests are answered as that
        // account.
        UserPreferences.setToken(server.store.issueToken(2), "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<UserModel> synced = new ArrayList<>();

        UserHelper.updateUserInfoWhenStudentClazzModifiedByOtherParent(activity, "5", new UserHelper.Callback() {
            @Override
            public void onSuccess(UserModel userModel) {
                synced.add(userModel);
            }
        });
        // The callback can fire before the later prefs write, so the wait also needs the
        // showHideFunctionModel key.
        waitFor(() -> !synced.isEmpty() && BasePreferences.getPrefs().contains("showHideFunctionModel"));

        // the server's students are the account's role-8 diners
        assertEquals(2, synced.get(0).getStudents().size());
        assertEquals("13800000002", UserPreferences.getUserInfo().getAccountNo());
        assertEquals("13800000002", UserPreferences.getUserPhone());
        // The student id passed to the helper becomes the stored current student.
        assertEquals("5", UserPreferences.getCurrentStudentId());
        assertTrue(UserHelper.studentClazzChanged("1"));
        // The check is asserted true for "1" and false for "0".
        assertFalse(UserHelper.studentClazzChanged("0"));
    }
}
