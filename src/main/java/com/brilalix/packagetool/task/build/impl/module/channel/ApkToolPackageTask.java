/*
 * Runs the full channel repack of the configured APK. It checks that the input exists, decodes it
 * unless it is already decoded, loads apktool.yml and adds advert resources. When a platform name
 * is set, it also deletes sensitive files, adds common SDK and platform resources and replaces
 * platform parameters in files. It then updates the manifest, builds, signs, optionally adds
 * advert data, moves the signed APK to the output folder and deletes any assigned output
 * directory. All state comes from the PackControlVO and PackInfo singletons.
 */
package com.brilalix.packagetool.task.build.impl.module.channel;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.apktool.ApkToolApi;
import com.brilalix.packagetool.module.movepack.MovePackApi;
import com.brilalix.packagetool.module.resource.ResourceApi;
import com.brilalix.packagetool.module.resource.module.fileparamschange.FileParamsChangeApi;
import com.brilalix.packagetool.module.resource.module.manifest.ManifestApi;
import com.brilalix.packagetool.module.resource.module.signer.SignerApi;
import com.brilalix.packagetool.module.resource.module.yml.ApkToolYmlApi;
import com.brilalix.packagetool.task.build.impl.BasePackageTask;
import com.brilalix.packagetool.task.build.impl.manager.AddAdvertFileManager;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.print.FLogger;

public class ApkToolPackageTask extends BasePackageTask {

    private static ApkToolPackageTask packageTask;

    public static ApkToolPackageTask getInstance() {
        if (packageTask == null) {
            packageTask = new ApkToolPackageTask();
        }
        return packageTask;
    }

    /**
     * Private, so other classes can get an instance only through getInstance.
     */
    private ApkToolPackageTask() {

    }

    public void startApkToolPackageTask() {

        // check file exists
        if (!FileUtil.getFileExist(PackControlVO.getInstance().getApkPath())) {
            PrintUtil.print("需要处理的文件" + PackControlVO.getInstance().getApkPath() + "不存在，请检查");
            return;
        }

        ApkToolApi apkToolApi = ApkToolApi.getInstance();
        // A decode happens only when PackControlVO says the APK is not decoded yet; otherwise the
        // existing decoded tree is edited.
        if (!PackControlVO.getInstance().isDecompile()) {
            // If old output cannot be deleted, a message is printed and the whole task is retried on
            // a new thread after one second.
            if (!removeApkExitPath()) {
                PrintUtil.print("自动删除旧解包文件失败，请关闭已打开并重新尝试");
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
            }
            // 解包apk
            apkToolApi.apkDecode();
        }
        // 初始化读取和编辑apktool.yml文件
        ApkToolYmlApi.getInstance().init();

        // 资源文件替换
        ResourceApi.getInstance().addAdvertRes();//广告联盟资源处理
        // Advert resources are always added first; the platform steps run only when a platform
        // name is set, in this order, and all before the manifest is configured.
        if(PackControlVO.getInstance().getPlatformName() != null){
            ManifestApi.getInstance().DeleteSensitiveFile();//删除敏感文件处理
            ResourceApi.getInstance().addCommonSdkRes();// 渠道处理，渠道公共sdk资源处理
            ResourceApi.getInstance().addPlatromRes();//渠道处理，渠道资源处理

            // Receives the platform name and the decoded directory, with null as the third
            // argument; ReplaceFiles runs next with no arguments.
            FileParamsChangeApi.getInstance().ReplaceFilePrams(PackControlVO.getInstance().getPlatformName(),PackControlVO.getInstance().getDecompileApkPath(),null);//渠道处理，渠道参数配置处理
            FileParamsChangeApi.getInstance().ReplaceFiles();//渠道处理，渠道参数动态替换
        }


        // 修改manifest文件
        ManifestApi.getInstance().configManifestParams();

        // 打包apk
        apkToolApi.apkBuild();
        String unSignedApkPath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(),
                "dist", ApkToolYmlApi.getInstance().getApktoolYmlApkName
                        ());
        String signedApkPath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(),
                "dist", "Signed" + ApkToolYmlApi
                        .getInstance().getApktoolYmlApkName());

        // The signed file is what every later step uses: the advert data step, the move and the
        // output cleanup.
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
        if (PackControlVO.getInstance().getAssignOutPutApkPath() != null) {
            FileUtil.deleteDirectory(PackControlVO.getInstance().getAssignOutPutApkPath());
        }
    }

    public static int version = 1;
}
