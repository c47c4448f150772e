/*
 * Holds an origin package id and origin game name in one shared instance created when the class
 * loads. The private constructor makes getInstance the only way to reach it, and both fields stay
 * null until their setters are called.
 */
package com.brilalix.packagetool.module.resource.module.manifest.impl.model;

public class OriginInfo {

    private static final OriginInfo originInfo = new OriginInfo();
    private String originPackageId;
    private String originGameName;

    private OriginInfo(){};

    public static OriginInfo getInstance(){
        return originInfo;
    }

    public String getOriginGameName() {
        return originGameName;
    }

    public void setOriginGameName(String originGameName) {
        this.originGameName = originGameName;
    }

    public String getOriginPackageId() {
        return originPackageId;
    }

    public void setOriginPackageId(String originPackageId) {
        this.originPackageId = originPackageId;
    }
}
