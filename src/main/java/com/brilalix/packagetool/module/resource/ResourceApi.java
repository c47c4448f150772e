package com.brilalix.packagetool.module.resource;

import com.brilalix.packagetool.model.PackControlVO;
import com.brilalix.packagetool.module.resource.impl.ResourceImpl;
import com.brilalix.packagetool.util.PrintUtil;

/**
 * @function: 代理模式 -- 插入渠道资源的对外api
 */
public class ResourceApi {

	public String decompile_path;
	public PackControlVO entryModel;

	private static volatile ResourceApi api;
	private ResourceImpl impl = null;

	public static ResourceApi getInstance() {
		if (api == null) {
			synchronized (ResourceApi.class) {
				api = new ResourceApi();
				ResourceImpl resourceImpl = new ResourceImpl();
				if (resourceImpl instanceof IResource) {
					api.impl = resourceImpl;
				}
			}
		}
		return api;
	}

	public ResourceApi (){
		decompile_path = PackControlVO.getInstance().getDecompileApkPath();
		entryModel = PackControlVO.getInstance();
	}

	/**
	 * @function: 增加广告资源
	 */
	public void addAdvertRes() {
		if (PackControlVO.getInstance().getAdvertName() == null) {
			return;
		}

		if (impl != null) {
			// The advert name is passed on as a folder name, not a path; ResourceImpl looks it up
			// under the advert resource root.
			impl.addAdvertRes(PackControlVO.getInstance().getAdvertName());
		}
	}

	/**
	 * @function: 增加渠道资源
	 */
	public void addPlatromRes() {
		if (PackControlVO.getInstance().getPlatformName() == null) {
			return;
		}

		PrintUtil.print("正在处理渠道sdk资源");
		if (impl != null) {
			impl.addPlatromRes(PackControlVO.getInstance().getPlatformName());
		}
	}

	/**
	 * @function: 增加融合sdk模块
	 */
	public void addCommonSdkRes() {
		PrintUtil.print("正在处理融合sdk资源");
		if (impl != null) {
			impl.addCommonSdkRes();
		}
	}

	/**
	 * @function: 增加母包的sdk，主要用于为母包生成R文件
	 */
	public void addBaseGowanSDKRes() {
		PrintUtil.print("处理母包Gowansdk资源");
		if (impl != null) {
			impl.addBaseGowanSDKRes();
		}

	}
}
