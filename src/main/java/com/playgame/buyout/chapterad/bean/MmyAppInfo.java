/*
 * Mutable holder for the host app's package name, integer version code and version name, set and
 * read through plain getters and setters.
 */
package com.playgame.buyout.chapterad.bean;

/**
 * 宿主 App 的包名与版本
 */
public class MmyAppInfo {

    private String packageName;

    private int versionCode;

    private String versionName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
