/*
 * Shows a modal dialog where the user swipes through a gallery of student avatars and confirms one
 * of them. The constructor only stores the context, the list and the starting page; show() builds
 * the window and wires the views, and setOnConfirmClickListener should be called before confirm is
 * tapped. On each page change, the gallery callback rewrites the name, school and class labels and
 * stores the selected index in the confirm button's tag. The confirm handler reads that tag back
 * to pick the student passed to the listener.
 */
package com.lorbera.user.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.StudentModel;
import com.xgallery.android.XGallery;

import java.util.List;

public class ChildSelectedDialog {

    private Context mContext;
    private AlertDialog alertDialog;
    /**
     * Null until set; while it is null, tapping confirm does nothing.
     */
    private OnConfirmClickListener confirmClickListener = null;
    /**
     * The same list backs the labels, the gallery adapter and the confirm lookup, so a pager index
     * maps straight into it.
     */
    private List<StudentModel> studentList;
    private int itemPosition;

    public ChildSelectedDialog(Context context, List<StudentModel> students, int position) {
        mContext = context;
        studentList = students;
        itemPosition = position;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        confirmClickListener = listener;
    }

    public void show() {
        alertDialog = new android.app.AlertDialog.Builder(mContext).create();
        // The content view is set after show(), once the dialog's window exists, and touches
        // outside the dialog do not close it.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        final Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_child_select);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is five sevenths of the display, with integer division first: a 1080-pixel display
        // gives 1080/7 = 154, times 5 = 770 pixels.
        window.setLayout(DensityUtil.getDisplayWidth(mContext)/7*5, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView tv_dialog_child_name = window.findViewById(R.id.tv_dialog_child_name);
        final TextView tv_dialog_school_name = window.findViewById(R.id.tv_dialog_school_name);
        final TextView tv_dialog_grade = window.findViewById(R.id.tv_dialog_grade);
        final View btn_dialog_confirm = window.findViewById(R.id.btn_dialog_confirm);
        final View closeView = window.findViewById(R.id.iv_dialog_close);
        // The tag holds the index of the student on screen; it starts at 0 to match the labels
        // filled from the first entry below.
        btn_dialog_confirm.setTag(0);
        // The list needs at least one entry, since its first student fills the labels before any
        // page is selected.
        StudentModel itemBean = studentList.get(0);
        tv_dialog_child_name.setText(itemBean.getStudentName());
        tv_dialog_school_name.setText(itemBean.getSchoolName());
        tv_dialog_grade.setText(itemBean.getClazzName());



        XGallery gallery = window.findViewById(R.id.xgallery);
        gallery.setAdapter(new XGallerySimpleAdapter(studentList));
        gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tag in step with the visible page so confirm sends the student on
                // screen; null fields are shown as empty text.
                btn_dialog_confirm.setTag(position);
                StudentModel itemBean = studentList.get(position);
                tv_dialog_child_name.setText(itemBean.getStudentName()==null?"":itemBean.getStudentName());
                tv_dialog_grade.setText(itemBean.getClazzName()==null?"":itemBean.getClazzName());
                tv_dialog_school_name.setText(itemBean.getSchoolName()==null?"":itemBean.getSchoolName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog without calling the confirm listener.
                alertDialog.cancel();
            }
        });
        btn_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    // setTag boxed an int, so the cast back to Integer recovers the page index
                    // exactly.
                    int position = (Integer) btn_dialog_confirm.getTag();
                    // The dialog is handed over but not dismissed here, so the listener decides
                    // whether to close it.
                    confirmClickListener.onClick(alertDialog, studentList.get(position));
                }
            }
        });

        // Jumps straight to the starting page without animation; this runs only after the page
        // listener is registered.
        gallery.setSelection(itemPosition, false);
    }


    /**
     * Inner class so it can use the outer context for image loading; each page is one avatar view,
     * and that View object itself is the page key.
     */
    class XGallerySimpleAdapter extends PagerAdapter {

        private List<StudentModel> studentList;

        public XGallerySimpleAdapter(List<StudentModel> list) {
            this.studentList = list;
        }

        @Override
        public int getCount() {
            return studentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.dialog_child_select_item, null);
            ImageView imgView = view.findViewById(R.id.iv_dialog_gallary_item);
            // Loads the student's image URL into the avatar, passing the default head drawable to
            // the loader.
            ImageLoaderHelper.displayImage(mContext, studentList.get(position).getImageUrl(), imgView,R.drawable.default_user_head);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem adds only Views, so any View key is removed from the container.
            if (object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity comparison works because instantiateItem returns the inflated view itself
            // as the key.
            return view == obj;
        }

    }

    /**
     * Called with the open dialog and the chosen student when confirm is tapped.
     */
    public interface OnConfirmClickListener {
        void onClick(Dialog dialog, StudentModel bean);
    }


}
