package com.brilalix.packagetool.module.resource.module.manifest.impl.constant;

/**
 * 原包的配置信息
 */
public class OriginConfig {

    //原包 meta 中 对应的key
    public static final String META_PACKAGE_ID="GOWAN_ChanleId";
}
