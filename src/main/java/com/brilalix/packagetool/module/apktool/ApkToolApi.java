package com.brilalix.packagetool.module.apktool;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.module.apktool.impl.ApkToolImpl;

import java.io.File;

/**
 * @function: apktool 代理实现类
 * @description: Apktool 的对外API，以及管理apktool的内部实现类
 */
public class ApkToolApi {

    private final static ApkToolApi apkToolApi = new ApkToolApi();//单例模式，目前没有设计代理，可以直接使用单例

    public static ApkToolApi getInstance() {
        return apkToolApi;
    }

    private ApkToolApi() {
    }


    /**
     * @function: 调用ApkToolImpl 类，执行apktool的反编译功能
     */
    public void apkDecode() {
        ApkToolImpl apkToolImpl = new ApkToolImpl();
        File decompileDir;
        if (PackControlVO.getInstance().getAssignOutPutApkPath() != null) { //指定了输出路径，同时作为反编译路径
            decompileDir = new File(PackControlVO.getInstance().getAssignOutPutApkPath());
            PackControlVO.getInstance().setDecompileApkPath(PackControlVO.getInstance().getAssignOutPutApkPath());
        } else {
            decompileDir = new File(PackControlVO.getInstance().getDecompileApkPath());
        }

        apkToolImpl.apkDecode(new File(PackControlVO.getInstance().getApkPath()), decompileDir);
    }

    /**
     * @function: 调用ApkToolImpl 类，执行apktool的重打包功能
     */
    public void apkBuild() {
        ApkToolImpl apkToolImpl = new ApkToolImpl();
        apkToolImpl.apkBuild(new File(PackControlVO.getInstance().getDecompileApkPath()));
    }


}
