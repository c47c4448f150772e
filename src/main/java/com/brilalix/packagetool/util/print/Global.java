/*
 * Defines four public static string constants, each starting with the same prefix, with no
 * behaviour.
 */
package com.brilalix.packagetool.util.print;

public class Global {
    public static final String INNER_TAG = "gowan_common";
    public static final String UTIL_TAG = "gowan_utils";
    public static final String OUT_TAG = "gowan";
    public static final String HTTP_TAG = "gowan_http";
}
