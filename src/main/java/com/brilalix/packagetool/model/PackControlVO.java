package com.brilalix.packagetool.model;

import com.brilalix.packagetool.constant.ConfigLocalConsts;

/**
 * 打包工具的控制实体类
 */
public class PackControlVO {

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static PackControlVO model;

    public static PackControlVO getInstance() {
        if (model == null) {
            model = new PackControlVO();
        }
        return model;
    }

    /**
     * Starts true, so a run that never calls setDebug stays in test mode.
     */
    private boolean debug = true;//是否测试模式
    /**
     * The setter stores the array reference, so later changes to the caller's array show here.
     */
    private String[] currentParams;
    private String apkPath;
    //反编译缓存路径
    private String decompileApkPath = ConfigLocalConsts.BASE_APK_OUTPUT_PATH;
    //指定打包路径
    private String assignOutPutApkPath;
    private boolean isDecompile = false;
    //apk输出路径
    private String apkOutPutPath;
    //输出apk名称
    private String outPutApkName;
    //平台id
    private String platformId = "0";
    //平台名称
    private String platformName;
    /**
     * When left null or empty, ConfigLocalConsts uses Data/Channels instead.
     */
    private String platformResPath;
    //广告名称
    private String advertName;
    //广告最小值
    private String advertMinMoney;
    //平台特殊信息
    private String sdkParams;
    //渠道信息
    private String channelParams;
    //gowan参数
    private String gowanParams;
    private String packageId;
    //任务类型
    private int taskType = 0;

    public boolean isDebug() {
        return debug;
    }

    /**
     * Only 1 gives test mode; for example, 0 or 2 both give false.
     */
    public void setDebug(int tempDebug) {//1是测试模式， 0或其他都是正式模式，所以强制写输入1 为true，其他都是false
        if (tempDebug == 1) {
            debug = true;
        } else {
            debug = false;
        }
    }

    public String getOutPutApkName() {
        return outPutApkName;
    }

    public void setOutPutApkName(String outPutApkName) {
        this.outPutApkName = outPutApkName;
    }

    public String[] getCurrentParams() {
        return currentParams;
    }

    public void setCurrentParams(String[] currentParams) {
        this.currentParams = currentParams;
    }

    public String getGowanParams() {
        return gowanParams;
    }

    public void setGowanParams(String gowanParams) {
        this.gowanParams = gowanParams;
    }

    public String getAdvertMinMoney() {
        return advertMinMoney;
    }

    public void setAdvertMinMoney(String advertMinMoney) {
        this.advertMinMoney = advertMinMoney;
    }

    public String getAdvertName() {
        return advertName;
    }

    public void setAdvertName(String advertName) {
        this.advertName = advertName;
    }

    public String getChannelParams() {
        return channelParams;
    }

    public void setChannelParams(String channelParams) {
        this.channelParams = channelParams;
    }

    public String getPlatformResPath() {
        return platformResPath;
    }

    public void setPlatformResPath(String platformResPath) {
        this.platformResPath = platformResPath;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getApkOutPutPath() {
        return apkOutPutPath;
    }

    public void setApkOutPutPath(String apkOutPutPath) {
        this.apkOutPutPath = apkOutPutPath;
    }

    public String getSdkParams() {
        return sdkParams;
    }

    public void setSdkParams(String sdkParams) {
        this.sdkParams = sdkParams;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    /**
     * Main puts this value at the start of the saved config file name.
     */
    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getAssignOutPutApkPath() {
        return assignOutPutApkPath;
    }

    public void setAssignOutPutApkPath(String assignOutPutApkPath) {
        this.assignOutPutApkPath = assignOutPutApkPath;
    }

    public String getDecompileApkPath() {
        return decompileApkPath;
    }

    public void setDecompileApkPath(String decompileApkPath) {
        this.decompileApkPath = decompileApkPath;
    }

    public boolean isDecompile() {
        return isDecompile;
    }

    public void setDecompile(boolean decompile) {
        isDecompile = decompile;
    }
}
