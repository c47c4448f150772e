/*
 * Builds the tool's file paths under a base folder: the folder containing the class path entry, or
 * else the working directory. Static fields are computed once when the class loads, while the
 * getters recompute each time they are called. The channel resource path comes from PackControlVO
 * when it is set.
 */
package com.brilalix.packagetool.constant;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;

public class ConfigLocalConsts {
    /**
     * 返回基础路径的父级目录
     *
     * @return
     */
    public static final String getBaseLocalPath() {
        // When the class path is a single jar, such as tool/packer.jar, the base is tool. If that
        // parent is null or not an existing directory, the working directory is used instead.
        String parentLocalPath = "";

        //优先使用classpath（jar包）所在目录，否则使用当前工作目录
        if (new File(System.getProperty("java.class.path")).getParent() != null
                && new File(new File(System.getProperty("java.class.path")).getParent()).isDirectory()) {
            parentLocalPath = new File(System.getProperty("java.class.path")).getParent();
        } else {
            parentLocalPath = System.getProperty("user.dir");
        }
        return parentLocalPath;
    }

    public static String LOCAL_CHARSET = "UTF-8";//本地编码格式
    public static String AUTO_DEX_PATH = "smalidex";//dex文件夹的名称
    public static String ADVERT_RES_SO = "jni";//so库文件夹
    /**
     * Evaluated once at class load, so the base path is fixed from then on.
     */
    public static String BASE_APK_OUTPUT_PATH = FileUtil.getFilePath(getBaseLocalPath(), "Data", "Tools", "PackTemp");//反编译到smali的缓存路径
    public static String SMALI = "smali";//smali文件夹

    /**
     * tempKey names an entry directly under Data/Tools.
     */
    public static String getZipAlign(String tempKey) {//找到需要的zipalign具体路径
        return FileUtil.getFilePath(getBaseLocalPath(), "Data", "Tools", tempKey);
    }
    /**
     * The signer is expected at a fixed path inside a bundled jre/bin folder under Data/Tools.
     */
    public static String JARSIGNER = FileUtil.getFilePath(getBaseLocalPath(), "Data", "Tools", "jre", "bin", "jarsigner.exe");
    // 打好渠道包的路径
    public static String LOCAL_PACK_PATH = FileUtil.getFilePath(getBaseLocalPath(), "Data", "Packages");

    //打包后存储路径默认按时间
    public static String getDefaultApkOutputPath() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // The day's date as yyyyMMdd, so packages built on the same day share one folder under
        // Data/Packages.
        String dirData = dateFormat.format(System.currentTimeMillis());//根据时间戳转日期
        return FileUtil.getFilePath(LOCAL_PACK_PATH, dirData);
    }

    /**
     * 渠道包中的各种渠道平台资源
     *
     * @return
     */
    public static String getLocalChannelPlatformResPath() {
        // A null or empty value from PackControlVO falls back to Data/Channels.
        if (PackControlVO.getInstance().getPlatformResPath() == null || PackControlVO.getInstance().getPlatformResPath().equals("")) {
            return FileUtil.getFilePath(getBaseLocalPath(), "Data", "Channels");
        } else {
            return PackControlVO.getInstance().getPlatformResPath();
        }
    }

    //渠道广告资源
    public static String getLocalChannelAdvertResPath() {
        return FileUtil.getFilePath(getBaseLocalPath(), "Data", "AdvertResource");
    }


    /**
     * 通用SDK资源
     */
    public static String LOCAL_RES_PATH_COMMON_SDK = FileUtil.getFilePath(getBaseLocalPath(), "Data", "BaseResource", "sdk");

    public static String BASE_RES_PATH = FileUtil.getFilePath(getBaseLocalPath(), "Data", "BaseResource");

    public static String getLocalResPathFramework() {
        return FileUtil.getFilePath(getBaseLocalPath(), "Data", "Tools", "framework");
    }

    //用户自定义资源文件夹
    public static String getLocalResPath(String tempKey) {
        // Unlike the others, this resolves against the working directory, not the base path.
        return System.getProperty("user.dir") + File.separator + tempKey;
    }

    //签名文件路径
    public static String getLocalKeystorePath() {
        // Signing uses a keystore at a fixed location with a fixed alias and password.
        return FileUtil.getFilePath(getBaseLocalPath(), "Data", "Tools", "gowan.keystore");
    }

    public static String getLocalKeystoreAlias() {
        return "gowan_alias";
    }

    public static String getLocalKeystorePassword() {
        return "<keystore-password>";
    }

    //渠道包用的图片
    public static String LOCAL_PACKAGE_INFO_PATH = FileUtil.getFilePath(getBaseLocalPath(), "Data", "Images");
    //渠道包打包的备份命令缓存
    public static String getLocalResPathPackageConfig() {
        // Folder where Main saves typed package commands, one .txt per platform and app name.
        return FileUtil.getFilePath(getBaseLocalPath(), "Data", "Config");
    }
}
