/*
 * Entry point that either runs a packaging command or, when given only the argument "exit", stops
 * an earlier run. A normal run first stores its process id in ProcessId.txt, which a later "exit"
 * run reads back and kills. With no arguments, the user types a line: a saved alias from
 * ConfigApi.queryConfig is replaced by its stored command, and anything else is split as a new
 * command. verifyConfig then dispatches on the first word to TaskApi. The unzip, mergeIcon and
 * RJava branches end the JVM after running. An unknown word makes it prompt again and re-check the
 * new line.
 */
package com.brilalix.packagetool;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.module.tempconfig.ConfigApi;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.ProcessUtil;
import com.brilalix.packagetool.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;

/**
 * 程序主入口
 */

public class Main {
    @SuppressWarnings("unused")
    private final static String HELP_PAGE_GENERAL = "help.txt";
    /**
     * Set only when the arguments came from the console prompt; together with newConfig it decides
     * whether a package command is saved.
     */
    private static boolean isConsoleLine = false;
    /**
     * The raw line the user typed, written as-is into the saved config file.
     */
    public static String currentConfig;
    private static boolean newConfig;
    //控制台输入
    static Scanner input = new Scanner(System.in);

    public static void main(String[] params) throws Exception {
        if (params.length == 1 && params[0].equals("exit")) {
            PrintUtil.print("正在退出...");
            new Main().stopTask();
            return;
        }
        init();
        new Main().startTask(params);
    }

    private static void init() {
        // Stores this JVM's process id under the base local path, in the file stopTask reads back.
        FileUtil.writeInFile(FileUtil.getFilePath(ConfigLocalConsts.getBaseLocalPath(), "ProcessId.txt"), ProcessUtil.getProcessID() + "");
    }

    /**
     * 停止操作
     */
    public void stopTask() {
        // The stored id is read as text and that process killed; System.exit then ends this JVM in
        // any case.
        ProcessUtil.killProcessByPid(FileUtil.ReadFile(FileUtil.getFilePath
                (ConfigLocalConsts.getBaseLocalPath(), "ProcessId.txt")));
        System.exit(0);
    }

    /**
     * 启动任务
     *
     * @param params
     */
    public void startTask(String[] params) {
        if (params.length == 0) {
            System.out.println("请选择需要打包的配置，或者使用新的配置");
            HashMap<String, String> map = ConfigApi.queryConfig();
            // Blocks until the user enters a line.
            currentConfig = input.nextLine();
            if (map.containsKey(currentConfig))//key 为 配置的别名，value 就是配置的命令
            {
                params = StringUtil.getStrings(map.get(currentConfig));//这是传入的参数
                newConfig = false;
            } else {
                // A line that is not a known alias is treated as a whole command and flagged new
                // so it can be saved after packaging.
                params = StringUtil.getStrings(currentConfig);
                newConfig = true;
            }
            isConsoleLine = true;
        }
        try {
            // Exceptions from verifyConfig, including packaging failures, are only printed, and
            // startTask returns normally.
            verifyConfig(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 校验config文件的合法性
     *
     * @param params
     * @throws Exception
     */
    public static void verifyConfig(String[] params) throws Exception {
        // No arguments, --help or -h do nothing.
        if (params.length == 0 || "--help".equals(params[0]) || "-h".equals(params[0])) {
            //帮助信息不做输出
        } else {
            if ("--version".equals(params[0])) {
                System.out.println(Version.VERSION);
            } else {
                String cmd = params[0];

                //打包
                if ("package".equals(cmd)) {
                    // The command word is dropped. TaskApi passes packaging exceptions on, so a
                    // command whose packaging threw is not saved.
                    TaskApi.getInstance().startPackageTask(Arrays.copyOfRange(params, 1, params.length));
                    // Saved only for commands typed at the console that were not aliases, and only
                    // if packaging did not throw.
                    if (isConsoleLine && newConfig)//只有是新的配置才写入
                    {
                        File file = new File(ConfigLocalConsts.getLocalResPathPackageConfig());
                        if (!file.exists()) {
                            // mkdir creates only the last folder, so the Data folder above it must
                            // already exist.
                            file.mkdir();
                        }
                        // The name joins platform name and app name with no separator, for example
                        // "A" and "B" give AB.txt, both read from state set during packaging.
                        File configTxt = new File(ConfigLocalConsts.getLocalResPathPackageConfig() + File.separator +
                                PackControlVO.getInstance().getPlatformName() + PackInfo.getInstance().getAppName() + ".txt");
                        if (!configTxt.exists()) {
                            configTxt.createNewFile();
                        }
                        // FileWriter without append replaces earlier content, so the file keeps
                        // only the latest command for that name.
                        FileWriter fileWriter = new FileWriter(configTxt);
                        fileWriter.write(currentConfig);
                        fileWriter.close();
                    }
                } else if ("help".equals(cmd)) {
                    //帮助信息不做输出
                } else if ("version".equals(cmd)) {
                    System.out.println(Version.VERSION);
                } else if ("unzip".equals(cmd)) {
                    TaskApi.getInstance().unZipFile(Arrays.copyOfRange(params, 1, params.length));
                    // Unlike package, these branches end the JVM right after the task, even if
                    // TaskApi swallowed an error.
                    System.exit(0);
                } else if ("mergeIcon".equals(cmd)) {
                    TaskApi.getInstance().megerIcon(Arrays.copyOfRange(params, 1, params.length));
                    System.exit(0);
                } else if ("RJava".equals(cmd)) {
                    // Receives the full array including the command word, unlike the other
                    // branches.
                    TaskApi.getInstance().RJava(params);
                    System.exit(0);
                } else {
                    // Prompts again, resolves an alias the same way as startTask, then recurses,
                    // so each wrong entry adds a call level.
                    System.out.println("当前打包配置错误，请重新输入");
                    currentConfig = input.nextLine();
                    HashMap<String, String> map = ConfigApi.queryConfig();
                    if (map.containsKey(currentConfig))//key 为 配置的别名，value 就是配置的命令
                    {
                        params = StringUtil.getStrings(map.get(currentConfig));//这是传入的参数
                        newConfig = false;
                    } else {
                        params = StringUtil.getStrings(currentConfig);
                        newConfig = true;
                    }
                    verifyConfig(params);
                }
            }
        }
    }
}
