/*
 * Turns a folder of jar files into smali sources inside a target directory. dealJarSmali drives
 * two stages: jar2dex converts each jar with the dx tool into a dex file in a cache folder beside
 * the jar folder, then dex2smail disassembles each dex with baksmali into a sibling smali folder,
 * copies it into the target and deletes the dex cache. Jars for which ZipApi.unZipJar reports true
 * while extracting assets/ or lib/ entries are not converted; unZipJar does only that extraction.
 * All methods are static and the class is marked deprecated.
 */
package com.brilalix.packagetool.module.resource.module.jarsmali.impl;

import brut.androlib.AndrolibException;

import com.android.dx.command.Main;
import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.module.zip.ZipApi;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.StringUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;
import java.io.IOException;

import ps.org.jf.baksmali.Baksmali;
import ps.org.jf.baksmali.BaksmaliOptions;
import ps.org.jf.dexlib2.DexFileFactory;
import ps.org.jf.dexlib2.Opcodes;
import ps.org.jf.dexlib2.analysis.InlineMethodResolver;
import ps.org.jf.dexlib2.dexbacked.DexBackedDexFile;
import ps.org.jf.dexlib2.dexbacked.DexBackedOdexFile;

@Deprecated
public class Jar2SmaliImpl {

	

    /**
     * 合并Jar 和 smali文件到反编译apk中
     */
    public static void dealJarSmali(String originJarPath,String targetApkPath) {
        File jarDir = new File(originJarPath);
        // The dex cache path is built from the jar folder's parent and
        // ConfigLocalConsts.AUTO_DEX_PATH, so it lies beside the jar folder rather than inside it.
        File cacheDex = new File(FileUtil.getFilePath(jarDir.getParent(), ConfigLocalConsts.AUTO_DEX_PATH));
        try {
            // Order matters: dex2smail reads the dex files jar2dex just wrote and deletes that
            // cache folder at the end.
            jar2dex(originJarPath, cacheDex.getAbsolutePath());
            dex2smail(originJarPath,cacheDex.getAbsolutePath(),targetApkPath);
        } catch (Exception e) {
            PrintUtil.print("复制融合文件出现异常");
            CrashUtil.writelog(e, true);
        }
    }

    /**
     * 解压jar包,解析assets和lib(处理jar支付包中资源问题)
     *
     * @param originJarPath jar包的存放文件夹
     */
    public static void unZipJar(String originJarPath) {
        File sourceDir = new File(originJarPath);

        if (!sourceDir.exists() || !sourceDir.isDirectory()) {
            return;
        }

        File[] files = sourceDir.listFiles();
        for (File file : files) {
            String jarPath = file.getName();
            // Matches any name containing ".jar"; assets/ entries go to a sibling assets folder
            // and lib/ entries to a sibling jni folder.
            if (jarPath.contains(".jar")) {
                ZipApi.unZipJar(file, FileUtil.getFilePath(new File(originJarPath).getParent(), "assets"), "assets/");
                ZipApi.unZipJar(file, FileUtil.getFilePath(new File(originJarPath).getParent(), "jni"), "lib/");
            }
        }
    }

	/**
     * 把对应路径的 jar 文件转 dex 文件
     *
     * @param sourcePath Jar 包所在文件夹； targetDirPath dex输出路径
     */
    public static void jar2dex(String sourcePath, String targetDirPath) {
        PrintUtil.print("-----正在解析Jar----");
        // The output folder is created up front when a non-empty target is given; with a null or
        // empty target each dex is written next to its jar.
        if ((targetDirPath != null) && (!targetDirPath.equals(""))) {
            File targetDir = new File(targetDirPath);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
        }
        File sourceDir = new File(sourcePath);
        if (!sourceDir.exists() || !sourceDir.isDirectory()) {
            return;
        }

        File[] files = sourceDir.listFiles();
        for (File file : files) {
            String sourceFile = file.getAbsolutePath();
            //执行解析
            if (sourceFile.endsWith(".jar")) {

                //先解析下assets 和 libs 下的东西

                boolean assetsJar = ZipApi.unZipJar(file, FileUtil.getFilePath(new File(sourcePath).getParent(), "assets"), "assets/");
                boolean libJar = ZipApi.unZipJar(file, FileUtil.getFilePath(new File(sourcePath).getParent(), "jni"), "lib/");
                // A jar whose assets or lib extraction reports true is treated as a resource jar
                // and is not converted.
                if(assetsJar || libJar) {
                    FLogger.d(file.getName() + "是不能解析的jar包");
                    continue;
                }

                String newDexFilePath = "";
                if (targetDirPath != null && !targetDirPath.equals("")) {
                    // The output name drops the last extension, e.g. pay.jar with target /cache
                    // gives /cache/pay, and ".dex" is appended in the command.
                    newDexFilePath = targetDirPath + File.separator + file.getName().substring(0, file.getName().lastIndexOf("."));
                } else {
                    newDexFilePath = sourceFile.substring(0, sourceFile.lastIndexOf("."));
                }
                PrintUtil.print(newDexFilePath);
                //执行jar2dex 命令行
                String cmd = String.format("--dex --output %s %s", newDexFilePath + ".dex", sourceFile);

                String[] jar2dex = StringUtil.getStrings(cmd);
                try {
                    Main.main(jar2dex);
                } catch (Exception e) {
                    FLogger.d("jar转dex错误");
                }
            }
        }
    }

    /**
     * 把对应路径下的的 dex 文件转 smali 文件，然后removedex
     *
     * @param sourceJarPath  Jar 包所在文件夹； sourceDexPath dex所在路径；smali_des smali输出路径
     */
    public static void dex2smail(String sourceJarPath, String sourceDexPath, String smali_des) {
        PrintUtil.print("-----正在转换smali----");

        File sourceDir = new File(sourceDexPath);
        if (!sourceDir.exists() || !sourceDir.isDirectory()) {
            return;
        }
        File[] files = sourceDir.listFiles();
        for (File file : files) {
            String sourceFile = file.getAbsolutePath();
            //执行解析
            if (sourceFile.endsWith(".dex")) {
                File dexf = new File(sourceFile);
                // The baksmali thread count is the processor count capped at six, e.g. 8 cores
                // give 6 jobs and 4 cores give 4.
                int jobs = Runtime.getRuntime().availableProcessors();
                if (jobs > 6) {
                    jobs = 6;
                }
                // Output keeps parameter registers, .locals directives and sequential labels, and
                // leaves out debug info, code offsets, accessor comments and register comments.
                final BaksmaliOptions options = new BaksmaliOptions();
                options.deodex = false;
                options.implicitReferences = false;
                options.parameterRegisters = true;
                options.localsDirective = true;
                options.sequentialLabels = true;
                options.debugInfo = false;
                options.codeOffsets = false;
                options.accessorComments = false;
                options.registerInfo = 0;
                options.inlineResolver = null;
                options.allowOdex = true;
                DexBackedDexFile dexFile = null;
                try {
                    // The dex is parsed with the opcode set for API level 22.
                    dexFile = DexFileFactory.loadDexFile(dexf, Opcodes.forApi(22));
                } catch (IOException e) {
                    CrashUtil.writelog(e, true);
                }
                if (dexFile.isOdexFile()) {
                    try {
                        throw new AndrolibException("Warning: You are disassembling an odex file without deodexing it.");
                    } catch (AndrolibException e) {
                        e.printStackTrace();
                    }
                }
                // For odex input, an inline-method resolver matching the odex version is set
                // before disassembly.
                if (dexFile instanceof DexBackedOdexFile) {
                    options.inlineResolver = InlineMethodResolver.createInlineMethodResolver(
                            ((DexBackedOdexFile) dexFile).getOdexVersion());
                }
                File jarDir = new File(sourceJarPath);
                // Every dex is disassembled into one shared smali folder beside the jar folder,
                // and that folder is then copied into smali_des.
                File cacheSmali = new File(FileUtil.getFilePath(jarDir.getParent(), "smali"));
                Baksmali.disassembleDexFile(dexFile, cacheSmali, jobs, options);
                try {
                    FileUtil.copyDir(cacheSmali.getAbsolutePath(), smali_des);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The dex cache folder is removed once all dex files have been processed.
        FileUtil.deleteDirectory(sourceDexPath);
    }
}
