/*
 * Maps each build operation to a task object. Four operations start their task's entry method
 * directly. The platform id change can instead loop over a directory of packages, pointing the
 * shared PackControlVO settings at each one in turn before it runs ChangePlatformIdTask.
 */
package com.brilalix.packagetool.task.build.impl;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.task.build.IBuildTask;
import com.brilalix.packagetool.task.build.impl.module.advert.huawei.HuaweiPackageTask;
import com.brilalix.packagetool.task.build.impl.module.advert.metainf.AdvertPackageTaskApi;
import com.brilalix.packagetool.task.build.impl.module.changeplatformid.ChangePlatformIdTask;
import com.brilalix.packagetool.task.build.impl.module.channel.ApkToolPackageTask;
import com.brilalix.packagetool.task.build.impl.module.update.UpdatePackTask;

import java.io.File;

public class BuildTaskImpl implements IBuildTask {

    @Override
    public void TaskChannelRePackage() {
        ApkToolPackageTask.getInstance().startApkToolPackageTask();
    }

    @Override
    public void TaskHuaweiRePackage() {
        HuaweiPackageTask.getInstance().startBaseTask();
    }

    @Override
    public void TaskAdvertReZip() {
        AdvertPackageTaskApi.getInstance().startBaseTask();
    }

    @Override
    public void TaskUpDateMainPackage() {
        UpdatePackTask.getInstance().startApkToolPackageTask();
    }

    @Override
    public void TaskChangePlatfromId() {
        // For a directory path, the task runs once for each entry that listFiles returns, in no
        // guaranteed order; for any other path, it runs once with the current settings.
        File file = new File(PackControlVO.getInstance().getApkPath());
        if (file.isDirectory()) {
            for (File apkFile : file.listFiles()) {//遍历所有要替换的包

                PackControlVO.getInstance().setApkPath(apkFile.getAbsolutePath());

                // The output path is the unpack path with the current time in whole seconds
                // appended and no separator: "work" at 12345678 ms gives "work12345", and entries
                // handled within the same second get the same path.
                PackControlVO.getInstance().setAssignOutPutApkPath(PackControlVO.getInstance().getDecompileApkPath()+System.currentTimeMillis()/1000);

                ChangePlatformIdTask.getInstance().startApkToolPackageTask();
            }
        }else {
            ChangePlatformIdTask.getInstance().startApkToolPackageTask();
        }
    }
}
