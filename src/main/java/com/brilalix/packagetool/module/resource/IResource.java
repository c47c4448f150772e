package com.brilalix.packagetool.module.resource;

/**
 * @function: 定义插入渠道资源的接口
 */
public interface IResource {

    /**
     * @function: 增加广告资源
     * @param: [resPath]
     * @return: void
     */
    void addAdvertRes(String resPath);

    /**
     * @function: 增加渠道（统计、支付）资源
     * @param: [resPath]
     * @return: void
     */
    public void addPlatromRes(String resPath);

    /**
     * @function: 添加融合sdk模块
     * @return: void
     */
    public void addCommonSdkRes();

    /**
     * @function: 添加母包sdk资源：主要为了R文件的生成
     */
    public void addBaseGowanSDKRes();
}
