/*
 * Outer holder for a nested bean describing one ingredient-tracing category entry, with two names
 * and two mutable UI flags.
 */
package com.lorbera.user.model;

public class SourceFoodTypeModel {

    /**
     * 食材溯源的二级分类；threeName 有值时显示它
     */
    public static class IngredientsTypeChildVOListBean {

        private String name;
        private String threeName;
        /**
         * isExpand and isCheck start false and change only through their setters. Nothing here
         * links them to each other or to the names.
         */
        private boolean isExpand;
        private boolean isCheck;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThreeName() {
            return threeName;
        }

        public void setThreeName(String threeName) {
            this.threeName = threeName;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
