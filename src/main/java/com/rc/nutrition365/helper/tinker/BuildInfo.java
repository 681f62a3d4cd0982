package com.rc.nutrition365.helper.tinker;

/**
 * 当前安装包的版本信息
 */
public class BuildInfo {

    /** 版本名称，与清单中的 versionName 一致 */
    public static final String VERSION_NAME = "1.0";

    /** 热修复补丁所对应的基础包版本 */
    public static final String VERSION = "1";
}
