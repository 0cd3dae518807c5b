/*
 * Registers POJO services under the DSF service type and passes class-loader mappings, keyed by
 * invoke URL, to the shared ClassLoaderManager instance instead of keeping them here.
 */
package com.huawei.openas.dsf.service;

import com.huawei.csc.usf.framework.pojo.PojoServiceRegistry;
import com.huawei.csc.usf.framework.service.ClassLoaderManager;
import com.huawei.csc.usf.framework.sr.ServiceType;

/**
 * DSF服务注册类
 *
 */
public class DSFPojoServiceRegistry extends PojoServiceRegistry {

    @Override
    public ServiceType getType() {
        return ServiceType.DSF;
    }

    @Override
    public void addClassLoaderMapping(String invokeUrl, ClassLoader classLoader) {
        ClassLoaderManager.getInstance().addClassLoaderMapping(invokeUrl, classLoader);
    }

    @Override
    public void removeClassLoaderMapping(String invokeUrl) {
        ClassLoaderManager.getInstance().removeClassLoaderMapping(invokeUrl);
    }

}
