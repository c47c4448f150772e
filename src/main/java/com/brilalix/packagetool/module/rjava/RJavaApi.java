/*
 * Lazily created singleton that forwards R.java and R smali work to an RJavaImpl. Each call does
 * nothing while impl is null.
 */
package com.brilalix.packagetool.module.rjava;

import com.brilalix.packagetool.module.rjava.impl.RJavaImpl;

public class RJavaApi {
    private volatile static RJavaApi api = null;

    private RJavaImpl impl=null;

    public static RJavaApi getInstance(){
        if (api == null){
            synchronized (RJavaApi.class){
                // The instance receives its RJavaImpl inside the lock, before getInstance returns
                // it.
                api = new RJavaApi();
                RJavaImpl rJavaImpl=new RJavaImpl();
                if (rJavaImpl instanceof IRJava){
                    api.impl = rJavaImpl;
                }
            }
        }
        return api;
    }
    public void changeJavaCode(String javaPath)
    {
        if (impl != null)
        {
            impl.changeJavaCode(javaPath);
        }
    }

    public void buildR(String rPath,String packName)
    {
        if (impl != null)
        {
            impl.buildR(rPath,packName);
        }
    }
}
