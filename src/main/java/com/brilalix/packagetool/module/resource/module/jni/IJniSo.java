package com.brilalix.packagetool.module.resource.module.jni;

import java.io.IOException;

public interface IJniSo {
    /**
     * 处理Jni So库
     *
     * @param jniPath sdk的jni目录
     * @param gameDecompilePaths 目标apk反编译目录
     */
    void dealJniSo(String jniPath, String gameDecompilePaths) throws IOException;
}
