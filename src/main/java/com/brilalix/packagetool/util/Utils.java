/*
 * Removes the single entry dir/fileName from an APK in place through zip4j, and leaves the archive
 * untouched when that entry is absent.
 */
package com.brilalix.packagetool.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class Utils {

    /**
     * 反编译前从源apk中删除指定文件(dir/fileName)，apk中没有该文件时不做处理
     */
    public static void deleteFileBeforeDecodeApk(String apkPath, String apkOutPutPath, String dir, String fileName) {
        try {
            ZipFile zipFile = new ZipFile(apkPath);
            // Zip entry names use forward slashes on every platform, so the separator here is
            // fixed rather than taken from the system.
            String entry = dir + "/" + fileName;
            if (zipFile.getFileHeader(entry) != null) {
                zipFile.removeFile(entry);
                PrintUtil.print("已删除" + apkPath + "中的" + entry);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
}
