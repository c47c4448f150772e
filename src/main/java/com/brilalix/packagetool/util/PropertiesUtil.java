/*
 * Reads and updates single keys in a properties file, using the local charset. setConfigValue
 * loads whatever already exists, sets one key and rewrites the whole file. Other keys survive the
 * rewrite, but the file's comments and key order do not. load returns whatever it managed to read,
 * and an empty set after an I/O error.
 */
package com.brilalix.packagetool.util;

import com.brilalix.packagetool.constant.ConfigLocalConsts;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

public class PropertiesUtil {

    /**
     * 读取配置值，文件或key不存在时返回null
     */
    public static String loadConfig(String path, String key) {
        if (!FileUtil.getFileExist(path)) {
            return null;
        }
        // A key that is absent from an existing file also gives null.
        return load(path).getProperty(key);
    }

    public static void setConfigValue(String path, String key, String value) {
        // A missing file starts from empty properties, so the first call creates the file.
        Properties properties = FileUtil.getFileExist(path) ? load(path) : new Properties();
        properties.setProperty(key, value);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), ConfigLocalConsts.LOCAL_CHARSET)) {
            properties.store(writer, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Properties load(String path) {
        Properties properties = new Properties();
        // Errors are printed and a partly filled or empty set is returned, so callers never see an
        // exception from here.
        try (Reader reader = new InputStreamReader(new FileInputStream(path), ConfigLocalConsts.LOCAL_CHARSET)) {
            properties.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }
}
