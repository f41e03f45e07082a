/*
 * Shows a list of students with photo, name, age and school plus class, and highlights the one
 * marked current. The host hands in the list through setStudentModels and a listener through
 * setOnItemClickListener. Each holder reports taps on the whole row and on the change-school view
 * as a layout position, which the host can resolve against the list from getStudentModels.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

public class SelectStudentAdapter extends RecyclerView.Adapter<SelectStudentAdapter.StudentHolder> {

    private Context mContext;
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount returns 0 until a list is set.
     */
    private List<StudentModel> studentModels = new ArrayList<>();

    /**
     * Both click handlers in StudentHolder call this listener directly, so it has to be set before
     * any row is tapped.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public SelectStudentAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the adapter's own list reference; edits made through it show only after the caller
     * triggers a notify.
     */
    public List<StudentModel> getStudentModels() {
        return studentModels;
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row.
     */
    public void setStudentModels(List<StudentModel> studentModels) {
        this.studentModels = studentModels;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_student, parent, false);
        return new StudentHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentHolder holder, final int position) {
        StudentModel studentModel = studentModels.get(position);
        holder.tv_student_name.setText(studentModel.getStudentName());
        holder.tv_student_age.setText(studentModel.getAge());
        // School and class names are joined with no separator.
        holder.tv_school_name.setText(studentModel.getSchoolName()+studentModel.getClazzName());
        ImageLoaderHelper.displayImage(mContext, studentModel.getImageUrl(), holder.ic_student, R.drawable.default_user_head);

        // Every property is set in both branches because holders are recycled; a row rebound after
        // showing the current student would otherwise keep its highlight. The current student gets
        // a tinted background, blue text, the check mark and the change-school link; other rows
        // get white, grey text and both hidden.
        if (studentModel.isCurrent()) {
            holder.rl_bg.setBackgroundColor(Color.parseColor("#F2FFF9"));
            holder.tv_student_name.setTextColor(Color.parseColor("#0074FF"));
            holder.tv_student_age.setTextColor(Color.parseColor("#0074FF"));
            holder.tv_school_name.setTextColor(Color.parseColor("#0074FF"));
            holder.im_is_select.setVisibility(View.VISIBLE);
            holder.tv_change_school.setVisibility(View.VISIBLE);
        } else {
            holder.rl_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_student_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_student_age.setTextColor(Color.parseColor("#666666"));
            holder.tv_school_name.setTextColor(Color.parseColor("#666666"));
            holder.im_is_select.setVisibility(View.GONE);
            holder.tv_change_school.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return studentModels.size();
    }

    class StudentHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_student;
        private final ImageView im_is_select;
        private final TextView tv_student_name;
        private final TextView tv_student_age;
        private final TextView tv_school_name;
        private final TextView tv_change_school;
        private final RelativeLayout rl_bg;

        public StudentHolder(View view) {
            super(view);
            ic_student = view.findViewById(R.id.ic_student);
            im_is_select = view.findViewById(R.id.im_is_select);
            tv_student_name = view.findViewById(R.id.tv_student_name);
            tv_student_age = view.findViewById(R.id.tv_student_age);
            tv_school_name = view.findViewById(R.id.tv_school_name);
            tv_change_school = view.findViewById(R.id.tv_change_school);
            rl_bg = view.findViewById(R.id.rl_bg);
            // getLayoutPosition is read at tap time, so the position matches the row as currently
            // laid out, not as it was when the holder was created.
            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });

            // The change-school view is GONE on every row but the current student's, so this
            // callback can only come from that row.
            tv_change_school.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    mOnItemClickListener.onChangeSchoolClick(getLayoutPosition());
                }
            });
        }
    }

    /**
     * onItemClick reports a tap on the row, onChangeSchoolClick a tap on the change-school link;
     * both receive the holder's layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onChangeSchoolClick(int position);
    }

}
