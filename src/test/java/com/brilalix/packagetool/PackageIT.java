/*
 * Integration tests for the packaging task types, each run as a separate jar process through
 * ToolHarness. A class-wide temporary folder holds the game APK and keystore, built once; setUp
 * copies both into each test's own folder, so a test may change or delete its copies freely. run
 * appends the keystore options to every command it sends. entry reads a single APK entry as
 * ISO-8859-1 text. Results are checked by output file names, signatures, zip entries and, through
 * tool.decode, by the decoded manifest, smali, libraries, assets and resources.
 */
package com.brilalix.packagetool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.brilalix.packagetool.ToolHarness.read;
import static com.brilalix.packagetool.ToolHarness.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The packaging jobs (package --taskType 0 to 4, also typed at the prompt), each run through the
 * jar on an APK that apktool builds from src/test/resources/game, signed with a keystore made by
 * keytool.
 */
public class PackageIT {

    @ClassRule
    public static TemporaryFolder shared = new TemporaryFolder();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ToolHarness builder;
    /**
     * Keystore path, alias and password matching the keystore built by makeKeystore; run adds them
     * to every command.
     */
    private static final String[] KEYSTORE = {"--ks-path", "t.jks", "--ks-key-alias", "ta", "--ks-pass", "secret1"};
    /**
     * Expected output names include the day in yyyyMMdd form, computed once when the class loads.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private ToolHarness tool;

    @BeforeClass
    public static void buildApkAndKeystore() throws Exception {
        // Built once for the whole class and never changed afterwards; tests only work on copies.
        builder = new ToolHarness(shared.getRoot());
        builder.buildGameApk("game.apk");
        builder.makeKeystore();
    }

    @Before
    public void setUp() throws IOException {
        tool = new ToolHarness(folder.getRoot());
        for (String name : new String[]{"game.apk", "t.jks"}) {
            // No replace option is passed, which works because each test folder starts empty.
            Files.copy(builder.file(name).toPath(), tool.file(name).toPath());
        }
    }

    private String run(String... args) throws Exception {
        // The caller's arguments come first, followed by the keystore options.
        String[] withKeystore = new String[args.length + KEYSTORE.length];
        System.arraycopy(args, 0, withKeystore, 0, args.length);
        System.arraycopy(KEYSTORE, 0, withKeystore, args.length, KEYSTORE.length);
        return tool.run(withKeystore);
    }

    private static String entry(File apk, String name) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry(name);
            // A null result for a missing entry lets tests assert that an entry was removed.
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ToolHarness.copy(in, out);
                // ISO-8859-1 maps each byte to exactly one char, so binary entries such as
                // classes.dex can be searched for class descriptors with contains.
                return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            }
        }
    }

    private static String meta(String name, String value) {
        // Builds the exact attribute order and self-closing form expected in the decoded manifest.
        return "<meta-data android:name=\"" + name + "\" android:value=\"" + value + "\"/>";
    }

    @Test
    public void channelPackageMergesSdksRewritesManifestSignsAndAddsAdvertMetadata() throws Exception {
        // Copies the test Data resources, then adds a green icon, a badge that is opaque blue only
        // where x is below 2, and a white splash.
        tool.copyResource("Data");
        tool.file("Data/Images/icon").mkdirs();
        writePng(tool.file("Data/Images/icon/green.png"), 4, (x, y) -> 0xFF00FF00);
        writePng(tool.file("Data/Images/icon/badge.png"), 4, (x, y) -> x < 2 ? 0xFF0000FF : 0);
        writePng(tool.file("Data/Images/splash.png"), 4, (x, y) -> 0xFFFFFFFF);
        // A full channel command with names, ids, advert values, SDK params, debug flag, channel
        // key, icon with badge, and splash.
        String output = run("package", "--in", "game.apk", "--platform-name", "demo", "--platform-id", "42",
                "--app-name", "渠道游戏", "--package-name", "com.demo.channel", "--sdk-pid", "12", "--sdk-appId", "3001",
                "--advert-name", "adv", "--advert-min", "5", "--sdkParams", "k=v", "--out-apk-path", "out",
                "--debug", "1", "--channel_key", "abc", "--app-icon", "green.png", "--app-icon-conner", "badge.png",
                "--app-splash", "Data/Images/splash.png");

        // The output name is the app name, platform name and day, joined by underscores.
        File apk = tool.file("out/渠道游戏_demo_" + TODAY + ".apk");
        assertTrue(output, apk.isFile());
        tool.assertSigned(apk);
        assertTrue("jarsigner's output is shown", output.contains("jar signed."));
        // The manifest left in the PackTemp working folder must not contain compileSdkVersion.
        assertFalse(read(tool.file("Data/Tools/PackTemp/AndroidManifest.xml")).contains("compileSdkVersion"));
        // The advert params and package id end up as two lines in a properties entry under
        // META-INF; removing "\r" makes the check independent of line endings.
        assertEquals("gowan_advert_params=k=v\ngowan_package_id=12",
                entry(apk, "META-INF/gowanConfig.properties").replace("\r", ""));

        File decoded = tool.decode(apk, "decoded");
        String manifest = read(new File(decoded, "AndroidManifest.xml"));
        assertTrue(manifest, manifest.contains("package=\"com.demo.channel\""));
        assertTrue(manifest, manifest.contains("android:label=\"渠道游戏\""));
        assertTrue(manifest, manifest.contains(meta("GOWAN_Platform_ChanleId", "42")));
        assertTrue(manifest, manifest.contains(meta("GOWAN_ChanleId", "12")));
        assertTrue(manifest, manifest.contains(meta("GOWAN_AppID", "3001")));
        // The advert channel value is the advert name with "sdk" appended, so adv becomes advsdk.
        assertTrue(manifest, manifest.contains(meta("GOWAN_ADVERT_CHANNEL", "advsdk")));
        assertTrue(manifest, manifest.contains(meta("GOWAN_ADVERT_MONEY_MIN", "5")));
        assertTrue(manifest, manifest.contains("<uses-permission android:name=\"android.permission.INTERNET\"/>"));
        assertTrue(manifest, manifest.contains("<activity android:name=\"com.demo.sdk.SdkActivity\"/>"));
        // Even with --debug 1, the manifest gains no debuggable attribute.
        assertFalse(manifest, manifest.contains("android:debuggable"));
        // Splitting on the tag gives two parts only when the tag occurs exactly once.
        assertEquals("a tag in both manifests is kept once", 2, manifest.split("<uses-feature").length);
        // The splash activity takes the game's sensorLandscape orientation.
        assertTrue("the splash takes the game's landscape orientation", manifest.contains(
                "android:name=\"cn.gowan.commonsdk.module.splash.SplashActivity\" android:screenOrientation=\"sensorLandscape\""));

        assertTrue(new File(decoded, "smali/com/demo/sdk/SdkHelper.smali").isFile());
        // R and SdkEntry smali files now sit under the new package path, and each names its class
        // there.
        assertTrue(read(new File(decoded, "smali/com/demo/channel/R.smali")).contains("Lcom/demo/channel/R;"));
        assertTrue(read(new File(decoded, "smali/com/demo/channel/SdkEntry.smali")).contains("Lcom/demo/channel/SdkEntry;"));
        // Native libraries for both ABIs are present, each with its expected content.
        assertEquals("not a real library", read(new File(decoded, "lib/armeabi-v7a/libsdk.so")).trim());
        assertEquals("arm64 sdk library", read(new File(decoded, "lib/arm64-v8a/libsdk.so")).trim());
        // The --channel_key value is written to assets/sdk.txt as key=value.
        assertEquals("channel_key=abc", read(new File(decoded, "assets/sdk.txt")).trim());
        String strings = read(new File(decoded, "res/values/strings.xml"));
        // The app_name string keeps Game, since the new app name shows up only as the manifest
        // label.
        assertTrue(strings, strings.contains("<string name=\"app_name\">Game</string>"));
        assertTrue(strings, strings.contains("<string name=\"sdk_tip\">Sdk tip</string>"));
        BufferedImage icon = ImageIO.read(new File(decoded, "res/drawable/icon.png"));
        // The left column shows the badge's blue over the icon, while the right column keeps the
        // icon's green where the badge is transparent.
        assertEquals(0xFF0000FF, icon.getRGB(0, 0));
        assertEquals(0xFF00FF00, icon.getRGB(3, 0));
    }

    @Test
    public void promptRunsATypedCommandSavesItAndReplaysItsAlias() throws Exception {
        tool.copyResource("Data");
        // A platform with replaceFile.txt but no replace.params.
        Files.write(tool.file("Data/Channels/demo/sdkconfig.properties").toPath(), new byte[0]);
        String command = "package --in game.apk --platform-name demo --platform-id 42 --app-name Game --sdk-pid 12 "
                + String.join(" ", KEYSTORE) + " --out-apk-path out";
        File apk = tool.file("out/Game_demo_" + TODAY + ".apk");

        // Typing a full command at the prompt runs it and saves it as Data/Config/demoGame.txt,
        // named from the platform name followed by the app name.
        String output = tool.runTyping(command + "\n");
        assertTrue(output, output.contains("请选择需要打包的配置，或者使用新的配置"));
        // Deleting the APK lets the replay below prove that it builds the APK again.
        assertTrue(output, apk.delete());
        assertEquals(command, read(tool.file("Data/Config/demoGame.txt")));

        // Typing the saved alias replays the stored command. The config folder still holds one
        // file afterwards, so the replay saves nothing new.
        output = tool.runTyping("demoGame\n");
        assertTrue(output, output.contains("demoGame"));
        assertTrue(output, apk.isFile());
        assertEquals(1, tool.file("Data/Config").list().length);

        // An unknown alias is reported, and the prompt keeps reading input, so the version line
        // that follows still runs.
        output = tool.runTyping("unknown\nversion\n");
        assertTrue(output, output.contains("当前打包配置错误，请重新输入"));
        assertTrue(output, output.contains("2.6.4"));
    }

    @Test
    public void inputMistakesAreReportedAndNothingIsWritten() throws Exception {
        // --in given without a value fails, naming the required input.
        String output = tool.run("package", "--in");
        assertTrue(output, output.contains("打包失败") && output.contains("导入的包，必传"));
        // Task types 0, 3 and 4 each report a missing input file, and none of them creates the out
        // folder or Data/Packages.
        for (String taskType : new String[]{"0", "3", "4"}) {
            output = run("package", "--taskType", taskType, "--in", "missing.apk", "--out-apk-path", "out");
            assertTrue(output, output.contains("需要处理的文件missing.apk不存在，请检查"));
        }
        assertFalse(tool.file("out").exists());
        assertFalse(tool.file("Data/Packages").exists());

        // Task type 2 with a missing input exits with status 1 and writes no APK.
        output = run("package", "--taskType", "2", "--in", "missing.apk", "--sdk-pid", "3", "--out-apk-path", "out");
        assertFalse(output, tool.file("out/missing_3.apk").exists());
        assertEquals(output, 1, tool.status);
        // Using the input APK as the output path makes copying fail, which gives status 1.
        output = run("package", "--taskType", "4", "--in", "game.apk", "--out-apk-path", "game.apk");
        assertEquals("a package that cannot be copied out fails: " + output, 1, tool.status);
    }

    @Test
    public void jointOperationPackageWritesEachChannelIdAndDropsTheDex() throws Exception {
        // Opens game.apk as a zip file system and adds a two-byte entry under assets; the entry is
        // written to the APK when the file system closes.
        try (FileSystem zip = FileSystems.newFileSystem(URI.create("jar:" + tool.file("game.apk").toURI()),
                Collections.<String, Object>emptyMap())) {
            Files.write(zip.getPath("assets", "A3AEECD8.dex"), new byte[]{1, 2});
        }
        // --sdk-pid 7-8 is a range, so one build runs for each id, 7 and 8.
        String output = run("package", "--taskType", "1", "--in", "game.apk", "--sdk-pid", "7-8", "--out", "work");

        File signed = tool.file("work/dist/Signedgame.apk");
        assertTrue(output, signed.isFile());
        tool.assertSigned(signed);
        // Two done markers split the output into three parts.
        assertEquals("2 builds for 7-8", 3, output.split("Repackage Done!").length);
        // One signed file remains, and it carries the last id, 8.
        assertEquals("channelId=8", entry(signed, "assets/GowanChannel.data"));
        assertNull(entry(signed, "assets/A3AEECD8.dex"));
        // The entry is gone from the input APK as well, so the input is changed in place.
        assertNull(entry(tool.file("game.apk"), "assets/A3AEECD8.dex"));
    }

    @Test
    public void advertPackageCopiesTheApkWithConfigForEachId() throws Exception {
        // Ids 3 and 4 each get their own copy, named game_<id>.apk, with their id and the params
        // in its config entry.
        tool.run("package", "--taskType", "2", "--in", "game.apk", "--sdk-pid", "3-4", "--sdkParams", "a=1",
                "--out-apk-path", "out");
        for (String id : new String[]{"3", "4"}) {
            assertEquals("gowan_advert_params=a=1\ngowan_package_id=" + id,
                    entry(tool.file("out/game_" + id + ".apk"), "META-INF/gowanConfig.properties").replace("\r", ""));
        }

        // Without --out-apk-path, the copy goes to Data/Packages/<day>/.
        tool.run("package", "--taskType", "2", "--in", "game.apk", "--sdk-pid", "5");
        assertTrue(tool.file("Data/Packages/" + TODAY + "/game_5.apk").isFile());
    }

    @Test
    public void updateMainPackageMergesCommonAndBaseSdk() throws Exception {
        tool.copyResource("Data");
        // Task type 3 produces a signed APK named from the input name and the day.
        String output = run("package", "--taskType", "3", "--in", "game.apk", "--out-apk-path", "out");

        File apk = tool.file("out/game_" + TODAY + ".apk");
        assertTrue(output, apk.isFile());
        tool.assertSigned(apk);
        // Classes from both merged SDKs appear in classes.dex, found as type descriptors in its
        // raw bytes.
        String dex = entry(apk, "classes.dex");
        assertTrue(dex.contains("Lcom/demo/common/Base;"));
        assertTrue(dex.contains("Lcom/demo/gowan/Base;"));
        assertEquals("common", entry(apk, "assets/common.txt").trim());
        assertEquals("gowan", entry(apk, "assets/gowan.txt").trim());
    }

    @Test
    public void changePlatformIdRewritesEveryApkInAFolder() throws Exception {
        // Two identical APKs in one folder, so task type 4 must process every APK in it.
        tool.file("in").mkdir();
        for (String name : new String[]{"a", "b"}) {
            Files.copy(tool.file("game.apk").toPath(), tool.file("in/" + name + ".apk").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        String output = run("package", "--taskType", "4", "--in", "in", "--out-apk-path", "out");

        for (String name : new String[]{"a", "b"}) {
            // Names follow input name, package name and day.
            File apk = tool.file("out/" + name + "_com.demo.game_" + TODAY + ".apk");
            assertTrue(output, apk.isFile());
            tool.assertSigned(apk);
            String manifest = read(new File(tool.decode(apk, "decoded_" + name), "AndroidManifest.xml"));
            // Each rewritten manifest carries platform channel id 8.
            assertTrue(manifest, manifest.contains(meta("GOWAN_Platform_ChanleId", "8")));
        }
    }
}
