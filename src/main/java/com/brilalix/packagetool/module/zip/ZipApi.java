/*
 * Extracts every entry of a zip archive with zip4j into a chosen folder, or into the archive's own
 * folder, and can delete the archive afterwards.
 */
package com.brilalix.packagetool.module.zip;

import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * zip解压
 */
public class ZipApi {

    /**
     * 解压到outPath，outPath为null时解压到压缩包所在目录；deleteOrigin为true时解压后删除压缩包
     */
    public static void unZip(String zipPath, String outPath, boolean deleteOrigin) {
        File zip = new File(zipPath);
        // With outPath null, /work/a.zip is unpacked into /work.
        String targetPath = outPath == null ? zip.getAbsoluteFile().getParent() : outPath;
        try {
            new ZipFile(zip).extractAll(targetPath);
            PrintUtil.print("解压完成：" + targetPath);
        } catch (ZipException e) {
            e.printStackTrace();
            // Returning here means a failed extraction never deletes the archive.
            return;
        }
        if (deleteOrigin) {
            FileUtil.delete(zipPath);
        }
    }
}
