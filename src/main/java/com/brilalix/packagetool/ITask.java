package com.brilalix.packagetool;

import com.brilalix.packagetool.util.OptionsParserUtil;

/**
 * 对外接口，负责外界调用
 */
public interface ITask {

    /**
     * 开始新的基础包打包
     * @param params 命令行参数
     */
    void startPackageTask(String[] params) throws OptionsParserUtil.OptionsException, Exception;

    /**
     * 解压zip文件
     * @param params
     * @throws Exception
     */
    void unZipFile(String[] params) throws Exception;

    /**
     * 合并icon
     * @param params
     * @throws Exception
     */
    void megerIcon(String[] params) throws Exception;

    /**
     * 创建R.java
     * @param params
     * @throws Exception
     */
    void RJava(String[] params) throws Exception;
}
