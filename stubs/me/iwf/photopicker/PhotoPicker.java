// Stand-in for PhotoPicker (me.iwf.photopicker, not served): builder() configures a pick, start(activity,
// REQUEST_CODE) opens PhotoPickerActivity, whose result carries the chosen files' paths under KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public final class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    private PhotoPicker() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Intent options = new Intent();

        Builder() {
            options.putExtra(EXTRA_MAX_COUNT, 9);
        }

        public Builder setPhotoCount(int count) {
            options.putExtra(EXTRA_MAX_COUNT, count);
            return this;
        }

        public Builder setShowCamera(boolean show) {
            options.putExtra(EXTRA_SHOW_CAMERA, show);
            return this;
        }

        public Builder setShowGif(boolean show) {
            options.putExtra(EXTRA_SHOW_GIF, show);
            return this;
        }

        /** The system pickers used here have no preview page of their own; the option is passed on as given. */
        public Builder setPreviewEnabled(boolean enabled) {
            options.putExtra(EXTRA_PREVIEW_ENABLED, enabled);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class).putExtras(options);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
