package com.lorbera.framework.model;

import android.os.Binder;

import java.util.List;

/**
 * 把日历数据原样（同一批对象）交给教师自选日历页
 */
public class TeacherFoodDateBigBinder extends Binder {

    private final List<AssigningTimeListModel> assigningTimeListModels;

    public TeacherFoodDateBigBinder(List<AssigningTimeListModel> assigningTimeListModels) {
        this.assigningTimeListModels = assigningTimeListModels;
    }

    public List<AssigningTimeListModel> getAssigningTimeListModels() {
        return assigningTimeListModels;
    }
}
