// Stand-in for the com.devil.library.media selector: there is no camera or media library, so opening it ends as a cancel.
package com.devil.library.media;

import android.app.Activity;

import com.devil.library.media.common.ImageLoader;
import com.devil.library.media.enumtype.DVMediaType;
import com.devil.library.media.listener.OnSelectMediaListener;

public class MediaSelectorManager {

    private static final MediaSelectorManager INSTANCE = new MediaSelectorManager();
    private ImageLoader mImageLoader;

    public static MediaSelectorManager getInstance() {
        return INSTANCE;
    }

    public void initImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static Config.Builder getDefaultCameraConfigBuilder() {
        return new Config.Builder();
    }

    public static Config.Builder getDefaultListConfigBuilder() {
        return new Config.Builder();
    }

    public static void openCameraWithConfig(Activity activity, Config config, OnSelectMediaListener listener) {
    }

    public static void openSelectMediaWithConfig(Activity activity, Config config, OnSelectMediaListener listener) {
    }

    /** The selector's options; the stand-in has nothing to apply them to. */
    public static class Config {

        public static class Builder {

            public Builder mediaType(DVMediaType type) {
                return this;
            }

            public Builder isUseSystemCamera(boolean use) {
                return this;
            }

            public Builder multiSelect(boolean multi) {
                return this;
            }

            public Builder needCamera(boolean need) {
                return this;
            }

            public Builder maxNum(int max) {
                return this;
            }

            public Builder listSpanCount(int count) {
                return this;
            }

            public Builder sureBtnTextColor(int color) {
                return this;
            }

            public Builder statusBarColor(int color) {
                return this;
            }

            public Builder titleBgColor(int color) {
                return this;
            }

            public Config build() {
                return new Config();
            }
        }
    }
}
