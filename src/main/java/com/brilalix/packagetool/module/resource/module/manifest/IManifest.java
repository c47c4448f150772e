package com.brilalix.packagetool.module.resource.module.manifest;

import java.util.Map;

/**
 * @description  处理 AndroidManifest 文件的接口对象
 */
public interface IManifest {

    /**
     * manifest 中配置Meta标签
     * @param metaInfo meta 的 name/value
     */
    void setManifestMetas(Map<String,String> metaInfo);

    /**
     *
     * 将原始 AndroidManifest 中的组件合并到目标 AndroidManifest
     *
     * @param orginManifest 原始的 AndroidManifest 的路径
     * @param targetManifest 目标 AndroidManifest 文件的路径
     */
    void setManifestMergeStart(String orginManifest, String targetManifest);

    /**
     * AndroidManifest 配置（基础包、平台包、广告包）
     */
    void configManifestParams();

    //删除支付宝相关文件
    void deleteSensitiveFile();

}
