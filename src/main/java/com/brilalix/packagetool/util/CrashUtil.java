/*
 * Records a caught exception: prints its stack trace and appends it to a timestamped text file in
 * an errorLog folder next to the working directory, optionally ending the process.
 */
package com.brilalix.packagetool.util;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashUtil {

    /**
     * Prints the stack trace and appends it to a timestamped file in an errorLog folder. The JVM
     * exits with status 1 when isClose is true.
     */
    public static void writelog(Exception e, boolean isClose) {

        // With no working path yet, the base local path is stored in PackControlVO, a change every
        // later reader of that value sees.
        if (PackControlVO.getInstance().getDecompileApkPath() == null) {
            PackControlVO.getInstance().setDecompileApkPath(ConfigLocalConsts.getBaseLocalPath());
        }
        File decompileAppFile = new File(PackControlVO.getInstance().getDecompileApkPath());
        // The log folder is a sibling of the working directory: for /data/run/work it is
        // /data/run/errorLog.
        String parentPath = decompileAppFile.getParentFile().getAbsolutePath();
        File file = new File(parentPath + File.separator + "errorLog");
        if (!file.exists()) {
            file.mkdir();
        }
        // The name has one-second resolution, so crashes within the same second share one file,
        // which the append mode below keeps whole.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String fileName = "errorlog-" + simpleDateFormat.format(new Date()) + ".txt";
        PrintUtil.print(file + File.separator + fileName);

        File saveFile = new File(file + File.separator + fileName);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        try {
            StringWriter writer = new StringWriter();
            // Captured once as text so the console and the file get the same trace.
            e.printStackTrace(new PrintWriter(writer, true));

            PrintUtil.print(writer.getBuffer().toString());
            FileWriter fileWriter = new FileWriter(saveFile, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(writer.getBuffer().toString());
            bufferedWriter.newLine();
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (isClose) {
            System.exit(1);
        }
    }
}
