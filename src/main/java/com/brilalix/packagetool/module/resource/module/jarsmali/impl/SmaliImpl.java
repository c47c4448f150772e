/*
 * Merges SDK smali code into the APK working directory. addSmali copies an SDK's smali folder into
 * the target's smali folder. addRSmali copies the platform's channelsdk/R files into the smali
 * folder of the app package. It then rewrites each file so every "{{$packNamePath}}" token becomes
 * the package name with dots replaced by slashes.
 */
package com.brilalix.packagetool.module.resource.module.jarsmali.impl;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.resource.module.jarsmali.ISmali;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class SmaliImpl implements ISmali {

    /**
     * Folder name used on both the source and the target side.
     */
    String SMALI = "smali";

    /**
     * 处理skd 下的 smali 的文件 并且添加到 反编译目录的smali文件目录下
     * @param originSmaliPath  //sdk宝包下的 smali目录
     * @param targetPath    //反编译目录
     */
    @Override
    public void addSmali(String originSmaliPath, String targetPath) {
        try {
            FileUtil.copyDir(FileUtil.getFilePath(originSmaliPath, SMALI), FileUtil.getFilePath(targetPath, SMALI));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addRSmali() {
        // Platforms without a channelsdk/R folder need no R handling.
        String rPath = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath(),
                PackControlVO.getInstance().getPlatformName(), "channelsdk", "R");
        if (!FileUtil.getFileExist(rPath)) {
            return;
        }
        PrintUtil.print("此渠道" + PackControlVO.getInstance().getPlatformName() + "需要处理R文件，正在处理");
        String packName = PackInfo.getInstance().getPackageName();
        // The package name becomes a folder path, e.g. com.example.game turns into
        // com/example/game where the separator is a slash.
        String packNamePath = packName.replace(".", File.separator);
        String targetPath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(), SMALI, packNamePath);
        FLogger.d("R目录" + targetPath);
        try {
            FileUtil.copyDir(rPath, targetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every direct child of the package folder is passed to changeRPackName, not only the
        // files copied from rPath.
        File rFiles = new File(targetPath);
        if (rFiles.exists()) {
            for (File rFile : rFiles.listFiles()) {
                changeRPackName(rFile.getAbsolutePath());
            }
        }
    }

    /**
     * Reads the whole file as UTF-8 into memory, replacing each "{{$packNamePath}}" with the
     * slash-form package name, then writes all lines back over the same path, ending each with the
     * platform line separator.
     */
    private void changeRPackName(String path) {
        List<String> contentList = new ArrayList<>();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String lineTxt = null;
            String packName = PackInfo.getInstance().getPackageName().replace(".", "/");
            while ((lineTxt = br.readLine()) != null) {
                if (lineTxt.contains("{{$packNamePath}}")) {
                    lineTxt = lineTxt.replace("{{$packNamePath}}", packName);
                }
                contentList.add(lineTxt);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
            for (String contentLine : contentList) {
                bw.write(contentLine);
                bw.newLine();
            }
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
