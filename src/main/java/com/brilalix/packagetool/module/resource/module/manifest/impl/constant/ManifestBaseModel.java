/*
 * Holds qualified names in {namespace}local form for attributes in the Android XML namespace, for
 * code that reads or writes android: attributes by full name. Each field is an instance field
 * built once, at construction, from androidNS, so reassigning androidNS afterwards leaves the
 * derived names unchanged. Example: android_property_name is androidNS wrapped in braces followed
 * by name.
 */
package com.brilalix.packagetool.module.resource.module.manifest.impl.constant;

/**
 * 描述：AndroidManifest模块基础配置类
 */
public class ManifestBaseModel {

    public String androidNS = "http://schemas.android.com/apk/res/android";
    public String android_property_name = "{" + androidNS + "}name";
    public String android_property_value = "{" + androidNS + "}value";
    public String android_property_screenOrientation = "{" + androidNS + "}screenOrientation";

    public String android_property_lable = "{" + androidNS + "}label";
    public String android_property_configChanges = "{" + androidNS + "}configChanges";
    public String android_property_theme = "{" + androidNS + "}theme";
    public  String android_property_launchMode = "{" + androidNS + "}launchMode";
    public String android_property_icon = "{" + androidNS + "}icon";
    public String android_property_versionCode = "{" + androidNS + "}versionCode";
    public  String android_property_versionName = "{" + androidNS + "}versionName";
    public  String android_property_package = "{" + androidNS + "}package";
    // 内容提供者
    public  String android_property_authorities = "{" + androidNS + "}authorities";
    //外部应用是否可以访问
    public  String android_property_exported = "{" + androidNS + "}exported";
    public  String android_property_grantUriPermissions = "{" + androidNS + "}grantUriPermissions";
    //资源引用对象
    public String android_property_resource = "{" + androidNS + "}resource";
}
