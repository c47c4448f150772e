/*
 * Lazily created singleton facade over MergeIconImpl; both methods forward to the implementation.
 * With no implementation set, MergeIcon does nothing and getMergeIconPath returns an empty string.
 */
package com.brilalix.packagetool.module.resource.module.mergeicon;

import com.brilalix.packagetool.module.resource.module.mergeicon.impl.MergeIconImpl;

public class MergeIconApi {
    private volatile static MergeIconApi api;
    private MergeIconImpl impl = null;

    private MergeIconApi() {
    }

    /**
     * The instance and its implementation are created together on the first call, inside the class
     * lock.
     */
    public static MergeIconApi getInstance() {
        if (api == null) {
            synchronized (MergeIconApi.class) {
                api = new MergeIconApi();
                MergeIconImpl mergeIconImpl = new MergeIconImpl();
                if (mergeIconImpl instanceof IMergeIcon) {
                    api.impl = mergeIconImpl;
                }
            }
        }
        return api;
    }

    public void MergeIcon(String bgPath, String fgPath, int taskType) {
        if (impl != null) {
            impl.MergeIcon(bgPath, fgPath, taskType);
        }
    }

    public String getMergeIconPath(String bgPath, String fgPath) {
        if (impl != null) {
            return impl.getMergeIconPath(bgPath, fgPath);
        }
        return "";
    }
}
