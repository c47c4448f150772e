/*
 * Holds one shared, changeable set of channel-package settings: package name, app name, icon, icon
 * badge, splash, version code and name, SDK levels, and the signing keystore's path, alias and
 * password. All values are kept as plain strings with no checks. getInstance creates the object on
 * its first call and returns that same object afterwards, so every caller that goes through it
 * reads and writes the same values. Constructing the class directly still gives a separate,
 * independent object. The three keystore fields start from the local configuration defaults when
 * the object is built; the other fields stay null until something sets them.
 */
package com.brilalix.packagetool.model;

import com.brilalix.packagetool.constant.ConfigLocalConsts;

/**
 * 渠道包的应用信息：包名、应用名、图片、版本和签名
 */
public class PackInfo {

    /**
     * Shared instance, created by getInstance on first use; nothing in this class clears it, so it
     * lasts as long as the class stays loaded.
     */
    private static PackInfo model;

    /**
     * The first call builds the object; every later call returns that same object, with whatever
     * values earlier callers set.
     */
    public static PackInfo getInstance() {
        if (model == null) {
            model = new PackInfo();
        }
        return model;
    }

    //包名
    private String packageName;
    //应用名称
    private String appName;
    /**
     * Icon, badge and splash are held only as strings given by the caller; this class does not
     * check that any file exists.
     */
    private String appIcon;
    //icon角标
    private String appIconConner;
    //闪屏
    private String appSplash;
    /**
     * Version and SDK levels stay strings, so a value such as "021" is copied exactly as given,
     * with no numeric parsing.
     */
    private String appVersionCode;
    private String appVersionName;
    private String targetSdkVersion;
    private String minSdkVersion;
    //签名文件，未指定时使用本地默认签名
    private String keyStorePath = ConfigLocalConsts.getLocalKeystorePath();
    /**
     * The alias and password defaults are read once, when the instance is constructed. A change to
     * the local configuration made after that does not reach an instance that already exists; only
     * the setters below change these fields.
     */
    private String keyStoreAliasName = ConfigLocalConsts.getLocalKeystoreAlias();
    private String keyStorePwd = ConfigLocalConsts.getLocalKeystorePassword();

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppIconConner() {
        return appIconConner;
    }

    public void setAppIconConner(String appIconConner) {
        this.appIconConner = appIconConner;
    }

    public String getAppSplash() {
        return appSplash;
    }

    public void setAppSplash(String appSplash) {
        this.appSplash = appSplash;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public void setTargetSdkVersion(String targetSdkVersion) {
        this.targetSdkVersion = targetSdkVersion;
    }

    public String getMinSdkVersion() {
        return minSdkVersion;
    }

    public void setMinSdkVersion(String minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public String getKeyStoreAliasName() {
        return keyStoreAliasName;
    }

    public void setKeyStoreAliasName(String keyStoreAliasName) {
        this.keyStoreAliasName = keyStoreAliasName;
    }

    public String getKeyStorePwd() {
        return keyStorePwd;
    }

    public void setKeyStorePwd(String keyStorePwd) {
        this.keyStorePwd = keyStorePwd;
    }
}
