package com.brilalix.packagetool.module.resource.impl.manager;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class ValuesManager {
    public PackControlVO entryModel;
    private static ValuesManager valuesManager;
    public static  String decompile_path;

    public static ValuesManager getInstance() {
        if (valuesManager == null) {
            decompile_path = PackControlVO.getInstance().getDecompileApkPath();
            valuesManager = new ValuesManager();
        }
        return valuesManager;
    }

    /**
     * Returns the path of the cleaned copy, or "" if either input is missing or cannot be parsed.
     * A failed copy is logged and ends the run.
     */
    public String copyValuesFileRemoveDuplicates(String type, String needCopyPath, String targetResPath) {
        if (FileUtil.getFileExist(needCopyPath) && FileUtil.getFileExist(targetResPath)) {
            String decompileValuePath = FileUtil.getFilePath(decompile_path, "res", "values", type + "sdk.xml");
            try {
                FileUtil.copyFile(needCopyPath, decompileValuePath);
            } catch (IOException e) {
                CrashUtil.writelog(e, true);
            }

            Document originRoot = parseXmlFileGetRoot(decompileValuePath);
            Document targetRoot = parseXmlFileGetRoot(targetResPath);
            if (originRoot == null || targetRoot == null) {
                return "";
            }

            List<Element> needCopyElement = getItemList(originRoot.getRootElement());
            List<Element> decompileElement = getItemList(targetRoot.getRootElement());
            // Both lists are snapshots, so removing elements from the document root inside the
            // loop does not disturb iteration. Every child of both roots needs a name attribute,
            // because its value is read directly. One match is enough to drop the element, hence
            // the break.
            for (Element i : needCopyElement) {
                for (Element j : decompileElement) {
                    if (i.attribute("name").getValue().equals(j.attribute("name").getValue())) {
                        originRoot.getRootElement().remove(i);
                        break;                  //定位出相同元素后跳出循环
                    }
                }
            }

            // When values/values.xml exists under the target path, a second filter also drops
            // names found in that aggregated file.
            if (FileUtil.getFileExist(FileUtil.getFilePath(targetResPath, "values", "values.xml"))) {
                targetRoot = parseXmlFileGetRoot(FileUtil.getFilePath(targetResPath, "values", "values.xml"));
                originRoot = delValuesDuplicate(originRoot, targetRoot);
            }
            writeTargetXml(decompileValuePath, originRoot);
            return  decompileValuePath;
        }
        return "";
    }

    public void dealValuesFileRemoveDuplicatesOnly(String needDealFilePath, String targetResPath) {

        // If either file is missing, nothing happens; otherwise needDealFilePath is overwritten
        // with the filtered document.
        if (FileUtil.getFileExist(needDealFilePath) && FileUtil.getFileExist(targetResPath)) {

            Document originRoot = parseXmlFileGetRoot(needDealFilePath);
            Document targetRoot = parseXmlFileGetRoot(targetResPath);
            if (originRoot == null || targetRoot == null) {
                return;
            }

            List<Element> needCopyElement = getItemList(originRoot.getRootElement());
            List<Element> decompileElement = getItemList(targetRoot.getRootElement());
            for (Element i : needCopyElement) {
                for (Element j : decompileElement) {
                    if (i.attribute("name").getValue().equals(j.attribute("name").getValue())) {
                        FLogger.d("values相同的值，需要删掉sdk内:" + i.attribute("name").getValue());
                        originRoot.getRootElement().remove(i);
                        break;                  //定位出相同元素后跳出循环
                    }
                }
            }
            if (FileUtil.getFileExist(FileUtil.getFilePath(targetResPath, "values", "values.xml"))) {
                targetRoot = parseXmlFileGetRoot(FileUtil.getFilePath(targetResPath, "values", "values.xml"));
                originRoot = delValuesDuplicate(originRoot, targetRoot);
            }
            writeTargetXml(needDealFilePath, originRoot);
        }

    }


    //删除重复的值
    private Document delValuesDuplicate(Document needDealDoc, Document matchFile) {
        // Removes from needDealDoc, in place, each element whose name equals some element name in
        // matchFile, and returns that same document.
        List<Element> needCopyElement = getItemList(needDealDoc.getRootElement());
        List<Element> decompileElement = getItemList(matchFile.getRootElement());
        for (Element i : needCopyElement) {
            for (Element j : decompileElement) {
                if (i.attribute("name").getValue().equals(j.attribute("name").getValue())) {
                    FLogger.d("相同的值，需要删掉sdk内:" + i.attribute("name").getValue());
                    needDealDoc.getRootElement().remove(i);
                    break;                  //定位出相同元素后跳出循环
                }
            }
        }
        return needDealDoc;
    }

    private void copyValuesWithList(List<Element> needCopyValue, Element targetRoot) {
        for (int i = 0; i < needCopyValue.size(); i++) {
            // Clones are added so the source elements stay attached to their own document, since
            // an element cannot belong to two parents.
            targetRoot.add((Element) needCopyValue.get(i).clone());
        }
    }

    public void writeTargetXml(String xmlPath, Document document) {
        File xmlFile = new File(xmlPath);
        // Output is pretty-printed in the local charset and replaces the file's previous contents.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding(ConfigLocalConsts.LOCAL_CHARSET);
        XMLWriter writer = null;
        try {
            writer = new XMLWriter(new FileOutputStream(xmlFile), format);
            writer.write(document);
            writer.close();
        } catch (UnsupportedEncodingException e) {
            CrashUtil.writelog(e, true);
        } catch (IOException e) {
            CrashUtil.writelog(e, true);
        }
    }

    public List<Element> getItemList(Element rootElement) {
        // Only direct children of the root are collected, in document order; nested elements are
        // not.
        Iterator<Element> iterator = rootElement.elementIterator();
        List<Element> list = new ArrayList<Element>();
        while (iterator.hasNext()) {
            Element element = iterator.next();
            list.add(element);
        }
        return list;
    }

    public Document parseXmlFileGetRoot(String path) {
        // Returns the whole Document rather than its root, and returns null only for a missing
        // file.
        if (!FileUtil.getFileExist(path)) {
            return null;
        }
        SAXReader reader = new SAXReader();
        // 禁止解析外部实体
        try {
            // If the parser rejects any of these features, the error is only printed and parsing
            // continues with the parser's defaults.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        Document document = null;
        try {
            document = reader.read(new File(path));
        } catch (DocumentException e) {
            CrashUtil.writelog(e, true);
            // Any parse error logs the problem and ends the whole process with exit status 1.
            System.exit(1);
        }
        return document;
    }
}
