/*
 * Stores each value in a file named from its key. Each file starts with an 8-byte expiry time in
 * milliseconds, 0 meaning no expiry, followed by the value's bytes: JSON arrays as UTF-8 text,
 * other objects in Java serialization. The put methods build the bytes and call write. The get
 * methods call read, which checks the expiry and deletes an expired file, and then decode the
 * bytes, returning null on any failure. get creates one shared instance, and write and read are
 * synchronized on it, so only one call at a time touches the files.
 */
package com.rc.nutrition365.cache;

import android.content.Context;

import com.rc.nutrition365.helper.utils.MD5Util;
import com.rc.nutrition365.lib.utils.LogUtils;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache in the app's cache folder: one file per key holding the time the entry
 * expires (0 = never) and then the value. An expired entry reads as null and is deleted.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";

    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Only the application context's cache folder is used and the context is not stored, so any
     * Activity may be passed; later calls ignore the argument.
     */
    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getApplicationContext().getCacheDir(), DIR_NAME));
        }
        return instance;
    }

    /**
     * Kept until overwritten.
     */
    public void put(String key, JSONArray value) {
        // A deadline of 0 tells read that this entry never expires.
        write(key, 0, value.toString().getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    /**
     * Kept for saveTime seconds.
     */
    public void put(String key, JSONArray value, int saveTime) {
        write(key, deadline(saveTime), value.toString().getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    /**
     * Kept for saveTime seconds; the object is stored with Java serialization.
     */
    public void put(String key, Serializable value, int saveTime) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // Failures, such as a value holding a non-serializable field, are only logged, and
            // nothing is written.
            write(key, deadline(saveTime), bytes.toByteArray());
        } catch (Exception e) {
            LogUtils.e("ACache", e);
        }
    }

    /**
     * Null when absent, expired or not a JSON array.
     */
    public JSONArray getAsJSONArray(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new JSONArray(new String(data, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when absent, expired or not a stored object.
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    private static long deadline(int saveTime) {
        // The 1000L makes the multiplication long, because 3,000,000 s × 1000 would overflow an
        // int. For example, saveTime 60 gives now + 60,000 ms.
        return System.currentTimeMillis() + saveTime * 1000L;
    }

    private File fileFor(String key) {
        // The same key always maps to the same file, so put replaces the previous entry for that
        // key.
        return new File(cacheDir, MD5Util.md5(key, "UTF-8"));
    }

    private synchronized void write(String key, long deadline, byte[] data) {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(fileFor(key)));
            out.writeLong(deadline);
            out.write(data);
        } catch (Exception e) {
            LogUtils.e("ACache", e);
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

    private synchronized byte[] read(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            long deadline = in.readLong();
            // The value is everything after the 8-byte deadline. A file shorter than 8 bytes fails
            // in readLong and reads as null.
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            in.close();
            in = null;
            // Checked after reading, and the stream is already closed when the file is deleted.
            if (deadline != 0 && System.currentTimeMillis() > deadline) {
                file.delete();
                return null;
            }
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
