/*
 * Prints debug messages and stack traces to standard output, each message prefixed by Global's
 * tag, but only while the static debug flag is on; the flag is on by default.
 */
package com.brilalix.packagetool.util.print;

/**
 * debug日志，关闭后不输出
 */
public class FLogger {

    private static boolean isDebug = true;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        if (isDebug) {
            System.out.println(Global.OUT_TAG + ": " + msg);
        }
    }

    public static void d(Exception e) {
        if (isDebug) {
            e.printStackTrace(System.out);
        }
    }
}
