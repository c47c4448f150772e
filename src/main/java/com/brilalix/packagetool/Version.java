/*
 * Holds the version string printed by the --version and version commands.
 */
package com.brilalix.packagetool;

/**
 * 版本控制类
 */
public class Version {

    public static final String VERSION = "2.6.4";
}
