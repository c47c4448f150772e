/*
 * Text helpers: a null-or-empty check and two in-place file edits. Each edit reads the whole file
 * into memory line by line, changes matching lines, then writes the result back over the same
 * file, ending every line, the last included, with \n in the platform default charset.
 * modifyTextInFile swaps a substring inside lines; modifyTextLineInFile swaps whole lines.
 */
package com.brilalix.packagetool.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TextUtil {
    /**
     * A string of spaces is not empty here.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }

        return false;
    }

    public static void modifyTextInFile(String path, String oldStr, String newStr) {

        File file = new File(path);
        BufferedReader reader = null;
        StringBuffer sbf = new StringBuffer();
        String tempStr = null;

        try {
            // A read error is printed and the file is left as it is.
            reader = new BufferedReader(new FileReader(file));
            while ((tempStr = reader.readLine()) != null) {
                // replace changes every occurrence on the line: with oldStr 1 and newStr 2,
                // a=1;b=1 becomes a=2;b=2. An empty oldStr matches every line.
                if (tempStr.contains(oldStr)) {
                    tempStr = tempStr.replace(oldStr, newStr);
                }
                sbf.append(tempStr);
                // Files with \r\n endings are rewritten with \n, since readLine drops either
                // ending.
                sbf.append("\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    reader = null;
                }
            }
        }
        //将修改后的文件内容重新写入文件
        BufferedWriter writer = null;
        try {
            // Writing starts only after reading has finished, since FileWriter empties the file
            // when it opens.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(sbf.toString());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    writer = null;
                }
            }
        }
    }

    public static void modifyTextLineInFile(String path, String oldStr, String newStr) {

        File file = new File(path);
        BufferedReader reader = null;
        StringBuffer sbf = new StringBuffer();
        String tempStr = null;

        try {
            reader = new BufferedReader(new FileReader(file));
            while ((tempStr = reader.readLine()) != null) {
                // The whole line is swapped, so with oldStr key, newStr key=new and lines x,
                // key=old, y, the file becomes x, key=new, y.
                if (tempStr.contains(oldStr)) {

                    sbf.append(newStr);
                    // An empty newStr removes the line with no blank line left in its place.
                    if (!newStr.equals("")) {
                        sbf.append("\n");
                    }

                } else {
                    sbf.append(tempStr);
                    sbf.append("\n");
                }


            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    reader = null;
                }
            }
        }
        //将修改后的文件内容重新写入文件
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(sbf.toString());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    writer = null;
                }
            }
        }
    }
}
