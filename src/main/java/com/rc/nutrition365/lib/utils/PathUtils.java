package com.rc.nutrition365.lib.utils;

import android.os.Environment;

import com.rc.nutrition365.helper.utils.ViewUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's folders on external storage. Directory paths end with "/" and are created when asked
 * for.
 */
public class PathUtils {

    private static final String ROOT_NAME = "nutrition365";

    /**
     * Downloaded APKs go to /nutrition, the folder RedCherryApplicationLike clears after an update.
     */
    private static final String APK_DIR_NAME = "nutrition";

    private static final String PATCH_FILE_NAME = "patch.apk";

    public static String getRootPath() {
        return ensureDir(Environment.getExternalStorageDirectory().getPath() + "/" + ROOT_NAME + "/");
    }

    /**
     * Photos taken, picked, cropped and compressed, and the saved avatar.
     */
    public static String getImageDir() {
        return ensureDir(getRootPath() + "image/");
    }

    /**
     * Files the user saves from the app (QR images...).
     */
    public static String getSaveDir() {
        return ensureDir(getRootPath() + "save/");
    }

    public static String getApkDir() {
        return ensureDir(Environment.getExternalStorageDirectory().getPath() + "/" + APK_DIR_NAME + "/");
    }

    /**
     * The downloaded hot patch stays in the app's private files, where SplashActivity deletes it by
     * name (getPatchFileName) when the server has no patch.
     */
    public static String getPatchDir() {
        return ensureDir(ViewUtil.getContext().getFilesDir().getPath() + "/");
    }

    /**
     * Name of the hot-patch file in the app's private files.
     */
    public static String getPatchFileName() {
        return PATCH_FILE_NAME;
    }

    /**
     * A name unique to the millisecond: createFileName("jpg") gives "20170513101501123.jpg".
     */
    public static String createFileName(String extension) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + "." + extension;
    }

    /**
     * Copies src over dst. False when src is missing or the copy fails.
     */
    public static boolean copyFile(String src, String dst) {
        File srcFile = new File(src);
        if (!srcFile.isFile()) {
            return false;
        }
        if (srcFile.getAbsolutePath().equals(new File(dst).getAbsolutePath())) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("PathUtils", e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Bytes held in the app's cache folder.
     */
    public static int getCacheSize() {
        return (int) sizeOf(ViewUtil.getContext().getCacheDir());
    }

    /**
     * Empties the app's cache folder and keeps the folder.
     */
    public static void clearCache() {
        File[] files = ViewUtil.getContext().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    private static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
