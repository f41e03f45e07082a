// Stand-in for the com.devil.library.media selector: there is no camera or media library, so opening it hands back the files set in
// pickedFiles (what the user would pick or shoot), and ends as a cancel when there are none.
package com.devil.library.media;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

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

    /** The paths the next opening hands back; taken once. */
    public static final List<String> pickedFiles = new ArrayList<>();

    public static void openCameraWithConfig(Activity activity, Config config, OnSelectMediaListener listener) {
        // Calls back synchronously and ignores the activity and config, whereas the library opens
        // its own screen and reports later.
        deliver(listener);
    }

    public static void openSelectMediaWithConfig(Activity activity, Config config, OnSelectMediaListener listener) {
        deliver(listener);
    }

    private static void deliver(OnSelectMediaListener listener) {
        if (pickedFiles.isEmpty() || listener == null) {
            return;
        }
        // The listener receives a copy, so clearing the shared list does not empty what it was
        // given.
        List<String> urls = new ArrayList<>(pickedFiles);
        pickedFiles.clear();
        listener.onSelectMedia(urls);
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
