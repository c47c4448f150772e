package com.brilalix.packagetool.module.resource.module.manifest.impl.server;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.model.SdkParams;
import com.brilalix.packagetool.module.resource.module.manifest.impl.ManifestImpl;
import com.brilalix.packagetool.module.resource.module.manifest.impl.manager.ManifestManager;
import com.brilalix.packagetool.module.resource.module.mergeicon.MergeIconApi;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.ImageUtils;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * 打包信息server
 */
public class BasePackServer {
    /**
     * Shared instance returned by getInstance. The public constructor can still create separate
     * instances.
     */
    private static BasePackServer packageInfo;
    ManifestManager manager;
    ManifestImpl impl;

    public BasePackServer(ManifestImpl impl) {
        this.impl = impl;
        manager = ManifestManager.getInstance();
    }

    /**
     * The impl given on the first call is kept, and impl arguments on later calls are ignored.
     * There is no synchronization around the null check.
     */
    public static BasePackServer getInstance(ManifestImpl impl){
        if(packageInfo==null){
            packageInfo = new BasePackServer(impl);
        }
        return  packageInfo;
    }

    /**
     * writeManifest comes after every element edit, so all those edits are in the written file.
     * dealGameConfigPackagename runs only after that write.
     */
    public void init() {
        dealSpecial();
        //处理游戏名
        dealAppName();
        //处理包名
        dealApplicationName();
        //处理icon
        dealIcon();
        //处理闪屏
        dealSplash();
        //处理外部存储
        dealInstallLocation();
        //处理版本号和版本名
        dealVersion();
        //处理sdkVersion
        dealSdkVersion();
        //处理全面屏
        dealFullScreen();
        //处理支付
        dealPay();
        //添加权限
        dealPermission();
        //添加SDK参数
        dealSdkParam();
        //处理包名
        dealPackageName();
        //写入Manifest 注意这个有写入
        manager.writeManifest();
        //处理包名替换
        dealGameConfigPackagename();

    }

    private void dealGameConfigPackagename() {
        //判断需不需要替换包名
        if (PackInfo.getInstance().getPackageName()==null) {
            return;
        }
        manager.dealManifestReplaceApplication(impl.decompilePackageName);
    }

    private void dealPackageName() {
        //判断需不需要修改包名
        if (PackInfo.getInstance().getPackageName()==null) {
            return;
        }
        try {
            // Changes the root package attribute only if it is already present. A null package
            // name skips the step entirely.
            for (Attribute attribute : manager.elementRoot.attributes()) {
                //找到manifest下的package替换一下包名
                if (attribute.getName().equals("package")) {
                    attribute.setValue(PackInfo.getInstance().getPackageName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Game name falls back to PackInfo's app name when SdkParams has none. GOWAN_Platform_ChanleId
     * takes the special channel id when set, otherwise the platform id from PackControlVO.
     */
    private void dealSdkParam() {
        //保存SDK参数
        manager.changeMetaElement("GOWAN_AppID", SdkParams.getInstance().getAppId());
        manager.changeMetaElement("GOWAN_Appkey", SdkParams.getInstance().getAppKey());
        manager.changeMetaElement("GOWAN_GAMEID", SdkParams.getInstance().getGameId());
        manager.changeMetaElement("GOWAN_ChanleId", SdkParams.getInstance().getPackageId());
        manager.changeMetaElement("GOWAN_GAMENAME", SdkParams.getInstance().getGameName() == null ? PackInfo.getInstance().getAppName() : SdkParams.getInstance().getGameName());
        if (SdkParams.getInstance().getSpecialChannelId() != null) {
            manager.changeMetaElement("GOWAN_Platform_ChanleId", SdkParams.getInstance().getSpecialChannelId());
        } else {
            manager.changeMetaElement("GOWAN_Platform_ChanleId", PackControlVO.getInstance().getPlatformId());
        }
    }

    private void dealPermission() {
        manager.addMetaElement("unityplayer.SkipPermissionsDialog", "true");
    }

    private void dealPay() {

    }

    private void dealFullScreen() {
        manager.addMetaElement("android.max_aspect", "2.2");
    }


    /**
     * 处理SdkVersion
     *
     */
    private void dealSdkVersion() {
        // uses-sdk is added only when both min and target versions are set. addElement appends a
        // new node on each call and leaves any existing uses-sdk in place.
        if (PackInfo.getInstance().getMinSdkVersion()==null) {
            return;
        }
        if (PackInfo.getInstance().getTargetSdkVersion()==null) {
            return;
        }
        //添加uses-sdk节点
        Element usesSdkElement = manager.document.getRootElement().addElement("uses-sdk");
        usesSdkElement.addAttribute("android:minSdkVersion", PackInfo.getInstance().getMinSdkVersion());
        usesSdkElement.addAttribute("android:targetSdkVersion", PackInfo.getInstance().getTargetSdkVersion());
        FLogger.d("android:minSdkVersion:"+PackInfo.getInstance().getMinSdkVersion()+" android:targetSdkVersion:"+PackInfo.getInstance().getTargetSdkVersion());

    }


    /**
     * 处理版本号和版本名
     *
     */
    private void dealVersion() {
        if (PackInfo.getInstance().getAppVersionCode() == null) {
            return;
        }
        // dom4j's Attribute.getName gives the local name, so "versionCode" matches
        // android:versionCode. Only attributes already on the root are changed, and versionName is
        // set only when a version code is configured.
        for (Attribute attribute : manager.elementRoot.attributes()) {
            if (attribute.getName().equals("versionCode")) {
                attribute.setValue(PackInfo.getInstance().getAppVersionCode());
            }
            if (attribute.getName().equals("versionName")) {
                attribute.setValue(PackInfo.getInstance().getAppVersionName());
            }
        }
    }

    /**
     * 处理安装位置
     *
     */
    private void dealInstallLocation() {
        //installLocation设置
        for (Attribute attribute : manager.elementRoot.attributes()) {
            // Only an existing installLocation attribute is set to auto. A manifest without the
            // attribute is left unchanged.
            if (attribute.getName().equals("installLocation")) {
                attribute.setValue("auto");
            }
        }
    }

    /**
     * 处理包名
     *
     */
    private void dealApplicationName() {
        // Runs whether or not a package name is configured. dealPackageName later applies the same
        // value only when one is set.
        manager.elementRoot.attribute("package")
                .setValue(PackInfo.getInstance().getPackageName());
    }


    /**
     * 处理appComponentFactory属性
     *
     */
    private void dealSpecial() {
        // The loop walks a copy because removing from the element changes its own attribute list.
        // The attribute is re-added under the bare name appComponentFactory, with no namespace
        // prefix, and moves to the end of the attribute list.
        for (Attribute attribute : new ArrayList<>(manager.elementApplication.attributes())) {
            if (attribute.getName().equals("appComponentFactory")) {
                String attribute_value = attribute.getValue();
                manager.elementApplication.remove(attribute);
                manager.elementApplication.addAttribute("appComponentFactory", attribute_value);
            }
        }
    }

    private void dealAppName() {
        //游戏名
        if (PackInfo.getInstance().getAppName() == null) {
            return;
        }
        try {
            // The bytes are not used. The call's only effect is that an
            // UnsupportedEncodingException jumps to the catch and skips every label update below.
            PackInfo.getInstance().getAppName().getBytes(ConfigLocalConsts.LOCAL_CHARSET);
            manager.elementApplication.attribute("label")
                    .setValue(PackInfo.getInstance().getAppName());
            // Only direct activity children of application are visited. An activity's label is
            // replaced only when it already has one.
            List<Element> activityList = manager.elementApplication.elements("activity");
            for (Element childelement : activityList) {
                for (Attribute attribute : childelement.attributes()) {
                    if (attribute.getName().equals("label")) {
                        childelement.attribute("label")
                                .setValue(PackInfo.getInstance().getAppName());
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * With no quantifier, and with matches() testing the whole string, only a one-character name
     * passes. For example, "a" is kept, but "splash" fails and is replaced by the default name.
     */
    private static final Pattern pattern = Pattern.compile("[a-zA-Z0-9$_.]") ;
    /**
     * 处理icon
     */
    private void dealIcon() {
        if (PackInfo.getInstance().getAppIcon() == null) {
            return;
        }
        //判断文件是否存在
        // A value containing a path separator is used as a path. A bare name is looked up under
        // the package-info icon folder.
        String appIcon = PackInfo.getInstance().getAppIcon();
        String iconPath = appIcon.contains("/") || appIcon.contains("\\") ? appIcon
                : FileUtil.getFilePath(ConfigLocalConsts.LOCAL_PACKAGE_INFO_PATH, "icon", appIcon);
        File iconFile = new File(iconPath);
        // isFile implies exists, so this is true only when nothing exists at the path.
        if (!iconFile.exists() && !iconFile.isFile()) {
            PrintUtil.print("icon不存在：" + PackInfo.getInstance().getAppIcon());
            return;
        }

        //修改icon
        String oriIconName = manager.elementApplication
                .attributeValue("icon");
        // Keeps the part after the first slash. For example, "@mipmap/ic_launcher" gives
        // "ic_launcher".
        String iconName = oriIconName.substring(oriIconName.indexOf("/") + 1);
        String decompileResPath = FileUtil.getFilePath(impl.decompile_path, "res");
        File decompileRes = new File(decompileResPath);
        File[] decompilefiles = null;
        if (decompileRes.isDirectory()) {
            // Keeps res subfolders whose names start with drawable or mipmap, minus any with
            // anydpi. For example, mipmap-hdpi is kept and mipmap-anydpi-v26 is dropped.
            decompilefiles = decompileRes.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().startsWith("drawable") || pathname.getName().startsWith("mipmap")) {
                        if (pathname.getName().contains("anydpi")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        //先根据角标地址进行处理
        String finalIcon = dealIconConner(iconPath);
        //把源icon替换为角标处理后的sicon
        for (File file : decompilefiles) {
            if (file.isDirectory()) {
                for (File resFile : file.listFiles()) {
                    if (resFile.getName().equals(iconName + ".png")) {
                        try {
                            FLogger.d(ImageUtils.ImageFormatConversion("png",finalIcon)+" "+FileUtil.getFilePath(file.getPath(),iconName + ".png"));
                            FileUtil.copyQuickFile(ImageUtils.ImageFormatConversion("png",finalIcon), FileUtil.getFilePath(file.getPath(),iconName + ".png"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if(FileUtil.getFileExist(FileUtil.getFilePath(file.getPath(),iconName + ".xml"))){
                FileUtil.delete(FileUtil.getFilePath(file.getPath(),iconName + ".xml"));
            }
        }
    }

    private String dealIconConner(String icon) {
        // Returns the icon path unchanged when no badge is set or the badge is not a png. The
        // badge path follows the same rule as the icon: a value containing a separator is a path,
        // and a bare name is looked up in the icon folder.
        if (PackInfo.getInstance().getAppIconConner() == null) {
            return icon;
        }
        if (!PackInfo.getInstance().getAppIconConner().endsWith(".png")){
            PrintUtil.print("错误：请使用png角标");
            return icon;
        }
        PrintUtil.print("正在添加icon角标");
        if (PackInfo.getInstance().getAppIconConner().contains("/") || PackInfo.getInstance().getAppIconConner().contains("\\")) {
            return MergeIconApi.getInstance().getMergeIconPath(icon, PackInfo.getInstance().getAppIconConner());
        } else {
            return MergeIconApi.getInstance().getMergeIconPath(icon, FileUtil.getFilePath(ConfigLocalConsts.LOCAL_PACKAGE_INFO_PATH, "icon", PackInfo.getInstance().getAppIconConner()));
        }
    }

    /**
     * 处理闪屏
     *
     */
    private void dealSplash() {

        //游戏采用渠道的闪屏，不能扩展
        if (dealSplashUseFormPlatform()) {
            return;
        }

        //闪屏
        String appSplashPic = PackInfo.getInstance().getAppSplash();
        if (appSplashPic == null) {
            return;
        }
        // Unlike the icon, the splash value is used directly as a path, relative to the working
        // directory when not absolute.
        File splashFile = new File(appSplashPic);
        if (!splashFile.exists() && !splashFile.isFile()) {
            PrintUtil.print("闪屏不存在：" + PackInfo.getInstance().getAppSplash());
            return;
        }
        PrintUtil.print("正在添加闪屏配置" + appSplashPic);
        boolean isNeedAddActivity = false;
        //修改splash
        List<Element> elementList = manager.elementApplication.elements("activity");
        // Only the first activity whose XML text contains the MAIN action is examined. If its name
        // is one of the three SDK splash classes, nothing is moved. Otherwise its MAIN
        // intent-filters are removed.
        for (Element element : elementList) {
            if (element.asXML().contains("android.intent.action.MAIN")) {
                if (element.attributeValue("name").contains("cn.gowan.commonsdk.module.splash.SplashActivity")||element.attributeValue("name").contains("com.gowan.commonsdk_platformsdk.SplashActivity")||element.attributeValue("name").contains("com.gowan.gameclient.SplashActivity")) {
                    //如果本来就是sdk的闪屏，不做处理
                    isNeedAddActivity = false;
                    break;
                }
                isNeedAddActivity = true;
                // Removing its MAIN intent-filter leaves the SDK splash as the only launcher. The
                // game activity is then recorded in the gowan_MainActivity meta-data.
                for (Element filter : element.elements("intent-filter")) {
                    if (filter.asXML().contains("android.intent.action.MAIN")) {
                        element.remove(filter);
                    }
                }
                break;
            }
        }
        // Deletes any existing SDK splash activity and appends a fresh one as the MAIN/LAUNCHER
        // entry. Its orientation follows impl.isLandspace, and gowan_MainActivity is rewritten to
        // impl.gameMainActivity.
        if (isNeedAddActivity) {
            //移动位置
            manager.delElement("activity", "name", "cn.gowan.commonsdk.module.splash.SplashActivity");
            Element activity = manager.elementApplication.addElement("activity");
            activity.addAttribute("android:name", "cn.gowan.commonsdk.module.splash.SplashActivity");
            activity.addAttribute("android:configChanges", "orientation|screenSize|keyboardHidden");
            activity.addAttribute("android:launchMode", "singleTop");
            activity.addAttribute("android:screenOrientation", impl.isLandspace ? "sensorLandscape" : "portrait");
            Element intentFilterElement = activity.addElement("intent-filter");
            Element action = intentFilterElement.addElement("action");
            Element category = intentFilterElement.addElement("category");
            action.addAttribute("android:name", "android.intent.action.MAIN");
            category.addAttribute("android:name", "android.intent.category.LAUNCHER");
            //注意修改配置如果修改了activity那么就要修改配置
            manager.delElement("meta-data", "name", "gowan_MainActivity");
            //这里是游戏主界面
            FLogger.d("主界面："+ impl.gameMainActivity);
            manager.addMetaElement("gowan_MainActivity", impl.gameMainActivity);
        }

        //修改闪屏  然后把文件名修正  这里要兼容所有文件格式
        String finalImageName = null;
        // The name is the text before the first dot. For example, "splash.png" gives "splash",
        // "/x/bg.jpg" gives "bg", and "a.b.png" gives "a". A path without a dot leaves the name
        // null.
        if (!appSplashPic.contains("/") && !appSplashPic.contains("\\")) {
            if (appSplashPic.contains(".")) {
                finalImageName = appSplashPic.split("\\.")[0];
            } else {
                finalImageName = appSplashPic;
            }
        } else {
            splashFile = new File(appSplashPic);
            if (splashFile.exists() && appSplashPic.contains(".")) {
                finalImageName = splashFile.getName().split("\\.")[0];
            }
        }

        //把图片放到资源文件夹
        finalImageName = putImageInResFile(finalImageName, "app_splash", appSplashPic);
        //修改 activity splashScreen
        manager.delElement("meta-data", "name", "splashScreen");
        if (finalImageName == null || finalImageName.equals("")) {
            manager.addMetaElement("splashScreen", "");
        } else {
            manager.addMetaElement("splashScreen", finalImageName);
        }
    }

    private boolean dealSplashUseFormPlatform() {
        // The platform splash is used only when the channel's channelsdk smali tree has
        // com/gowan/commonsdk_platformsdk/SplashActivity.smali. Otherwise the method returns false
        // with the manifest untouched.
        String sdkSmaliPath = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath(), PackControlVO.getInstance().getPlatformName(), "channelsdk", "smali");
        if (!FileUtil.getFileExist(FileUtil.getFilePath(sdkSmaliPath, "com", "gowan", "commonsdk_platformsdk", "SplashActivity.smali"))) {
            return false;
        } else {
            FLogger.d("需要用渠道的闪屏");
            // The first activity with a MAIN action loses its MAIN filters whatever its name. The
            // platform splash is then appended as the launcher, and gowan_MainActivity is
            // rewritten to impl.gameMainActivity.
            List<Element> elementList = manager.elementApplication.elements("activity");
            for (Element element : elementList) {
                if (element.asXML().contains("android.intent.action.MAIN")) {
                    for (Element filter : element.elements("intent-filter")) {
                        if (filter.asXML().contains("android.intent.action.MAIN")) {
                            element.remove(filter);
                        }
                    }
                    break;
                }
            }
            //移动位置
            manager.delElement("activity", "name", "com.gowan.commonsdk_platformsdk.SplashActivity");
            Element activity = manager.elementApplication.addElement("activity");
            activity.addAttribute("android:name", "com.gowan.commonsdk_platformsdk.SplashActivity");
            activity.addAttribute("android:configChanges", "orientation|screenSize|keyboardHidden");
            activity.addAttribute("android:launchMode", "singleTop");
            activity.addAttribute("android:screenOrientation", impl.isLandspace ? "sensorLandscape" : "portrait");
            Element intentFilterElement = activity.addElement("intent-filter");
            Element action = intentFilterElement.addElement("action");
            Element category = intentFilterElement.addElement("category");
            action.addAttribute("android:name", "android.intent.action.MAIN");
            category.addAttribute("android:name", "android.intent.category.LAUNCHER");
            //注意修改配置如果修改了activity那么就要修改配置
            manager.delElement("meta-data", "name", "gowan_MainActivity");
            //这里是游戏主界面
            FLogger.d("主界面："+ impl.gameMainActivity);
            manager.addMetaElement("gowan_MainActivity", impl.gameMainActivity);
            return true;
        }
    }

    /**
     * Writes the png-converted image as imageName.png into every kept drawable or mipmap folder,
     * whether or not a file of that name existed there. It also deletes imageName.xml in each
     * folder. A failed copy is printed and the loop moves on, and the method returns the name
     * actually used.
     */
    private String putImageInResFile(String imageName, String defaultName, String imagePath) {
        Matcher matcher = pattern.matcher(imageName == null ? "" : imageName) ;
        if(!matcher.matches()){
            imageName = defaultName;
        }
        String decompileResPath = FileUtil.getFilePath(impl.decompile_path, "res");
        File decompileRes = new File(decompileResPath);
        File[] decompilefiles = null;
        if (decompileRes.isDirectory()) {
            decompilefiles = decompileRes.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().startsWith("drawable") || pathname.getName().startsWith("mipmap")) {
                        if (pathname.getName().contains("anydpi")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        for (File file : decompilefiles) {
            try {
                FileUtil.copyQuickFile(ImageUtils.ImageFormatConversion("png", imagePath), FileUtil.getFilePath(file.getPath(),imageName + ".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(FileUtil.getFileExist(FileUtil.getFilePath(file.getPath(),imageName + ".xml"))){
                FileUtil.delete(FileUtil.getFilePath(file.getPath(),imageName + ".xml"));
            }
        }
        return imageName;
    }
}
