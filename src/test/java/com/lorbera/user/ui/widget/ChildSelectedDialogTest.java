/*
 * Checks the child picker dialog. It opens on the given position, swiping the gallery updates the
 * name, grade and school, and confirm passes the chosen child to the listener.
 */
package com.lorbera.user.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.model.StudentModel;
import com.sx.everymeal.AppTestBase;
import com.xgallery.android.XGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ChildSelectedDialogTest extends AppTestBase {

    @Test
    public void swipingChangesTheChildAndConfirmHandsItOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<StudentModel> children = Arrays.asList(
                child("王小明", "阳光小学", "三年级（1）班"),
                child("王小丽", "阳光小学", "一年级（2）班"));
        // The listener records each child it receives here, so the test can assert on it after the
        // click.
        final List<StudentModel> chosen = new ArrayList<>();

        // a caller shows it with the children and the current position
        ChildSelectedDialog dialog = new ChildSelectedDialog(activity, children, 0);
        dialog.setOnConfirmClickListener(new ChildSelectedDialog.OnConfirmClickListener() {
            @Override
            public void onClick(Dialog dialog, StudentModel bean) {
                chosen.add(bean);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dialog is found through ShadowAlertDialog, so it is an AlertDialog under the hood.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        TextView name = shown.findViewById(R.id.tv_dialog_child_name);
        assertEquals("王小明", name.getText().toString());

        ((XGallery) shown.findViewById(R.id.xgallery)).setCurrentItem(1);
        assertEquals("王小丽", name.getText().toString());
        assertEquals("一年级（2）班", ((TextView) shown.findViewById(R.id.tv_dialog_grade)).getText().toString());
        assertEquals("阳光小学", ((TextView) shown.findViewById(R.id.tv_dialog_school_name)).getText().toString());

        shown.findViewById(R.id.btn_dialog_confirm).performClick();
        // assertSame shows the listener gets the same instance from the list, not a copy.
        assertSame(children.get(1), chosen.get(0));
    }

    private static StudentModel child(String name, String school, String clazz) {
        StudentModel student = new StudentModel();
        student.setStudentName(name);
        student.setSchoolName(school);
        student.setClazzName(clazz);
        return student;
    }
}
