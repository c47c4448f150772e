/*
 * Lazily created singleton facade that forwards asset work to one AssetsImpl; each public method
 * quietly does nothing while that delegate is null.
 */
package com.brilalix.packagetool.module.resource.module.assets;

import com.brilalix.packagetool.module.resource.module.assets.impl.AssetsImpl;

public class AssetsApi {

    /**
     * Delegate that receives every forwarded call; stays null until getInstance attaches it.
     */
    private AssetsImpl impl = null;
    private static volatile AssetsApi api ;

    /**
     * The first call creates the facade and then attaches a new AssetsImpl; later calls return
     * that same facade.
     */
    public static AssetsApi getInstance() {
        if (api == null) {
            synchronized (AssetsApi.class) {
                api = new AssetsApi();
                AssetsImpl impl = new AssetsImpl();
                if (impl instanceof IAssets) {
                    api.impl = impl;
                }
            }
        }
        return api;
    }

    /**
     * 复制assets文件夹下的所有的渠道文件到反编译apk中
     *
     * @param decompilePath 反编译apk路径
     */
    public void copyAssetsFile(String decompilePath ,String sdkResPath) {
        if(impl != null) {
            impl.copyAssetsFile(decompilePath,sdkResPath);
        }
    }

    /**
     * 添加文件内容
     * @param fileName
     * @param value
     */
    public void addAssetsFileConfigValue(String fileName,String value) {
        if(impl != null) {
            impl.addAssetsFileConfigValue(fileName,value);
        }
    }
}
