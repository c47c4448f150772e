/*
 * Reads and writes dom4j documents in the charset ConfigLocalConsts.LOCAL_CHARSET names. readXml
 * parses a file with external entities and external DTD loading turned off; writeXml pretty-prints
 * a document over a target file. A failure in either logs the trace and ends the process, so
 * readXml hands back a document only when parsing succeeded.
 */
package com.brilalix.packagetool.util;

import com.brilalix.packagetool.constant.ConfigLocalConsts;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XmlUtils {

    /**
     * 读取xml文件
     */
    public static Document readXml(String sourceFilePath) {
        SAXReader reader = new SAXReader();
        Document document = null;
        reader.setEncoding(ConfigLocalConsts.LOCAL_CHARSET);
        InputStreamReader streamReader = null;
        try {
            // 禁止加载外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Since a character stream is parsed, this charset decides decoding, not any encoding
            // named in the XML declaration.
            streamReader = new InputStreamReader(new FileInputStream(sourceFilePath), ConfigLocalConsts.LOCAL_CHARSET);
            document = reader.read(streamReader);
        } catch (Exception e) {
            CrashUtil.writelog(e, true);
            System.exit(1);
        } finally {
            try {

                streamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return document;
    }

    /**
     * 写xml文件
     */
    public static void writeXml(String targetFile, Document reInstanceDocument) {
        OutputStreamWriter oStreamWriter = null;

        try {
            // The target is created or emptied here, before the document is written.
            FileOutputStream out = new FileOutputStream(targetFile);
            oStreamWriter = new OutputStreamWriter(out, ConfigLocalConsts.LOCAL_CHARSET);
            // Pretty printing re-indents the document, so the file's original whitespace layout is
            // not kept.
            OutputFormat format = OutputFormat.createPrettyPrint();
            XMLWriter writer = new XMLWriter(oStreamWriter, format);
            writer.write(reInstanceDocument);
            // Closing the XMLWriter flushes the output to the file.
            writer.close();
        } catch (Exception e) {
            CrashUtil.writelog(e, true);
        } finally {
            // Closing again here is harmless: a failed write has already ended the run above.
            if (oStreamWriter != null) {
                try {
                    oStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
