/*
 * Builds a signed channel package from a base apk and the channel config files found under a given
 * path. For a config file, it loads the parameters, takes the channel name from the file name, and
 * decodes the base apk unless its decoded directory already exists. It then stores this state in
 * the shared PackControlVO, ManifestManager and PlatformServer singletons. The manifest, resource
 * and parameter modules edit the decoded directory in place. ApkToolApi then rebuilds it,
 * SignerApi signs the result with PackInfo's keystore, and MovePackApi moves the signed apk to its
 * destination.
 */
package com.brilalix.packagetool.task.build.module.configbuildpackage.impl;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.apktool.ApkToolApi;
import com.brilalix.packagetool.module.movepack.MovePackApi;
import com.brilalix.packagetool.module.resource.ResourceApi;
import com.brilalix.packagetool.module.resource.module.fileparamschange.FileParamsChangeApi;
import com.brilalix.packagetool.module.resource.module.manifest.ManifestApi;
import com.brilalix.packagetool.module.resource.module.manifest.impl.manager.ManifestManager;
import com.brilalix.packagetool.module.resource.module.manifest.impl.server.PlatformServer;
import com.brilalix.packagetool.module.resource.module.signer.SignerApi;
import com.brilalix.packagetool.module.resource.module.yml.ApkToolYmlApi;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.PropertiesUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfigBuildImpl {

    /**
     * The base apk and its decoded directory sit side by side in the local folder, and the
     * directory is named after the apk without its extension.
     */
    String decompileApk = ConfigLocalConsts.LOCAL_WEIDUAN_PATH + File.separator + "WeiDuan.apk";
    String decompileApkPath = ConfigLocalConsts.LOCAL_WEIDUAN_PATH + File.separator + "WeiDuan";

    public void startTask(String configPath) {

        // FileUtil.listAllFile fills this list with file paths under configPath, and excute then
        // runs on them in list order.
        ArrayList<String> list = new ArrayList<String>();
        FileUtil.listAllFile(configPath, list);

        for (String path : list) {

            excute(path);
        }

    }

    private void excute(String configPath) {
        HashMap<String, String> paramsMap = PropertiesUtil.loadAllConfig(configPath);
        FLogger.d("替换参数" + paramsMap.toString());
        String configName = new File(configPath).getName();
        // The channel name is the text before the first dot, so "huawei.properties" gives
        // "huawei". A name with no dot is used whole.
        String[] configNames = configName.split("\\.");
        FLogger.d("配置渠道名：" + configNames[0]);
        PackControlVO.getInstance().setPlatformName(configNames[0]);

        // Returns early when the base apk is missing, leaving only the channel name changed in
        // PackControlVO.
        if (!FileUtil.getFileExist(decompileApk)) {
            PrintUtil.print("需要处理的文件" + decompileApk + "不存在，请检查");
            return;
        }

        ApkToolApi apkToolApi = ApkToolApi.getInstance();

        // An existing decoded directory is reused without running apkDecode again. Removing that
        // directory forces a fresh decode.
        if (new File(decompileApkPath).exists()) {
            PackControlVO.getInstance().setDecompileApkPath(decompileApkPath);
            PackControlVO.getInstance().setDecompile(true);

        } else {
            PackControlVO.getInstance().setApkPath(decompileApk);
            PackControlVO.getInstance().setDecompileApkPath(decompileApkPath);

            //解码
            apkToolApi.apkDecode();
        }

        // The yml is parsed only once the decoded directory exists, because the unsigned apk name
        // read below comes from it.
        ApkToolYmlApi.getInstance().init();    //解析yml
        // Both holders receive the same map, so the manifest and platform steps see this config's
        // parameters.
        ManifestManager.getInstance().platformParams = paramsMap;
        PlatformServer.platformParams = paramsMap;

        // Sensitive files are removed first, then common and channel resources are added, and only
        // then are parameters written into files.
        if (PackControlVO.getInstance().getPlatformName() != null) {
            //删除敏感文件夹
            ManifestApi.getInstance().DeleteSensitiveFile();

            // 添加sdk共同资源文件
            ResourceApi.getInstance().addCommonSdkRes();

            //添加渠道相关资源文件
            ResourceApi.getInstance().addPlatromRes();

            //参数化相关文件
            FileParamsChangeApi.getInstance().ReplaceFilePrams(PackControlVO.getInstance().getPlatformName(),
                    PackControlVO.getInstance().getDecompileApkPath(),
                    null);

            // 从自定义值替换文件
            FileParamsChangeApi.getInstance().ReplaceFiles();
        }

        //配置相关渠道信息
        ManifestApi.getInstance().configManifestParams();

        //重建
        apkToolApi.apkBuild();

        //签名未签名的apk
        String unSignedApkPath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(),
                "dist",
                ApkToolYmlApi.getInstance().getApktoolYmlApkName());

        // The signed apk is written into the same dist folder with "Signed" prefixed, so app.apk
        // becomes Signedapp.apk.
        String signedApkPath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(),
                "dist",
                "Signed" + ApkToolYmlApi.getInstance().getApktoolYmlApkName());

        // The keystore path, alias and password are read from PackInfo, which must already hold
        // them.
        SignerApi.getInstance().signApk(unSignedApkPath, signedApkPath,
                PackInfo.getInstance().getKeyStorePath(),
                PackInfo.getInstance().getKeyStoreAliasName(),
                PackInfo.getInstance().getKeyStorePwd());

        //移动已经签名的整包apk到指定路径
        MovePackApi.getInstance().moveFinalPack(signedApkPath);

        //删除指定输出目录
        if (PackControlVO.getInstance().getAssignOutPutApkPath() != null) {
            // Deletes the assigned output directory only when one was set.
            FileUtil.deleteDirectory(PackControlVO.getInstance().getAssignOutPutApkPath());
        }

        // Ends the JVM with status 0 once this config's package has been moved.
        System.exit(0);
    }


}
