// Stand-in for the one-key sign-in SDK's page config: texts, colours and vertical offsets (dp) of the page's parts.
package com.mobile.auth.gatewayauth;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class AuthUIConfig {

    String navText = "";
    int navColor = Color.BLACK;
    int navTextSize = 17;
    int statusBarColor = Color.TRANSPARENT;
    boolean lightColor;
    String logoImgPath;
    int logoWidth = 80;
    int logoHeight = 80;
    String sloganText = "";
    int sloganOffsetY = 150;
    int numFieldOffsetY = 190;
    String[] privacyOne;
    String[] privacyTwo;
    String[] privacyThree;
    int privacyBaseColor = Color.GRAY;
    int privacyLinkColor = Color.BLUE;
    int privacyTextSize = 12;
    int privacyOffsetY = 280;
    int privacyMargin = 30;
    boolean checkboxHidden;
    Drawable checkedImgDrawable;
    Drawable uncheckedImgDrawable;
    int logBtnOffsetY = 340;
    int logBtnHeight = 50;
    Drawable logBtnBackgroundDrawable;
    String switchAccText = "";
    int switchAccTextColor = Color.BLACK;
    int switchAccTextSizeDp = 14;
    int switchOffsetY = 420;
    int screenOrientation = -1;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOne = new String[]{name, url};
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwo = new String[]{name, url};
            return this;
        }

        public Builder setAppPrivacyThree(String name, String url) {
            config.privacyThree = new String[]{name, url};
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            config.privacyBaseColor = baseColor;
            config.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            config.privacyTextSize = size;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            config.checkboxHidden = hidden;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public Builder setNavTextSize(int size) {
            config.navTextSize = size;
            return this;
        }

        public Builder setNavColor(int color) {
            config.navColor = color;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            config.logBtnBackgroundDrawable = drawable;
            return this;
        }

        public Builder setLightColor(boolean lightColor) {
            config.lightColor = lightColor;
            return this;
        }

        public Builder setLogoImgPath(String name) {
            config.logoImgPath = name;
            return this;
        }

        public Builder setLogoWidth(int width) {
            config.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            config.logoHeight = height;
            return this;
        }

        public Builder setNavText(String text) {
            config.navText = text;
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable drawable) {
            config.uncheckedImgDrawable = drawable;
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable drawable) {
            config.checkedImgDrawable = drawable;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            config.privacyOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            config.screenOrientation = orientation;
            return this;
        }

        public Builder setSwitchOffsetY(int offsetY) {
            config.switchOffsetY = offsetY;
            return this;
        }

        public Builder setSwitchAccTextColor(int color) {
            config.switchAccTextColor = color;
            return this;
        }

        public Builder setSwitchAccText(String text) {
            config.switchAccText = text;
            return this;
        }

        public Builder setSwitchAccTextSizeDp(int size) {
            config.switchAccTextSizeDp = size;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            config.sloganOffsetY = offsetY;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setSloganText(String text) {
            config.sloganText = text;
            return this;
        }

        public Builder setPrivacyMargin(int margin) {
            config.privacyMargin = margin;
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
