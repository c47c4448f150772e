/*
 * Rebuilds the APK with a fixed manifest meta-data value, then signs it, optionally adds advert
 * data and moves the result to the output folder. startApkToolPackageTask checks that the input
 * exists, decodes it unless PackControlVO says it is already decoded, loads apktool.yml, sets the
 * meta value, builds into dist and signs into a file with a "Signed" prefix. List runs call
 * startTaskBefore first, which removes old output, strips a file from the assets folder and
 * decodes. Single runs go straight to startApkToolPackageTask.
 */
package com.brilalix.packagetool.task.build.impl.module.changeplatformid;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.apktool.ApkToolApi;
import com.brilalix.packagetool.module.movepack.MovePackApi;
import com.brilalix.packagetool.module.resource.module.manifest.ManifestApi;
import com.brilalix.packagetool.module.resource.module.signer.SignerApi;
import com.brilalix.packagetool.module.resource.module.yml.ApkToolYmlApi;
import com.brilalix.packagetool.task.build.impl.BasePackageTask;
import com.brilalix.packagetool.task.build.impl.manager.AddAdvertFileManager;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.Utils;
import com.brilalix.packagetool.util.print.FLogger;

import java.util.HashMap;
import java.util.Map;

public class ChangePlatformIdTask extends BasePackageTask {

    private static ChangePlatformIdTask packageTask;

    public static ChangePlatformIdTask getInstance() {
        if (packageTask == null) {
            packageTask = new ChangePlatformIdTask();
        }
        return packageTask;
    }

    public void startApkToolPackageTask() {

        // check file exists
        if (!FileUtil.getFileExist(PackControlVO.getInstance().getApkPath())) {
            PrintUtil.print("需要处理的文件" + PackControlVO.getInstance().getApkPath() + "不存在，请检查");
            return;
        }

        ApkToolApi apkToolApi = ApkToolApi.getInstance();
        if (!PackControlVO.getInstance().isDecompile()) {
            // If old output cannot be removed, this call returns without building, and a new
            // thread calls the whole method again after one second. Each retry that fails starts
            // another one, so retries go on until the removal succeeds.
            if (!removeApkExitPath()) {
                FLogger.d("删除旧解包文件失败");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            FLogger.d("等待旧文件删除");
                            startApkToolPackageTask();
                        } catch (InterruptedException e) {

                        }
                    }
                }.start();
                return;
            } else {
                FLogger.d("删除旧解包文件成功");
                // 解包apk
                apkToolApi.apkDecode();
            }
        }
        // 初始化读取和编辑apktool.yml文件
        ApkToolYmlApi.getInstance().init();

        // Maps each meta-data name to the value that setManifestMetas writes into the manifest;
        // only one entry is set.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("GOWAN_Platform_ChanleId", "8");
        ManifestApi.getInstance().setManifestMetas(paramsMap);

        // 打包apk
        apkToolApi.apkBuild();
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

        // 生成广告包
        if(PackControlVO.getInstance().getAdvertName() != null){
            AddAdvertFileManager.putMetaInfData(signedApkPath);
        }

        // 输出包到output文件夹
        MovePackApi.getInstance().moveFinalPack(signedApkPath);
        // When an assigned output path is set, that whole directory is deleted after the final
        // package has been moved.
        if (PackControlVO.getInstance().getAssignOutPutApkPath() != null) {
            FileUtil.deleteDirectory(PackControlVO.getInstance().getAssignOutPutApkPath());
        }
    }

    public static int version = 1;


    @Override
    protected void startTaskWithNoChangePackageId() {
        super.startTaskWithListPackageId();
        startApkToolPackageTask();
    }

    /**
     * Does the base preparation, removes old output without checking the result, deletes the named
     * assets file from the APK and then decodes, so the decoded tree lacks that file.
     */
    @Override
    protected void startTaskBefore() {
        super.startTaskBefore();

        removeApkExitPath();

        Utils.deleteFileBeforeDecodeApk(
                PackControlVO.getInstance().getApkPath(),
                PackControlVO.getInstance().getApkOutPutPath(),
                "assets",
                "A3AEECD8.dex"
        );

        ApkToolApi.getInstance().apkDecode();
    }

    @Override
    protected void startTaskWithListPackageId() {
        super.startTaskWithListPackageId();

        startTaskBefore();
        startApkToolPackageTask();
    }

    /**
     * No startTaskBefore call is made, so the assets file is not stripped on this path.
     */
    @Override
    protected void startTaskWithSinglePackageId() {
        super.startTaskWithSinglePackageId();
        startApkToolPackageTask();
    }
}
