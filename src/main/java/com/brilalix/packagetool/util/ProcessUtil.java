/*
 * Reads this JVM's process id from the runtime bean's name, and kills a process by id with the
 * operating system's forced-kill command.
 */
package com.brilalix.packagetool.util;

import java.lang.management.ManagementFactory;

public class ProcessUtil {

    /**
     * 当前进程id
     */
    public static int getProcessID() {
        // Expects the bean name to begin with the pid followed by "@", as in 1234@host; otherwise
        // parseInt throws.
        return Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
    }

    /**
     * 结束指定id的进程
     */
    public static void killProcessByPid(String pid) {
        String cmd = System.getProperty("os.name").startsWith("Windows") ? "taskkill /F /PID " : "kill -9 ";
        try {
            Runtime.getRuntime().exec(cmd + pid.trim()).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
