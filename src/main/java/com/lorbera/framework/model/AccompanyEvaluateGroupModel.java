/*
 * One node of a recursive template tree: a group holds its own items and child groups of the same
 * type. Walking the template means visiting items and then recursing into subGroups. Either list
 * may be null when absent from the data.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 陪餐点评模板的分组，parentId 为 0 的是顶层分组
 */
public class AccompanyEvaluateGroupModel {

    private long parentId;
    private String name;
    private List<AccompanyEvaluateItemModel> items;
    private List<AccompanyEvaluateGroupModel> subGroups;

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AccompanyEvaluateItemModel> getItems() {
        return items;
    }

    public void setItems(List<AccompanyEvaluateItemModel> items) {
        this.items = items;
    }

    public List<AccompanyEvaluateGroupModel> getSubGroups() {
        return subGroups;
    }

    public void setSubGroups(List<AccompanyEvaluateGroupModel> subGroups) {
        this.subGroups = subGroups;
    }

}
