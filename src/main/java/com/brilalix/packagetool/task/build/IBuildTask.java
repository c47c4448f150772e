/*
 * Declares the five build operations that BuildTaskApi forwards to and BuildTaskImpl carries out,
 * one for each kind of packaging run.
 */
package com.brilalix.packagetool.task.build;

public interface IBuildTask {

    /**
     * 走包
     */
    void TaskChannelRePackage();

    /**
     * 华为上渠道
     */
    void TaskHuaweiRePackage();

    /**
     * 广告打包
     */
    void TaskAdvertReZip();

    /**
     * 融合SDK主包
     */
    void TaskUpDateMainPackage();

    /**
     * 替换平台id
     */
    void TaskChangePlatfromId();
}
