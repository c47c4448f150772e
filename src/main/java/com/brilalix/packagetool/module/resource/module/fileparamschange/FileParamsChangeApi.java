/*
 * Singleton facade over FileParamsChangeImpl that forwards placeholder replacement in listed files
 * and copying of configured files; each call is dropped while the delegate is null.
 */
package com.brilalix.packagetool.module.resource.module.fileparamschange;

import com.brilalix.packagetool.module.resource.module.fileparamschange.impl.FileParamsChangeImpl;

import java.util.HashMap;

public class FileParamsChangeApi {

    private FileParamsChangeImpl impl = null;
    private static volatile FileParamsChangeApi api ;

    /**
     * The first call creates the facade and attaches a fresh FileParamsChangeImpl; every later
     * call returns that same facade.
     */
    public static FileParamsChangeApi getInstance() {
        if (api == null) {
            synchronized (FileParamsChangeApi.class) {
                api = new FileParamsChangeApi();
                FileParamsChangeImpl impl = new FileParamsChangeImpl();
                if (impl instanceof IFileParamsChange) {
                    api.impl = impl;
                }
            }
        }
        return api;
    }

    /**
     * 替换反编译后的文件的指定参数
     * @param path  配置文件路径
     * @param decompilePath  反编译后的位置
     * @param stringMap 参数传输
     */
    public void ReplaceFilePrams(String path, String decompilePath ,HashMap<String, String> stringMap) {
        // stringMap may be null; the implementation then reads its parameters from the platform's
        // sdkconfig.properties.
        if(impl != null) {
            impl.ReplaceFilePrams(path, decompilePath ,stringMap);
        }
    }

    /**
     * 替换文件
     */
    public void ReplaceFiles() {
        if(impl != null) {
            impl.ReplaceFiles();
        }
    }

}
