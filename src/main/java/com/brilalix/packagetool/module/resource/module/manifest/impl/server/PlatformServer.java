package com.brilalix.packagetool.module.resource.module.manifest.impl.server;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.module.resource.module.manifest.impl.ManifestImpl;
import com.brilalix.packagetool.module.resource.module.manifest.impl.manager.ManifestManager;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.OptionsParserUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.PropertiesUtil;
import com.brilalix.packagetool.util.StringUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Element;

/**
 * 渠道服务
 */
public class PlatformServer {

    /**
     * Keys looked up in the platform's sdkconfig.properties through PropertiesUtil.loadConfig.
     */
    public static final String SDK_CONFIG = "sdkconfig.properties";
    public static final String REPLACE_PARAMS = "replace.params";
    public static final String REPLACE_FILES = "replace.files";
    final static String SDK_META_PARAMS = "sdk.metadata.params";
    final static String SDK_REPLACE_PARAMS = "sdk.replace.params";
    final static String SDK_REPLACE_APPLICATION = "sdk.replace.application";
    final static String SDK_DELETE_ALIPAY = "sdk.delete.alipay";
    final static String ASSETS_PARAMS = "assets.params";
    final static String LRBRARY_ADD = "library.add";

    /**
     * Either of these keys may be absent, and setSysSDKVersion then falls back to its defaults.
     */
    final static String TARGETSDKV = "targetSdkVersion";
    final static String MINSDKV = "minSdkVersion";

    /**
     * manager is the shared ManifestManager singleton whose static document setSysSDKVersion
     * edits.
     */
    ManifestManager manager;
    ManifestImpl impl;

    public PlatformServer(ManifestImpl impl) {
        this.impl = impl;
        manager = ManifestManager.getInstance();
    }


    public void dealPlatformChannelManifest() {
        // Without a platform name there is no config folder to read, so the whole pass is skipped.
        if (PackControlVO.getInstance().getPlatformName() == null) {
            return;
        }
        String configDir = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath(),
                PackControlVO.getInstance().getPlatformName());//sdk文件路径
        //sdk映射文件路径
        String configPath = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath(),
                PackControlVO.getInstance().getPlatformName(), SDK_CONFIG);

        //-----------replace.params 处理sdk replace.params，处理manifest-----------
        String metaParams = PropertiesUtil.loadConfig(configPath, REPLACE_PARAMS);//这里获取字段名称和全部参数中的字段名称一致
        // Runs first because it rewrites the manifest file as text and then calls readManifest,
        // before the later steps work through the manager.
        dealManifestMetaData(metaParams);

        //replace.application 处理application替换
        String applicationChange = PropertiesUtil.loadConfig(configPath, SDK_REPLACE_APPLICATION);
        manager.dealManifestReplaceApplication(applicationChange);

        //sdk.replace.params 是替换反编译文件中apk属性
        String nameChange = PropertiesUtil.loadConfig(configPath, SDK_REPLACE_PARAMS);
        manager.dealManifestReplace(nameChange);

        //设置targetSdkVersion和minSdkVersion
        String tarsdk = PropertiesUtil.loadConfig(configPath, TARGETSDKV);
        String minsdk = PropertiesUtil.loadConfig(configPath, MINSDKV);
        // Called even when both keys are missing, so a uses-sdk element is always appended, with
        // the defaults in that case.
        setSysSDKVersion(tarsdk, minsdk);

        //在assets目录下的参数
        String assetsParams = PropertiesUtil.loadConfig(configPath, ASSETS_PARAMS);
        setParamsInAssets(assetsParams);

    }

    /**
     * 设置uses-sdk版本，未配置时使用默认值(target 22, min 19)
     *
     * @param tarsdk
     * @param minsdk
     */
    private void setSysSDKVersion(String tarsdk, String minsdk) {
        String defalutTarSdk = "22";
        String defalutMinSdk = "19";
        // Each version falls back on its own, e.g. tarsdk "26" with minsdk null gives target 26
        // and min 19.
        if (tarsdk != null && minsdk != null) {
            defalutTarSdk = tarsdk;
            defalutMinSdk = minsdk;
        } else if (tarsdk != null && minsdk == null) {
            defalutTarSdk = tarsdk;
        } else if (tarsdk == null && minsdk != null) {
            defalutMinSdk = minsdk;
        }

        // A new uses-sdk is appended under the root without checking for an existing one, and
        // writeManifest then saves the document.
        Element element = ManifestManager.document.getRootElement().addElement("uses-sdk");
        element.addAttribute("android:minSdkVersion", defalutMinSdk);
        element.addAttribute("android:targetSdkVersion", defalutTarSdk);
        manager.writeManifest();
    }


    private void setParamsInAssets(String params) {
        if (params == null) {
            return;
        }
        // params is a comma list of file:param_name:name_in_params entries, each needing three
        // parts; e.g. config.properties:appId:gameId sets appId in assets/config.properties to the
        // current value of the gameId option.
        String[] paramsConfigArray = StringUtil.getStrings(params, ",");
        for (String paramsConfig : paramsConfigArray) {
            String[] singleConfigs = StringUtil.getStrings(paramsConfig, ":");// [file:param_name:name_in_params]
            OptionsParserUtil optionsParserUtil = new OptionsParserUtil(PackControlVO.getInstance().getCurrentParams());
            String currentParam = optionsParserUtil.getValueInParams(PackControlVO.getInstance().getCurrentParams(), singleConfigs[2]);
            // Any file name containing .properties is treated as a properties file; any other file
            // is written only when the second part is the literal text null, and then its whole
            // content becomes the value.
            if (singleConfigs[0].contains(".properties")) {
                //properties格式
                PropertiesUtil.setConfigValue(FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(), "assets", singleConfigs[0]), singleConfigs[1], currentParam);
            } else {
                //其它格式
                File paramFile = new File(FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(), "assets", singleConfigs[0]));
                if (singleConfigs[1].equals("null")) {
                    FileUtil.writeInFile(paramFile.getAbsolutePath(), currentParam);
                }
            }
        }
    }

    /**
     * 获取sdkconfig.properties中的meta-data属性，然后修改到manifest文件中
     *
     * @param params 需要修改的属性名称
     */
    private void dealManifestMetaData(String params) {
        if (params == null) {
            return;
        }
        PrintUtil.print("正在修改meta-data渠道参数");
        // keys are the option names whose values fill the matching ${key} placeholders in the
        // manifest.
        String[] keys = StringUtil.getStrings(params, ",");
        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            OptionsParserUtil optionsParser = new OptionsParserUtil(PackControlVO.getInstance().getCurrentParams());//value:getRequiredValue
            String optionName;
            boolean isParser = false;//还有可能是非key:value形的，如-V3
            // Walks every option in the current params; a matching key takes its value from
            // getRequiredValue, otherwise nextParamsOption advances the parser. A key listed twice
            // only overwrites the same map entry.
            while ((optionName = optionsParser.nextOption()) != null) {
                for (String key : keys) {
                    if (key.equals(optionName)) {
                        isParser = true;
                        paramsMap.put(key, optionsParser.getRequiredValue(key));//sdk 的va是key对应的value
                    }
                }
                if (!isParser) {
                    optionsParser.nextParamsOption();
                }
                isParser = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FLogger.d("需要更新的参数：" + paramsMap.toString());
        //替换
        FileUtil.replaceManifestNeedReplaceNames(ManifestImpl.decompileManifestPath, paramsMap, "${", "}");
        manager.readManifest();
    }


    /**
     * Builds the inclusive list from startIdInt to endIdInt by recursion, one level per id: (3,5)
     * gives [3,4,5]. When start is not below end only start is returned, so (5,3) gives [5].
     */
    public List<Integer> getPackageId(int startIdInt, int endIdInt) {
        List<Integer> packageIdAll = new ArrayList<>();
        if (endIdInt - startIdInt > 0) {
            packageIdAll.add(startIdInt);
            packageIdAll.addAll(getPackageId(++startIdInt, endIdInt));
        } else {
            packageIdAll.add(startIdInt);
        }
        return packageIdAll;
    }

}
