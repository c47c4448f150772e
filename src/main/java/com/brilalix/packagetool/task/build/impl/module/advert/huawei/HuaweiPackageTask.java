/*
 * Builds a channel-marked APK. Before a run, startTaskBefore does the base preparation, removes
 * old decode output, strips one named file from the APK's assets folder and decodes the APK. Each
 * single or list package-id run does the base handling first and then calls startHuaweiTask. That
 * method writes a channelId entry holding the current package id into an assets file, loads
 * apktool.yml, rebuilds the APK and signs it into the dist folder. Every path and keystore setting
 * is read from the PackControlVO and PackInfo singletons, so they must be filled before any of
 * this runs.
 */
package com.brilalix.packagetool.task.build.impl.module.advert.huawei;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.apktool.ApkToolApi;
import com.brilalix.packagetool.module.resource.module.assets.impl.AssetsImpl;
import com.brilalix.packagetool.module.resource.module.signer.SignerApi;
import com.brilalix.packagetool.module.resource.module.yml.ApkToolYmlApi;
import com.brilalix.packagetool.task.build.impl.BasePackageTask;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.Utils;

public class HuaweiPackageTask extends BasePackageTask {

    /**
     * Shared instance, created by getInstance on its first call and returned unchanged on every
     * later call.
     */
    private static HuaweiPackageTask huaweiPackageTask;

    public static HuaweiPackageTask getInstance() {
        if (huaweiPackageTask == null) {
            huaweiPackageTask = new HuaweiPackageTask();
        }
        return huaweiPackageTask;
    }

    public void startHuaweiTask() {
        // The value is built from the current package id, so each package-id run writes its own
        // channel entry before the rebuild.
        dealAssets("GowanChannel.data", "channelId=" + PackControlVO.getInstance().getPackageId());
        // apktool.yml must be loaded here because getApktoolYmlApkName below reads the APK name
        // from it.
        ApkToolYmlApi.getInstance().init();

        ApkToolApi.getInstance().apkBuild();
        String unSignedApkPath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(),
                "dist", ApkToolYmlApi.getInstance().getApktoolYmlApkName
                        ());
        String signedApkPath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(),
                "dist", "Signed" + ApkToolYmlApi
                        .getInstance().getApktoolYmlApkName());

        SignerApi.getInstance().signApk(unSignedApkPath, signedApkPath,
                PackInfo.getInstance().getKeyStorePath(),
                PackInfo.getInstance().getKeyStoreAliasName(),
                PackInfo.getInstance().getKeyStorePwd());
    }

    /**
     * Any exception is printed and not rethrown, so the build goes on even if the entry was not
     * written; the success message prints only when the add call returns normally.
     */
    public static void dealAssets(String fileName, String value){
        try {
            AssetsImpl assetsImpl = new AssetsImpl();
            assetsImpl.addAssetsFileConfigValue(fileName, value);
            PrintUtil.print("安卓Assets文件处理完毕！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startTaskBefore() {
        super.startTaskBefore();

        // Clears earlier decode output before the new decode; the returned result is not checked
        // here.
        removeApkExitPath();

        // 删除指定apk中的assets目录下的指定文件，当前写死为华为需要的参数
        Utils.deleteFileBeforeDecodeApk(
                PackControlVO.getInstance().getApkPath(),
                PackControlVO.getInstance().getApkOutPutPath(),
                "assets",
                "A3AEECD8.dex"
        );

        // The file is removed from the APK before this decode, so the decoded tree never contains
        // it.
        ApkToolApi.getInstance().apkDecode();
    }

    @Override
    public void startTaskWithListPackageId() {
        super.startTaskWithListPackageId();
        startHuaweiTask();
    }

    @Override
    public void startTaskWithSinglePackageId() {
        super.startTaskWithSinglePackageId();
        startHuaweiTask();
    }
}
