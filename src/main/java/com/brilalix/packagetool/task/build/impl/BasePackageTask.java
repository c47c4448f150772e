/*
 * Runs a fixed packaging flow. startBaseTask first calls the startTaskBefore hook, then reads the
 * package id from the shared PackControlVO object and picks one of three hooks for subclasses to
 * override. A null id runs the no-change hook, an id containing "-" runs the list hook once for
 * each id in the range, and any other id runs the single-id hook.
 */
package com.brilalix.packagetool.task.build.impl;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务基础类,此类针对平台id进行了处理,走包由此类处理
 * 用于控制打包流程
 *
 * （统一处理步骤，由子类进行功能实现
 */
public abstract class BasePackageTask {

    /**
     * 即便是动态改变平台id也会进入此方法,先执行startTaskBefore方法,
     * 再根据平台id执行startTaskWithNoChangePackageId,startTaskWithListPackageId,startTaskWithSinglePackageId其中一个
     */
    public void startBaseTask() {

        //所有的任务都以任务之前(我们做一些准备)
        startTaskBefore();

        /*准备走多包流程*/
        List<Integer> list = null;
        String packageId = PackControlVO.getInstance().getPackageId();
        // A null id ends the flow here, so neither the list hook nor the single hook runs.
        if (packageId == null) {
            startTaskWithNoChangePackageId();
            return;
        }else {
            // Only the first two parts are used, and both must parse as int or parseInt throws
            // NumberFormatException; "3-5" gives start 3 and end 5.
            if(packageId.contains("-")) {
                String[] split = packageId.split("-");
                int start = Integer.parseInt(split[0]);
                int end = Integer.parseInt(split[1]);
                list = getPackageId(start,end);
                PrintUtil.print(list.toString());
            }
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Integer pkId = list.get(i);
                // The shared id is rewritten before each hook call so the hook reads the current
                // id; after the loop it keeps the last one, e.g. "5" for "3-5".
                PackControlVO.getInstance().setPackageId(pkId+"");
                startTaskWithListPackageId();
            }
        } else { //走单渠道 or 动态换平台id流程
            startTaskWithSinglePackageId();
        }

    }

    /**
     * 清空解包目录
     * @return
     */
    public boolean removeApkExitPath() {
        String system = System.getProperties().getProperty("os.name");
        // When os.name is exactly "Linux", this returns success without deleting anything.
        if (system.equals("Linux")) {
           return true;
        }
        // If an output path has been assigned, it replaces the stored unpack path, so that
        // directory is the one removed and later reads of the unpack path return it.
        if (PackControlVO.getInstance().getAssignOutPutApkPath() != null) {
            PackControlVO.getInstance().setDecompileApkPath(PackControlVO.getInstance().getAssignOutPutApkPath());
        }
        File file = new File(PackControlVO.getInstance().getDecompileApkPath());
        // 1、目录不存在，表面没有解包信息
        // 2、目录存在的话，删除该目录
        if (file.exists()) {
            return FileUtil.deleteDirectory(PackControlVO.getInstance().getDecompileApkPath());
        }
        return true;
    }

    /**
     * 此方法用于配置所有任务用的，由具体任务自己决定是否重写
     */
    protected void startTaskBefore() {

    }

    /**
     * 如果走包时传入的平台id为空,就认为是动态改平台id,进此流程
     */
    protected void startTaskWithNoChangePackageId() {

    }

    /**
     *  如果走包时传入的平台id是多个,就认为是多个包打包,进此流程
     */
    protected void startTaskWithListPackageId() {

    }

    /**
     * 单渠道打包(单平台id) or 动态换平台id
     */
    protected void startTaskWithSinglePackageId() {

    }


    /**
     * Builds the inclusive range start..end by recursion, one call per id, so (3,5) gives [3,4,5];
     * when end is not above start, as in (5,3) or (5,5), the result is just [start].
     */
    public static List<Integer> getPackageId(int start, int end) {
        List<Integer> packageIdAll = new ArrayList<Integer>();
        if (end - start > 0) {
            packageIdAll.add(start);
            packageIdAll.addAll(getPackageId(start + 1, end));

        } else {
            packageIdAll.add(start);
        }
        return packageIdAll;
    }

}
