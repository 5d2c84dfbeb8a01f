// Stand-in for the photo picker library's PhotoPickerIntent, which no registry serves: it opens
// the stand-in PhotoPickerActivity.
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    /** The stand-in gallery has no camera entry, so this changes nothing. */
    public void setShowCamera(boolean showCamera) {
    }
}
