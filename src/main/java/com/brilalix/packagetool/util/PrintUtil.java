/*
 * Console helpers: print writes one line to standard output, and printUsage echoes a text resource
 * line by line.
 */
package com.brilalix.packagetool.util;

import com.android.apksigner.ApkSignerTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PrintUtil {

    public static void print(String str) {
        System.out.println(str);
    }

    private static void printUsage(String page) {
        // Index 0 of the trace is getStackTrace itself, so index 1 names printUsage, printing its
        // own method, class and line.
        System.out.println("hello world!" + Thread.currentThread().getStackTrace()[1].getMethodName());
        System.out.println("hello world!" + Thread.currentThread().getStackTrace()[1].getClassName());
        System.out.println("hello world!" + Thread.currentThread().getStackTrace()[1].getLineNumber());

        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(ApkSignerTool.class.getResourceAsStream(page),
                        StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println(line);
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to read " + page + " resource");
        }
    }
}
