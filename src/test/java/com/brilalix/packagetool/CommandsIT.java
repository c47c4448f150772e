/*
 * Runs the tool's jar through ToolHarness in a fresh temporary folder for each test, and checks
 * the commands other than packaging by their printed output and the files they leave behind. Local
 * helpers write text files and build zip archives under that folder. Test images are made with
 * writePng and read back pixel by pixel with ImageIO. Each test creates its own inputs, runs one
 * or more commands and then asserts on the results, so no test depends on another.
 */
package com.brilalix.packagetool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.brilalix.packagetool.ToolHarness.read;
import static com.brilalix.packagetool.ToolHarness.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Main's commands other than packaging (version, usage, unzip, mergeIcon, RJava and exit), each
 * run through the jar.
 */
public class CommandsIT {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ToolHarness tool;

    @Before
    public void setUp() throws IOException {
        // Each test gets a new harness rooted in its own temporary folder.
        tool = new ToolHarness(folder.getRoot());
    }

    private void write(String path, String text) throws IOException {
        File file = tool.file(path);
        // Parent folders are created first, so nested paths such as smali/com/demo/game can be
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void zip(String path, String... namesAndTexts) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(tool.file(path)))) {
            // Arguments alternate between entry name and text; for example, zip("a.zip", "a.txt",
            // "one") stores one entry holding "one".
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void versionPrintsTheVersion() throws Exception {
        // The option form and the bare word both print the same version string.
        assertEquals("2.6.4", tool.run("--version").trim());
        assertEquals("2.6.4", tool.run("version").trim());
    }

    @Test
    public void packageWithoutOptionsOrWithHelpPrintsUsage() throws Exception {
        String usage = tool.run("package");
        assertTrue(usage, usage.contains("--platform-name"));
        assertTrue(usage, usage.contains("mergeIcon"));
        // package --help prints exactly the same usage as a plain package, while a top-level
        // --help prints nothing.
        assertEquals(usage, tool.run("package", "--help"));
        assertEquals("", tool.run("--help"));
    }

    @Test
    public void unzipExtractsAndDeletesTheArchiveUnlessToldNot() throws Exception {
        zip("a.zip", "a.txt", "one", "sub/b.txt", "two");

        // With --delete-origin 0 the files are extracted into dir and the archive is kept.
        tool.run("unzip", "--in", "a.zip", "--out", "dir", "--delete-origin", "0");
        assertEquals("one", read(tool.file("dir/a.txt")));
        assertEquals("two", read(tool.file("dir/sub/b.txt")));
        assertTrue(tool.file("a.zip").exists());

        // Without --out, the entries land beside a.zip in the folder root; without
        // --delete-origin, the archive is then deleted.
        tool.run("unzip", "--in", "a.zip");
        assertEquals("two", read(tool.file("sub/b.txt")));
        assertFalse(tool.file("a.zip").exists());

        // Running unzip without --in reports a path error instead of extracting anything.
        assertTrue(tool.run("unzip").contains("当前需要解压的路径错误，请重新输入"));
    }

    @Test
    public void mergeIconDrawsTheBadgeOnlyWhereTheIconIsOpaque() throws Exception {
        // The icon is opaque red where x is below 2 and fully transparent elsewhere; the badge is
        // opaque blue.
        writePng(tool.file("icon.png"), 4, (x, y) -> x < 2 ? 0xFFFF0000 : 0);
        writePng(tool.file("badge.png"), 2, (x, y) -> 0xFF0000FF);

        tool.run("mergeIcon", "--icon", "icon.png", "--conner", "badge.png");
        BufferedImage merged = ImageIO.read(tool.file("new_icon.png"));
        // Pixel (0,3) lies in the icon's opaque half, so it shows the badge's blue.
        assertEquals(0xFF0000FF, merged.getRGB(0, 3));
        // Pixel (3,0) lies in the transparent half; shifting right by 24 keeps only the alpha
        // byte, which must stay 0.
        assertEquals(0, merged.getRGB(3, 0) >>> 24);
    }

    @Test
    public void mergeIconWithoutBadgeMergesEveryBadgeInIconConner() throws Exception {
        writePng(tool.file("icon.png"), 4, (x, y) -> 0xFFFF0000);
        // With no --conner, every PNG in icon_conner is merged in turn. Each result is saved in
        // icon_compile under the icon's file name followed by the badge's file name.
        tool.file("icon_conner").mkdir();
        writePng(tool.file("icon_conner/b1.png"), 2, (x, y) -> 0xFF0000FF);
        writePng(tool.file("icon_conner/b2.png"), 2, (x, y) -> 0xFF00FF00);

        tool.run("mergeIcon", "--icon", "icon.png");
        assertEquals(0xFF0000FF, ImageIO.read(tool.file("icon_compile/icon.pngb1.png")).getRGB(1, 1));
        assertEquals(0xFF00FF00, ImageIO.read(tool.file("icon_compile/icon.pngb2.png")).getRGB(1, 1));

        // Running mergeIcon without --icon reports the missing icon.
        assertTrue(tool.run("mergeIcon").contains("缺少icon，请重新输入"));
    }

    @Test
    public void rJavaRewritesIdsAsFindResHelperCalls() throws Exception {
        // A minimal R.java with one attr id, plus a styleable array that refers to that same id.
        write("R.java", "package com.demo.game;\n\npublic final class R {\n"
                + "    public static final class attr {\n        public static int color=0x7f010000;\n    }\n"
                + "    public static final class styleable {\n        public static int[] View = { 0x7f010000 };\n    }\n}\n");

        tool.run("RJava", "R.java");
        String rJava = read(tool.file("R.java"));
        // The literal id becomes a lookup by name and type.
        assertTrue(rJava, rJava.contains("public static int color=FindResHelper.R(\"color\", \"attr\");"));
        // Inside arrays, ids are replaced too, taking the name and type of the field that holds
        // the same value.
        assertTrue(rJava, rJava.contains("public static int[] View = { FindResHelper.R(\"color\", \"attr\") };"));
    }

    @Test
    public void rJavaWithClassNameMakesGenericRSmali() throws Exception {
        write("smali/com/demo/game/GameR.smali", ".class public final Lcom/demo/game/GameR;\n"
                + ".super Ljava/lang/Object;\n");
        write("smali/com/demo/game/GameR$string.smali", ".class public final Lcom/demo/game/GameR$string;\n"
                + ".super Ljava/lang/Object;\n\n.field public static app_name:I = 0x7f030000\n");

        // With a class name, the GameR classes leave their folder. They reappear as R under
        // smali/com/demo/R, with the package path turned into a placeholder.
        tool.run("RJava", "smali/com/demo/game", "GameR");
        assertFalse(tool.file("smali/com/demo/game").exists());
        assertEquals(".class public final L{{$packNamePath}}/R;\n.super Ljava/lang/Object;\n",
                read(tool.file("smali/com/demo/R/R.smali")));
        assertTrue(read(tool.file("smali/com/demo/R/R$string.smali"))
                .startsWith(".class public final L{{$packNamePath}}/R$string;\n"));
    }

    @Test
    public void exitEndsTheProcessRecordedInProcessId() throws Exception {
        // Starts a second process that stays at the prompt. The loop waits up to about ten
        // seconds, 100 rounds of 100 ms, for ProcessId.txt to receive content before checking that
        // the prompt is alive.
        Process prompt = tool.start(null);
        File processId = tool.file("ProcessId.txt");
        for (int i = 0; i < 100 && processId.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(prompt.isAlive());

        // A separate exit run must end that prompt process within ten seconds, finding it through
        // the id recorded in ProcessId.txt.
        assertTrue(tool.run("exit").contains("正在退出"));
        assertTrue(prompt.waitFor(10, TimeUnit.SECONDS));
    }
}
