/*
 * Holds the path of the base SDK resources under Data/BaseResource in the local base path.
 */
package com.brilalix.packagetool.module.resource.constant;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.util.FileUtil;

public class ResConstant {

    public static String GOWAN_SDK_RES_PATH = FileUtil.getFilePath(ConfigLocalConsts.getBaseLocalPath(),"Data","BaseResource","GowanSdk");

}
