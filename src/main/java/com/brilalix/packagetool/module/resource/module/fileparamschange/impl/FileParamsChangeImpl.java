package com.brilalix.packagetool.module.resource.module.fileparamschange.impl;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.constant.DecompileFileInfo;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.module.resource.module.fileparamschange.IFileParamsChange;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.OptionsParserUtil;
import com.brilalix.packagetool.util.PropertiesUtil;
import com.brilalix.packagetool.util.StringUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileParamsChangeImpl implements IFileParamsChange {

    public String REPLACE_FILE = "replaceFile.txt";

    @Override
    public void ReplaceFilePrams(String path, String decompilePath, HashMap<String, String> stringMap) {
        String replaceFilePath = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath()
                ,PackControlVO.getInstance().getPlatformName(),REPLACE_FILE);
        // A platform without replaceFile.txt needs no replacement, so the method returns before
        // loading any parameters.
        if(!FileUtil.getFileExist(replaceFilePath)) {
            return;
        }
        HashMap<String, String> paramsMap = stringMap;

        //如果没有指定那么尝试从本地文件处理
        if(paramsMap == null) {
            String configPath =  FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath()
                    , PackControlVO.getInstance().getPlatformName(), "sdkconfig.properties");
            // The replace.params value is a comma list of option names; getSdkParamsMap returns
            // null only when that value is null.
            paramsMap = getSdkParamsMap(PropertiesUtil.loadConfig(configPath, "replace.params"));
        }
        // Without replace.params there is nothing to replace.
        if(paramsMap == null) {
            return;
        }

        FLogger.d("替换参数"+paramsMap.toString());


        //找到包下面的replaceFile.txt文件
        List<String> paramsList = FileUtil.readParamsInFile(replaceFilePath);

        FLogger.d("替换文件为"+paramsList.toString());
        //指定需要处理的文件
        for(String param : paramsList) {
            String paramPath =  decompilePath + param;
            FileUtil.replaceManifestNeedReplaceNames(paramPath,paramsMap,"{{$","}}");
        }
    }

    @Override
    public void ReplaceFiles() {
        String configPath = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath(), PackControlVO.getInstance().getPlatformName(), "sdkconfig.properties");
        String params = PropertiesUtil.loadConfig(configPath, "replace.files");
        if(params == null) {
            return;
        }

        HashMap<String, String> paramsMap = getSdkParamsMap(params);


        FLogger.d("复制参数文件"+paramsMap.toString());

        for(Map.Entry<String,String> entry : paramsMap.entrySet()) {
            File file = new File(entry.getValue());

            if(!file.exists()) {
                continue;
            }
            try {
                FileUtil.copyFile(file.getAbsolutePath(),DecompileFileInfo.ASSETS + File.separator + file.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the current parameters with OptionsParserUtil; each option whose name equals one of
     * the comma-separated keys has its required value stored under that key, and other options are
     * passed to nextParamsOption instead. An exception stops the walk, but entries collected so
     * far are still returned; a repeated option overwrites the earlier value.
     */
    private HashMap<String, String> getSdkParamsMap(String params) {
        if(params == null) {
            return null;
        }
        String[] keys = StringUtil.getStrings(params, ",");
        HashMap<String, String> paramsMap = new HashMap<>();

        //获取配置的值，然后统一
        try {
            OptionsParserUtil optionsParser = new OptionsParserUtil(PackControlVO.getInstance().getCurrentParams());
            String optionName;
            boolean isParser = false;
            while ((optionName = optionsParser.nextOption()) != null) {
                for (String key : keys) {
                    if (key.equals(optionName)) {
                        isParser = true;
                        paramsMap.put(key, optionsParser.getRequiredValue(key));
                    }
                }
                if(!isParser) {
                    optionsParser.nextParamsOption();
                }
                isParser = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsMap;
    }


}
