package com.brilalix.packagetool.module.resource.module.jarsmali;

public interface ISmali {


    /**
     * 处理skd 下的 smali 的文件 并且添加到 反编译目录的smali文件目录下
     * @param originSmaliPath  //sdk宝包下的 smali目录
     * @param targetPath    //反编译目录
     */
    public void addSmali(String originSmaliPath, String targetPath);



    /**
     * 添加R文件
     */
    public void addRSmali();

}
