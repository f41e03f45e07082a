/*
 * Groups MenuInfoVOListBean, a mutable bean for one meal's menu. It holds the menu's name and
 * introduction, the purchase and refund state code, a menu-open code and the list of dishes from
 * FoodMenuInfo.
 */
package com.lorbera.user.model;

import java.util.List;

public class FoodMenuModel {

    /**
     * 一餐的菜单；ifNormal：0 未购买，1 不可退，2 可退，其余为已结束
     */
    public static class MenuInfoVOListBean {

        private String name;
        private String introduce;
        /**
         * ifNormal defaults to 0, the not-purchased code, until set; any value outside 0 to 2
         * falls into the ended case.
         */
        private int ifNormal;
        private int ifOpenMenu;
        /**
         * The getter and setter pass this list by reference, and it is null until set.
         */
        private List<FoodMenuInfo.MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public int getIfNormal() {
            return ifNormal;
        }

        public void setIfNormal(int ifNormal) {
            this.ifNormal = ifNormal;
        }

        public int getIfOpenMenu() {
            return ifOpenMenu;
        }

        public void setIfOpenMenu(int ifOpenMenu) {
            this.ifOpenMenu = ifOpenMenu;
        }

        public List<FoodMenuInfo.MenuOfferingsInfoVOSBean> getMenuOfferingsInfoVOS() {
            return menuOfferingsInfoVOS;
        }

        public void setMenuOfferingsInfoVOS(List<FoodMenuInfo.MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS) {
            this.menuOfferingsInfoVOS = menuOfferingsInfoVOS;
        }
    }
}
