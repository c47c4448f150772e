package com.brilalix.packagetool.module.apktool;

import java.io.File;

/**
 * @function: 对apktool 提供的接口规范
 */
public interface IApkTool {

    /**
     * @function: 反编译apk文件
     * @param: [apk, decompileDir]
     */
    void apkDecode(File apk, File decompileDir);

    /**
     * @function: 打包apk
     * @param: [decompileDir]
     */
    void apkBuild(File decompileDir);
}
