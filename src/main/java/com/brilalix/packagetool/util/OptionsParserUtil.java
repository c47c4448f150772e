/*
 * Walks a command-line array with one cursor shared by all instance methods. nextOption moves
 * forward to the next argument that starts with a dash and returns its name with one or two
 * leading dashes removed. After that, getRequiredValue (or getRequiredIntValue) takes the
 * following argument as that option's value, or nextParamsOption skips it. Because the cursor is
 * shared, calls must alternate in that order.
 */
package com.brilalix.packagetool.util;

/**
 * 命令行参数解析：选项以--或-开头，其值为紧随其后的参数
 */
public class OptionsParserUtil {

    private final String[] params;
    private int index;

    public OptionsParserUtil(String[] params) {
        this.params = params;
    }

    /**
     * 下一个选项的名称（去掉开头的--或-），参数用完时返回null
     */
    public String nextOption() {
        while (index < params.length) {
            String param = params[index++];
            if (param.startsWith("-")) {
                // "--in" and "-in" both give "in", and a lone "-" gives an empty name.
                return param.replaceFirst("^--?", "");
            }
        }
        return null;
    }

    public String getRequiredValue(String description) throws OptionsException {
        if (index >= params.length) {
            throw new OptionsException("缺少参数值：" + description);
        }
        // Takes the next argument even when it starts with a dash.
        return params[index++];
    }

    public int getRequiredIntValue(String description) throws OptionsException {
        // A value that is not a number throws NumberFormatException rather than OptionsException.
        return Integer.parseInt(getRequiredValue(description));
    }

    /**
     * 跳过未知选项的值；下一个参数本身是选项（如-V3）时不跳过
     */
    public void nextParamsOption() {
        if (index < params.length && !params[index].startsWith("-")) {
            index++;
        }
    }

    /**
     * Scans the array it is given, not the cursor's array, and returns the first match. For -a x
     * -a y it returns x. The last element is never read as a name, so an option at the end with no
     * value gives null.
     */
    public String getValueInParams(String[] params, String name) {
        for (int i = 0; i < params.length - 1; i++) {
            if (params[i].startsWith("-") && params[i].replaceFirst("^--?", "").equals(name)) {
                return params[i + 1];
            }
        }
        return null;
    }

    public static class OptionsException extends Exception {
        public OptionsException(String message) {
            super(message);
        }
    }
}
