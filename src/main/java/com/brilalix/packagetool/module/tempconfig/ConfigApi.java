/*
 * Builds a map of saved packaging commands from the local package-config folder, with one entry
 * for each .txt file there. The key is the file name without its extension, and the value is the
 * file's trimmed text. Each alias is printed as it is found.
 */
package com.brilalix.packagetool.module.tempconfig;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 已保存的打包配置(Data/Config/别名.txt)
 */
public class ConfigApi {

    /**
     * key 为配置的别名（文件名去掉.txt），value 为配置的命令
     */
    public static HashMap<String, String> queryConfig() {
        HashMap<String, String> configMap = new HashMap<>();
        File[] configFiles = new File(ConfigLocalConsts.getLocalResPathPackageConfig()).listFiles();
        // listFiles gives null when the folder is missing or cannot be read; in that case the
        // result is an empty map.
        if (configFiles == null) {
            return configMap;
        }
        for (File configFile : configFiles) {
            // Files with other extensions are skipped, so they never appear as aliases.
            if (configFile.getName().endsWith(".txt")) {
                String alias = FileUtil.getFileNameNoSurfix(configFile);
                configMap.put(alias, FileUtil.readInFile(configFile.getAbsolutePath()).trim());
                PrintUtil.print(alias);
            }
        }
        return configMap;
    }
}
