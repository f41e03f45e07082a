/*
 * Plain holder for a set meal's start and end times, its name, a choice flag with its own start
 * and end times, and a list of ChoiceTypeCharTimeListModel entries. It has accessors only and no
 * logic.
 */
package com.lorbera.user.model;

import java.util.List;

public class MealSelectionListModel {
    /**
     * All times are kept as Strings, so nothing here parses them or checks that a start comes
     * before its end.
     */
    private String startTime;
    private String endTime;
    private String setmealName;
    /**
     * A boxed Boolean, so it can be null as well as true or false. Unboxing a null from isIsChoice
     * throws NullPointerException.
     */
    private Boolean isChoice;
    private String choiceStartTime;
    private String choiceEndTime;
    private List<ChoiceTypeCharTimeListModel> choiceTypeCharTimeList;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public Boolean isIsChoice() {
        return isChoice;
    }

    public void setIsChoice(Boolean choice) {
        isChoice = choice;
    }

    public String getChoiceStartTime() {
        return choiceStartTime;
    }

    public void setChoiceStartTime(String choiceStartTime) {
        this.choiceStartTime = choiceStartTime;
    }

    public String getChoiceEndTime() {
        return choiceEndTime;
    }

    public void setChoiceEndTime(String choiceEndTime) {
        this.choiceEndTime = choiceEndTime;
    }

    public List<ChoiceTypeCharTimeListModel> getChoiceTypeCharTimeList() {
        return choiceTypeCharTimeList;
    }

    public void setChoiceTypeCharTimeList(List<ChoiceTypeCharTimeListModel> choiceTypeCharTimeList) {
        this.choiceTypeCharTimeList = choiceTypeCharTimeList;
    }

}
