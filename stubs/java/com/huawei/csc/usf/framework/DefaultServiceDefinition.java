/* Stand-in for the platform's service definition. */
package com.huawei.csc.usf.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultServiceDefinition implements ServiceDefinition
{
    private final Map<String, MethodDefinition> methodDefinitions = new ConcurrentHashMap<String, MethodDefinition>();

    private boolean server;

    private String serviceName;

    private String serviceInterface;

    private String version;

    private String group;

    private String serviceAddress;

    private String routerId;

    private String failPolicy;

    private String registry;

    private String serialization;

    private long timeout;

    private String beanName;

    private String threshold;

    public void setIsServer(boolean isServer)
    {
        this.server = isServer;
    }

    public void addMethodDefinition(String name, MethodDefinition definition)
    {
        methodDefinitions.put(name, definition);
    }

    public MethodDefinition getMethodDefinition(String name)
    {
        return name == null ? null : methodDefinitions.get(name);
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public void setServiceInterface(String serviceInterface)
    {
        this.serviceInterface = serviceInterface;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getGroup()
    {
        return group;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public String getServiceAddress()
    {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress)
    {
        this.serviceAddress = serviceAddress;
    }

    public String getRouterId()
    {
        return routerId;
    }

    public void setRouterId(String routerId)
    {
        this.routerId = routerId;
    }

    public String getFailPolicy()
    {
        return failPolicy;
    }

    public void setFailPolicy(String failPolicy)
    {
        this.failPolicy = failPolicy;
    }

    public String getRegistry()
    {
        return registry;
    }

    public void setRegistry(String registry)
    {
        this.registry = registry;
    }

    public String getSerialization()
    {
        return serialization;
    }

    public void setSerialization(String serialization)
    {
        this.serialization = serialization;
    }

    public long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    public void setBeanName(String beanName)
    {
        this.beanName = beanName;
    }

    public String getThreshold()
    {
        return threshold;
    }

    public void setThreshold(String threshold)
    {
        this.threshold = threshold;
    }

    public int getExecutes()
    {
        return 0;
    }

    public String getExecutePool()
    {
        return null;
    }
}
