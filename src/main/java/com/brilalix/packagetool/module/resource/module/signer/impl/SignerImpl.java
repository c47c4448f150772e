/*
 * Signs an APK with the JDK jarsigner in a subprocess, aligns it with zipalign, then checks it
 * with the apksigner verify tool. signApk runs these steps in order and calls apkVerify last, on
 * apkPath. getKeyStoreKey separately recovers a key from a loaded KeyStore by trying several
 * passwords.
 */
package com.brilalix.packagetool.module.resource.module.signer.impl;

import com.android.apksigner.ApkSignerTool;
import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.module.resource.module.signer.ISigner;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.ExeCmdInSubProcessUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.StringUtil;

import java.io.File;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

/**
 * * 使用jarsigner签名并用zipalign对齐
 */

public class SignerImpl implements ISigner {

    @Override
    public void signApk(String unSignedApkName, String apkPath, String keystoreName, String aliasName, String storePass) {
        try {
            PrintUtil.print("______签名开始_______");
            File keyFile = new File(keystoreName);
            PrintUtil.print("使用的签名文件为" + keyFile.getName()  + " aliasName:" + aliasName +" storePass:***");
            // A missing keystore exits the JVM with status 1 instead of throwing, so the catch
            // below never sees it.
            if (keyFile.exists()){
                PrintUtil.print("签名文件路径为"+keystoreName);
            }else {
                PrintUtil.print("打包工具没有此签名文件!!!");
                System.exit(1);
            }
            String osName = System.getProperties().getProperty("os.name");
            String jarsigncmd;
            // On Linux, jarsigner writes the signed copy to apkPath; otherwise it signs
            // unSignedApkName in place. Both branches pass the store password as the key password
            // too.
            if (osName.equals("Linux")) {
                jarsigncmd = String.format("/usr/lib/jvm/jdk1.8.0_161/bin/jarsigner" +
                                " -verbose -sigalg SHA1withRSA -digestalg SHA1 -keystore %s -storepass %s " +
                                "-keypass %s -signedjar %s %s %s ", keystoreName, storePass, storePass, apkPath,
                        unSignedApkName, aliasName);
            } else {
                jarsigncmd = String.format("%s -verbose -sigalg SHA1withRSA -digestalg SHA1 -keystore %s -storepass %s " +
                                "-keypass %s -signedjar %s %s %s ", ConfigLocalConsts.JARSIGNER, keystoreName, storePass, storePass, unSignedApkName,
                        unSignedApkName, aliasName);
            }
            // The mask only matches because the format puts -storepass and -keypass side by side
            // with the same value.
            PrintUtil.print(jarsigncmd.replace(" -storepass " + storePass + " -keypass " + storePass + " ",
                    " -storepass *** -keypass *** "));
            ExeCmdInSubProcessUtil cmdInSubProcess = new ExeCmdInSubProcessUtil();
            cmdInSubProcess.execCmd(jarsigncmd);
            String aligncmd;
            if (osName.equals("Linux")) {
                // 在Linux下只构造对齐命令，不执行
                aligncmd = String.format("%s -f 4 %s %s",
                        ConfigLocalConsts.getZipAlign("zipalign"), unSignedApkName, apkPath);
            } else {
                // Writes the aligned copy of the file signed in place to apkPath, with 4-byte
                // alignment; -f overwrites any existing file there.
                aligncmd = String.format("%s -f 4 %s %s",
                        ConfigLocalConsts.getZipAlign("zipalign.exe"), unSignedApkName, apkPath);
                cmdInSubProcess.execCmd(aligncmd);
            }
            PrintUtil.print("______对齐完成_______");
            apkVerify(apkPath);
            PrintUtil.print("______验证完成_______");

        } catch (Exception e) {
            // Failures that reach here are only logged, so the caller gets no exception or status.
            PrintUtil.print("签名异常!!!");
            CrashUtil.writelog(e, true);
        }
    }

    /**
     * * 验证签名
     *
     * @param apkPath 安装文件绝对路径
     */
    public void apkVerify(String apkPath) {
        String cmd = String.format("verify -v %s", apkPath);
        try {
            // Runs the apksigner main entry point inside this JVM; its errors are logged, not
            // rethrown.
            ApkSignerTool.main(StringUtil.getStrings(cmd));
        } catch (Exception e) {
            CrashUtil.writelog(e, true);
        }
    }

    public static Key getKeyStoreKey(
            KeyStore ks, String keyAlias, List<char[]> passwords)
            throws
            UnrecoverableKeyException,
            NoSuchAlgorithmException,
            KeyStoreException {
        // Holds the latest wrong-password failure, to rethrow once every candidate has failed.
        UnrecoverableKeyException lastFailure = null;
        for (char[] password : passwords) {
            try {
                // Returns on the first password that works; a KeyStoreException or
                // NoSuchAlgorithmException propagates at once.
                return ks.getKey(keyAlias, password);
            } catch (UnrecoverableKeyException e) {
                lastFailure = e;
            }
        }
        // Null here means the list was empty. An empty list gives RuntimeException, while two
        // wrong passwords rethrow the second failure.
        if (lastFailure == null) {
            throw new RuntimeException("No key passwords");
        } else {
            throw lastFailure;
        }
    }
}
