/*
 * ORMLite maps each DatabaseField member to a column of down_apk_progress. The explicit columnName
 * values are the names used in the table and in queries, so renaming a Java field leaves the table
 * unchanged, while changing a columnName changes the schema and breaks queries that use the old
 * name. start and length together give the progress: start 5,242,880 of length 10,485,760 is half
 * done.
 */
package com.rc.nutrition365.db.downapk;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * APK 下载进度（数据库）：一个版本号一行，记录下载地址、保存位置和已下载的字节数。
 */
@DatabaseTable(tableName = "down_apk_progress")
public class DownApkProgressBean {

    /**
     * DownApkProgressDao updates rows by this id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The APK's version code; DownApkProgressDao.listByword queries this column by name.
     */
    @DatabaseField(columnName = "code")
    private int code;

    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "fileName")
    private String fileName;

    @DatabaseField(columnName = "filePath")
    private String filePath;

    @DatabaseField(columnName = "rootPath")
    private String rootPath;

    /**
     * 已下载的字节数。
     */
    @DatabaseField(columnName = "start")
    private long start;

    /**
     * 文件总长度。
     */
    @DatabaseField(columnName = "length")
    private long length;

    /**
     * This field has a setter but no getter; ORMLite reads and writes the field directly when
     * saving and loading rows.
     */
    @DatabaseField(columnName = "downSuccessed")
    private boolean downSuccessed;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows read back from the table.
     */
    public DownApkProgressBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setDownSuccessed(boolean downSuccessed) {
        this.downSuccessed = downSuccessed;
    }

    /**
     * Shows code, url, filePath, the byte counts and the success flag; id, fileName and rootPath
     * are left out.
     */
    @Override
    public String toString() {
        return "DownApkProgressBean{" +
                "code=" + code +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", start=" + start +
                ", length=" + length +
                ", downSuccessed=" + downSuccessed +
                '}';
    }
}
