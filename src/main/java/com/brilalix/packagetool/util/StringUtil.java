/*
 * Splits a string either on runs of spaces after trimming it, or on a separator matched literally.
 */
package com.brilalix.packagetool.util;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 按空格拆分命令行
     */
    public static String[] getStrings(String cmd) {
        return cmd.trim().split(" +");
    }

    /**
     * 按指定分隔符拆分，分隔符按原文匹配
     */
    public static String[] getStrings(String str, String separator) {
        // Quoting keeps separators such as "." or "|" literal instead of treating them as regex.
        return str.split(Pattern.quote(separator));
    }
}
