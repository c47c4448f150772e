/*
 * Produces an advert package from the configured APK by handing the input and output paths in
 * PackControlVO to AddAdvertFileManager.buildApk. Single and list package-id runs both do the base
 * handling and then startTask.
 */
package com.brilalix.packagetool.task.build.impl.module.advert.metainf;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.task.build.impl.BasePackageTask;
import com.brilalix.packagetool.task.build.impl.manager.AddAdvertFileManager;

public class AdvertPackageTaskApi extends BasePackageTask {

    private static AdvertPackageTaskApi packageTask;

    public static AdvertPackageTaskApi getInstance() {
        if (packageTask == null) {
            packageTask = new AdvertPackageTaskApi();
        }
        return packageTask;
    }

    public void startTask() {
        // The default output path is stored back into PackControlVO, so buildApk and any later
        // reader see the same value.
        if (PackControlVO.getInstance().getApkOutPutPath() == null) {
            PackControlVO.getInstance().setApkOutPutPath(ConfigLocalConsts.getDefaultApkOutputPath());
        }

        AddAdvertFileManager.buildApk(PackControlVO.getInstance().getApkPath(),
                PackControlVO.getInstance().getApkOutPutPath()
        );
    }

    @Override
    public void startTaskWithListPackageId() {
        super.startTaskWithListPackageId();
        startTask();
    }

    @Override
    public void startTaskWithSinglePackageId() {
        super.startTaskWithSinglePackageId();
        startTask();
    }
}
