package com.beltario.moms.stwy.model;

/**
 * Every value is held as a string, including the numeric update mode.
 */
public class AppVersionInfo {
    /**
     * AppUpdateMode :            更新方式 1 不更新 2 静默更新 3 提示更新 4 强制更新
     * AppDownloadURL :           更新地址
     * AppVersionCode :           版本号
     */

    public String AppUpdateMode;
    public String AppDownloadURL;
    public String AppVersionCode;
}
