package com.brilalix.packagetool.module.resource.module.manifest;

import com.brilalix.packagetool.module.resource.module.manifest.impl.ManifestImpl;

import java.util.Map;

/**
 * @description manifest 文件对应的指令操作
 */
public class ManifestApi {
    /**
     * 初始化对应的API实例
     */
    private static volatile ManifestApi manifestApi = null;

    public static ManifestApi getInstance() {
        if (null == manifestApi) {
            synchronized (ManifestApi.class) {
                manifestApi = new ManifestApi();
                // 初始化实例
                ManifestImpl manifest = new ManifestImpl();
                if (manifest instanceof IManifest) {
                    manifestApi.manifestImpl = manifest;
                    // initManifest runs once here, before any forwarded call, so the static paths
                    // and manifest data are in place for the other methods.
                    manifestApi.manifestImpl.initManifest();
                }
            }
        }
        return manifestApi;
    }

    /**
     * 管理实现类
     */
    private ManifestImpl manifestImpl;

    /**
     * A directly constructed instance has no implementation, so all its methods do nothing.
     */
    public ManifestApi() {
        this.manifestImpl = null;
    }

    public void DeleteSensitiveFile() {
        if (this.manifestImpl != null) {
            this.manifestImpl.deleteSensitiveFile();
        }
    }

    public void configManifestParams() {
        if (null != this.manifestImpl) {
            this.manifestImpl.configManifestParams();
        }
    }

    public void setManifestMergeStart(String originManifestPath, String targetManifestPath) {
        if (null != this.manifestImpl) {
            this.manifestImpl.setManifestMergeStart(originManifestPath, targetManifestPath);
        }
    }

    public void setManifestMetas(Map<String, String> stringMap) {
        if (null != this.manifestImpl) {
            this.manifestImpl.setManifestMetas(stringMap);
        }
    }
}
