/*
 * Row type for a sectioned list. The three-argument constructor makes a header with a title and a
 * count; the one-argument constructor wraps a DineListModel as a normal row.
 */
package com.lorbera.user.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 班级当日就餐名单：标题行带人数，其余每行一位就餐人
 */
public class StatisticsClassRightDaySection extends SectionEntity<DineListModel> {

    /**
     * Set only by the header constructor, so rows built from a DineListModel keep 0.
     */
    private int number;

    public StatisticsClassRightDaySection(boolean isHeader, String header, int number) {
        super(isHeader, header);
        this.number = number;
    }

    public StatisticsClassRightDaySection(DineListModel t) {
        super(t);
    }

    public int getNumber() {
        return number;
    }
}
