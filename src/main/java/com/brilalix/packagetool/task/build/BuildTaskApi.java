/*
 * Gives callers one shared entry point for the five build tasks: getInstance creates the instance
 * and its BuildTaskImpl on first use, and each task method then forwards to that implementation.
 */
package com.brilalix.packagetool.task.build;

import com.brilalix.packagetool.task.build.impl.BuildTaskImpl;

public class BuildTaskApi {

    private static volatile BuildTaskApi api;

    /**
     * Receives every forwarded call; it stays null until getInstance assigns it.
     */
    private BuildTaskImpl impl = null;

    /**
     * 创建实例
     * @return
     */
    public static BuildTaskApi getInstance() {
        if (api == null) {
            synchronized (BuildTaskApi.class) {
                api = new BuildTaskApi();
                BuildTaskImpl taskImpl = new BuildTaskImpl();
                if (taskImpl instanceof  IBuildTask) {
                    api.impl = taskImpl;
                }
            }
        }
        return api;
    }

    /**
     * Each task method below does nothing while impl is null, so such calls are skipped without
     * any error.
     */
    public void TaskChannelRePackage() {
        if (impl != null) {
            impl.TaskChannelRePackage();
        }
    }

    public void TaskHuaweiRePackage() {
        if (impl != null) {
            impl.TaskHuaweiRePackage();
        }
    }

    /**
     * 广告新后台包
     */
    public void TaskAdvertReZip() {
        if (impl != null) {
            impl.TaskAdvertReZip();
        }
    }

    public void TaskUpDateMainPackage() {
        if (impl != null) {
            impl.TaskUpDateMainPackage();
        }
    }

    /**
     * 动态替换平台id 任务
     */
    public void TaskChangePlatfromId() {
        if (impl != null) {
            impl.TaskChangePlatfromId();
        }
    }

}
