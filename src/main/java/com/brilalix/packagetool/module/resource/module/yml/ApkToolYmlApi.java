package com.brilalix.packagetool.module.resource.module.yml;

import brut.androlib.Androlib;
import brut.androlib.AndrolibException;
import brut.androlib.meta.MetaInfo;
import brut.directory.ExtFile;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.TextUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;

public class ApkToolYmlApi {
    private static final ApkToolYmlApi apkToolYml = new ApkToolYmlApi();
    public String decompile_path;
    public String decompileManifestPath;
    public String androidNS = "http://schemas.android.com/apk/res/android";
    public String decompilePackageName;
    private String apktoolYmlApkName;

    private ApkToolYmlApi() {
    }

    public static ApkToolYmlApi getInstance() {
        return apkToolYml;
    }

    public void init() {
        decompile_path = PackControlVO.getInstance().getDecompileApkPath();
        // This field holds the apktool.yml path, which is the file edited and parsed below.
        decompileManifestPath = PackControlVO.getInstance().getDecompileApkPath() + File.separator + "apktool.yml";
        // The edit runs before readMetaFile, so the parser reads the changed file.
        TextUtil.modifyTextLineInFile(decompileManifestPath, "- assets/", "");
        Androlib androlib = new Androlib();
        MetaInfo meta = null;
        try {
            meta = androlib.readMetaFile(new ExtFile(new File(PackControlVO.getInstance().getDecompileApkPath())));
            setApktoolYmlApkName(meta.apkFileName);
        } catch (AndrolibException e) {
            // On a parse failure the error is only logged, and apktoolYmlApkName keeps its earlier
            // value (null on the first call).
            CrashUtil.writelog(e, true);
        }
    }

    public String getApktoolYmlApkName() {
        return apktoolYmlApkName;
    }

    public void setApktoolYmlApkName(String apktoolYmlApkName) {
        this.apktoolYmlApkName = apktoolYmlApkName;
        FLogger.d("当前apktoolYmlApkName:" + apktoolYmlApkName);
    }

}
