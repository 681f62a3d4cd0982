/*
 * Declares saving a decoded bitmap or encoded image bytes to a file, addressed by a full path or
 * by a folder plus file name.
 */
package com.rc.nutrition365.helper.imagesave.support;

import android.graphics.Bitmap;

public interface ImageSaverBase {
    String saveBitmap(Bitmap bitmap, String saveTo);

    String saveBitmap(Bitmap bitmap, String basefolder, String fileName);

    String saveBytes(byte[] bytes, String saveTo);

    String saveBytes(byte[] bytes, String basefolder, String fileName);
}
