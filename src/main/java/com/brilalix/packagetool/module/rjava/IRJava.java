/*
 * Contract for rewriting R.java resource references and preparing R smali files.
 */
package com.brilalix.packagetool.module.rjava;

public interface IRJava
{
    /**
     *
     * @param javaPath:java文件路径
     */
    void changeJavaCode(String javaPath);
    void buildR(String rPath,String packName);
}
