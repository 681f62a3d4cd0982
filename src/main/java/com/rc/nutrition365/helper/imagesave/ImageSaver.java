/*
 * Exposes one shared image saver that hands every save call to an ImageSaverBaseImpl, so all
 * callers reach the same file-writing behaviour through the object returned by getInstance.
 */
package com.rc.nutrition365.helper.imagesave;

import android.graphics.Bitmap;

import com.rc.nutrition365.helper.imagesave.support.ImageSaverBase;
import com.rc.nutrition365.helper.imagesave.support.ImageSaverBaseImpl;

public class ImageSaver implements ImageSaverBase {

    private ImageSaverBase delegate;
    /**
     * Volatile so another thread never sees a half-constructed instance during the double-checked
     * creation in getInstance.
     */
    private static volatile ImageSaver instance;

    private ImageSaver() {
       delegate = new ImageSaverBaseImpl();
    }

    public static ImageSaver getInstance() {
        if (instance == null) {
            synchronized (ImageSaver.class) {
                // Checked again inside the lock because a second thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new ImageSaver();
                }
            }
        }

        return instance;
    }

    @Override
    public String saveBitmap(Bitmap bitmap, String saveTo) {
        return delegate.saveBitmap(bitmap, saveTo);
    }

    @Override
    public String saveBitmap(Bitmap bitmap, String basefolder, String filename) {
        return delegate.saveBitmap(bitmap, basefolder, filename);
    }

    @Override
    public String saveBytes(byte[] bytes, String saveTo) {
        return delegate.saveBytes(bytes, saveTo);
    }

    @Override
    public String saveBytes(byte[] bytes, String basefolder, String fileName) {
        return delegate.saveBytes(bytes, basefolder, fileName);
    }
}
