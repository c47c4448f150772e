package com.brilalix.packagetool.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtils {


    /**
     * 图片格式转换
     *
     * @param formatName 要转换的图片格式
     * @param src        源图片路径
     * @return 目标路径
     */
    public static String ImageFormatConversion(String formatName, String src) {
        PrintUtil.print("图片路径：" + src);
        File file = new File(src);
        // Any name ending in "png" is returned unchanged without reading the file, whatever
        // formatName asks for.
        if (file.getName().endsWith("png")) {
            return src;
        }

        // Keeps the text before the first dot, so "a.b.jpg" with formatName "png" becomes a.png in
        // the same folder.
        String name = file.getName().split("\\.")[0];
        try {
            // 将文件读取到image对象中
            BufferedImage bim = ImageIO.read(file);
            // 将image对象写入到file中
            File needSaveFile = new File(file.getParent() + File.separator + name + "." + formatName);
            ImageIO.write(bim, formatName, needSaveFile);
            return needSaveFile.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // Returns null when reading or writing fails, or when no reader knows the format.
            return null;
        }
    }
}
