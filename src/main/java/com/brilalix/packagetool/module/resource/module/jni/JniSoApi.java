package com.brilalix.packagetool.module.resource.module.jni;

import com.brilalix.packagetool.module.resource.module.jni.impl.JniSoImpl;
import com.brilalix.packagetool.util.CrashUtil;

import java.io.IOException;

/**
 * JniSo 处理模块对外对象
 */
public class JniSoApi {
    /**
     * Single shared instance, created inside the class lock on first use and reused after that.
     */
    private static volatile JniSoApi api = null;
    /**
     * Set only by getInstance; while it is null, dealJniSo does nothing.
     */
    private JniSoImpl impl = null;

    public static JniSoApi getInstance() {
        if (null == api) {
            synchronized (JniSoApi.class) {
                api = new JniSoApi();
                JniSoImpl jniSoImpl = new JniSoImpl();
                if (jniSoImpl instanceof IJniSo) {
                    api.impl = jniSoImpl;
                }
            }
        }
        return api;
    }

    /**
     * 拷贝对应的jniso 文件
     *
     * @param sdkJniDir sdk的jni目录
     * @param targetApkPath 目标apk反编译目录
     */
    public void dealJniSo(String sdkJniDir, String targetApkPath) {
        // An IOException from the copy is logged and ends the run.
        if (null != impl) {
            try {
                impl.dealJniSo(sdkJniDir, targetApkPath);
            } catch (IOException e) {
                CrashUtil.writelog(e, true);
            }
        }
    }
}
