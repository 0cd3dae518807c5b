/*
 * Stand-in for the platform's registry of published objects of one service type: keeps them by
 * service name, with their definitions in the engine; the first publish starts the bus servers.
 */
package com.huawei.csc.usf.framework.pojo;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.ServiceEngineAware;
import com.huawei.csc.usf.framework.bus.BusConnector;
import com.huawei.csc.usf.framework.service.ClassLoaderManager;
import com.huawei.csc.usf.framework.sr.ServiceType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;

public abstract class PojoServiceRegistry implements ServiceEngineAware
{
    private static final DebugLog LOGGER = LogFactory.getDebugLog(PojoServiceRegistry.class);

    private final Map<String, PojoServerInner> servers = new ConcurrentHashMap<String, PojoServerInner>();

    private final List<BusConnector> publishListeners = new CopyOnWriteArrayList<BusConnector>();

    private ServiceEngine serviceEngine;

    public abstract ServiceType getType();

    public void setServiceEngine(ServiceEngine serviceEngine)
    {
        this.serviceEngine = serviceEngine;
    }

    public boolean register(PojoServerInner server)
    {
        String name = server.getServiceDefinition() == null ? null : server.getServiceDefinition().getServiceName();
        if (StringUtils.isBlank(name))
        {
            return false;
        }
        try
        {
            for (BusConnector listener : publishListeners)
            {
                listener.onServicePublished();
            }
        }
        catch (Exception e)
        {
            LOGGER.error("failed to publish " + name, e);
            return false;
        }
        servers.put(name, server);
        serviceEngine.getServerServiceDefinition().put(name, server.getServiceDefinition());
        return true;
    }

    public boolean unregister(String serviceName)
    {
        serviceEngine.getServerServiceDefinition().remove(serviceName);
        return serviceName != null && servers.remove(serviceName) != null;
    }

    public PojoServerInner getServer(String serviceName)
    {
        return serviceName == null ? null : servers.get(serviceName);
    }

    public void addClassLoaderMapping(String invokeUrl, ClassLoader classLoader)
    {
        ClassLoaderManager.getInstance().addClassLoaderMapping(invokeUrl, classLoader);
    }

    public void removeClassLoaderMapping(String invokeUrl)
    {
        ClassLoaderManager.getInstance().removeClassLoaderMapping(invokeUrl);
    }

    public void addServicePublishListener(BusConnector connector)
    {
        publishListeners.add(connector);
    }
}
