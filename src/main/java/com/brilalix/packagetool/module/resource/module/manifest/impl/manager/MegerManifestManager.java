/*
 * Merges tags from another manifest file into the tree ManifestManager currently holds, then saves
 * the result through it. copyComponment parses the origin file, takes the target tree straight
 * from the static ManifestManager.document, copies missing children of the manifest and
 * application tags, and writes once. Permissions and application components are matched by their
 * name attribute, so an origin tag is copied only when no target tag of that kind has the same
 * name; the other tags are matched by their full XML text. The constructor calls
 * ManifestManager.getInstance, which loads the target manifest before any merge.
 */
package com.brilalix.packagetool.module.resource.module.manifest.impl.manager;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.PrintUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * androidManifest合并类
 */
public class MegerManifestManager {
    /**
     * Shared by every instance, reassigned on each construction and used only to save the merged
     * tree.
     */
    private static ManifestManager manager;
    private Document originManifestDocument;
    private Document targetManifestDocument;

    private Element originRoot;//根元素
    private Element targetRoot;//根元素

    public MegerManifestManager() {
        manager = ManifestManager.getInstance();
    }


    /**
     * 分析相同标签是否有不相同，如果有将其复制到目标manifest
     *
     * @param originManifest
     * @param targetManifest
     */
    public void copyComponment(String originManifest, String targetManifest) {

        SAXReader reader = new SAXReader();
        originManifestDocument = null;
        reader.setEncoding(ConfigLocalConsts.LOCAL_CHARSET);
        //禁止解析外部实体
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        try {
            // A parse failure is logged through CrashUtil with its flag set to true.
            originManifestDocument = reader.read(new File(originManifest));
        } catch (DocumentException e) {
            CrashUtil.writelog(e, true);
        }
        //解析AndroidManifest 标签
        originRoot = originManifestDocument.getRootElement();

        //解析根元素
        targetRoot = ManifestManager.document.getRootElement();

        Element originApplication = originRoot.element("application");
        Element targetApplication = targetRoot.element("application");

        //处理权限

        setAttrNameDiffentComponment(originRoot, targetRoot, "uses-permission");
        // These tags are compared as whole XML text rather than by name.
        setDiffentComponment(originRoot, targetRoot, "uses-feature");
        setDiffentComponment(originRoot, targetRoot, "uses-library");
        setDiffentComponment(originRoot, targetRoot, "supports-screens");
        //权限定义处理
        setDiffentComponment(originRoot, targetRoot, "permission");


        // Application children are merged only when the origin has an application tag.
        if (originApplication != null) {
            setAttrNameDiffentComponment(originApplication, targetApplication, "activity");
            setAttrNameDiffentComponment(originApplication, targetApplication, "receiver");
            setAttrNameDiffentComponment(originApplication, targetApplication, "provider");
            setAttrNameDiffentComponment(originApplication, targetApplication, "service");
            setAttrNameDiffentComponment(originApplication, targetApplication, "meta-data");
            //库
            setDiffentComponment(originApplication, targetApplication, "uses-library");
        }
        // Saves the merged tree to the manifest path ManifestManager was initialized with.
        manager.writeManifest();
    }


    /**
     * 分析并处理不同元素
     */
    private void setDiffentComponment(Element source, Element target, String match_str) {
        PrintUtil.print("-----------准备复制" + match_str + "--------------");

        // An origin tag is dropped below only if some target tag of the same kind prints identical
        // XML, attributes and children included.
        List<Element> targetList = new ArrayList<Element>();
        List<Element> sourceList = new ArrayList<Element>();


        Iterator<Element> sourceIterator = source.elementIterator(match_str);
        while (sourceIterator.hasNext()) {
            Element element = sourceIterator.next();
            sourceList.add(element);
        }
        Iterator<Element> targetIterator = target.elementIterator(match_str);
        while (targetIterator.hasNext()) {
            Element element = targetIterator.next();
            targetList.add(element);
        }

        // dom4j elements are equal only to themselves, so tags are compared by their XML text.
        sourceList.removeIf(element -> targetList.stream().anyMatch(item -> item.asXML().equals(element.asXML())));

        // Clones of the remaining origin tags go after the target's own, e.g. of two origin
        // uses-feature tags where one matches a target tag exactly, only the other is copied.
        for (Element element : sourceList) {

            Element itemAdd = (Element) element
                    .clone();
            target.add(itemAdd);
        }
    }

    /**
     * 分析并处理不同name元素
     */
    private void setAttrNameDiffentComponment(Element source, Element target, String match_str) {
        PrintUtil.print("-----------准备复制" + match_str + "--------------");
        Set<String> targetList = new HashSet<>();
        Set<String> sourceList = new HashSet<>();

        List<String> itemNames = new ArrayList<String>();

        Set<Element> sourceElementSet = new HashSet<>();


//      name属性
        Iterator<Element> sourceIterator = source.elementIterator(match_str);
        while (sourceIterator.hasNext()) {
            Element element = sourceIterator.next();
            // Each matched child is expected to carry a name attribute.
            sourceList.add(element.attribute("name").getValue());

        }
        Iterator<Element> targetIterator = target.elementIterator(match_str);
        while (targetIterator.hasNext()) {
            Element element = targetIterator.next();
            targetList.add(element.attribute("name").getValue());
        }
        // What remains are names found only in the origin, e.g. origin activities A and B against
        // target B leaves A.
        sourceList.removeAll(targetList);
        Iterator<Element> itemElement = source.elementIterator(match_str);
        while (itemElement.hasNext()) {
            Element element = itemElement.next();
            sourceElementSet.add(element);
        }

        // Each origin tag whose name is in that difference is cloned and appended; two origin tags
        // sharing a new name are both copied.
        for (Element element : sourceElementSet) {
            Element itemAdd = (Element) element
                    .clone();
            for (String souceItem : sourceList) {

                if (itemAdd.attribute("name") != null && itemAdd.attribute("name").getValue().equals(souceItem)) {
                    target.add(itemAdd);
                }
            }

        }

    }
}
