package com.brilalix.packagetool.module.resource.module.assets;

public interface IAssets {

    /**
     * 复制assets文件夹下的所有的渠道文件
     *
     * @param decompilePath  反编译apk路径
     * @param sdkResPath    渠道资源路径
     */
     void copyAssetsFile(String decompilePath , String sdkResPath);

    /**
     * 添加文件内容
     */
     void addAssetsFileConfigValue(String fileName ,String value);

}
