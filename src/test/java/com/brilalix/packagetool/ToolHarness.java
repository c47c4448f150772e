package com.brilalix.packagetool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntBinaryOperator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the built jar as its users do: a folder holding tool.jar and the Data folder beside it,
 * and {@code java -jar tool.jar …} started there in a JVM of its own.
 */
public class ToolHarness {

    private static final Path RESOURCES = Paths.get("src", "test", "resources");

    public final File dir;
    /** The exit status of the last run. */
    public int status;

    public ToolHarness(File dir) throws IOException {
        this.dir = dir;
        Files.copy(Paths.get(System.getProperty("tool.jar")), new File(dir, "tool.jar").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    public File file(String path) {
        return new File(dir, path);
    }

    /** Starts the jar with these arguments; stdin, when given, is typed and left open. */
    public Process start(String stdin, String... args) throws IOException {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-jar", "tool.jar"));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        builder.environment().put("LC_ALL", "C.UTF-8");
        Process process = builder.start();
        if (stdin != null) {
            process.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().flush();
        }
        return process;
    }

    /** Runs the jar to its end, with these lines typed at its prompt, and gives what it printed. */
    public String runTyping(String stdin, String... args) throws Exception {
        Process process = start(stdin, args);
        if (stdin != null) {
            process.getOutputStream().close();
        }
        String output = finish(process);
        status = process.exitValue();
        return output;
    }

    public String run(String... args) throws Exception {
        return runTyping(null, args);
    }

    static String finish(Process process) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(process.getInputStream(), out);
        assertTrue("process did not end", process.waitFor(180, TimeUnit.SECONDS));
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** Runs an installed tool (apktool, aapt, apksigner, keytool) in the folder; it must succeed. */
    public String tool(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        process.getOutputStream().close();
        String output = finish(process);
        assertEquals(output, 0, process.exitValue());
        return output;
    }

    /** Copies src/test/resources/name into the folder. */
    public void copyResource(String name) throws IOException {
        Path from = RESOURCES.resolve(name);
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = dir.toPath().resolve(name).resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Builds the test game with apktool from src/test/resources/game, its icon drawn here. */
    public File buildGameApk(String apkName) throws Exception {
        copyResource("game");
        File icon = file("game/res/drawable/icon.png");
        icon.getParentFile().mkdirs();
        writePng(icon, 4, (x, y) -> 0xFFFF0000);
        tool("apktool", "b", "game", "-o", apkName);
        return file(apkName);
    }

    public void makeKeystore() throws Exception {
        tool(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-keystore", "t.jks", "-storepass", "secret1", "-keypass", "secret1", "-alias", "ta",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "1000", "-dname", "CN=Test");
    }

    /** A square PNG whose pixel (x, y) has the colour that argb gives. */
    public static void writePng(File file, int size, IntBinaryOperator argb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, argb.applyAsInt(x, y));
            }
        }
        ImageIO.write(image, "png", file);
    }

    /** Decodes the APK again with apktool into the folder decodedName. */
    public File decode(File apk, String decodedName) throws Exception {
        tool("apktool", "d", "-f", apk.getPath(), "-o", decodedName);
        return file(decodedName);
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public void assertSigned(File apk) throws Exception {
        assertTrue(tool("apksigner", "verify", "-v", apk.getPath()).contains("Verifies"));
    }
}
