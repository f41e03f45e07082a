/*
 * Serializable record of one companion meal-order entry, with every field public and mutable. All
 * fields except isExpanded are set at once by the single constructor.
 */
package com.lorbera.user.model;

import java.io.Serializable;

public class CompanionRecord implements Serializable {
    public long orderId;
    public String date;
    public String mealType;
    public String person;
    public String role;
    public String menu;
    /**
     * Star rating count for the entry.
     */
    public int stars;  // 表示评分星级
    public String weekday;
    public int day;
    public boolean isSelf;
    public boolean isComment;
    /**
     * Not a constructor parameter: every new record starts false, and it changes only by direct
     * assignment.
     */
    public boolean isExpanded = false;
    public int status;
    public long dinerRoleId;
    public long orderItemId;

    /**
     * Arguments are assigned one to one in declaration order. Several neighbours share a type
     * (consecutive Strings, the trailing longs), so swapped arguments still compile and silently
     * land in the wrong field.
     */
    public CompanionRecord(long orderId, String date, String mealType, String person, String role, String menu, int stars, String weekday, int day, boolean isSelf, boolean isComment, int status, long dinerRoleId, long orderItemId) {
        this.orderId = orderId;
        this.date = date;
        this.mealType = mealType;
        this.person = person;
        this.role = role;
        this.menu = menu;
        this.stars = stars;
        this.weekday = weekday;
        this.day = day;
        this.isSelf = isSelf;
        this.isComment = isComment;
        this.status = status;
        this.dinerRoleId = dinerRoleId;
        this.orderItemId = orderItemId;
    }
}
