/*
 * Singleton facade that forwards smali copying and R file handling to one SmaliImpl, ignoring
 * calls while that delegate is null.
 */
package com.brilalix.packagetool.module.resource.module.jarsmali;

import com.brilalix.packagetool.module.resource.module.jarsmali.impl.SmaliImpl;

public class SmaliApi {
    private SmaliImpl impl = null;
    private static volatile SmaliApi api ;

    /**
     * The first call constructs the facade and attaches a new SmaliImpl; the same facade is
     * returned afterwards.
     */
    public static SmaliApi getInstance() {
        if (api == null) {
            synchronized (SmaliApi.class) {
                api = new SmaliApi();
                SmaliImpl impl = new SmaliImpl();
                if (impl instanceof ISmali) {
                    api.impl = impl;
                }
            }
        }
        return api;
    }

    /**
     * 添加smali文件
     * @param originSmaliPath
     * @param targetPath
     */
    public void addSmali(String originSmaliPath, String targetPath) {
        if(impl != null) {
            impl.addSmali(originSmaliPath,targetPath);
        }
    }

    /**
     * 添加R文件
     */
    public void addRSmali() {
        if(impl != null) {
            impl.addRSmali();
        }
    }




}
