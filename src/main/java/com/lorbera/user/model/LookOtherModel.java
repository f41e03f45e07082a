/*
 * Groups its own MenuInfoVOListBean, a mutable bean for a menu with an image address, name,
 * introduction and dish list. Unlike FoodMenuModel's bean of the same name, it has no ifNormal or
 * ifOpenMenu codes, and the two classes are not interchangeable.
 */
package com.lorbera.user.model;

import java.util.List;

public class LookOtherModel {

    public static class MenuInfoVOListBean {

        private String imageUrl;
        private String name;
        private String introduce;
        /**
         * The dish list reuses FoodMenuInfo's bean and is passed by reference in both directions.
         */
        private List<FoodMenuInfo.MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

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

        public List<FoodMenuInfo.MenuOfferingsInfoVOSBean> getMenuOfferingsInfoVOS() {
            return menuOfferingsInfoVOS;
        }

        public void setMenuOfferingsInfoVOS(List<FoodMenuInfo.MenuOfferingsInfoVOSBean> menuOfferingsInfoVOS) {
            this.menuOfferingsInfoVOS = menuOfferingsInfoVOS;
        }
    }
}
