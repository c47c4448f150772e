/*
 * Writes advert settings into APK files as a properties entry under META-INF. buildApk copies a
 * source APK to an output name built from the package id and adds the entry to the copy, while
 * putMetaInfData adds the entry to the given APK itself. Both take the advert params and the
 * package id from the shared PackControlVO object and write a temporary file, which zip4j adds to
 * the archive and which is then deleted. getChannel lists channel names from a text file, getApk
 * lists the APK names in a directory, and setFileConfig overwrites a file with one line.
 */
package com.brilalix.packagetool.task.build.impl.manager;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.PrintUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.apache.commons.io.FileUtils;

public class AddAdvertFileManager {

    //渠道列表文件
    private static final String CHANNEL_FILE_PATH = "./channel.txt";
    // 文件读写时采用UTF-8编码
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * This field is static and every buildApk call overwrites it, so between calls it holds the
     * last input path.
     */
    private static String APK_PATH = "./";
    // 生成的渠道包路径前缀
    private static String APK_OUT_PATH_PREFIX = "./out_apk_";
    // 生成的渠道包后缀
    private static final String APK_SUFFIX = ".apk";

    /**
     * 获取手动创建的当前目录下的渠道文件列表
     * @return
     */
    public static List<String> getChannel() {

        // Reads channel.txt from the process working directory as UTF-8, one line per channel;
        // reading stops at the first empty line, so any later lines are dropped, and a missing
        // file gives an empty list after a printed message.
        List<String> channels = new ArrayList<String>();

        InputStream in = null;
        BufferedReader br = null;
        try {
            String line;
            in = new FileInputStream(CHANNEL_FILE_PATH);
            br = new BufferedReader(new InputStreamReader(in, CHARSET_NAME));

            // 每次读取一行，若为null或长度为0认为文件读取完成
            while ((line = br.readLine()) != null) {
                if (line.length() == 0) {
                    break;
                }
                System.out.println("发现已有渠道 : " + line);
                channels.add(line);
            }

        } catch (FileNotFoundException e) {
            System.out.println("当前目录下未找到channel.txt");
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The reader is closed first, which also closes the stream it wraps; the inner
                // finally still closes the stream, so it is released even if closing the reader
                // throws.
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return channels;
    }

    /**
     * 获取目录下所有apk文件
     *
     * @param dir
     * @return
     */
    public static List<String> getApk(File dir) {

        // listFiles returns null when dir is not a readable directory, and the loop below then
        // throws NullPointerException, so callers must pass an existing directory.
        List<String> apks = new ArrayList<String>();

        // 获取到文件集合
        File[] files = dir.listFiles();
        // 遍历所有文件，将apk文件加入到list
        for (File file : files) {
            // Only plain files whose names end in lowercase ".apk" count; subdirectories are not
            // searched, and the list holds bare names rather than paths.
            if (!file.isDirectory() && file.getName().endsWith(".apk")) {
                System.out.println("发现已有apk : " + file.getName());
                apks.add(file.getName());
            }
        }
        return apks;
    }

    /**
     * 拼接好渠道生成渠道包
     *
     * @param inputApk
     * @param outPutApk
     */
    public static void buildApk(String inputApk,String outPutApk) {

        PrintUtil.print("正在打入广告参数");
        APK_PATH = inputApk;
        String name = APK_PATH;
        // outPutApk only holds the temporary properties file, while the built APK goes to the
        // output path from PackControlVO; mkdir creates only the last directory level.
        File dirFile = new File(outPutApk);// 得到文件夹
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        String channel = PackControlVO.getInstance().getPackageId();
        // Zip and IO errors are logged and end the run.
        try {
            File fromFile = new File(name);
            String fileName = fromFile.getName();
            PrintUtil.print("当前文件包名为：" + fileName);
            // The output name keeps the text before the first dot and appends the package id, so
            // "game.v2.apk" with id "7" gives "game_7.apk".
            String[] temp = fileName.split("\\.");
            String mainName = temp[0];
            String desPath = PackControlVO.getInstance().getApkOutPutPath() + File.separator + mainName + "_"+PackControlVO.getInstance().getPackageId()+".apk";
            PrintUtil.print("原包:" + APK_PATH + "  输出后：" + desPath);
            // 输出渠道包
            copy(APK_PATH, desPath);

            System.out.println("正在打 " + channel + " 的渠道包 : " + desPath);

            //构造出zip对象

            ZipFile zipFile = new ZipFile(desPath);

            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(CompressionMethod.DEFLATE);
            parameters.setCompressionLevel(CompressionLevel.NORMAL);
            //设置文件所在包名
            parameters.setRootFolderNameInZip("META-INF/");

            // The temporary file has a fixed name, so each call reuses the same path; FileWriter
            // truncates it, so only the current two lines are zipped.
            File dectfile = new File(dirFile.getPath()+File.separator+"gowanConfig.properties");
            PrintUtil.print("需要创建的文件："+dirFile.getPath()+File.separator+"gowanConfig.properties");
            if(!dectfile.exists()){
                dectfile.createNewFile();
            }
            FileWriter fw = new FileWriter(dectfile);
            BufferedWriter bw = new BufferedWriter(fw);
            // Concatenating a null value yields the text "null", so both lines are written even
            // when a setting is unset.
            bw.write("gowan_advert_params=" + PackControlVO.getInstance().getSdkParams());
            bw.newLine();

            bw.write("gowan_package_id=" + PackControlVO.getInstance().getPackageId());
            bw.flush();
            bw.close();
            //Zip进包
            zipFile.addFile(dectfile , parameters);
            //打完包后删掉
            dectfile.delete();

        } catch (ZipException e) {
            CrashUtil.writelog(e, true);
        } catch (IOException e) {
            CrashUtil.writelog(e, true);
        }

    }


    /**
     * 添加文件指定进zip包
     * @param apkPath
     */
    public static void putMetaInfData(String apkPath) {
        try {
            File apkFiles = new File(apkPath);
            // Unlike buildApk, this changes the given APK in place, and the temporary file is
            // written beside it in its parent directory.
            ZipFile zipFile = new ZipFile(apkPath);
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(CompressionMethod.DEFLATE);
            parameters.setCompressionLevel(CompressionLevel.NORMAL);
            //设置文件所在包名,(添加的文件做好放在目录里)
            parameters.setRootFolderNameInZip("META-INF/");

            File dectfile = new File(apkFiles.getParent() + File.separator + "gowanConfig.properties");

            if (!dectfile.exists()) {
                dectfile.createNewFile();
            }
            FileWriter fw = new FileWriter(dectfile);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("gowan_advert_params=" + PackControlVO.getInstance().getSdkParams());
            bw.newLine();
            bw.write("gowan_package_id=" + PackControlVO.getInstance().getPackageId());
            bw.flush();
            bw.close();
            zipFile.addFile(dectfile, parameters);
            //打完包后删掉
            dectfile.delete();

        } catch (ZipException e) {
            CrashUtil.writelog(e, true);
        } catch (IOException e) {
            CrashUtil.writelog(e, true);
        }

    }

    /**
     * Replaces any existing content with info followed by a newline; an IOException is only
     * printed, unlike the zip methods, which pass errors to CrashUtil.
     */
    public static void setFileConfig(File file, String info) {
        PrintUtil.print("正在写入配置：" + info);
        try {
            // 文件不存在时创建空文件
            if (!file.exists()) {

                file.createNewFile();
            }

            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(info);
            bw.newLine();
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * copy文件
     *
     * @param srcFile
     *            待拷贝文件路径
     * @param desFile
     *            拷贝文件路径
     */
    private static void copy(String srcFile, String desFile) {
        try {
            // A failed copy is logged and ends the run, so no APK is built from a missing source.
            FileUtils.copyFile(new File(srcFile), new File(desFile));
        } catch (IOException e) {
            CrashUtil.writelog(e, true);
        }
    }

}
