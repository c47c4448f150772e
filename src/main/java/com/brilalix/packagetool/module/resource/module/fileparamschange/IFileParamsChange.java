package com.brilalix.packagetool.module.resource.module.fileparamschange;

import java.util.HashMap;

public interface IFileParamsChange {

    /**
     * 替换反编译后的文件的指定参数
     * @param path  配置文件路径
     * @param decompilePath  反编译后的位置
     * @param stringMap 参数传输
     */
    void ReplaceFilePrams(String path, String decompilePath , HashMap<String, String> stringMap);


    void ReplaceFiles();

}
