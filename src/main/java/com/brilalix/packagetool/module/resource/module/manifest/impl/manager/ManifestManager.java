package com.brilalix.packagetool.module.resource.module.manifest.impl.manager;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.model.PackInfo;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.OptionsParserUtil;
import com.brilalix.packagetool.util.PrintUtil;
import com.brilalix.packagetool.util.StringUtil;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * androidManifest管理类
 */
public class ManifestManager {
    private static ManifestManager manager;
    private String filePath;//传入的工作目录

    /**
     * Static, so other classes read this tree directly, and readManifest replaces it. elementRoot
     * and elementApplication are taken from the tree that readManifest last parsed.
     */
    public static Document document;//manifest
    public Element elementRoot;//根元素
    public Element elementApplication;//application元素

    /**
     * Namespace URI bound to the android prefix on the root element during initManifest.
     */
    public String androidNS = "http://schemas.android.com/apk/res/android";

    protected ManifestManager() {
        String path = PackControlVO.getInstance().getDecompileApkPath();
        initManifest(path);
    }

    /**
     * 初始化manifest
     *
     * @param path
     */
    public void initManifest(String path) {
        //初始化androidManifest文件
        this.filePath = path;
        // Assigns document, elementRoot and elementApplication. A read failure ends the process.
        readManifest();
        //添加命名空间
        Namespace androidNamespace = Namespace.get("android", androidNS);
        // Declares the android prefix on the manifest tag so the written file carries the
        // namespace for attributes named android:....
        elementRoot.add(androidNamespace);

        // Runs last because it saves the tree, so the namespace declaration is written out as
        // well.
        basicDispose();

    }

    /**
     * 基本处理
     */
    private void basicDispose() {
        // The iterator holds only the root, so the body runs once: it removes the two compile SDK
        // attributes from the manifest tag when present and then writes the file.
        Iterator<Element> elements = Collections.singletonList(elementRoot).iterator();
        while (elements.hasNext()) {
            Element element = elements.next();
            if (element.attribute("compileSdkVersion") != null) {
                element.remove(element.attribute("compileSdkVersion"));
            }
            if (element.attribute("compileSdkVersionCodename") != null) {
                element.remove(element.attribute("compileSdkVersionCodename"));
            }
            writeManifest();
        }
    }

    /**
     * 渠道修改
     */
    public void dealManifestReplace(String params) {
        // A null key list means no channel replacement; the file is neither rewritten nor re-read.
        if (params == null) {
            return;
        }
        PrintUtil.print("正在替换渠道参数");
        // Keys are comma-separated option names; each matching option in the current parameters
        // becomes a placeholder pair, e.g. key channel with value abc maps ${channel} to abc.
        String[] keys = StringUtil.getStrings(params, ",");
        Map<String, String> paramsMap = new HashMap<>();
        try {
            OptionsParserUtil optionsParser = new OptionsParserUtil(PackControlVO.getInstance().getCurrentParams());
            String optionName;
            boolean isParser = false;
            // Walks every option in the current parameters; an option not in keys goes to
            // nextParamsOption instead of getRequiredValue, and isParser is reset before the next
            // option.
            while ((optionName = optionsParser.nextOption()) != null) {
                for (String key : keys) {
                    if (key.equals(optionName)) {
                        isParser = true;
                        paramsMap.put("${" + key + "}", optionsParser.getRequiredValue(key));
                    }
                }
                if (!isParser) {
                    optionsParser.nextParamsOption();
                }
                isParser = false;
            }

        } catch (Exception e) {
            // A parsing failure is only printed; pairs collected before it are still applied.
            e.printStackTrace();
        }
        // The replacement edits the file on disk, so the tree is re-read afterwards to match it.
        replaceManifestValues(paramsMap);
        readManifest();
    }

    /*处理个别特殊申明的替换*/
    public void dealManifestReplaceApplication(String params) {
        if (params == null) {
            // Default placeholders are used literally with their ${...} wrapping, unlike
            // dealManifestReplace, which adds the wrapping to each key itself.
            params = "${application_id},${applicationId}";
        }
        PrintUtil.print("正在替换包内包名相关" + params);
        String[] keys = StringUtil.getStrings(params, ",");
        Map<String, String> replaceMap = new HashMap<>();
        for (String key : keys) {
            // Every listed placeholder gets the same value, the package name from PackInfo.
            replaceMap.put(key, PackInfo.getInstance().getPackageName());
        }
        replaceManifestValues(replaceMap);
        readManifest();
    }

    /**
     * 替换manifest内的参数
     *
     * @param stringMap 键值对
     */
    public static void replaceManifestValues(Map<String, String> stringMap) {
        String path = FileUtil.getFilePath(PackControlVO.getInstance().getDecompileApkPath(), "AndroidManifest.xml");
        String finalContent = FileUtil.ReadFile(path);
        FLogger.d(stringMap.toString());
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            String mapKey = entry.getKey();
            String mapValue = entry.getValue();
            // Literal replacement of every occurrence, in HashMap order; since that order is
            // unspecified, a value containing another key may or may not be replaced again.
            finalContent = finalContent.replace(mapKey, mapValue);
        }
        FileUtil.writeInFile(path, finalContent);
    }


    /**
     * 添加元数据
     */
    public void addMetaElement(String name, String value) {
        // Appended in memory only; nothing reaches disk until writeManifest is called.
        Element meta = document.getRootElement().element("application").addElement("meta-data");
        meta.addAttribute("android:name", name);
        meta.addAttribute("android:value", value);
    }

    /**
     * 判断元素是否存在
     *
     * @param rootElement 属性标签
     * @param listName    列表名称 如:meta-data
     * @param name        标签name
     * @return
     */
    public boolean getElementExist(Element rootElement, String listName, String name) {
        // Returns true at the first child of that tag whose name attribute equals name; each child
        // checked needs a name attribute.
        List<Element> elementList = rootElement.elements(listName);
        boolean elementExist = false;
        for (Element element : elementList) {
            if (element.attribute("name").getValue().equals(name)) {
                elementExist = true;
                break;
            }
        }
        return elementExist;
    }

    /**
     * 根标签下添加标签
     */
    public void addRootElement(String node, Attribute... attributes) {

        // Appends under the manifest tag in memory only; attributes are added as given and nothing
        // is written.
        Element element = document.getRootElement().addElement(node);
        for (Attribute attribute : attributes) {
            element.add(attribute);
        }
    }

    /**
     * 删除元素
     */
    public void delElement(String elementName, String attributeName, String value) {
        // Only the first application child whose attribute matches is removed; the loop stops
        // right after the removal.
        Iterator<Element> elements = document.getRootElement().element("application").elementIterator(elementName);
        while (elements.hasNext()) {
            Element element = elements.next();
            if (element.attributeValue(attributeName) != null && element.attributeValue(attributeName).equals(value)) {
                element.getParent().remove(element);
                FLogger.d("删除" + value + "成功");
                break;
            }
        }
    }

    public void changeMetaElement(String name, String value) {
        if (value == null) {
            return;
        }
        // Picks the first meta-data tag whose XML text contains name anywhere, so a match can come
        // from any attribute or substring; it sets an attribute named value there and does not
        // write the file.
        List<Element> meta = elementApplication.elements("meta-data");
        for (Element element : meta) {
            if (element.asXML().contains(name)) {
                element.addAttribute("value", value);
                break;
            }
        }
    }

    /**
     * 添加或替换配置
     */
    public void setManifestMetas(Map<String, String> stringMap) {
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            String mapKey = entry.getKey();
            String mapValue = entry.getValue();
            // Removes at most one existing meta-data whose first attribute value equals the key,
            // then appends a fresh tag, e.g. an existing channel entry ends up last with the new
            // value.
            Iterator<Element> elements = document.getRootElement().element("application").elementIterator("meta-data");
            while (elements.hasNext()) {
                Element element = elements.next();
                if (element.attribute(0).getValue().equals(mapKey)) {
                    element.getParent().remove(element);
                    break;
                }
            }
            Element meta = document.getRootElement().element("application").addElement("meta-data");
            meta.addAttribute("android:name", mapKey);
            meta.addAttribute("android:value", mapValue);
        }
        // One write after all entries are applied.
        writeManifest();
    }


    /**
     * 读取Manifest
     */
    public void readManifest() {
        SAXReader reader = new SAXReader();
        // Cleared before parsing; on a failed read the error is logged and the process ends with
        // status 1.
        document = null;
        reader.setEncoding(ConfigLocalConsts.LOCAL_CHARSET);
        //禁止解析外部实体
        try {
            // External entities and external DTD loading are turned off; a feature the parser
            // rejects is printed and reading goes on.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(FileUtil.getFilePath(filePath, "AndroidManifest.xml")), ConfigLocalConsts.LOCAL_CHARSET);
            document = reader.read(inputStreamReader);
            // Both fields are re-taken from the new tree, so element references held from before
            // this read point at the discarded one.
            elementRoot = document.getRootElement();
            elementApplication = elementRoot.element("application");
        } catch (Exception e) {
            CrashUtil.writelog(e, true);
            System.exit(1);
        } finally {
            try {
                inputStreamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 写入Manifest
     */
    @SuppressWarnings("resource")
    public void writeManifest() {
        OutputStreamWriter oStreamWriter = null;
        try {
            // Overwrites AndroidManifest.xml under filePath with the static document; failures are
            // printed and not passed to the caller.
            FileOutputStream out = new FileOutputStream(FileUtil.getFilePath(filePath, "AndroidManifest.xml"));
            oStreamWriter = new OutputStreamWriter(out, ConfigLocalConsts.LOCAL_CHARSET);
            // Pretty printing reformats the whole file, replacing the original layout.
            OutputFormat format = OutputFormat.createPrettyPrint();
            XMLWriter writer = new XMLWriter(oStreamWriter, format);
            writer.write(document);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oStreamWriter != null) {
                    oStreamWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static ManifestManager getInstance() {
        if (manager == null) {
            manager = new ManifestManager();
        } else if (!PackControlVO.getInstance().getDecompileApkPath().equals(manager.filePath)) {
            // 解包目录已换成另一个apk（如换渠道标识逐个处理目录下的apk），先读取该apk自己的manifest
            manager.initManifest(PackControlVO.getInstance().getDecompileApkPath());
        }
        return manager;
    }

}
