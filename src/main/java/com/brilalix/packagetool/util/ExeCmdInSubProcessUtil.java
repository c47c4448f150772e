package com.brilalix.packagetool.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class ExeCmdInSubProcessUtil {


    /**
     * Blocks until the command ends and throws if it cannot be started. The command is split at
     * whitespace into its arguments, and its error output is read together with its output.
     */
    public void execCmd(String cmd) throws Exception {
        Process process = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
        InputStream inputStream = process.getInputStream();
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        LineNumberReader input = new LineNumberReader(streamReader);
        String line;

        while ((line = input.readLine()) != null) {
            PrintUtil.print(ExeCmdInSubProcessUtil.class.getName() + " " + line);
        }
        input.close();
        process.waitFor();
    }
}
