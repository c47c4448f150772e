package com.brilalix.packagetool.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class ExeCmdInSubProcessUtil {


    /**
     * Blocks until the command ends and throws if it cannot be started.
     */
    public void execWindowsCmd(String cmd) throws Exception {
        Runtime runtime = Runtime.getRuntime();
        Process process = runtime.exec(cmd);
        InputStream inputStream = process.getInputStream();
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        LineNumberReader input = new LineNumberReader(streamReader);
        String line;
        // 标准输出有内容时，改为读取错误输出
        while ((line = input.readLine()) != null) {
            InputStream errorStream = process.getErrorStream();
            streamReader = new InputStreamReader(errorStream);
        }

        input = new LineNumberReader(streamReader);

        while ((line = input.readLine()) != null) {
            // Frame 1 of the stack trace is this method, so each printed line is prefixed with
            // this class's name.
            PrintUtil.print(Thread.currentThread().getStackTrace()[1].getClassName() + " " + line);
        }
        process.waitFor();
    }
}
