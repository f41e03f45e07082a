/*
 * The outer class has no members of its own and only groups MenuOfferingsInfoVOSBean, which
 * FoodMenuModel and LookOtherModel both use for their dish lists.
 */
package com.lorbera.user.model;

public class FoodMenuInfo {

    /**
     * 菜单中的一道菜
     */
    public static class MenuOfferingsInfoVOSBean {

        /**
         * Plain mutable fields for a dish's name, introduction and image address.
         */
        private String name;
        private String introduction;
        private String imageUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
