package com.brilalix.packagetool.constant;

import com.brilalix.packagetool.model.PackControlVO;

import java.io.File;

/**
 * 反编译资源包
 */
public class DecompileFileInfo {

    public static final String ASSETS = PackControlVO.getInstance().getDecompileApkPath() +File.separator + "assets";
}
