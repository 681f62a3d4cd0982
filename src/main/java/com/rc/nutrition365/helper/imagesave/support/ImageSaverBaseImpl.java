/*
 * Writes images to files as PNG and reports the outcome as a string: the target path when
 * compression succeeded, otherwise an empty string. The folder-and-name overloads join the parts
 * with the platform separator and delegate, and the byte overloads decode to a Bitmap first, so
 * every call ends in the single-path saveBitmap.
 */
package com.rc.nutrition365.helper.imagesave.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rc.nutrition365.helper.pulltorefresh.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaverBaseImpl implements ImageSaverBase {
    @Override
    public String saveBitmap(Bitmap bitmap, String saveTo) {
        String result = "";
        boolean success = false;

        // A null or zero-size bitmap writes nothing and returns the empty string.
        if (bitmap != null && bitmap.getByteCount() != 0) {
            File file = new File(saveTo);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);

                // PNG is lossless, so the quality value of 100 is ignored; a false return leaves
                // the result empty.
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utility.closeQuietly(fos);
            }
        } else {
            return result;
        }

        if (success) {
            result = saveTo;
        }

        return result;
    }

    @Override
    public String saveBitmap(Bitmap bitmap, String basefolder, String filename) {
        // For folder "/sdcard/img" and name "a.png" the target becomes "/sdcard/img/a.png" on
        // Android.
        String fileName = basefolder + File.separator + filename;

        return saveBitmap(bitmap, fileName);
    }

    @Override
    public String saveBytes(byte[] bytes, String saveTo) {
        // Bytes that cannot be decoded give a null bitmap, which saveBitmap turns into an
        // empty-string result.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        return saveBitmap(bitmap, saveTo);
    }

    @Override
    public String saveBytes(byte[] bytes, String basefolder, String filename) {
        String fileName = basefolder + File.separator + filename;

        return saveBytes(bytes, fileName);
    }
}
