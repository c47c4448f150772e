/*
 * Lazily creates one shared MovePackApi that holds a MovePackImpl, and forwards moveFinalPack to
 * it.
 */
package com.brilalix.packagetool.module.movepack;

import com.brilalix.packagetool.module.movepack.impl.MovePackImpl;
import com.brilalix.packagetool.util.PrintUtil;

/**
 * @function: 移动打包后的apk文件到指定目录 对外api
 */
public class MovePackApi {

    private static volatile MovePackApi api;
    private MovePackImpl impl = null;

    /**
     * The instance and its implementation are built on the first call; later calls return that
     * same object.
     */
    public static MovePackApi getInstance() {
        if (api == null) {
            synchronized (MovePackApi.class) {
                api = new MovePackApi();
                MovePackImpl movePackImpl = new MovePackImpl();
                if (movePackImpl instanceof IMovePack) {
                    api.impl = movePackImpl;
                }
            }
        }
        return api;
    }

    /**
     * @function: 移动打包后的apk文件
     * @param: [oriFilePath]
     * @return: void
     */
    public void moveFinalPack(String oriFilePath) {
        if (oriFilePath == null || oriFilePath.equals("")) {
            PrintUtil.print("需要移动的包路径不能为空！");
        }
        // impl is assigned inside getInstance, so calls made on the instance from getInstance
        // reach MovePackImpl.
        if (impl != null) {
            impl.moveFinalPack(oriFilePath);
        }
    }

}
