package com.brilalix.packagetool.module.movepack;

/**
 * @function: 定义移动文件需要使用的方法
 */
public interface IMovePack {

    /**
     * @function: 移动打包后的apk文件到指定目录
     * @param: [oriFilePath]
     * @return: void
     */
    public void moveFinalPack(String oriFilePath);
}
