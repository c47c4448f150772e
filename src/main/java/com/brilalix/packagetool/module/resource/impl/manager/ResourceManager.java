package com.brilalix.packagetool.module.resource.impl.manager;

import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.XmlUtils;
import com.brilalix.packagetool.util.print.FLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class ResourceManager {

	//创建Application类
	public static void addChannelApplication(String sdkApplicationSmaliFilePath, String gameSmaliFilePath, String originApplicationName, String applicationName) {
		// Writes a smali class named originApplicationName whose superclass is applicationName,
		// with a no-argument constructor that only calls the superclass constructor. Both names
		// are placed straight after L, so they must be slash-separated internal names:
		// com/game/App gives .class public Lcom/game/App;.
		File commonAppFile = new File(gameSmaliFilePath);
		File sdkAppFile = new File(sdkApplicationSmaliFilePath);
		// Nothing is written unless both paths exist. The SDK file is only checked for existence,
		// and the game file is overwritten with the generated class.
		if (commonAppFile.exists() && sdkAppFile.exists()) {
			FileUtil.writeInFile(gameSmaliFilePath, ".class public L" + originApplicationName + ";\n" +
					".super L" + applicationName + ";\n\n\n" +
					"# direct methods\n" +
					".method public constructor <init>()V\n" +
					"    .locals 0\n\n" +
					"    invoke-direct {p0}, L" + applicationName + ";-><init>()V\n\n" +
					"    return-void\n" +
					".end method\n");
		}
	}

	//初始化入口文件
	public static void configEntrySmali(String path, String decompileApkPath, String fixPackName, String packName) {
		// Stays null unless some line declares a class under fixPackName, in which case it becomes
		// the new class path relative to the smali root.
		String filePath = null;   //生成完整SMALI文件所要的跟目录
		List<String> contentList = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String lineTxt = null;
			// Converted to slash form before the loop so it can be spliced into both the output
			// path and the smali text.
			packName = packName.replace(".", "/");

			while ((lineTxt = br.readLine()) != null) {
				// For fixPackName com/x, packName a.b and the line .class public Lcom/x/Entry; the
				// remainder is /Entry, so filePath becomes /a/b/Entry with a slash separator. The
				// line itself is rewritten below to .class public La/b/Entry;.
				if (lineTxt.contains(".class public L" + fixPackName)) {
					String tempPackName = lineTxt.replace(".class public L" + fixPackName, "");
					tempPackName = tempPackName.replace(";", "");
					filePath = File.separator + packName + tempPackName;
				}
				// Same derivation for classes declared without the public modifier; when several
				// class lines match, the last one decides the path.
				if (lineTxt.contains(".class L" + fixPackName)) {
					String tempPackName = lineTxt.replace(".class L" + fixPackName, "");
					tempPackName = tempPackName.replace(";", "");
					filePath = File.separator + packName + tempPackName;
				}
				// Every occurrence of the old package on any line is replaced, so references
				// inside method bodies move to the new package too.
				if (lineTxt.contains(fixPackName)) {
					lineTxt = lineTxt.replace(fixPackName, packName);
				}
				contentList.add(lineTxt);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		File targetSmali = new File(FileUtil.getFilePath(decompileApkPath, "smali", filePath + ".smali"));
		File parentDir = new File(targetSmali.getParent());
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}
		if (!targetSmali.exists()) {
			try {
				targetSmali.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Rewrites the file from scratch in UTF-8, one collected line per output line.
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetSmali), "UTF-8"));
			for (String contentLine : contentList) {
				bw.write(contentLine);
				bw.newLine();
			}
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//检查是否愿意添加的资源一致
	public boolean checkFileSameUseLength(String sourcePath, String type) {
		// Fingerprints the files in sourcePath whose absolute path ends with type by concatenating
		// their byte lengths without separators, in listFiles order. The result is compared with
		// the string cached in jarModifyCache.properties in the same directory.
		File sourceDir = new File(sourcePath);
		if (!sourceDir.exists() || !sourceDir.isDirectory()) {
			return false;
		}
		StringBuffer stringBuffer = new StringBuffer();
		String cacheStr = FileUtil.readInFile(FileUtil.getFilePath(sourcePath, "jarModifyCache.properties"));
		// With no cache yet, the fingerprint is stored and false is returned, so the first call
		// for a directory always reports a change.
		if (cacheStr == null) {
			File[] files = sourceDir.listFiles();
			//将需要对比的文件长度存储
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String sourceFile = file.getAbsolutePath();
				if (sourceFile.endsWith(type)) {
					stringBuffer.append(file.length()+"");
				}
			}
			FileUtil.writeInFile(FileUtil.getFilePath(sourcePath, "jarModifyCache.properties"), stringBuffer.toString());
			return false;
		} else {
			File[] files = sourceDir.listFiles();
			//将需要对比的文件长度存储
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String sourceFile = file.getAbsolutePath();
				if (sourceFile.endsWith(type)) {
					stringBuffer.append(file.length()+"");
				}
			}
			// True only on an exact match; otherwise the cache is replaced, so an immediate second
			// call on an unchanged directory returns true. Two matching files of 120 and 35 bytes
			// give the fingerprint 12035.
			if (cacheStr.equals(stringBuffer.toString())) {
				return true;
			} else {
				FileUtil.writeInFile(FileUtil.getFilePath(sourcePath, "jarModifyCache.properties"), stringBuffer.toString());
				return false;
			}
		}
	}

	//直接添加不需要修改的资源
	public static void addResWithOutValues(String parentPath, String gamePath, String ignoreFile)  throws IOException {
		// Copies the whole directory tree into the game path through FileUtil, passing ignoreFile
		// through unchanged.
		FileUtil.copyDirAndIgnore(parentPath, gamePath, ignoreFile);
	}

	//添加需要过滤的资源文件
	public static void addResValueFile(String sdkResValuePath, String gameResValuePath) {
		// Merges SDK values XML into the game's values directory in three passes. If the SDK
		// directory does not exist, nothing is touched.
		File gameResValueDir = new File(gameResValuePath);
		File sdkResValueDir = new File(sdkResValuePath);
		if (!sdkResValueDir.exists()) {
			return;
		}
		// Each list holds one single-entry map per XML file, keyed by the resource type found in
		// that file, for example string or color.
		List<HashMap<String, File>> gameValuesList = getListValues(gameResValueDir);
		List<HashMap<String, File>> sdkValuesList = getListValues(sdkResValueDir);
		List<HashMap<String, File>> sdkValuessurplusList = new ArrayList<>();

		for (HashMap<String, File> currentSdkMap : sdkValuesList) {

			for (HashMap<String, File> currentGameMap : gameValuesList) {

				for (Map.Entry<String, File> entry : currentGameMap.entrySet()) {
					if (currentSdkMap.get(entry.getKey()) != null) {
						String gameSdkXml = ValuesManager.getInstance().copyValuesFileRemoveDuplicates(
								FileUtil.getFileNameNoSurfix(new File(String.valueOf(currentSdkMap.get(entry.getKey())))),
								currentSdkMap.get(entry.getKey()).getAbsolutePath(), entry.getValue().getAbsolutePath());
						//复制一个sdk的xml到values内部去重
						ValuesManager.getInstance().dealValuesFileRemoveDuplicatesOnly(gameSdkXml, entry.getValue().getAbsolutePath());
						// Marks the SDK file as handled so pass three skips it. A map may be added
						// more than once when several game files share its type.
						sdkValuessurplusList.add(currentSdkMap);
					}
				}
			}
		}
		//合并SDK自己values内的文件
		for (File sdkValueFile : sdkResValueDir.listFiles()) {
			if (sdkValueFile.getName().contains("value")) {
				String decompileValuePath = FileUtil.getFilePath(gameResValuePath, FileUtil.getFileNameNoSurfix(sdkValueFile) + "sdk.xml");
				try {
					FileUtil.copyFile(sdkValueFile.getAbsolutePath(), decompileValuePath);
				} catch (IOException e) {
					// A failed copy is only logged, and the loop still runs deduplication against
					// the target path.
					FLogger.d(e);
				}
				for (HashMap<String, File> currentGameMap : gameValuesList) {
					for (Map.Entry<String, File> entry : currentGameMap.entrySet()) {
						ValuesManager.getInstance().dealValuesFileRemoveDuplicatesOnly(decompileValuePath, entry.getValue()
								.getAbsolutePath());
					}
				}
			}
		}
		// removeAll compares maps by content, so every SDK map equal to a handled one is removed.
		// What remains are SDK files whose type has no counterpart in the game.
		sdkValuesList.removeAll(sdkValuessurplusList);
		for (HashMap<String, File> currentSdkMap : sdkValuesList) {
			for (Map.Entry<String, File> entry : currentSdkMap.entrySet()) {
				// Pass three copies those remaining SDK files unchanged under their own names,
				// replacing any game file of the same name.
				if (!entry.getValue().getName().contains("value") && !entry.getValue().getName().contains("public")) {
					String decompileValuePath = FileUtil.getFilePath(gameResValuePath, entry.getValue().getName());
					try {
						FileUtil.copyFile(entry.getValue().getAbsolutePath(), decompileValuePath);
					} catch (IOException e) {
						FLogger.d(e);
					}
				}
			}
		}
	}


	private static List<HashMap<String, File>> getListValues(File dirs) {
		// Only files whose names contain neither value nor public are read. Each is classified by
		// the tag of its root's first child, or by the type attribute when that tag is item, so a
		// first child of item with type id yields id.
		List<HashMap<String, File>> valuesList = new ArrayList<>();
		for (File gameValueFile : dirs.listFiles()) {
			if (!gameValueFile.getName().contains("value") && !gameValueFile.getName().contains("public")) {
				Document document = XmlUtils.readXml(gameValueFile.getAbsolutePath());
				// Files whose root has no children carry no type and are left out of the list.
				if (document.getRootElement().elements().size() == 0) {
                    continue;
				}
				Element element = document.getRootElement().elements().get(0);
				String xmlType = element.getName();
				if (xmlType.equals("item")) {
					xmlType = element.attributeValue("type");
				}
				HashMap<String, File> gameValuesMap = new HashMap<>();
				gameValuesMap.put(xmlType, gameValueFile);
				valuesList.add(gameValuesMap);
			}
		}
		return valuesList;
	}

	//检查是否愿意添加的资源一致
	public boolean checkFileSame(String sourcePath, String type) {
		// Same scheme as checkFileSameUseLength, but fingerprinted by last-modified time truncated
		// to whole seconds and cached in jarMd5Cache.properties. A time of 5999 ms contributes 5.
		File sourceDir = new File(sourcePath);
		if (!sourceDir.exists() || !sourceDir.isDirectory()) {
			return false;
		}
		StringBuffer stringBuffer = new StringBuffer();
		String cacheStr = FileUtil.readInFile(FileUtil.getFilePath(sourcePath, "jarMd5Cache.properties"));
		// The first call for a directory stores the fingerprint and reports a change.
		if (cacheStr == null) {
			File[] files = sourceDir.listFiles();
			//将需要对比的文件时间存储
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String sourceFile = file.getAbsolutePath();
				if (sourceFile.endsWith(type)) {
					stringBuffer.append((file.lastModified() / 1000)+"");
				}
			}
			FileUtil.writeInFile(FileUtil.getFilePath(sourcePath, "jarMd5Cache.properties"), stringBuffer.toString());
			return false;
		} else {
			File[] files = sourceDir.listFiles();
			//将需要对比的文件时间存储
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String sourceFile = file.getAbsolutePath();
				if (sourceFile.endsWith(type)) {
					stringBuffer.append((file.lastModified() / 1000)+"");
				}
			}
			// Adding, removing or re-timing any matching file changes the concatenated string,
			// which yields false and a refreshed cache.
			if (cacheStr.equals(stringBuffer.toString())) {
				return true;
			} else {
				FileUtil.writeInFile(FileUtil.getFilePath(sourcePath, "jarMd5Cache.properties"), stringBuffer.toString());
				return false;
			}
		}
	}
}
