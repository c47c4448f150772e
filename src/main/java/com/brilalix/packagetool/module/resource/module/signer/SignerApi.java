/*
 * Lazily created singleton facade whose signApk forwards the unsigned APK directory, output
 * directory, keystore path, alias and key password to SignerImpl.
 */
package com.brilalix.packagetool.module.resource.module.signer;

import com.brilalix.packagetool.module.resource.module.signer.impl.SignerImpl;

public class SignerApi {
    private volatile static SignerApi api;
    private SignerImpl impl = null;

    /**
     * The instance gets its SignerImpl on the first call, under the class lock; signApk does
     * nothing while impl is null.
     */
    public static SignerApi getInstance() {
        if (api == null) {
            synchronized (SignerApi.class) {
                api = new SignerApi();
                SignerImpl signerImpl = new SignerImpl();
                if (signerImpl instanceof ISigner) {
                    api.impl = signerImpl;
                }
            }
        }
        return api;
    }

    public void signApk(String unSignApkOnDirPath, String signedApkDirPath, String jksPath, String aliasName, String keyPass) {
        if (impl != null) {
            impl.signApk(unSignApkOnDirPath, signedApkDirPath, jksPath, aliasName, keyPass);
        }
    }
}
