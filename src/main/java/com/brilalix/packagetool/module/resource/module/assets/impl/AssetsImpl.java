/*
 * Writes into, and copies into, the assets folder of the APK working directory.
 * addAssetsFileConfigValue writes one text file there and replaces its content, while
 * copyAssetsFile copies an SDK's assets folder into the given directory. I/O failures in both go
 * to CrashUtil.writelog instead of being thrown.
 */
package com.brilalix.packagetool.module.resource.module.assets.impl;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.module.resource.module.assets.IAssets;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AssetsImpl implements IAssets {

    /**
     * Both paths are read from the PackControlVO singleton when this object is constructed, so
     * later changes to its APK path are not seen by this instance.
     */
    public String decompile_path = PackControlVO.getInstance().getDecompileApkPath();
    public String decompileAssetsPath = PackControlVO.getInstance().getDecompileApkPath()+ File.separator + "assets";

    @Override
    public void addAssetsFileConfigValue(String fileName ,String value) {
        // The file goes under the assets path fixed at construction; if that folder does not
        // exist, creating or opening the file throws IOException, which is logged.
        File file = new File(decompileAssetsPath + File.separator + fileName);
        try {
            // 如果文件不存在，则新建一个
            if (!file.exists()) {
                file.createNewFile();
            }
            // 写入
            FileWriter writeFile = new FileWriter(file);
            BufferedWriter writer = new BufferedWriter(writeFile);
            writer.write(value);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            CrashUtil.writelog(e, true);
        }
    }

    @Override
    public void copyAssetsFile(String decompilePath, String sdkResPath) {
        //获取assets文件目录
        String sdkAssetsPath = FileUtil.getFilePath(sdkResPath, "assets");

        //获取反编译apk目录
        String decompilePathAssets = FileUtil.getFilePath(decompilePath, "assets");
        //获取sdk assets 目录
        File sdkAssets = new File(sdkAssetsPath);
        // An SDK with no assets folder is skipped without copying anything.
        if (!sdkAssets.exists()) {
            return;
        }
        //复制assets目录到反编译后的apk
        try {
            FileUtil.copyDir(sdkAssetsPath, decompilePathAssets);
        } catch (IOException e) {
            CrashUtil.writelog(e, true);
        }
    }


}
