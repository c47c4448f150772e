/*
 * Copies the finished APK to its final location under a generated or configured name. The name is
 * PackControlVO's output name if one is set. Otherwise it is built from the app name (or the
 * apktool.yml APK name), the platform name, the package name for task type 4, and today's date.
 * The file goes to the configured output path, or else to a dated folder under the default pack
 * path, and missing directories are created first.
 */
package com.brilalix.packagetool.module.movepack.impl;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.movepack.IMovePack;
import com.brilalix.packagetool.module.resource.module.yml.ApkToolYmlApi;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.TextUtil;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * @function: 实现移动文件的接口
 */
public class MovePackImpl implements IMovePack {

    /**
     * Root for the dated output folders, used when no output path is configured.
     */
    private static final String defaultPackPath = ConfigLocalConsts.LOCAL_PACK_PATH;

    /**
     * @function: 移动打包后的apk文件到指定目录
     * @param: [oriFilePath]
     * @return: void
     */
    @Override
    public void moveFinalPack(String oriFilePath) {
        StringBuffer stringBuffer = new StringBuffer();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Today's date as yyyyMMdd; it serves both as the file name suffix and as the name of the
        // default subfolder.
        String dirData = dateFormat.format(System.currentTimeMillis());

        if (!TextUtil.isEmpty(PackControlVO.getInstance().getOutPutApkName())) {
            stringBuffer.append(PackControlVO.getInstance().getOutPutApkName());
        } else {
            if (PackInfo.getInstance().getAppName() == null || PackInfo.getInstance().getAppName().contains("/")) {
                // Splitting on \.apk keeps the text before the first .apk, so game.apk gives game.
                stringBuffer.append(ApkToolYmlApi.getInstance().getApktoolYmlApkName().split("\\.apk")[0]);
            } else {
                stringBuffer.append(PackInfo.getInstance().getAppName());
            }
            if (PackControlVO.getInstance().getPlatformName() != null) {
                stringBuffer.append("_" + PackControlVO.getInstance().getPlatformName());
            }
            if (PackControlVO.getInstance().getTaskType() == 4) { //任务类型为4时，包名中追加应用包名
                if (PackInfo.getInstance().getPackageName() != null) {
                    stringBuffer.append("_" + PackInfo.getInstance().getPackageName());
                }
            }
            // For app name Demo, platform abc, task type 4 and package com.x, the name becomes
            // Demo_abc_com.x_yyyyMMdd.apk, with yyyyMMdd being today's date.
            stringBuffer.append("_" + dirData + ".apk");
        }
        String tarApkName = stringBuffer.toString();

        /**移动打包内容*/
        if (PackControlVO.getInstance().getApkOutPutPath() == null) { //没有指定输出路径，就赋值到默认的包目录下面
            String tarPackPath = FileUtil.getFilePath(defaultPackPath, dirData, tarApkName);
            String tarDirPath = FileUtil.getFilePath(defaultPackPath, dirData);
            // The dated folder is created if it is missing, so the copy has a parent directory to
            // write into.
            if (!FileUtil.getFileExist(tarDirPath)) {
                new File(tarDirPath).mkdirs();
            }
            try {
                FileUtil.copyQuickFile(oriFilePath, tarPackPath);
                PrintUtil.print("最终包目录为：" + tarPackPath);
            } catch (Exception e) {
                // A failed copy is logged and ends the run.
                CrashUtil.writelog(e, true);
            }
        } else { //如果指定了输出路径，就赋值到指定目录下面
            String tarPackPath = FileUtil.getFilePath(PackControlVO.getInstance().getApkOutPutPath(), tarApkName);
            if (!FileUtil.getFileExist(PackControlVO.getInstance().getApkOutPutPath())) {
                new File(PackControlVO.getInstance().getApkOutPutPath()).mkdirs();
            }
            try {
                FileUtil.copyQuickFile(oriFilePath, tarPackPath);
                PrintUtil.print("最终包目录为：" + tarPackPath);
            } catch (Exception e) {
                CrashUtil.writelog(e, true);
            }
        }
    }
}
