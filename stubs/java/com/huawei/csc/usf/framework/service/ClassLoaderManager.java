/* Stand-in for the platform's class loader per service, used to read a service's arguments. */
package com.huawei.csc.usf.framework.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClassLoaderManager
{
    private static final ClassLoaderManager INSTANCE = new ClassLoaderManager();

    private final Map<String, ClassLoader> loaders = new ConcurrentHashMap<String, ClassLoader>();

    public static ClassLoaderManager getInstance()
    {
        return INSTANCE;
    }

    public void addClassLoaderMapping(String serviceName, ClassLoader classLoader)
    {
        loaders.put(serviceName, classLoader);
    }

    public void removeClassLoaderMapping(String serviceName)
    {
        loaders.remove(serviceName);
    }

    public ClassLoader getClassLoaderByServiceName(String serviceName)
    {
        return serviceName == null ? null : loaders.get(serviceName);
    }
}
