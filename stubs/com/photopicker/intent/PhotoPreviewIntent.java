/* Stand-in for the PhotoPicker library (not served by any registry): the Intent that opens PhotoPreviewActivity. */
package com.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/** Start it with startActivityForResult; the kept paths come back as the extra "preview_result". */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    /** Position of the photo shown first. */
    public void setCurrentItem(int currentItem) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }
}
