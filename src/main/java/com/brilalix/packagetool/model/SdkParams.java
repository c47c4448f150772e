/*
 * Holds one shared set of SDK values: app id, app key, game id, game name, package id and a
 * special channel id. getInstance creates the object on its first call and returns that same
 * object afterwards. Every field starts as null and is a plain string that the setters store
 * without any check.
 */
package com.brilalix.packagetool.model;

/**
 * 写入manifest meta-data的sdk参数
 */
public class SdkParams {

    /**
     * Single instance, shared by every caller of getInstance.
     */
    private static SdkParams model;

    public static SdkParams getInstance() {
        if (model == null) {
            model = new SdkParams();
        }
        return model;
    }

    /**
     * Ids are kept as strings, so values such as "0012" pass through unchanged.
     */
    private String appId;
    private String appKey;
    private String gameId;
    private String gameName;
    private String packageId;
    //需要做特别处理的渠道id
    private String specialChannelId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getSpecialChannelId() {
        return specialChannelId;
    }

    public void setSpecialChannelId(String specialChannelId) {
        this.specialChannelId = specialChannelId;
    }
}
