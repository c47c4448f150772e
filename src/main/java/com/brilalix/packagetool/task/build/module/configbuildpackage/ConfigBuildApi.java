/*
 * Lazily creates one shared entry point that holds a ConfigBuildImpl and passes build requests to
 * it. Callers go through getInstance() and then call startTask(path).
 */
package com.brilalix.packagetool.task.build.module.configbuildpackage;

import com.brilalix.packagetool.task.build.module.configbuildpackage.impl.ConfigBuildImpl;

public class ConfigBuildApi {

    private ConfigBuildImpl impl = null;

    private static volatile ConfigBuildApi api;

    public static ConfigBuildApi getInstance() {

        if (api == null) {
            synchronized (ConfigBuildApi.class) {
                api = new ConfigBuildApi();

                ConfigBuildImpl configBuildImpl = new ConfigBuildImpl();

                api.impl = configBuildImpl;

            }
        }
        return api;
    }

    private ConfigBuildApi() {

    }

    /**
     * Forwards the path only when impl is set; getInstance sets it right after constructing the
     * instance.
     */
    public void startTask(String path) {
        if (impl != null) {
            impl.startTask(path);
        }
    }
}
