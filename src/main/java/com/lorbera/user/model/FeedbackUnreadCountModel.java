/*
 * Plain holder for a single int count, rightCount, with getter and setter.
 */
package com.lorbera.user.model;

public class FeedbackUnreadCountModel {
    private int rightCount;

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }
}
