/*
 * Wraps java.io.File and Android APIs for external-storage lookup, single-file deletion, directory
 * search, APK renaming and APK parse checks. The methods share no state and report results through
 * return values and console prints.
 */
package com.rc.nutrition365.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 返回存储卡的路径
     *
     * @return sdcard path
     */
    public static String getSdCardPath() {
        String storageState = android.os.Environment.getExternalStorageState();
        File sdcardPath = null;
        // Any state other than MEDIA_MOUNTED, including a read-only mount, gives null.
        if (storageState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            sdcardPath = Environment.getExternalStorageDirectory();
        }
        return sdcardPath == null ? null : sdcardPath.toString();
    }

    /**
     * 删除单个文件
     *
     * @param filePath
     *            被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        boolean result = false;
        File file = new File(filePath);
        // A missing path and a directory both return false without deleting anything.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + filePath + "成功！");
                result = true;
            } else {
                System.out.println("删除单个文件" + filePath + "失败！");
            }
        } else {
            System.out.println("删除单个文件失败：" + filePath + "不存在！");
        }
        return result;
    }

    /**
     * 查询文件夹是否存在某个文件
     *
     * @param dirPath
     *            文件夹的全路径
     * @param fileName
     *            查询的文件名
     * @return 文件存在返回true，否则返回false
     */
    public static boolean hasFileInDir(String dirPath, String fileName) {
        boolean result = false;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // Creates the missing directory as a side effect and returns false, since a new
            // directory holds no files.
            dir.mkdirs();
            return result;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0)
            return result;
        for (int i = 0; i < files.length; i++) {
            // Exact, case-sensitive match on direct children only; subdirectories are not
            // searched.
            if (files[i].getName().equals(fileName)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * 验证APK文件是否存在，不存在的话就去判断原始文件是否存在，存在的话就把原始文件修改后缀为.apk；
     * @param fullPath
     * @return
     */
    public static File ensureApkFile(String fullPath){
    	File apkFile;
    	File originalFile = new File(fullPath);
    	
    	String parentFolderPath = originalFile.getParent();
    	System.out.println("根路径是：" + parentFolderPath);
    	
    	// Appends .apk to the whole name, so an original named x.apk would be looked up as
    	// x.apk.apk.
    	String filePathNew = parentFolderPath + File.separator + originalFile.getName() + ".apk";
    	
    	apkFile = new File(filePathNew);
    	
    	// An existing candidate is returned as is; if neither file exists the result is null; an
    	// original already ending in .apk is returned unchanged; otherwise the original is renamed
    	// and a failed rename gives null.
    	if(!apkFile.exists()){//APK文件不存在
    		
    		if(!originalFile.exists()){//原始文件也不存在
    			apkFile = null;
    		}else{
    			System.out.println("修改前文件名称是：" + originalFile.getName());
    			if(TextUtils.isEmpty(originalFile.getName()) || (!originalFile.getName().endsWith(".apk"))){
        			System.out.println("修改后文件名称是：" + apkFile.getName());
        			if(!originalFile.renameTo(apkFile)){
        				apkFile = null;
        			}
    			}else{
    				apkFile = originalFile;
    			}
    			
    		}
    	}
    		
    	return apkFile;
    }
    
    public static boolean isApkParsable(Context context, String filePath){
    	try{
    		PackageManager pm = context.getPackageManager();
        	// A null PackageInfo means the archive could not be parsed; any exception also ends in
        	// false.
        	PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        	if(info != null){
        		return true;
        	}
    	}catch(Exception e){
    	}
    	return false;
    }
}
