/*
 * Handles the tool's command entry points. startPackageTask reads command-line options into three
 * shared singletons (PackControlVO, PackInfo and SdkParams), fills in a default unpack directory
 * from the input apk path, switches logging off unless debug is set, and then runs one
 * BuildTaskApi task chosen by the task type. The build tasks read their settings from those
 * singletons, so every option must be parsed before the dispatch. unZipFile, megerIcon and RJava
 * are smaller commands that parse their own arguments and hand off to ZipApi, MergeIconApi and
 * RJavaApi.
 */
package com.brilalix.packagetool.task;

import com.brilalix.packagetool.ITask;
import com.brilalix.packagetool.Main;
import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.model.SdkParams;
import com.brilalix.packagetool.module.resource.module.mergeicon.MergeIconApi;
import com.brilalix.packagetool.module.resource.module.mergeicon.impl.MergeIconImpl;
import com.brilalix.packagetool.module.rjava.RJavaApi;
import com.brilalix.packagetool.module.zip.ZipApi;
import com.brilalix.packagetool.task.build.BuildTaskApi;
import com.brilalix.packagetool.util.OptionsParserUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class TaskImpl implements ITask {

    /**
     * 打包
     */
    @Override
    public void startPackageTask(String[] params) throws Exception {
        // With no arguments at all, only the usage text is printed and no task runs.
        if (params.length == 0) {
            printUsage("help.txt");
        } else {
            final OptionsParserUtil optionsParser = new OptionsParserUtil(params);

            String optionName;
            // Each known option reads its value right after its name, and calling a setter again
            // overwrites the earlier value, so if an option is repeated the last one wins.
            while ((optionName = optionsParser.nextOption()) != null) {
                // Help stops at once, so options parsed before it stay stored in the singletons
                // but no task is dispatched.
                if ("help".equals(optionName) || "h".equals(optionName)) {
                    printUsage("help.txt");
                    return;
                }

                if ("out".equals(optionName)) {
                    PackControlVO.getInstance().setAssignOutPutApkPath(optionsParser.getRequiredValue("指定解包目录"));
                } else if ("decompile_path".equals(optionName)) {
                    // Giving an unpack directory also sets the flag, and a non-empty path here
                    // skips the default path derived from the apk name below.
                    PackControlVO.getInstance().setDecompileApkPath(optionsParser.getRequiredValue("解包目录"));
                    PackControlVO.getInstance().setDecompile(true);
                }else if ("in".equals(optionName)) {
                    PackControlVO.getInstance().setApkPath(optionsParser.getRequiredValue("导入的包，必传"));
                } else if ("debug".equals(optionName)) {
                    // Read as an integer; isDebug later decides whether FLogger stays on.
                    PackControlVO.getInstance().setDebug(optionsParser.getRequiredIntValue("是否开启debug查看日志模式"));
                } else if ("out-apk-path".equals(optionName)) {
                    PackControlVO.getInstance().setApkOutPutPath(optionsParser.getRequiredValue("Output file dir"));
                } else if ("out-apk-name".equals(optionName)) {
                    PackControlVO.getInstance().setOutPutApkName(optionsParser.getRequiredValue("输出的文件名"));
                } else if ("sdk-pid".equals(optionName)) {
                    // Both sdk-pid and sdk-packageId write the same id into SdkParams and
                    // PackControlVO, but only this option prints it.
                    String packageId = optionsParser.getRequiredValue("Nimbus packageId参数");
                    SdkParams.getInstance().setPackageId(packageId);
                    PackControlVO.getInstance().setPackageId(packageId);
                    PrintUtil.print("包ID：" + PackControlVO.getInstance().getPackageId());
                } else if ("package-name".equals(optionName)) {
                    PackInfo.getInstance().setPackageName(optionsParser.getRequiredValue("Package name"));
                } else if ("app-name".equals(optionName)) {
                    PackInfo.getInstance().setAppName(optionsParser.getRequiredValue("手机桌面显示的应用名称"));
                } else if ("app-icon".equals(optionName)) {
                    PackInfo.getInstance().setAppIcon(optionsParser.getRequiredValue("手机桌面显示的icon名字（可带路径，不带路径就会从默认路径里面找）"));
                } else if ("app-icon-conner".equals(optionName)) {
                    PackInfo.getInstance().setAppIconConner(optionsParser.getRequiredValue("手机桌面显示的icon角标（可带路径，不带路径就会从默认路径里面找）"));
                } else if ("app-splash".equals(optionName)) {
                    PackInfo.getInstance().setAppSplash(optionsParser.getRequiredValue("闪屏（可带路径，不带路径就会从默认路径里面找）"));
                } else if ("app-version-code".equals(optionName)) {
                    PackInfo.getInstance().setAppVersionCode(optionsParser.getRequiredValue("应用版本号"));
                } else if ("app-version-name".equals(optionName)) {
                    PackInfo.getInstance().setAppVersionName(optionsParser.getRequiredValue("应用版本名"));
                } else if ("target-sdk".equals(optionName)) {
                    PackInfo.getInstance().setTargetSdkVersion(optionsParser.getRequiredValue("系统兼容最高版本sdk"));
                } else if ("min-sdk".equals(optionName)) {
                    PackInfo.getInstance().setMinSdkVersion(optionsParser.getRequiredValue("系统兼容最低版本sdk"));
                } else if ("package-type".equals(optionName)) {
                    // 该选项被忽略
                } else if ("platform-id".equals(optionName)) {
                    PackControlVO.getInstance().setPlatformId(optionsParser.getRequiredValue("Platform id"));
                } else if ("platform-name".equals(optionName)) {
                    PackControlVO.getInstance().setPlatformName(optionsParser.getRequiredValue("渠道名"));
                } else if ("platform-res-path".equals(optionName)) {
                    PackControlVO.getInstance().setPlatformResPath(optionsParser.getRequiredValue("渠道资源库存放路径,无则使用默认"));
                } else if ("advert-name".equals(optionName)) {
                    PackControlVO.getInstance().setAdvertName(optionsParser.getRequiredValue("广告sdk名"));
                } else if ("advert-min".equals(optionName)) {
                    PackControlVO.getInstance().setAdvertMinMoney(optionsParser.getRequiredValue("广告最小的上报金额，低于等于不上报"));
                } else if ("sdkParams".equals(optionName)) {
                    PackControlVO.getInstance().setSdkParams(optionsParser.getRequiredValue("广告参数"));
                    PrintUtil.print("广告参数：" + PackControlVO.getInstance().getSdkParams());
                } else if ("channelParams".equals(optionName)) {
                    PackControlVO.getInstance().setChannelParams(optionsParser.getRequiredValue("渠道参数"));
                    PrintUtil.print("渠道参数：" + PackControlVO.getInstance().getChannelParams());
                } else if ("sdk-appId".equals(optionName)) {
                    SdkParams.getInstance().setAppId(optionsParser.getRequiredValue("Nimbus appid参数"));
                } else if ("sdk-appKey".equals(optionName)) {
                    SdkParams.getInstance().setAppKey(optionsParser.getRequiredValue("Nimbus appKey 参数"));
                } else if ("sdk-gameId".equals(optionName)) {
                    SdkParams.getInstance().setGameId(optionsParser.getRequiredValue("Nimbus gameId 参数"));
                } else if ("sdk-gameName".equals(optionName)) {
                    SdkParams.getInstance().setGameName(optionsParser.getRequiredValue("Nimbus gameName参数"));
                } else if ("sdk-packageId".equals(optionName)) {
                    String packageId = optionsParser.getRequiredValue("Nimbus packageId参数");
                    SdkParams.getInstance().setPackageId(packageId);
                    PackControlVO.getInstance().setPackageId(packageId);
                } else if ("sdk-specialChannelId".equals(optionName)) {
                    SdkParams.getInstance().setSpecialChannelId(optionsParser.getRequiredValue("需要做特别处理的渠道id，默认是0"));
                } else if ("ks-path".equals(optionName)) {
                    PackInfo.getInstance().setKeyStorePath(optionsParser.getRequiredValue("KeyStore file"));
                } else if ("ks-key-alias".equals(optionName)) {
                    PackInfo.getInstance().setKeyStoreAliasName(optionsParser.getRequiredValue("KeyStore key alias"));
                } else if ("ks-pass".equals(optionName)) {
                    PackInfo.getInstance().setKeyStorePwd(optionsParser.getRequiredValue("KeyStore password"));
                } else if ("taskType".equals(optionName)) {
                    PackControlVO.getInstance().setTaskType(optionsParser.getRequiredIntValue("打包任务类型"));
                } else {
                    // Unknown option names go to nextParamsOption, so that the parser can move
                    // past them before the next nextOption call.
                    optionsParser.nextParamsOption();
                }
            }

            // The raw argument array is kept after parsing, so later stages can read it.
            PackControlVO.getInstance().setCurrentParams(params);

            // The default is derived only when no unpack path was given or it is an empty string.
            if (PackControlVO.getInstance().getDecompileApkPath() == null ||
                    PackControlVO.getInstance().getDecompileApkPath().equals("")) {
                final File apkFile = new File(PackControlVO.getInstance().getApkPath());
                if (apkFile.getName().endsWith(".apk")) {
                    final String currentApkDir = apkFile.getAbsoluteFile().getParent();
                    // Strips the four-character ".apk" suffix and puts the result beside the apk:
                    // /work/game.apk gives /work/game.
                    final String decompilePath = currentApkDir + File.separator + apkFile.getName().substring(0, apkFile.getName().length() - 4);
                    PackControlVO.getInstance().setDecompileApkPath(decompilePath);
                } else {
                    // A file without the .apk suffix only gets a message; the unpack path stays
                    // unset and the run goes on to the dispatch.
                    System.out.println(String.format("%s is not an apk, dex, odex or oat file.", apkFile.getPath()));
                }
            }

            // 日志是否打印
            if (!PackControlVO.getInstance().isDebug()) {
                // Logging is switched off unless debug was turned on by the option parsing above.
                FLogger.init(false);
            }

            // 根据tasktype判断执行什么类型的打包任务
            switch (PackControlVO.getInstance().getTaskType()) {
                // Task types 0 to 4 each run one BuildTaskApi task; any other value matches no
                // case, so nothing is built.
                case 0:
                    System.out.println("正在执行渠道包打包任务...");
                    // 渠道包打包任务
                    BuildTaskApi.getInstance().TaskChannelRePackage();
                    break;
                case 1:
                    System.out.println("正在执行联运投放打包任务...");
                    // 联运投放任务
                    BuildTaskApi.getInstance().TaskHuaweiRePackage();
                    break;
                case 2:
                    System.out.println("正在执行广告包打包任务...");
                    // 广告包打包任务
                    BuildTaskApi.getInstance().TaskAdvertReZip();
                    break;
                case 3:
                    System.out.println("正在更新母包...");
                    // 更新母包任务
                    BuildTaskApi.getInstance().TaskUpDateMainPackage();
                    break;
                case 4:
                    System.out.println("换渠道标识打包...");
                    // 换渠道标识任务
                    BuildTaskApi.getInstance().TaskChangePlatfromId();
                    break;
            }
        }
    }
    /**
     * Prints the bundled help text line by line to standard output. The resource opened is always
     * help.txt next to Main; the page argument only shows up in the log line and the error
     * message.
     */
    private static void printUsage(String page) {
        try {
            FLogger.d("page:" + page);
            final BufferedReader in = new BufferedReader(
                    new InputStreamReader(Main.class.getResourceAsStream("help.txt")));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    System.out.println(line);
                }
            } finally {
                // Closing in finally releases the stream even when reading a line fails.
                in.close();
            }
        } catch (IOException ex) {
            // A read failure becomes an unchecked exception that names the page.
            throw new RuntimeException("Failed to read " + page + " resource");
        }
    }

    /**
     * zip 处理
     */
    @Override
    public void unZipFile(String[] params) throws Exception {
        final OptionsParserUtil optionsParser = new OptionsParserUtil(params);
        String optionName;
        String filePath = null;
        String outputPath = null;
        // The default of 1 deletes the original after unzipping; only an explicit delete-origin
        // value other than 1 keeps it (for example 0 gives false).
        int    deleteOrigin = 1;
        while ((optionName = optionsParser.nextOption()) != null) {
            if ("in".equals(optionName)) {
                filePath = optionsParser.getRequiredValue("指定文件");
            } else if ("out".equals(optionName)) {
               outputPath = optionsParser.getRequiredValue("解压路径");
            } else if ("delete-origin".equals(optionName)) {
               deleteOrigin = optionsParser.getRequiredIntValue("解压后删除原文件");
            } else {
                optionsParser.nextParamsOption();
            }
        }
        // The input file is required; outputPath may still be null and is passed to ZipApi as it
        // is.
        if (filePath == null) {
            System.out.println("当前需要解压的路径错误，请重新输入");
            return;
        }
        ZipApi.unZip(filePath, outputPath, deleteOrigin == 1);
    }

    /**
     * icon合并角标
     */
    @Override
    public void megerIcon(String[] params) throws Exception {
        final OptionsParserUtil optionsParser = new OptionsParserUtil(params);
        String optionName;
        String icon = null;
        String conner = null;
        // Mode 0 merges one given corner badge into the icon; mode 1 is picked below when no badge
        // is given, and then merges every badge in the default folder.
        int taskType = 0;
        while ((optionName = optionsParser.nextOption()) != null) {
            if ("icon".equals(optionName)) {
                icon = optionsParser.getRequiredValue("合并的icon");
            } else if ("conner".equals(optionName)) {
                conner = optionsParser.getRequiredValue("合并的角标");
            } else {
                optionsParser.nextParamsOption();
            }
        }

        // Without an icon there is nothing to merge, so the command returns after a message.
        if (icon == null) {
            System.out.println("缺少icon，请重新输入");
            return;
        }

        String connerPath = null;
        if (conner == null) {
            // The default badge folder is the base local path joined with
            // MergeIconImpl.connerDirName.
            connerPath = ConfigLocalConsts.getBaseLocalPath() + "/" + MergeIconImpl.connerDirName;
            taskType = 1;
        }

        switch (taskType) {
            case 0:
                // Single merge: the badge path comes straight from the option, with mode flag 0.
                MergeIconApi.getInstance().MergeIcon(icon, conner, 0);
                break;
            case 1:
                File connerPathDir = new File(connerPath);
                // A missing default folder stops the command with a message instead of running a
                // batch over nothing.
                if (!connerPathDir.exists()) {
                    System.out.println("当前无角标icon_conner文件夹，请重新输入");
                    return;
                }

                if (connerPathDir.isDirectory()) {
                    // An empty folder also stops with a message; a path that exists but is not a
                    // directory skips the batch, so nothing is merged.
                    if (connerPathDir.listFiles().length < 1) {
                        System.out.println("当前文件夹内无角标，请重新输入");
                        return;
                    }

                    // Each entry in the folder is merged with the same icon, one call per badge,
                    // using mode flag 1.
                    for (File connerFile: connerPathDir.listFiles()) {
                        MergeIconApi.getInstance().MergeIcon(icon, connerFile.getAbsolutePath(), 1);
                    }
                }
                break;
        }
    }

    /**
     * 修改R文件
     */
    @Override
    public void RJava(String[] params) throws Exception {
        // Arguments are read by position: params[1] is the required path and params[2] is
        // optional; params[0] is not read here. A missing path ends the process with exit code 1.
        if (params.length < 2 || params[1] == null) {
            PrintUtil.print("请传入路径");
            System.exit(1);
        }
        // With a second value the R build runs and the process exits with 0, so changeJavaCode
        // runs only when params[2] is absent or null.
        if (params.length > 2 && params[2] != null) {
            RJavaApi.getInstance().buildR(params[1], params[2]);
            System.exit(0);
        }

        // Single-path form: the code under params[1] is rewritten by RJavaApi.
        RJavaApi.getInstance().changeJavaCode(params[1]);
    }
}
