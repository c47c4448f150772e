/*
 * Rewrites generated resource code. changeJavaCode replaces R.java int constants with
 * FindResHelper.R(name, type) calls and reuses those calls inside styleable arrays. buildR
 * rewrites each smali file of an R class directory through changeRPackName, then renames the
 * directory to R. Each method reads a whole file into a list of lines, then overwrites that same
 * file as UTF-8.
 */
package com.brilalix.packagetool.module.rjava.impl;

import com.brilalix.packagetool.module.rjava.IRJava;
import com.brilalix.packagetool.util.PrintUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RJavaImpl implements IRJava
{
    /**
     * @param javaPath :需要修改的java代码的路径
     */
    @Override
    public void changeJavaCode(String javaPath)
    {
        // Maps each constant's literal value to its call, so styleable arrays read later can reuse
        // it; the styleable class must come after the classes it refers to.
        Map<String, String> map = new HashMap<>();
        List<String> contentList = new ArrayList<>();
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(javaPath), "UTF-8"));
            String lineTxt;
            String type = null;
            while ((lineTxt = br.readLine()) != null)
            {
                // Tracks the current inner class: "public static final class string {" gives type
                // "string". Lines before the first inner class keep type null and pass through
                // unchanged.
                if (lineTxt.contains("public static final class"))
                {
                    type = lineTxt.replace("public static final class", "");
                    type = type.replace("{", "").trim();
                }

                if (type != null && !type.contains("styleable"))
                {
                    // Example in class string: "public static int app_name=0x7f0b0001;" splits
                    // into " app_name" and "0x7f0b0001;". It stores key 0x7f0b0001 and becomes
                    // "public static int app_name=FindResHelper.R("app_name", "string");".
                    if (lineTxt.contains("public static int"))
                    {
                        String content = lineTxt.replace("public static int", "");
                        String[] ids = content.split("=");
                        if (ids != null && ids.length == 2)
                        {
                            String value = ids[1].replace(";", "");
                            map.put(value.trim(),
                                    "FindResHelper.R(\"" + ids[0].trim() + "\", \"" + type.trim() + "\")");
                        }
                        lineTxt = lineTxt.replace(ids[1],
                                "FindResHelper.R(\"" + ids[0].trim() + "\", \"" + type.trim() + "\");");
                    }
                }
                else
                {
                    // Inside styleable only int[] lines are rewritten; its plain int index
                    // constants stay as they are.
                    if (type != null && type.contains("styleable") && map.size() != 0)
                    {
                        if (lineTxt.contains("public static int[]"))
                        {
                            String[] ids = lineTxt.split("=");
                            String values = null;
                            if (ids != null && ids.length == 2)
                            {
                                values = ids[1];
                                values = values.replace("{", "");
                                values = values.replace("}", "");
                                values = values.replace(";", "");
                                String[] idValuess = values.split(",");
                                if (idValuess != null)
                                {
                                    for (String idValue : idValuess)
                                    {
                                        if (map.get(idValue.trim()) != null)
                                        {
                                            // Each element value recorded earlier is swapped for
                                            // its call; unmapped values stay unchanged.
                                            lineTxt = lineTxt.replace(idValue.trim(), map.get(idValue.trim()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                contentList.add(lineTxt);
            }
            br.close();
        }
        catch (Exception e)
        {
            // A read failure only prints the trace, and the write below still overwrites the file
            // with the lines collected so far.
            e.printStackTrace();
        }
        try
        {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(javaPath), "UTF-8"));
            for (String contentLine : contentList)
            {
                bw.write(contentLine);
                bw.newLine();
            }
            bw.close();
        }
        catch (Exception e)
        {
            System.err.println("write errors :" + e);
        }
    }

    /**
     *
     *需要构造R文件的R路径
     */
    @Override
    public void buildR(String rPath,String packName)
    {
        File rDirs = new File(rPath);
        if (!rDirs.exists())
        {
            return;
        }
        PrintUtil.print("正在构成打包工具所需R文件");
        for (File rFile:rDirs.listFiles())
        {
            changeRPackName(rFile,packName);
        }
        // Runs after every file has been rewritten and renamed; the directory moves to a sibling
        // named R, e.g. com/example/MyR to com/example/R.
        rDirs.renameTo(new File(rDirs.getParent()+File.separator+"R"));
    }
    /**
     * 将smali文件中的包名替换为占位符，类名替换为R，并重命名文件
     */
    private void changeRPackName(File file,String packName)
    {
        List<String> contentList = new ArrayList<>();
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "UTF-8"));
            String lineTxt;
            // Starts empty and is set from the .class line, which must come first: while it is
            // empty, contains("") is true and replace would insert the placeholder between every
            // character.
            String packNamePath= "";
            while ((lineTxt = br.readLine()) != null)
            {
                if (lineTxt.contains(".class public final L"))
                {
                    String tempPackName = lineTxt.replace(".class public final L", "");
                  // split takes a regular expression, so "." or "$" in packName act as pattern
                  // syntax. With packName MyR, ".class public final Lcom/example/app/MyR$string;"
                  // gives packNamePath "com/example/app".
                  String[] packNameSplit  = tempPackName .split("/"+packName);
                    packNamePath = packNameSplit[0];
                } else if (lineTxt.contains(".class public L")) {
                    String tempPackName = lineTxt.replace(".class public L", "");
                    String[] packNameSplit  = tempPackName .split("/"+packName);
                    packNamePath = packNameSplit[0];
                }
                if (lineTxt.contains(packNamePath)){
                    lineTxt = lineTxt.replace(packNamePath,"{{$packNamePath}}");
                }
                // Continuing the example, the class line ends as ".class public final
                // L{{$packNamePath}}/R$string;"; every occurrence of packName on any line is
                // replaced.
                if (lineTxt.contains(packName)){
                    lineTxt = lineTxt.replace(packName,"R");
                }
                contentList.add(lineTxt);
            }
            br.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), "UTF-8"));
        for (String contentLine : contentList)
            {
                bw.write(contentLine);
                bw.newLine();
            }
            bw.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String fileNameChild = file.getName();
        // MyR$string.smali becomes R$string.smali and MyR.smali becomes R.smali; only the text
        // between the first and second "$" is kept.
        if (fileNameChild.contains("$")){
            String fileNameSplit[] = fileNameChild.split("\\$");
            file.renameTo(new File(file.getParent()+File.separator+"R$"+fileNameSplit[1]));
        }else {
            file.renameTo(new File(file.getParent()+File.separator+"R.smali"));
        }
    }
}
