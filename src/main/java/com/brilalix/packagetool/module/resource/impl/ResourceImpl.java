package com.brilalix.packagetool.module.resource.impl;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.resource.IResource;
import com.brilalix.packagetool.module.resource.constant.ResConstant;
import com.brilalix.packagetool.module.resource.impl.manager.ResourceManager;
import com.brilalix.packagetool.module.resource.module.jarsmali.impl.SmaliImpl;
import com.brilalix.packagetool.module.resource.module.jni.JniSoApi;
import com.brilalix.packagetool.module.resource.module.manifest.ManifestApi;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;
import java.io.IOException;

public class ResourceImpl implements IResource {


    public String decompile_path;
    public PackControlVO entryModel;

    public ResourceImpl() {
        decompile_path = PackControlVO.getInstance().getDecompileApkPath();
        entryModel = PackControlVO.getInstance();
    }

    /**
     * @function: 插入广告资源
     * @param: [advertName]
     */
    @Override
    public void addAdvertRes(String advertName) {
        // Advert SDK files live in the advert resource root, then advertName, then channelsdk.
        String advertSdkPath = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelAdvertResPath(), advertName, "channelsdk");
        //按照smali、assets、res、jni、AndroidManifest的顺序拷贝
        addSmali(advertSdkPath);
        addAssets(advertSdkPath);
        addRes(advertSdkPath);
        addJni(advertSdkPath);
        addManifest(advertSdkPath);
    }

    /**
     * @function: 替换掉渠道的sdk资源，包括smali、assets、res、jni、AndroidManifest配置信息，替换完毕之后又拷贝了RSmali文件，复写了入口activity
     * @param: [platformName]
     */
    @Override
    public void addPlatromRes(String platformName) {
        String platformSdkPath = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath(), platformName, "channelsdk");

        //替换资源的顺序为smali、assets、res、jni、AndroidManifest
        delOriginalPlatformSDK();
        addSmali(platformSdkPath);
        addAssets(FileUtil.getFilePath(platformSdkPath));
        addRes(platformSdkPath);
        addJni(platformSdkPath);
        addManifest(platformSdkPath);
        addUnknownFile(platformSdkPath);

        //sdk的R文件对应smali
        new SmaliImpl().addRSmali();

        //复写sdk程序入口activity
        addEntryActivitySmali();

        //覆写sdk渠道的Application
        addChannelApplication();

    }

    /**
     * @function: 添加融合的sdk资源
     */
    @Override
    public void addCommonSdkRes() {

        // Common SDK files come from a fixed local path, not from a name held in PackControlVO.
        String commonSdkPath = ConfigLocalConsts.LOCAL_RES_PATH_COMMON_SDK;

        // Removes the game's previous common SDK and control smali before copying, so the new
        // files replace those folders instead of mixing with them.
        deleteOriginalCommonSDK();

        addSmali(commonSdkPath);
        addAssets(commonSdkPath);
        addRes(commonSdkPath);
        addJni(commonSdkPath);
        addManifest(commonSdkPath);
    }

    @Override
    public void addBaseGowanSDKRes() {
        String gowanSdkPath = ResConstant.GOWAN_SDK_RES_PATH;
        // Uses the same deletion as platform merging, clearing the platform SDK smali in both
        // smali and smali_classes2 before the base SDK is copied.
        delOriginalPlatformSDK();
        addSmali(gowanSdkPath);
        addAssets(gowanSdkPath);
        addRes(gowanSdkPath);
        addJni(gowanSdkPath);
        addManifest(gowanSdkPath);
    }

    private void addChannelApplication() {
        // The source is the platform SDK's AppApplication smali and the target is the game's
        // application smali; the two class descriptors passed below name the game class and the
        // SDK class for ResourceManager.
        String sdkApplicationSmaliFilePath = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath(),
                PackControlVO.getInstance().getPlatformName(), "channelsdk", "smali","com","gowan","commonsdk_platformsdk","AppApplication.smali");
        String gameSmaliFilePath = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(), "smali", "cn","gowan","commonsdk","GowanSdkApplication.smali");
        ResourceManager.addChannelApplication(sdkApplicationSmaliFilePath, gameSmaliFilePath, "cn/gowan/commonsdk/GowanSdkApplication",
                "com/gowan/commonsdk_platformsdk/AppApplication");
    }

    /**
     * @function: 复写渠道sdk目录下的入口smali文件，替换其中的包名路径占位符
     */
    private void addEntryActivitySmali() {
        String path = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath(), PackControlVO.getInstance().getPlatformName(), "channelsdk");
        File sdkDir = new File(path);
        for(File file : sdkDir.listFiles()){
            if (file.getName().endsWith(".smali")){
                ResourceManager.configEntrySmali(file.getAbsolutePath(),
                        PackControlVO.getInstance().getDecompileApkPath(),
                        "{{$packNamePath}}",
                        PackInfo.getInstance().getPackageName());
            }
        }
    }

    /**
     * 删除原有渠道sdk对应的smali目录
     */
    public void delOriginalPlatformSDK() {
        // Both smali and smali_classes2 are cleared, because the SDK classes may sit in either dex
        // folder.
        FileUtil.deleteDirectory(FileUtil.getFilePath(decompile_path, "smali","cn","gowan","sdk"));
        FileUtil.deleteDirectory(FileUtil.getFilePath(decompile_path,"smali_classes2","cn","gowan","sdk"));
    }

    /**
     * 删除原有的融合sdk资源
     */
    public void deleteOriginalCommonSDK() {
        String gowanSdkPath = FileUtil.getFilePath(decompile_path,"smali","cn","gowan","commonsdk");
        FileUtil.deleteDirectory(gowanSdkPath);
        String gowanControlPath = FileUtil.getFilePath(decompile_path,"smali","cn","gowan","control");
        FileUtil.deleteDirectory(gowanControlPath);
        FileUtil.getFilePath(decompile_path,"smali","com","gowan","utils");
    }

    /**
     * @function: 添加新渠道sdk的smali资源文件到项目中
     * @description: 项目源码：..\decompile_path\smali 、 smali_classes2 、smali_classes3
     * @return:
     */
    public void addSmali(String sdkPath) {

        /**smali资源*/
        String sdkSmaliPath = FileUtil.getFilePath(sdkPath, "smali");
        // Without a smali folder the method returns early, which also skips any smali_classes
        // folders in the SDK.
        if (!FileUtil.getFileExist(sdkSmaliPath)) {
            FLogger.d("文件不存在：" + sdkSmaliPath);
            return;
        }

        String decompilePathSmali = FileUtil.getFilePath(decompile_path, "smali");
        try {
            PrintUtil.print("正在复制smali文件" + sdkSmaliPath + " 到：" + decompilePathSmali);
            // Copies into the game's smali folder; if this copy fails, the error is logged and the
            // loop over smali_classes folders below still runs.
            FileUtil.copyDir(sdkSmaliPath, decompilePathSmali);
        } catch (IOException e) {
            FLogger.d("准备复制渠道sdk的smali文件失败");
            e.printStackTrace();
        }
        /**串行拷贝其他的smali资源文件*/
        File smaliDir = new File(sdkPath);
        for (File smaliFile : smaliDir.listFiles()) {
            if (smaliFile.getName().startsWith("smali_classes")) {
                String decompilePathSmaliOther = FileUtil.getFilePath(decompile_path, smaliFile.getName());
                try {
                    FileUtil.copyDir(FileUtil.getFilePath(sdkPath, smaliFile.getName()), decompilePathSmaliOther);
                } catch (IOException e) {
                    FLogger.d("准备复制渠道sdk的smali文件失败");
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * @function: 添加新渠道sdk的assets资源文件到项目中
     * @description: 项目平级assets目录
     * @return:
     */
    public void addAssets(String sdkPath) {
        /**assets资源*/
        String sdkAssetsPath = FileUtil.getFilePath(sdkPath, "assets");
        String decompilePathAssets = FileUtil.getFilePath(decompile_path, "assets");
        File sdkAssets = new File(sdkAssetsPath);
        // A missing assets folder is skipped without any message.
        if (sdkAssets.exists()) {
            try {
                FileUtil.copyDir(sdkAssetsPath, decompilePathAssets);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @function: 增加渠道sdk的unknown目录文件到项目中
     * @param: [sdkPath]
     */
    public void addUnknownFile(String sdkPath) {
        /**unknown资源*/
        String filePath = FileUtil.getFilePath(sdkPath, "unknown");
        if (!FileUtil.getFileExist(filePath))
            return;

        // Apktool keeps files it does not recognise in the unknown folder as they are, and the
        // SDK's unknown folder is copied into the game's one.
        String decompileFilePath = FileUtil.getFilePath(decompile_path, "unknown");
        File sdkAssets = new File(filePath);
        if (sdkAssets.exists()) {
            try {
                FileUtil.copyDir(filePath, decompileFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @function: 添加新渠道sdk的res资源文件到项目中
     * @description: 项目平级res目录
     * @return:
     */
    public void addRes(String sdkPath) {

        /**res资源 以及values文件夹的处理*/
        String sdkResPath = FileUtil.getFilePath(sdkPath, "res");

        if(!FileUtil.getFileExist(FileUtil.getFilePath(sdkResPath))){ //没有res资源时不需要进行资源的添加
            return;
        }

        File gameRes = new File(FileUtil.getFilePath(decompile_path, "res"));
        try {
            // All res subfolders except values are copied first; the SDK values folder is then
            // processed separately by addResValueFile against the game's res/values.
            ResourceManager.addResWithOutValues(sdkResPath,
                    gameRes.getAbsolutePath(),
                    FileUtil.getFilePath(sdkResPath, "values"));
            ResourceManager.addResValueFile(FileUtil.getFilePath(sdkResPath, "values"),
                    FileUtil.getFilePath(gameRes.getAbsolutePath(), "values"));
        } catch (IOException e) {
            FLogger.d("复制Res文件失败");
            e.printStackTrace();
        }
    }

    /**
     * @function: 添加新渠道sdk的jni资源文件到项目中
     * @return:
     */
    public void addJni(String sdkPath) {
        /**jni资源*/
        String sdkJniPath = FileUtil.getFilePath(sdkPath, "jni");
        if(!FileUtil.getFileExist(sdkJniPath)){  //没有jni资源时不需要进行jni的添加
            return;
        }

        String soDir = FileUtil.getFilePath(sdkJniPath);
        JniSoApi.getInstance().dealJniSo(soDir, decompile_path);
        PrintUtil.print("渠道jni处理成功");
    }

    /**
     * @function: 添加新渠道sdk的AndroidManifest资源文件到项目中
     * @description: 项目AndroidManifest.xml文件更新
     * @return:
     */
    public void addManifest(String sdkPath) {
        /**Manifest资源：合并到项目的AndroidManifest.xml*/
        String sdkManifestPath = FileUtil.getFilePath(sdkPath, "AndroidManifest.xml");
        if(!FileUtil.getFileExist(sdkManifestPath)){  //没有manifest文件时不需要进行merge
            return;
        }

        try {
            ManifestApi.getInstance().setManifestMergeStart(sdkManifestPath, decompile_path + File.separator + "AndroidManifest.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
