/*
 * Bean carrying a single integer setting, teacherChoiceTime, which defaults to 0 when absent.
 */
package com.lorbera.framework.model;

public class AssigningPlanConfigModel {

    private int teacherChoiceTime;

    public int getTeacherChoiceTime() {
        return teacherChoiceTime;
    }

    public void setTeacherChoiceTime(int teacherChoiceTime) {
        this.teacherChoiceTime = teacherChoiceTime;
    }

}
