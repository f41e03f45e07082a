package com.lorbera.framework.model;

public class OrderDetailModel {

    /**
     * 一次退款申请；state：1 退款中，2 退款成功，4 已取消；price 单位为分
     */
    public static class OrderRefundVOListBean {

        private String dateTime;
        private int price;
        private int state;

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
