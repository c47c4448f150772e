/*
 * Wraps java.io, NIO and Commons IO for joining paths, copying, deleting, and reading and writing
 * text; all text uses the local charset. readInFile is the one reader: ReadFile, readParamsInFile
 * and replaceManifestNeedReplaceNames all build on it and treat its null result, for a missing
 * path or a failed read, as nothing to do. Read and write errors are printed rather than thrown.
 * The copy methods, by contrast, pass IOException on to the caller.
 */
package com.brilalix.packagetool.util;

import com.brilalix.packagetool.constant.ConfigLocalConsts;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class FileUtil {

    /**
     * 用系统分隔符拼接路径
     */
    public static String getFilePath(String... paths) {
        // getFilePath("a", "b") gives a/b on Unix and a\b on Windows. The parts are not trimmed,
        // so a part that already ends in a separator produces a doubled one.
        return String.join(File.separator, paths);
    }

    public static boolean getFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 把目录内容复制到目标目录，同名文件覆盖，目标中其它文件保留
     */
    public static void copyDir(String fromPath, String toPath) throws IOException {
        FileUtils.copyDirectory(new File(fromPath), new File(toPath));
    }

    /**
     * 同copyDir，但不复制ignorePath
     */
    public static void copyDirAndIgnore(String fromPath, String toPath, String ignorePath) throws IOException {
        // Both sides are compared in absolute form, so a relative ignore path still matches the
        // files listed under fromPath. When the ignored path is a folder, the filter rejects that
        // folder and nothing below it is copied.
        final File ignoreFile = new File(ignorePath).getAbsoluteFile();
        FileUtils.copyDirectory(new File(fromPath), new File(toPath), file -> !file.getAbsoluteFile().equals(ignoreFile));
    }

    public static void copyFile(String fromPath, String toPath) throws IOException {
        FileUtils.copyFile(new File(fromPath), new File(toPath));
    }

    public static void copyQuickFile(String fromPath, String toPath) throws IOException {
        // Copies a single file through NIO and replaces any existing target. Unlike copyFile, it
        // does not create missing parent folders, so the copy fails if they are absent.
        Files.copy(new File(fromPath).toPath(), new File(toPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void delete(String path) {
        // The boolean result of File.delete is dropped, and a non-empty folder is left in place.
        new File(path).delete();
    }

    /**
     * 删除整个目录，返回目录是否已不存在
     */
    public static boolean deleteDirectory(String path) {
        // deleteQuietly hides any failure, so the result comes from a fresh existence check after
        // the delete.
        FileUtils.deleteQuietly(new File(path));
        return !getFileExist(path);
    }

    public static String getFileNameNoSurfix(File file) {
        String name = file.getName();
        // Cuts at the last dot, but only when that dot is past index 0. For example, a.b.txt gives
        // a.b, while .gitignore is returned whole.
        return name.lastIndexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    /**
     * 读取文件内容，文件不存在时返回null
     */
    public static String readInFile(String path) {
        File file = new File(path);
        // A missing path and a folder both return null before any read is attempted.
        if (!file.isFile()) {
            return null;
        }
        try {
            return FileUtils.readFileToString(file, ConfigLocalConsts.LOCAL_CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String ReadFile(String path) {
        return readInFile(path);
    }

    public static void writeInFile(String path, String content) {
        try {
            FileUtils.writeStringToFile(new File(path), content, ConfigLocalConsts.LOCAL_CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取replaceFile.txt中需要替换参数的文件路径，每行一个，空行忽略
     */
    public static List<String> readParamsInFile(String path) {
        List<String> params = new ArrayList<>();
        String content = readInFile(path);
        if (content != null) {
            // Splits on LF or CRLF, so files saved on either platform give the same lines. Each
            // line is trimmed before it is kept.
            for (String line : content.split("\\r?\\n")) {
                if (!line.trim().isEmpty()) {
                    params.add(line.trim());
                }
            }
        }
        return params;
    }

    /**
     * 把文件中的 prefix+key+suffix 替换为key对应的值
     */
    public static void replaceManifestNeedReplaceNames(String path, Map<String, String> stringMap, String prefix, String suffix) {
        String content = readInFile(path);
        if (content == null) {
            return;
        }
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            // Entries are applied one after another in map order. A value that itself contains
            // another entry's placeholder can therefore be replaced again by a later entry. For
            // example, with prefix "${" and suffix "}", the text ${name} becomes the value stored
            // under key name.
            content = content.replace(prefix + entry.getKey() + suffix, entry.getValue());
        }
        // The file is rewritten even when no placeholder matched.
        writeInFile(path, content);
    }
}
