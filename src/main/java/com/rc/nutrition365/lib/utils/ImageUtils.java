package com.rc.nutrition365.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Decoding, compressing, rotating and saving pictures.
 */
public class ImageUtils {

    /**
     * Writes the bitmap to path in the given format and quality (0-100). False when it fails.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (path == null || bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            return true;
        } catch (Exception e) {
            LogUtils.e("ImageUtils", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Decodes the file keeping every inSampleSize-th pixel in each direction (1 = full size).
     * Null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the file at the smallest power-of-two reduction that keeps it within maxPixels.
     */
    public static Bitmap compressBitmap(String path, int maxPixels) {
        return decodeBitmap(path, sampleSizeFor(path, maxPixels));
    }

    /**
     * Rewrites src into dst as JPEG: reduced to at most maxPixels, turned upright by its EXIF
     * orientation, and the quality lowered step by step until the file is at most maxBytes (or the
     * quality reaches 10). False when src cannot be decoded or dst not written.
     */
    public static boolean compressImage(String src, String dst, int maxBytes, int maxPixels) {
        Bitmap bitmap = compressBitmap(src, maxPixels);
        if (bitmap == null) {
            return false;
        }
        int degree = readPictureDegree(src);
        if (degree != 0) {
            bitmap = rotateBitmap(bitmap, degree);
        }
        int quality = 100;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > maxBytes && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            bytes.writeTo(out);
            return true;
        } catch (Exception e) {
            LogUtils.e("ImageUtils", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Clockwise rotation recorded in the file's EXIF data: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A copy turned clockwise by degree; the bitmap itself when degree is 0 or it is null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int sampleSizeFor(String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (options.outWidth > 0 && options.outHeight > 0 && maxPixels > 0) {
            while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }
}
