/* Stand-in for the platform's service definition: what a publisher or an importer declares. */
package com.huawei.csc.usf.framework;

public interface ServiceDefinition
{
    void setIsServer(boolean isServer);

    void addMethodDefinition(String name, MethodDefinition definition);

    MethodDefinition getMethodDefinition(String name);

    String getServiceName();

    void setServiceName(String serviceName);

    void setServiceInterface(String serviceInterface);

    String getVersion();

    void setVersion(String version);

    String getGroup();

    void setGroup(String group);

    String getServiceAddress();

    void setServiceAddress(String serviceAddress);

    String getRouterId();

    void setRouterId(String routerId);

    String getFailPolicy();

    void setFailPolicy(String failPolicy);

    String getRegistry();

    void setRegistry(String registry);

    String getSerialization();

    void setSerialization(String serialization);

    long getTimeout();

    void setTimeout(long timeout);

    void setBeanName(String beanName);

    String getThreshold();

    void setThreshold(String threshold);

    /** concurrent calls allowed at once, 0 for no limit */
    int getExecutes();

    /** name of the ExecuteThreadPool bean the service runs in, or null */
    String getExecutePool();
}
