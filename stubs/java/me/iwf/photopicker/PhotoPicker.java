// Stand-in for the PhotoPicker library: the builder that starts the picker.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private final Intent mIntent = new Intent();

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    public PhotoPicker setPhotoCount(int count) {
        mIntent.putExtra("MAX_COUNT", count);
        return this;
    }

    public PhotoPicker setShowCamera(boolean show) {
        mIntent.putExtra("SHOW_CAMERA", show);
        return this;
    }

    public PhotoPicker setShowGif(boolean show) {
        mIntent.putExtra("SHOW_GIF", show);
        return this;
    }

    public PhotoPicker setPreviewEnabled(boolean enabled) {
        mIntent.putExtra("PREVIEW_ENABLED", enabled);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        mIntent.setClass(activity, PhotoPickerActivity.class);
        activity.startActivityForResult(mIntent, requestCode);
    }
}
