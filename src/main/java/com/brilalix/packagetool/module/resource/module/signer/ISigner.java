/*
 * Contract for signing an unsigned APK with a keystore alias and password.
 */
package com.brilalix.packagetool.module.resource.module.signer;

public interface ISigner {

    void signApk(String unSignApkOnDirPath, String signedApkDirPath, String jksPath, String aliasName, String keyPass);

}
