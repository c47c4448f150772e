/*
 * Wraps the Apktool library to decode an APK into a directory and to build that directory back
 * into an APK, and runs apksigner to verify a signature. Decode and build both use the framework
 * directory from ConfigLocalConsts. Each catches exceptions from the library, prints a message and
 * hands the exception to CrashUtil instead of rethrowing it.
 */
package com.brilalix.packagetool.module.apktool.impl;

import brut.androlib.Androlib;
import brut.androlib.ApkDecoder;
import brut.androlib.options.BuildOptions;

import com.android.apksigner.ApkSignerTool;
import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.module.apktool.IApkTool;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.StringUtil;

import java.io.File;

/**
 * @function: 实现apktool接口，提供反编译和重打包两个功能
 */
public class ApkToolImpl implements IApkTool {

    /**
     * Set by apkDecode to the file name of the APK being decoded; because it is static, all
     * instances share it.
     */
    private static String apkName;
    public static String apktoolYmlApkName;


    /**
     * 此方法并不属于apktool的功能，但和apktool的反编译和重打包比较相关，放在这里面
     *
     * @param: [apkPath]
     * @return: void
     * @function: 签名校验
     */
    public static void apkVerify(String apkPath) {
        // Builds an apksigner command line that verifies the given path verbosely, then turns it
        // into the argument array that ApkSignerTool.main takes.
        String cmd = String.format("verify -v %s", apkPath);
        try {
            ApkSignerTool.main(StringUtil.getStrings(cmd));
        } catch (Exception e) {
            CrashUtil.writelog(e, true);
        }
    }

    /**
     * @function: 反编译apk文件
     * @param: [apk, decompileDir]
     */
    @Override
    public void apkDecode(File apk, File decompileDir) {
        PrintUtil.print("____开始反编译___");
        PrintUtil.print("解包后路径为：" + decompileDir.getAbsolutePath());
        apkName = apk.getName();
        // This is only a substring check, so a name such as game.apk.bak also passes.
        if (!apkName.contains(".apk")) {
            PrintUtil.print("非apk文件不能进行处理");
            return;
        }

        if (!decompileDir.exists()) {
            decompileDir.mkdirs();
        }
        ApkDecoder decoder = new ApkDecoder();
        try {
            // Only the main classes are disassembled to smali, and force delete lets Apktool
            // overwrite an output directory that already exists.
            decoder.setDecodeSources(ApkDecoder.DECODE_SOURCES_SMALI_ONLY_MAIN_CLASSES);
            decoder.setForceDelete(true);
            decoder.setFrameworkDir(ConfigLocalConsts.getLocalResPathFramework());
            decoder.setOutDir(decompileDir);
            decoder.setApkFile(apk);
            decoder.setAnalysisMode(false);
            decoder.decode();

        } catch (Exception ex) {
            PrintUtil.print("反编译出现异常!!!");
            CrashUtil.writelog(ex, true);
        }
    }

    /**
     * @function: 打包apk文件
     * @param: [decompileDir]
     */
    @Override
    public void apkBuild(File decompileDir) {
        try {
            PrintUtil.print("____重打包开始____");
            BuildOptions apkOptions = new BuildOptions();
            apkOptions.frameworkFolderLocation = ConfigLocalConsts.getLocalResPathFramework();
            // forceBuildAll rebuilds everything instead of reusing earlier build output, and
            // noCrunch skips PNG crunching; passing null as the output file below leaves the APK
            // at Apktool's default output location.
            apkOptions.forceBuildAll = true;
            apkOptions.debugMode = false;
            apkOptions.resourcesAreCompressed = true;
            apkOptions.forceDeleteFramework = true;
            apkOptions.noCrunch = true;
            Androlib androlib = new Androlib(apkOptions);
            androlib.build(decompileDir, null);
            System.out.println("Repackage Done!");
        } catch (Exception e) {
            PrintUtil.print("重打包出现异常!!!");
            CrashUtil.writelog(e, true);
        }
    }

}
