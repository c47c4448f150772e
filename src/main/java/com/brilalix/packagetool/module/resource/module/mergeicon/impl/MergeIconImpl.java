/*
 * Composites a foreground image onto a background icon with Java 2D and writes the result as PNG.
 * Both public methods load the two images, draw the foreground over the background at the
 * background's size, and save; they differ only in where the file goes. Load and write failures
 * are printed, not thrown.
 */
package com.brilalix.packagetool.module.resource.module.mergeicon.impl;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.module.resource.module.mergeicon.IMergeIcon;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class MergeIconImpl implements IMergeIcon {

    /**
     * iconDirName names the output folder under the base local path used by task type 1.
     */
    public static String connerDirName = "icon_conner";
    public static String iconDirName = "icon_compile";

    /**
     * 将前景图合成到背景图上并保存
     *
     * @param bgPath
     * @param fgPath
     * @param taskType 0保存在背景图同目录(new_前缀),1保存在icon_compile目录
     */
    @Override
    public void MergeIcon(String bgPath, String fgPath, int taskType) {
        BufferedImage bgImage = loadImageLocal(bgPath);
        BufferedImage fgImage = loadImageLocal(fgPath);

        File bgFile = new File(bgPath).getAbsoluteFile();
        // taskType 0 writes new_icon.png beside icon.png; 1 writes into icon_compile, naming the
        // file by joining both names, e.g. icon.pngbadge.png; other values write nothing.
        if (taskType == 0) {
            writeImageLocal(bgFile.getParent() + File.separator + "new_" + bgFile.getName(), modifyImagetogeter(bgImage, fgImage));
        }

        if (taskType == 1) {
            File fgFile = new File(fgPath);
            String newIconDirName = ConfigLocalConsts.getBaseLocalPath() + "/" + iconDirName;
            File newIconDir = new File(newIconDirName);
            // mkdir creates only the last folder, so the base path must already exist.
            if (!newIconDir.exists()) {
                newIconDir.mkdir();
            }
            writeImageLocal(newIconDirName + "/" + bgFile.getName() + fgFile.getName(), modifyImagetogeter(bgImage, fgImage)); //保存在指定目录
        }
    }

    @Override
    public String getMergeIconPath(String bgPath, String fgPath) {
        BufferedImage bgImage = loadImageLocal(bgPath);
        BufferedImage fgImage = loadImageLocal(fgPath);

        File bgFile = new File(bgPath);
        writeImageLocal(bgFile.getParent() + File.separator + "new_" + bgFile.getName(), modifyImagetogeter(bgImage, fgImage));
        // The path is returned even when loading failed and nothing was written.
        return bgFile.getParent() + File.separator + "new_" + bgFile.getName();
    }

    /**
     * 加载本地图片
     */
    private BufferedImage loadImageLocal(String imgName) {
        try {
            return ImageIO.read(new File(imgName));
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    private Graphics2D g = null;

    /**
     * Draws onto bgImage itself, so the loaded background is changed and returned. SRC_ATOP keeps
     * the background's alpha, so the foreground appears only where the background has coverage. A
     * null background makes getWidth throw, which is caught, and null is returned.
     */
    private BufferedImage modifyImagetogeter(BufferedImage bgImage, BufferedImage fgImage) {
        try {
            int w = bgImage.getWidth();
            int h = bgImage.getHeight();

            Graphics2D g = bgImage.createGraphics();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 1.0f));
            g.drawImage(fgImage, 0, 0, w, h, null);
            g.dispose();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return bgImage;
    }


    /**
     * Scales an image with smooth filtering into a new ARGB image of the target size.
     */
    private BufferedImage resizeImagePng(int targetWidth, int targetHeight,
                                         BufferedImage bufferedImage) {
        BufferedImage bImage = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
        bImage.getGraphics().drawImage(bufferedImage.getScaledInstance(targetWidth, targetHeight, Image.SCALE_SMOOTH), 0, 0, null);
        return bImage;
    }

    /**
     * 图片保存至本地
     */
    private void writeImageLocal(String newImage, BufferedImage img) {
        // Output is always PNG whatever the extension; a null path or image skips the write.
        if (newImage != null && img != null) {
            try {
                File outputfile = new File(newImage);
                ImageIO.write(img, "png", outputfile);
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
    }


}
