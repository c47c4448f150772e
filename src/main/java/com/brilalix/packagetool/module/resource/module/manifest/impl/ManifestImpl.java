package com.brilalix.packagetool.module.resource.module.manifest.impl;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.resource.module.manifest.IManifest;
import com.brilalix.packagetool.module.resource.module.manifest.impl.constant.OriginConfig;
import com.brilalix.packagetool.module.resource.module.manifest.impl.manager.ManifestManager;
import com.brilalix.packagetool.module.resource.module.manifest.impl.manager.MegerManifestManager;
import com.brilalix.packagetool.module.resource.module.manifest.impl.model.OriginInfo;
import com.brilalix.packagetool.module.resource.module.manifest.impl.server.AdvertServer;
import com.brilalix.packagetool.module.resource.module.manifest.impl.server.BasePackServer;
import com.brilalix.packagetool.module.resource.module.manifest.impl.server.PlatformServer;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Manifest 文件实现类
 */
public class ManifestImpl implements IManifest {

    /**
     * Assigned in initManifest; delAlipayFile uses it, so initManifest must run before
     * deleteSensitiveFile.
     */
    public ManifestManager manager;
    // 反编译的路径
    public static String decompile_path = null;
    // Manifest 路径
    public static String decompileManifestPath = null;
    // 反编译的包名称
    public static String decompilePackageName = null;
    // 横竖屏幕
    public static boolean isLandspace = false;
    // 反编译游戏的主界面
    public static String gameMainActivity = null;

    public ManifestImpl() {
    }

    /**
     * manifest 模块初始化
     */
    public void initManifest() {
        // delAlipayFile joins its smali paths onto this value, so it must be set first.
        decompile_path = PackControlVO.getInstance().getDecompileApkPath();
        decompileManifestPath = PackControlVO.getInstance().getDecompileApkPath()
                + File.separator + "AndroidManifest.xml";
        manager = ManifestManager.getInstance();
        // init reads the static ManifestManager instance directly and fills defaults only where
        // PackInfo or PackControlVO values are still null.
        init();
    }

    @Override
    public void setManifestMetas(Map<String,String> metaInfo) {
        ManifestManager.getInstance().setManifestMetas(metaInfo);
    }

    /**
     * 合并组件
     *
     * @param orginManifest 原始 AndroidManifest 路径
     * @param targetManifest 目标 AndroidManifest 路径
     */
    @Override
    public void setManifestMergeStart(String orginManifest, String targetManifest) {
        // A new merger is created on each call, so no merge state carries over between calls.
        MegerManifestManager componments = new MegerManifestManager();
        componments.copyComponment(orginManifest, targetManifest);
    }

    /**
     * Base, platform and advert steps run in that order on every call; BasePackServer comes from
     * getInstance while the other two are created anew each time.
     */
    @Override
    public void configManifestParams() {
        // 基础包处理
        BasePackServer.getInstance(this).init();
        // 平台包处理，平台层面的组件配置
        new PlatformServer(this).dealPlatformChannelManifest();
        // 广告包处理
        new AdvertServer(this).dealAdvertChannelManifest();
    }

    @Override
    public void deleteSensitiveFile() {
        delAlipayFile();
    }

    //删除支付宝相关的 smali 目录和 activity 声明
    private void delAlipayFile() {
        FileUtil.deleteDirectory(FileUtil.getFilePath(decompile_path, "smali", "com", "alipay"));
        FileUtil.deleteDirectory(FileUtil.getFilePath(decompile_path, "smali", "org", "json", "alipay"));
        // Each call asks the manager to delete the activity entry whose name attribute matches the
        // given class.
        manager.delElement("activity", "name", "com.alipay.sdk.app.H5PayActivity");
        manager.delElement("activity", "name", "com.alipay.sdk.app.H5AuthActivity");
        manager.delElement("activity", "name", "com.alipay.sdk.app.PayResultActivity");
        manager.delElement("activity", "name", "com.alipay.sdk.app.AlipayResultActivity");
    }

    /**
     * 初始化对应的反编译游戏相关的配置
     */
    private static void init() {
        //获取包名
        decompilePackageName = ManifestManager.getInstance().elementRoot.attributeValue("package");
        // A package name the caller already set is kept; the manifest's package attribute is only
        // a fallback.
        if (PackInfo.getInstance().getPackageName() == null) {
            PackInfo.getInstance().setPackageName(decompilePackageName);
        }

        // Only activity elements that are direct children of application are scanned.
        List<Element> elements = ManifestManager.getInstance().elementApplication.elements("activity");
        // The first activity whose XML contains android.intent.action.MAIN is taken as the main
        // activity, and later matches are ignored. The orientation check ignores case, so both
        // "landscape" and "sensorLandscape" set the flag.
        for (Element element : elements) {
            //获取界面方向
            if (element.asXML()
                       .contains("android.intent.action.MAIN")) {
                String orientation = element.attributeValue("screenOrientation");
                if (orientation != null && orientation.toLowerCase().contains("landscape")) {
                    isLandspace = true;
                }
                gameMainActivity = element.attributeValue("name");
                FLogger.d("\u4e3b\u754c\u9762\uff1a" + gameMainActivity);
                break;
            }
        }
        // 解析原Meta标签，若携带原ChannelId则获取此值
        List<Element> metaElements = ManifestManager.getInstance().elementApplication.elements("meta-data");
        // If several meta-data elements carry the origin id name, the value of the last one is
        // kept.
        for (Element element : metaElements) {
            if (element.attributeValue("name")
                       .equals(OriginConfig.META_PACKAGE_ID)) {
                OriginInfo.getInstance()
                          .setOriginPackageId(element.attributeValue("value"));
                FLogger.d("\u539f\u5305id" + OriginInfo.getInstance()
                                            .getOriginPackageId());
            }
        }
        // 包ID未指定时取原包ID
        if (PackControlVO.getInstance()
                         .getPackageId() == null) {
            // Example: with no package id given and a manifest meta value of 1001, the package id
            // becomes 1001.
            PackControlVO.getInstance()
                         .setPackageId(OriginInfo.getInstance()
                                                 .getOriginPackageId());
        }
        // 原包游戏名称
        OriginInfo.getInstance()
                  .setOriginGameName(ManifestManager.getInstance().elementApplication.attributeValue("label"));
        // 应用名称未指定时取原游戏名称
        if (PackInfo.getInstance()
                    .getAppName() == null) {
            // The label may be a resource reference such as @string/app_name rather than literal
            // text, and it is copied as is.
            PackInfo.getInstance()
                    .setAppName(OriginInfo.getInstance()
                                          .getOriginGameName());
        }
    }
}
