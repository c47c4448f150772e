/*
 * Holds one shared TaskImpl and forwards each command to it. startPackageTask logs a failure and
 * rethrows it, so Main can skip saving the command. The other three print the stack trace and
 * return normally. When impl is null, every call does nothing.
 */
package com.brilalix.packagetool;

import com.brilalix.packagetool.task.TaskImpl;
import com.brilalix.packagetool.util.PrintUtil;

public class TaskApi {

    /**
     * volatile so that a value assigned to api is visible to other threads.
     */
    private static volatile TaskApi api;

    private TaskImpl impl = null;


    /**
     * 单例api
     *
     * @return
     */
    public static TaskApi getInstance() {
        if (api == null) {
            synchronized (TaskApi.class) {
                // The instance and its impl are filled while holding the class lock.
                api = new TaskApi();
                TaskImpl taskImpl = new TaskImpl();
                // impl is set only when TaskImpl is an ITask; otherwise it stays null and every
                // forwarding method does nothing.
                if (taskImpl instanceof ITask) {
                    api.impl = taskImpl;
                }
            }
        }
        return api;
    }

    /**
     * 暴露外部接口调用
     * @param params 命令行参数
     */
    public void startPackageTask(String[] params) throws Exception {
        if (impl != null) {
            try {
                impl.startPackageTask(params);
            } catch (Exception e) {
                PrintUtil.print("打包失败" + e.toString());
                // Rethrown so Main.verifyConfig skips writing the config file for a failed
                // package.
                throw e;
            }
        }
    }

    public void unZipFile(String[] params) {
        if (impl != null) {
            try {
                impl.unZipFile(params);
            } catch (Exception e) {
                // Failures are only printed, so the caller cannot tell success from failure.
                e.printStackTrace();
            }
        }
    }

    public void megerIcon(String[] params) {
        if (impl != null) {
            try {
                impl.megerIcon(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void RJava(String[] params) {
        if (impl != null) {
            try {
                impl.RJava(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
