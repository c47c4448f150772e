/*
 * Runs one update packaging pass over the APK whose path PackControlVO holds: unless its control
 * flag is set, old output is cleared and the APK decoded, then apktool.yml handling is set up,
 * shared SDK resources added, the package rebuilt, signed with PackInfo's keystore and the signed
 * file moved on. All inputs come from these two singletons, so they must be filled before
 * startApkToolPackageTask runs. A missing APK ends the pass with only a printed message.
 */
package com.brilalix.packagetool.task.build.impl.module.update;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.apktool.ApkToolApi;
import com.brilalix.packagetool.module.movepack.MovePackApi;
import com.brilalix.packagetool.module.resource.ResourceApi;
import com.brilalix.packagetool.module.resource.module.signer.SignerApi;
import com.brilalix.packagetool.module.resource.module.yml.ApkToolYmlApi;
import com.brilalix.packagetool.task.build.impl.BasePackageTask;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.print.FLogger;

public class UpdatePackTask extends BasePackageTask {

    public static int version = 1;

    /**
     * Held for the whole run; created on the first getInstance call and returned on every later
     * call.
     */
    private static UpdatePackTask packageTask;

    public static UpdatePackTask getInstance() {
        if (packageTask == null) {
            packageTask = new UpdatePackTask();
        }
        return packageTask;
    }

    public void startApkToolPackageTask() {
        //检查文件是否存在
        if (!FileUtil.getFileExist(PackControlVO.getInstance().getApkPath())) {
            PrintUtil.print("需要处理的文件" + PackControlVO.getInstance().getApkPath() + "不存在，请检查");
            return;
        }

        ApkToolApi apkToolApi = ApkToolApi.getInstance();

        // When the flag is set, the existing working directory is reused as it is, with no
        // clearing or decoding.
        if (!PackControlVO.getInstance().isDecompile()) {
            //清空老版本
            // When the old output cannot be deleted, the whole task is rerun on a new thread after
            // one second and this call returns at once. Reruns repeat with no limit until deletion
            // succeeds.
            if (!removeApkExitPath()) {
                FLogger.d("删除旧解包文件失败");
                new Thread() {
                    public void run() {
                        try {
                            //等待1秒。
                            sleep(1000);
                            FLogger.d("等待旧文件删除");
                            startApkToolPackageTask();
                        } catch (InterruptedException e) {
                        }
                    }
                }.start();
                return;
            }

            FLogger.d("删除旧解包文件成功");
            apkToolApi.apkDecode();
        }

        //处理apk.yml文件
        ApkToolYmlApi.getInstance().init();

        ResourceApi.getInstance().addCommonSdkRes();
        ResourceApi.getInstance().addBaseGowanSDKRes();

        apkToolApi.apkBuild();


        // Both paths sit in the dist folder of the working directory; with an apktool.yml name of
        // game.apk they end in dist/game.apk and dist/Signedgame.apk.
        String unSignedApkPath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(),
                "dist", ApkToolYmlApi.getInstance().getApktoolYmlApkName());

        String signedApkPath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(),
                "dist", "Signed" + ApkToolYmlApi.getInstance().getApktoolYmlApkName());

        //签名apk
        SignerApi.getInstance().signApk(unSignedApkPath
                , signedApkPath
                , PackInfo.getInstance().getKeyStorePath()
                , PackInfo.getInstance().getKeyStoreAliasName()
                , PackInfo.getInstance().getKeyStorePwd());


        // Only the signed copy is handed on; the unsigned file stays in dist.
        MovePackApi.getInstance().moveFinalPack(signedApkPath);

        // A null assigned output path skips this; otherwise that whole directory is deleted after
        // the move.
        if (PackControlVO.getInstance().getAssignOutPutApkPath() != null){
            FileUtil.deleteDirectory(PackControlVO.getInstance().getAssignOutPutApkPath());
        }
    }

}
