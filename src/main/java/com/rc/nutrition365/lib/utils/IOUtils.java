/*
 * Reads and writes whole files as bytes, Java-serialized objects or text, maps a file extension to
 * a MIME type, and opens a file with an ACTION_VIEW intent. The boolean writers delete any
 * existing file first and report success, readers return null or an empty string on failure, and
 * each stream goes through closeQuietly in finally so an exception midway still releases it.
 * readObjectFromFile reads back the format that writeObjectToFile produces.
 */
package com.rc.nutrition365.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IOUtils {

    public static byte[] readFileBytes(String filePath) {

        byte[] buffer = null;
        FileInputStream fi = null;
        try {
            File f = new File(filePath);
            if (f.exists()) {
                // A missing or zero-length file leaves buffer null, not an empty array.
                int length = (int) f.length();
                if (length != 0) {
                    byte[] data = new byte[length];
                    fi=new FileInputStream(f);
                    int cnt = 0;
                    while (cnt < length) {
                        // Reads at most 200 bytes per call into data at offset cnt; an early end
                        // of stream stops the loop and leaves the remaining bytes zero.
                        int readLength = 200;
                        if (length - cnt < 200) {
                            readLength = length - cnt;
                        }
                        int readCnt = fi.read(data, cnt, readLength);
                        if (readCnt == -1) {
                            break;
                        }
                        cnt += readCnt;
                    }
                    fi.close();
                    buffer = data;
                }
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            closeQuietly(fi);
        }
        return buffer;
    }

    public static boolean writeFileBytes(String filePath, byte[] array) {
        boolean result = false;
        FileOutputStream fo = null;
        try {
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
            // false truncates instead of appending, although the file was already deleted above.
            fo = new FileOutputStream(f, false);
            fo.write(array);
            fo.close();
            result = true;
        } catch (Exception e) {
        } finally {
            closeQuietly(fo);
        }
        return result;
    }

    public static boolean writeObjectToFile(String filePath, Object toSaveObject) {
        boolean result = false;
        ObjectOutputStream out = null;
        try {
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
            
            out=new ObjectOutputStream(new FileOutputStream(f));
            out.writeObject(toSaveObject);
            out.close();
            result = true;

        } catch (Exception e) {
            // Errors are logged through LogUtils and the method returns false.
            LogUtils.e("LogUtil", e);
        } finally {
            closeQuietly(out);
        }
        return result;
    }

    public static boolean writeCharsToFile(String filePath, String toSaveCharSequence) {
        boolean result = false;
        ObjectOutputStream out = null;
        try {
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
            
            out=new ObjectOutputStream(new FileOutputStream(f));
            // The file starts with the object-stream header and holds each char as two bytes, so
            // it is not a plain UTF-8 text file.
            out.writeChars(toSaveCharSequence);
            out.close();
            result = true;
        } catch (Exception e) {
            LogUtils.e("LogUtil", e);
        } finally {
            closeQuietly(out);
        }
        return result;
    }
    
    public static void writeTextFile(String path,String text){
    	FileOutputStream fos = null;
    	try{
    		fos = new FileOutputStream(path);
            // getBytes uses the platform default charset; the path is overwritten without a prior
            // delete.
            fos.write(text.getBytes());
            fos.close();
    	}catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		closeQuietly(fos);
    	}
    }

    /**
     * Accepts null and ignores close errors, so it can follow an explicit close already done in
     * the try block.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
    
    public String readTextFile(String path){
    	String str="";
    	FileInputStream fin = null;
    	try{
    		fin = new FileInputStream(path);
            // available() sizes the buffer and one read fills it; the bytes are decoded as UTF-8,
            // and an empty string is returned on failure.
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            str = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
    	}catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		closeQuietly(fin);
    	}
    	return str;
    }
    
    public static Object readObjectFromFile(String filePath) {
        Object result = null;
        File file = new File(filePath);
        ObjectInputStream in = null;
        // A missing file returns null without opening anything; a corrupt stream or unknown class
        // is logged and also gives null.
        if (file.exists()) {
            try {
                 in = new ObjectInputStream(new FileInputStream(file));
                 result = in.readObject() ;
                 in.close();
            } catch (Exception e) {
                LogUtils.e("LogUtil", e);
            } finally {
                closeQuietly(in);
            }
       }
        return result;
    }
    
    
    /**
     * 根据文件后缀名获得对应的MIME类型。
     * 
     * @param file
     */
    public static String getMimeType(File file) {
        String type = "*";
        String fName = file.getName();
        //获取后缀名前的分隔符"."在fName中的位置。
        int dotIndex = fName.lastIndexOf(".");
        /* 获取文件的后缀名*/
        String end = fName.substring(dotIndex + 1, fName.length()).toLowerCase();
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (!end.equals("apk")) {
            type += "/*";
        }
        return type;
    }

    /**
     * 打开文件
     * 
     * @param file
     */
    public static void openFile(Context context,File file) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that is
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = getMimeType(file);
        // 设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        // 跳转
        context.startActivity(intent);
    }}
