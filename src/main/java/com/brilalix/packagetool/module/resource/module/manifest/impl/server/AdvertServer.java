/*
 * Builds advert-channel meta-data for the manifest from the global PackControlVO settings and
 * hands it to the ManifestImpl given at construction. dealAdvertChannelManifest reads the channel
 * name from an sdkconfig.properties file in the advert resource folder and adds an optional
 * minimum money. It then calls ManifestManager.dealManifestReplaceApplication with null and passes
 * the map to setManifestMetas. The class also has a helper that writes a channelInfo.ini into the
 * assets folder of the APK folder named by PackControlVO, and a recursive builder of inclusive
 * integer ranges.
 */
package com.brilalix.packagetool.module.resource.module.manifest.impl.server;

import com.brilalix.packagetool.constant.ConfigLocalConsts;
import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.module.resource.module.manifest.impl.ManifestImpl;
import com.brilalix.packagetool.module.resource.module.manifest.impl.manager.ManifestManager;
import com.brilalix.packagetool.util.CrashUtil;
import com.brilalix.packagetool.util.FileUtil;
import com.brilalix.packagetool.util.PropertiesUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertServer {
    /**
     * ManifestImpl
     */
    ManifestImpl impl;

    public AdvertServer(ManifestImpl impl) {
        this.impl = impl;
    }

    /**
     * 处理广告联盟渠道
     */
    public void dealAdvertChannelManifest() {
        // With no advert name set, the method returns before building the map, so setManifestMetas
        // is not called at all.
        if (PackControlVO.getInstance().getAdvertName() == null) {
            return;
        }
        FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelPlatformResPath(), PackControlVO.getInstance().getAdvertName());
        Map<String, String> paramsMap = new HashMap<>();
        String configPath = FileUtil.getFilePath(ConfigLocalConsts.getLocalChannelAdvertResPath(), PackControlVO.getInstance().getAdvertName(), "sdkconfig.properties");
        // The sdk.name value from that file becomes GOWAN_ADVERT_CHANNEL. GOWAN_ADVERT_MONEY_MIN
        // is added only when a minimum money is configured.
        String currentAdvert = PropertiesUtil.loadConfig(configPath, "sdk.name");
        paramsMap.put("GOWAN_ADVERT_CHANNEL",currentAdvert);
        if(PackControlVO.getInstance().getAdvertMinMoney()!=null) {
            paramsMap.put("GOWAN_ADVERT_MONEY_MIN",PackControlVO.getInstance().getAdvertMinMoney());
        }
        ManifestManager.getInstance().dealManifestReplaceApplication(null);
        impl.setManifestMetas(paramsMap);
    }

    /**
     * Appends add and then a comma. For example, original "a," with add "b" gives "a,b,".
     */
    private String addStrings(String original, String add) {
        original += add + ",";
        return original;
    }

    /**
     * 初始化sdk参数文件
     */
    private void initsdkParam(String initsdk) {
        // 创建一个FileWriter对象
        FileWriter fw = null;
        // 将內容写入到文件中
        BufferedWriter bw = null;
        try {
            // FileWriter opens the file for overwrite, so any earlier channelInfo.ini content is
            // replaced by initsdk. If createNewFile throws an IOException, for example when the
            // assets folder is absent, the outer catch logs it and nothing is written.
            File file = new File(PackControlVO.getInstance().getDecompileApkPath() + File.separator + "assets" + File.separator + "channelInfo.ini");
            if (!file.exists()) {
                file.createNewFile();
            }
            try {
                fw = new FileWriter(file);
                bw = new BufferedWriter(fw);
                bw.write(initsdk);
                bw.flush();
                System.out.println("数据写入完成");
            } catch (Exception e) {
                CrashUtil.writelog(e, true);
            } finally {
                try {
                    bw.close();
                    fw.close();
                } catch (Exception e) {
                    CrashUtil.writelog(e, true);
                }
            }
        } catch (IOException e) {
            CrashUtil.writelog(e, true);
        }
    }

    /**
     * Returns every integer from start to end inclusive, adding one value per recursive call. For
     * example, (3, 5) gives [3, 4, 5]. When end is not greater than start, the list holds only
     * start, so (5, 3) gives [5]. The recursion depth equals end minus start.
     */
    public List<Integer> getPackageId(int start, int end) {
        //打包渠道列表
        List<Integer> packageIdAll = new ArrayList<>();
        if (end - start > 0) {
            packageIdAll.add(start);
            start++;
            packageIdAll.addAll(getPackageId(start, end));
        } else {
            packageIdAll.add(start);
        }
        return packageIdAll;
    }

}
