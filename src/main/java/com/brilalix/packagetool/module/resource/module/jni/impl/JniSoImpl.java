package com.brilalix.packagetool.module.resource.module.jni.impl;

import com.brilalix.packagetool.module.resource.module.jni.IJniSo;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/***
 * JniSo文件的拷贝处理
 */
public class JniSoImpl implements IJniSo {
    @Override
    public void dealJniSo(String sdkJniPath, String targetApkPath) throws IOException {
        // 目标apk的jniso路径
        String gameLibPath = FileUtil.getFilePath(targetApkPath, "lib");
        // With no lib folder in the APK, the SDK folder becomes lib as a whole, whatever ABI
        // folders it holds.
        if (!FileUtil.getFileExist(gameLibPath)) {
            FileUtil.copyDir(sdkJniPath, gameLibPath);
        } else {
            // A lib folder present but no SDK folder means nothing is copied.
            if (FileUtil.getFileExist(sdkJniPath)) {
                File[] gamelist = new File(gameLibPath).listFiles();
                List<String> gameLibs = new ArrayList<>();
                for (File file : gamelist) {
                    gameLibs.add(file.getName());
                }
                //获取sdk的lib指定目录下所有的文件名称
                File[] sdkList = new File(sdkJniPath).listFiles();
                List<String> sdkLibs = new ArrayList<>();
                for (File file : sdkList) {
                    sdkLibs.add(file.getName());
                }
                //用retainAll只保留sdk与游戏共有的目录名称（会直接修改sdkLibs）
                sdkLibs.retainAll(gameLibs);
                // After retainAll, sdkLibs holds unique names that all appear in gameLibs, so its
                // size is zero, equal to gameLibs or smaller, and these three branches cover every
                // case. Example: SDK {armeabi-v7a} and game {arm64-v8a} give zero.
                if (sdkLibs.size() == 0) {
                    FLogger.d("sdk\u7684lib\u8ddf\u6e38\u620f\u7684lib\u5b8c\u5168\u4e0d\u540c");

                    //游戏lib下面的所有文件路径
                    List<String> targetList = new ArrayList<>();
                    File[] gameLibFiles = new File(gameLibPath).listFiles();
                    for (File file : gameLibFiles) {
                        targetList.add(file.getAbsolutePath());
                    }
                    //取sdklib下面第一个文件夹的path,拷贝到游戏lib下的所有文件夹中
                    File[] crop = new File(sdkJniPath).listFiles();
                    // An empty SDK folder leaves the game lib untouched; listFiles gives no fixed
                    // order, so which SDK folder comes first is not guaranteed.
                    if (crop.length != 0) {
                        String crop_path = crop[0].getAbsolutePath();
                        // Each game folder receives the same SDK folder's contents. Example: SDK
                        // armeabi is copied into both arm64-v8a and x86.
                        for (String needCopyDir : targetList) {
                            FileUtil.copyDir(crop_path, needCopyDir);
                        }
                    }
                } else if (gameLibs.size() == sdkLibs.size()) {

                    // Every game folder name also exists in the SDK, so copySo overlays each one
                    // with its same-named SDK folder; SDK folders the game lacks are not added.
                    FLogger.d("sdk\u7684lib\u8ddf\u6e38\u620f\u7684lib\u4e00\u81f4");

                    //说明需要copy的文件就是在这个范围内
                    copySo(sdkJniPath, gameLibPath);
                } else if (gameLibs.size() > sdkLibs.size()) {
                    // Example: SDK {armeabi-v7a, x86} and game {armeabi-v7a, arm64-v8a} leave
                    // sdkLibs {armeabi-v7a}, so both game folders receive SDK armeabi-v7a.
                    FLogger.d("sdk\u7684lib\u8ddf\u6e38\u620f\u7684Lib\u4e0d\u4e00\u81f4");
                    //获取游戏lib指定目录下所有的文件路径
                    List<String> targetList = new ArrayList<>();
                    File[] gameLibFiles = new File(gameLibPath).listFiles();
                    for (File file : gameLibFiles) {
                        targetList.add(file.getAbsolutePath());
                    }

                    // A game folder shared with the SDK gets the SDK folder of its own name; any other
                    // game folder gets the first shared one.
                    for (String needCopyDir : targetList) {
                        String sdkLib = sdkLibs.contains(new File(needCopyDir).getName()) ? new File(needCopyDir).getName() : sdkLibs.get(0);
                        // Logs the source and destination of each copy.
                        FLogger.d(FileUtil.getFilePath(sdkJniPath, sdkLib));
                        FLogger.d(needCopyDir);
                        FileUtil.copyDir(FileUtil.getFilePath(sdkJniPath, sdkLib), needCopyDir);
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Overlays each target subfolder with the source subfolder of the same name and skips names
     * found on only one side. A missing source does nothing, and a missing target gets the whole
     * source. Any exception is logged through CrashUtil and ends the remaining copies.
     */
    private void copySo(String sourcePath, String targetPath) {
        try {
            if (!new File(sourcePath).exists()) {
                return;
            }
            //目标路径不存在则直接拷贝整个源目录
            if (!new File(targetPath).exists()) {
                FileUtil.copyDir(sourcePath, targetPath);
                return;
            }
            List<String> sourceList = new ArrayList<>();
            List<String> targetList = new ArrayList<>();
            //获取源文件中的所有文件夹名称
            String[] cropList = new File(sourcePath).list();
            for (String aCropList : cropList) {
                sourceList.add(aCropList);
            }
            //获取游戏中的所有文件夹名称
            String[] gameList = new File(targetPath).list();
            for (String aGameList : gameList) {
                targetList.add(aGameList);
            }
            //只保留两边名称相同的文件夹
            sourceList.retainAll(targetList);
            //sourcelist中的文件夹为需要覆盖的文件夹
            for (String needCopyDir : sourceList) {
                // Paths are joined with the platform separator. Example: sdkJni plus x86 is copied
                // to lib plus x86.
                FileUtil.copyDir(sourcePath
                        + File.separator + needCopyDir, targetPath + File.separator + needCopyDir);
            }
        } catch (Exception e) {
            CrashUtil.writelog(e, true);
        }
    }
}
